/*
 * Fills one list row per Device for the base adapter, which supplies the layout passed to the
 * constructor and calls refreshUi for each bound position. Each row shows the icon
 * ProductIconHelper picks for that device, then its device name and room name as given.
 */
package com.peldelia.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.peldelia.R;

import java.util.List;

public class DeviceSortListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    public DeviceSortListAdapter(Context context, int layoutRes, List<Device> data) {
        super(context, layoutRes, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Device device, int position) {
        ImageView iv_device_icon = holder.getView(R.id.iv_device_icon);
        iv_device_icon.setImageResource(ProductIconHelper.getZigBeeDeviceIconRes(device));

        holder.setText(R.id.tv_device_name, device.getDeviceName());
        holder.setText(R.id.tv_room_name, device.getRoomName());
    }
}
