/*
 * Shows each Device as a single-choice row in app_item_freshair_check: the device name, the id
 * prefixed with "ID:", and a radio button that reflects the device's isChecked flag. The room view
 * is set to GONE in both branches, so its text is filled in but not shown.
 */
package com.peldelia.product.trinity_panel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

public class Hv343FreshAirChildDevListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public Hv343FreshAirChildDevListAdapter() {
        super(R.layout.app_item_freshair_check);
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
            tvRoom.setVisibility(View.GONE);// 此处屏蔽，需要的话，打开
            tvRoom.setText(roomName);
        }
        holder.setText(R.id.tv_device_id, "ID:" + obj.getDeviceId());
        // The adapter only reads isChecked, so keeping one radio selected depends on the caller
        // setting the flag on a single device and refreshing the list.
        RadioButton rb = holder.getView(R.id.rb);
        rb.setChecked(obj.isChecked());
    }
}
