/*
 * Binds a thermostat AC linkage row. It shows the device name in black, a status line from
 * DeviceCmdParser, and the ID label.
 */
package com.peldelia.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.statusparse.DeviceCmdParser;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

/**
 * Description: 设备项目布局
 */
public class LayoutCmdTypeTextThermostatAC extends LayoutBinder {
    public LayoutCmdTypeTextThermostatAC(int viewType, int layoutId) {
        super(viewType, layoutId);
    }


    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String deviceName, int linkageCmdId, JsonObject serverStatus, ISmartListClickListener listener) {
        TextView deviceNameTv = holder.getView(R.id.tv_device_name);
        TextView linkageResultTv = holder.getView(R.id.tv_linkage_result);
        setTextValue(deviceNameTv, deviceName, Color.BLACK);
        setLinkageStatus(context, linkageResultTv, serverStatus);
        setId(holder, linkageCmdId);
    }

    /**
     * A null from parseThermostatACStatus selects the red placeholder. A non-null string is
     * written in the theme colour with no further checks.
     */
    private void setLinkageStatus(Context context, TextView view, JsonObject serverStatus) {
        String status = DeviceCmdParser.parseThermostatACStatus(serverStatus, null);
        if (status == null) {
            setTextNoValue(view);
        } else {
            setTextValue(view, status);
        }
    }
}
