/*
 * Adds an optional long-press callback to each row of the home device list. After the parent binds
 * a row, onBindViewHolder installs a long-click listener that forwards the holder and its position
 * to the listener set through setOnItemLongClickListener.
 */
package com.peldelia.login.adpter;

import android.content.Context;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

import java.util.List;

public class NbDeviceListAdapter extends HomeDeviceListAdapter {
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public NbDeviceListAdapter(Context context, List<Device> deviceList) {
        super(context, deviceList);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                // The position is read when the click happens rather than taken from the bind
                // call, so it reflects any rows moved since binding.
                onItemLongClickListener.onItemLongClick(holder, holder.getAdapterPosition());
                return true;
            }
            // With no listener set, returning false leaves the long press unconsumed.
            return false;
        });
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(BaseViewHolder baseViewHolder, int position);
    }
}
