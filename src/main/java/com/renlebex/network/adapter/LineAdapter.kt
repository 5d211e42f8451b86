/*
 * Lists the selectable lines, each with a checkbox, and saves the user's choice. A row's checked
 * state comes from the name stored under "select_server" in MMKV, not from the item's isSelected
 * flag. A click writes that key, syncs every item's isSelected, redraws the whole list, passes the
 * item to the callback and shows a toast.
 */
package com.renlebex.network.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlebex.network.R
import com.renlebex.network.bean.LineItem
import com.renlebex.network.ui.CustomLongToast
import com.renlebex.network.util.Utils
import com.tencent.mmkv.MMKV

class LineAdapter(private val lineItems: List<LineItem>, private val onItemSelected: (LineItem) -> Unit, private val context: Context) : RecyclerView.Adapter<LineAdapter.ItemViewHolder>() {

    private val mmkv: MMKV = MMKV.defaultMMKV()

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lineName: TextView = itemView.findViewById(R.id.line_name)
        val lineImg: ImageView = itemView.findViewById(R.id.line_img)
        val lineCheck: CheckBox = itemView.findViewById(R.id.line_check)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.line_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = lineItems[position]
        // The name is read on every bind so the checks follow the latest stored value. When
        // nothing is stored, the fixed default name is used, so only a line with exactly that name
        // is checked.
        val server = mmkv.decodeString("select_server", "智能选择")

        holder.lineCheck.isChecked = (item.name == server)
        holder.lineName.text = item.name
        holder.lineImg.setImageResource(Utils.getImgResId(item.name))

        holder.itemView.setOnClickListener {
            mmkv.encode("select_server", item.name)

            for (line in lineItems) {
                line.isSelected = line.name == item.name
            }
            // A full refresh is needed because the row that was checked before also changes.
            // Rebinding rereads the key that was just written.
            notifyDataSetChanged()
            onItemSelected(item)
            CustomLongToast().show(context, "成功切换，正在重新连接")
        }
    }

    override fun getItemCount(): Int {
        return lineItems.size
    }
}
