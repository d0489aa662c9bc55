/*
 * Binds a security zone linkage row showing only the zone name and the ID label.
 */
package com.peldelia.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

/**
 * Description: 设备项目布局
 */
public class LayoutCmdTypeZone extends LayoutBinder {
    public LayoutCmdTypeZone(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String deviceName, int linkageCmdId, JsonObject serverStatus, ISmartListClickListener listener) {
        TextView deviceNameTv = holder.getView(R.id.tv_device_name);
        // A null name shows a fixed red message for a zone that cannot be found. The ID label is
        // set either way.
        if (deviceName == null) {
            setTextValue(deviceNameTv, "防区不存在", Color.RED);
        } else {
            setTextValue(deviceNameTv, deviceName, Color.BLACK);
        }
        setId(holder, linkageCmdId);
    }
}
