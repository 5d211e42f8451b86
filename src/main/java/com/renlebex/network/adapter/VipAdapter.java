/*
 * Lists membership plans, each row showing type, description, price and a background, and opens
 * PayActivity for the plan that is tapped. onBindViewHolder reads the VipItem at the position and
 * sets the texts. When Utils.INSTANCE.isStartNewEvent() returns true, the row shows the discount
 * price as the main price and the regular price struck through beside it; otherwise it shows only
 * the regular price. The click handler copies the plan's index, regular price, uPrice and type
 * into intent extras and starts PayActivity with the context given at construction.
 */
package com.renlebex.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlebex.network.R;
import com.renlebex.network.activity.PayActivity;
import com.renlebex.network.bean.VipItem;
import com.renlebex.network.util.Utils;

import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.VipViewHolder> {
    private List<VipItem> vipItemList;

    /**
     * Used only in the click handler, both to build the PayActivity intent and to start it.
     */
    private Context context;

    public VipAdapter(List<VipItem> vipItemList, Context context) {
        this.vipItemList = vipItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public VipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_item, parent, false);
        return new VipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VipViewHolder holder, int position) {
        final VipItem vipItem = vipItemList.get(position);
        holder.vipType.setText(vipItem.getVipType());
        holder.vipTypeDesc.setText(vipItem.getVipTypeDesc());
        // The regular price is written first; the event branch below overwrites it with the
        // discount price.
        holder.vipPrice.setText(vipItem.getVipPrice());
        holder.itemLayoutBg.setBackgroundResource(vipItem.getItemBgRes());

        // 是否在新人活动期间
        if (Utils.INSTANCE.isStartNewEvent()) {
            holder.serviceOriginalPrice.setVisibility(View.VISIBLE);
            holder.vipPrice.setText(vipItem.getServiceDiscountPrice());
            holder.serviceOriginalPrice.setText(vipItem.getVipPrice());

            // 设置 Paint.STRIKE_THRU_TEXT_FLAG 标志位以绘制删除线
            holder.serviceOriginalPrice.setPaintFlags(holder.serviceOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // If the two prices are the same text, for example both "30", the crossed-out copy is
            // hidden so that the same number does not appear twice; the check is a plain string
            // comparison, so "30" and "30.00" count as different.
            if (vipItem.getServiceDiscountPrice().equals(vipItem.getVipPrice())) {
                holder.serviceOriginalPrice.setVisibility(View.GONE);
            }
        } else {
            holder.serviceOriginalPrice.setVisibility(View.GONE);
            holder.vipPrice.setText(vipItem.getVipPrice());
        }

        holder.itemView.setOnClickListener(v -> {
            // 打开支付页面
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("index", vipItem.getIndex());
            // The "price" extra always holds the regular vipPrice, even while the row shows the
            // discount price.
            intent.putExtra("price", vipItem.getVipPrice());
            intent.putExtra("uPrice", vipItem.getuPrice());
            intent.putExtra("type", vipItem.getVipType());

            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return vipItemList.size();
    }

    /**
     * Holds the five row views, looked up once when a row layout is inflated and reused on every
     * later bind.
     */
    static class VipViewHolder extends RecyclerView.ViewHolder {
        TextView vipType;
        TextView vipTypeDesc;
        TextView vipPrice;
        TextView serviceOriginalPrice;
        LinearLayout itemLayoutBg;

        public VipViewHolder(@NonNull View itemView) {
            super(itemView);
            vipType = itemView.findViewById(R.id.vip_type);
            vipTypeDesc = itemView.findViewById(R.id.vip_type_desc);
            vipPrice = itemView.findViewById(R.id.vip_price);
            serviceOriginalPrice = itemView.findViewById(R.id.tv_service_original_price);
            itemLayoutBg = itemView.findViewById(R.id.vip_item_layout_bg);
        }
    }
}
