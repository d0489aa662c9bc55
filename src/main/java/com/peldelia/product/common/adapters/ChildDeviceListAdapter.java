/*
 * Binds each Device to a list row that shows its ZigBee icon, its name, its id with an "ID:"
 * prefix and its room name.
 */
package com.peldelia.product.common.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.peldelia.R;

import java.util.List;

public class ChildDeviceListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public ChildDeviceListAdapter(Context context, int layoutResId,
                                  List<Device> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder helper, Device item, int
            position) {
        ImageView ivChildDeviceIcon = (ImageView) helper.getView(R.id.iv_device_icon);
        ivChildDeviceIcon.setImageResource(ProductIconHelper.getZigBeeDeviceIconRes(item));
        helper.setText(R.id.tv_device_name, item.getDeviceName());
        TextView textView = (TextView) helper.getView(R.id.tv_device_id);
        // A device id of 7 is shown as "ID:7".
        textView.setText("ID:" + item.getDeviceId());
        String roomName = item.getRoomName();
        TextView tv_room_name = (TextView) helper.getView(R.id.tv_room_name);
        // A null room name writes an empty string, so a recycled row never keeps the room text of
        // the device it showed before.
        if (roomName != null) {
            tv_room_name.setText(roomName);
        } else {
            tv_room_name.setText("");
        }
    }
}
