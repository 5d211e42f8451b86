/*
 * Shows payment channels as rows with an icon, a name and a radio button, and keeps exactly one
 * row marked as selected. onCreateViewHolder inflates the row layout, ViewHolder looks up its
 * three child views once, and onBindViewHolder fills them from the PayChannel at that position.
 * The shared selectedPosition field decides which row is checked. A row click stores its position,
 * redraws every row so that only that row stays checked, and then passes the click to the optional
 * listener.
 */
package com.renlebex.network.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlebex.network.R;
import com.renlebex.network.bean.PayChannel;

import java.util.List;

public class PayChannelAdapter extends RecyclerView.Adapter<PayChannelAdapter.ViewHolder> {

    /**
     * Stored as passed to the constructor, not copied, so later changes to this list appear only
     * after a notify call.
     */
    private List<PayChannel> payChannelList;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first channel is already checked before any click; with an empty list no
     * row matches and nothing is checked.
     */
    int selectedPosition = 0;

    public PayChannelAdapter(List<PayChannel> payChannelList) {
        this.payChannelList = payChannelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_type_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        PayChannel payChannel = payChannelList.get(position);
        holder.imgChannelIcon.setImageResource(payChannel.getIconResource());
        holder.tvChannelName.setText(payChannel.getName());
        // 使用 selectedPosition 来决定是否选中
        holder.cbChannelOption.setChecked(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // Redrawing all rows is what unchecks the old choice: selecting row 2 while row 0 was
            // checked rebinds row 0 with position == selectedPosition false.
            selectedPosition = position;
            notifyDataSetChanged();
            // The listener is optional; without one a click only moves the selection.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.itemView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return payChannelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgChannelIcon;
        TextView tvChannelName;
        RadioButton cbChannelOption;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgChannelIcon = itemView.findViewById(R.id.pay_img);
            tvChannelName = itemView.findViewById(R.id.pay_tv);
            cbChannelOption = itemView.findViewById(R.id.cb_channel_option);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Called after selectedPosition has already been updated, with the clicked row view and its
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
