/*
 * Binds ad items to image views built in code rather than from a layout file. Each view fills its
 * parent and is center-cropped. Glide loads each image, and a tap passes the AdItem to the
 * caller's onClick.
 */
package com.renlebex.network.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renlebex.network.bean.AdItem
import com.bumptech.glide.Glide

class TopAdAdapter(private val list: List<AdItem>, private val onClick: (AdItem) -> Unit) :
    RecyclerView.Adapter<TopAdAdapter.VH>() {

    inner class VH(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val iv = ImageView(parent.context)
        iv.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        return VH(iv)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = list[position]
        Glide.with(holder.image).load(item.image).into(holder.image)

        // The listener is set again on every bind, so a recycled view reports the item it
        // currently shows.
        holder.image.setOnClickListener { onClick(item) }
    }
}
