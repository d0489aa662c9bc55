/*
 * Binds each Device to a selectable row. The checkbox mirrors the device's isChecked flag, and the
 * name, room, id and outdoor and indoor addresses are shown as text. This bind sets no listener on
 * the checkbox, so the row only reflects the selection flag.
 */
package com.peldelia.product.acgateway.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class ACSelectListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public ACSelectListAdapter(int layoutResId, List<Device> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Device item) {
        CheckBox checkBox = holder.getView(R.id.cb_device);
        // The checked state is set on every bind so a recycled row never keeps the previous
        // device's tick.
        checkBox.setChecked(item.isChecked());
        holder.setText(R.id.tv_device_name, item.getDeviceName());

        String room = item.getRoomName();
        TextView tvRoom = (TextView) holder.getView(R.id.tv_room_name);
        // Only a null room is replaced by empty text; an empty string is shown as is, and the room
        // view is never hidden here.
        if (room != null) {
            tvRoom.setText(room);
        } else {
            tvRoom.setText("");
        }

        holder.setText(R.id.tv_device_id, "ID:" + item.getDeviceId());
        holder.setText(R.id.tv_out_address, "室外分机:" + item.getAcGWOutId());
        holder.setText(R.id.tv_in_address, "室内分机:" + item.getAcGwId());
    }
}
