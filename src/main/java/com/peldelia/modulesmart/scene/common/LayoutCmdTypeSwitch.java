/*
 * Binds a switch row: device name, ID label, a delay-time view and an on/off image. The image's
 * selected state mirrors the "state" member of the server status, and tapping it reports the
 * wanted state to the listener.
 */
package com.peldelia.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

public class LayoutCmdTypeSwitch extends LayoutBinder {


    public LayoutCmdTypeSwitch(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder,
                               String deviceName, int station, JsonObject serverStatus,
                               ISmartListClickListener clickListener) {
        TextView deviceNameTv = holder.getView(R.id.tv_device_name);
        ImageView ivSwitch = holder.getView(R.id.iv_switch);
        // The click handler does not toggle the image itself. It passes the opposite of the
        // current selection and the holder's position at click time, and the view changes only
        // when the row is bound again.
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSwitch(serverStatus, !ivSwitch.isSelected(), holder.getAdapterPosition());
                }
            }
        });
        TextView delayTimeTv = holder.getView(R.id.tv_delay_time);
        // The delay view is made visible first, because a recycled holder may have been hidden by
        // the deleted-device branch.
        if (delayTimeTv != null) delayTimeTv.setVisibility(View.VISIBLE);

        // A null name means the device is gone. The switch and delay views are hidden and the
        // method returns early, so the ID label and switch state are left untouched.
        if (deviceName == null) {
            setTextValue(deviceNameTv, "设备已被删除", Color.RED);
            ivSwitch.setVisibility(View.GONE);
            if (delayTimeTv != null) delayTimeTv.setVisibility(View.GONE);
            return;
        } else {
            setTextValue(deviceNameTv, deviceName, Color.BLACK);
        }
        setId(holder, station);
        ivSwitch.setVisibility(View.VISIBLE);
        // Selected only when "state" is exactly "on". A missing member or null status defaults to
        // "off", which leaves the switch unselected.
        ivSwitch.setSelected("on".equals(getJsonMemberStr(serverStatus, "state", "off")));
    }
}
