/*
 * Binds each Device row on the edit screen: the name as it is, the room name hidden with GONE when
 * it is null or empty, and a checkbox that mirrors the device's checked flag.
 */
package com.peldelia.product.adjust_light.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

/**
 * 编辑设备 adapter
 * 房间名为空时 tv_room_name 隐藏
 */
public class AdjustLightEditAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    public AdjustLightEditAdapter() {
        super(R.layout.app_item_adjust_light_edit);
    }

    @Override
    protected void convert(BaseViewHolder helper, Device device) {
        TextView tvDeviceName = (TextView) helper.getView(R.id.tv_device_name);
        TextView tvRoomName = (TextView) helper.getView(R.id.tv_room_name);

        tvDeviceName.setText(device.getDeviceName());
        String roomName = device.getRoomName();
        if (TextUtils.isEmpty(roomName)){
            tvRoomName.setVisibility(View.GONE);
        }else {
            tvRoomName.setVisibility(View.VISIBLE);
            tvRoomName.setText(roomName);
        }
        CheckBox checkBox = helper.getView(R.id.cb);
        // This only shows the flag. No listener here writes a tick back to the Device. The
        // presenter's driver query clears the flag before the list is shown.
        checkBox.setChecked(device.isChecked());
    }
}
