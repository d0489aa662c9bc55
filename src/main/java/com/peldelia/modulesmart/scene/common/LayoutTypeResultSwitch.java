/*
 * Binds a switch-type action row. It shows the device name and an on/off toggle image whose
 * selected state follows the action's "state" value, and it reports toggle taps to the list
 * listener. A null device name marks a deleted device and hides the controls.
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

public class LayoutTypeResultSwitch extends LayoutBinder {


    public LayoutTypeResultSwitch(int count, int layoutId) {
        super(count, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, final BaseViewHolder holder, String deviceName, final JsonObject status, final ISmartListClickListener clickListener) {
        TextView tvDeviceName = holder.getView(R.id.tv_device_name);
        ImageView ivSwitch = holder.getView(R.id.iv_switch);
        // The position is read at tap time, not at bind time, so it stays right after items move.
        // The status passed on is the object captured at bind time.
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSwitch(status, holder.getAdapterPosition());
                }
            }
        });
        if (deviceName == null) {
            setTextValue(tvDeviceName, "设备已被删除", Color.RED);
            ivSwitch.setVisibility(View.GONE);
            // 纯开关，没有延迟，因此这边补充逻辑是兼容纯开关和可调光开关。
            TextView textView = holder.getView(R.id.tv_delay_time);
            // Plain-switch layouts have no tv_delay_time view, so the lookup can return null here.
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        } else {
            setTextValue(tvDeviceName, deviceName, Color.BLACK);
            ivSwitch.setVisibility(View.VISIBLE);
            // A missing "state" defaults to "off", so only an explicit "on" selects the image.
            String switchStatus = getJsonMemberStr(status, "state", "off");
            ivSwitch.setSelected("on".equals(switchStatus));
        }
    }

}
