/*
 * Shows each Device as a checkable row in app_item_acgateway_check: the device name, the room name
 * only when it is non-empty, the id prefixed with "ID:", and a check mark that mirrors the
 * device's own isChecked flag. The adapter keeps no selection of its own, so callers change the
 * Device objects and then refresh the list.
 */
package com.peldelia.product.trinity_panel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

public class AcGatewayChildDevListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public AcGatewayChildDevListAdapter() {
        super(R.layout.app_item_acgateway_check);
    }

    @Override
    protected void convert(BaseViewHolder holder, Device obj) {
        TextView tvName = holder.getView(R.id.tv_device_name);
        TextView tvRoom = holder.getView(R.id.tv_room_name);
        tvName.setText(obj.getDeviceName());
        String roomName = obj.getRoomName();
        if (TextUtils.isEmpty(roomName)) {
            tvRoom.setVisibility(View.GONE);
        } else {
            // Rows are recycled, so visibility must be set back to VISIBLE here; otherwise a row
            // that once held a device with no room would stay hidden.
            tvRoom.setVisibility(View.VISIBLE);
            tvRoom.setText(roomName);
        }
        holder.setText(R.id.tv_device_id, "ID:" + obj.getDeviceId());
        CheckedTextView checkBox = holder.getView(R.id.cb);
        checkBox.setChecked(obj.isChecked());
    }
}
