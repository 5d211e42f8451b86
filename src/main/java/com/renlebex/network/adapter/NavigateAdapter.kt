/*
 * Shows navigation entries, each as a title and an icon loaded from a remote address. Tapping a
 * row opens that entry's url through Utils.openUri. updateData can swap in a new list, which
 * redraws every row.
 */
package com.renlebex.network.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlebex.network.R
import com.renlebex.network.bean.NavigateItem
import com.renlebex.network.util.Utils
import com.bumptech.glide.Glide

class NavigateAdapter(private var navigateItemList: List<NavigateItem>, private val context: Context) : RecyclerView.Adapter<NavigateAdapter.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.change_country)
        val imageView: ImageView = itemView.findViewById(R.id.app_img)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.navigate_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = navigateItemList[position]
        holder.textView.text = item.title

        // The placeholder drawable stays visible until the image at iconUrl has loaded into the
        // recycled view.
        Glide.with(context)
            .load(item.iconUrl)
            .placeholder(R.drawable.ic_stat_name)
            .into(holder.imageView)

        // 点击跳转网页
        holder.itemView.setOnClickListener {
            Utils.openUri(context, item.url)
        }
    }

    override fun getItemCount(): Int = navigateItemList.size

    /**
     * This replaces the list reference rather than copying it, so later changes the caller makes
     * to newList appear after the next refresh. notifyDataSetChanged rebinds all rows because no
     * diff is computed.
     */
    fun updateData(newList: List<NavigateItem>) {
        navigateItemList = newList
        notifyDataSetChanged()
    }
}
