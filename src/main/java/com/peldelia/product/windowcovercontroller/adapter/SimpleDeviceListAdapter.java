/*
 * Binds each Device to a row by showing its device name and, in parentheses, its room name. A null
 * text is shown as empty, and a view missing from the row layout is skipped.
 */
package com.peldelia.product.windowcovercontroller.adapter;

import android.content.Context;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class SimpleDeviceListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public SimpleDeviceListAdapter(Context context, int layoutId, List<Device> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Device item, final int position) {
        TextView roomNameTxtv = (TextView) holder.getView(R.id.tv_room_name);
        // Looks up the room TextView and the device TextView by id on each bind.
        setDeviceValue((TextView) holder.getView(R.id.tv_device_name), item.getDeviceName());
        setRoomValue(roomNameTxtv, item.getRoomName());
    }

    private void setDeviceValue(TextView tv, String value) {
        if (tv == null) {
            return;
        }
        if (value == null) {
            tv.setText("");
        } else {
            tv.setText(value);
        }
    }

    private void setRoomValue(TextView tv, String value) {
        if (tv == null) {
            return;
        }
        if (value == null) {
            tv.setText("");
        } else {
            // For example, the room value "Kitchen" is shown as "(Kitchen)".
            tv.setText("(" + value + ")");
        }
    }

}
