/*
 * Binds one device to a row that shows its id, name and room; LightModuleAdapter uses it as the
 * inner list of each row.
 */
package com.peldelia.product.light_module.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

public class LightModuleDeviceAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    public LightModuleDeviceAdapter() {
        super(R.layout.app_list_item_id_name_room);
    }

    @Override
    protected void convert(BaseViewHolder holder, Device device) {
        TextView tvId = holder.getView(R.id.tvId);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvRoom = holder.getView(R.id.tvRoom);
        tvId.setText(device.getDeviceId());
        tvName.setText(device.getDeviceName());
        // A null or empty room name is shown as an empty string, so a recycled row does not keep
        // its previous room.
        tvRoom.setText(TextUtils.isEmpty(device.getRoomName())?"":device.getRoomName());
    }
}
