/*
 * Binds a scene-type action row in the smart list. It shows the target scene's name in black, or a
 * red "scene has been deleted" notice when the name is null.
 */
package com.peldelia.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

public class LayoutTypeResultScene extends LayoutBinder {

    public LayoutTypeResultScene(int count, int layoutId) {
        super(count, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String deviceName, JsonObject status, ISmartListClickListener clickListener) {
        TextView tvDeviceName = holder.getView(R.id.tv_device_name);
        // A null name is taken to mean the scene is gone. Status and the click listener are not
        // used for this row type.
        if (deviceName == null) {
            setTextValue(tvDeviceName, "场景已被删除", Color.RED);
        } else {
            setTextValue(tvDeviceName, deviceName, Color.BLACK);
        }
    }

}
