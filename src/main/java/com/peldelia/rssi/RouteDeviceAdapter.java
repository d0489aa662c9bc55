/*
 * Binds Device items to list_item_route_device rows, building a single line from the device name,
 * id and room.
 */
package com.peldelia.rssi;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class RouteDeviceAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public RouteDeviceAdapter(List<Device> data) {
        super(R.layout.list_item_route_device, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Device item) {
        if (item == null) {
            return;
        }
        TextView tvName = helper.getView(R.id.tvDevNameAndRoom);
        // A null name gets a red fixed label. Colour is set in both branches because recycled row
        // views keep the previous item's colour.
        if (item.getDeviceName() == null) {
            tvName.setTextColor(Color.RED);
            tvName.setText("设备未知");
        } else {
            tvName.setTextColor(Color.BLACK);
            String name = item.getDeviceName();
            String room = item.getRoomName();
            // Without a room, only the name is shown. With one, the line reads name-id-room, so
            // Lamp, 12, Kitchen gives Lamp-12-Kitchen.
            if (TextUtils.isEmpty(room)) {
                tvName.setText(String.format("%s", name));
            } else {
                tvName.setText(String.format("%s-%d-%s", name, item.getDeviceId(), room));
            }
        }

    }
}
