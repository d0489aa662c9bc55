/*
 * Shows each Device as one line of text that joins its room and device name.
 */
package com.peldelia.home.adapter;

import android.content.Context;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class NetInDeviceListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    public NetInDeviceListAdapter(Context context, int layoutRes, List<Device> data) {
        super(context, layoutRes, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Device item, int position) {
        String roomName = item.getRoomName();
        // A non-null room is joined with a hyphen, so room "Kitchen" and device "Lamp" give
        // "Kitchen-Lamp". A null room gives just "Lamp", while an empty room string still yields
        // "-Lamp".
        String name = roomName != null ? roomName + "-" + item.getDeviceName() : item.getDeviceName();
        TextView tvDeviceName = holder.getView(R.id.tv_device_name);
        tvDeviceName.setText(name);
    }
}
