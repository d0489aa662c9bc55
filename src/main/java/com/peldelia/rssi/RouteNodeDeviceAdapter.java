/*
 * Binds Device items to vertical route-node rows, filling the name, ID and room views separately
 * and hiding the room view when the room name is null.
 */
package com.peldelia.rssi;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

public class RouteNodeDeviceAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public RouteNodeDeviceAdapter() {
        super(R.layout.list_item_route_node_device_vertical);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Device item) {
        if (item == null) {
            return;
        }
        TextView tvDeviceName = helper.getView(R.id.tv_device_name);
        TextView tvDeviceId = helper.getView(R.id.tv_device_id);
        TextView tvRoom = helper.getView(R.id.tv_room);
        // Colour and visibility are set in both branches because row views are recycled and would
        // otherwise keep the previous item's state.
        if (item.getDeviceName() == null) {
            tvDeviceName.setTextColor(Color.RED);
            tvDeviceName.setText("设备未知");
        } else {
            tvDeviceName.setTextColor(Color.BLACK);
            tvDeviceName.setText(item.getDeviceName());
        }
        // Shown as, for example, "ID: 12".
        tvDeviceId.setText(String.format("ID: %d", item.getDeviceId()));
        // Only null hides the room; an empty room name leaves the view visible with no text.
        if (item.getRoomName() == null) {
            tvRoom.setVisibility(View.GONE);
        } else {
            tvRoom.setVisibility(View.VISIBLE);
            tvRoom.setText(item.getRoomName());
        }
    }
}
