/*
 * Binds a floor heating controller linkage row. It shows the device name in black and the ID
 * label. It also shows a status line that DeviceCmdParser builds from the server status.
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
 * Description: 地暖控制器 联动项公共Binder
 */
public class LayoutCmdTypeFHController extends LayoutBinder {
    public LayoutCmdTypeFHController(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String deviceName, int linkageCmdId, JsonObject serverStatus,
                               ISmartListClickListener listener) {
        TextView deviceNameTv = holder.getView(R.id.tv_device_name);
        TextView linkageResultTv = holder.getView(R.id.tv_linkage_result);
        setTextValue(deviceNameTv, deviceName, Color.BLACK);
        setId(holder, linkageCmdId);
        setCmdStatus(context, linkageResultTv, serverStatus);
    }

    /**
     * A null from the parser shows the red placeholder. Any other string, even an empty one, is
     * shown in the theme colour through the inherited two-argument setTextValue.
     */
    private void setCmdStatus(Context context, TextView statusTv, JsonObject serverStatus) {
        String status = DeviceCmdParser.parseFloorHeatingCmdStatus(serverStatus, null);
        if (status == null) {
            setTextNoValue(statusTv);
        } else {
            setTextValue(statusTv, status);
        }
    }
}
