/*
 * Binds a gateway row by name and MAC. Only the MAC-based bindViewHolder draws anything; the
 * id-based one is left empty.
 */
package com.peldelia.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

/**
 * Description: 设备项目布局
 */
public class LayoutCmdTypeGateway extends LayoutBinder {
    public LayoutCmdTypeGateway(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String deviceName, String gwMac, JsonObject status, ISmartListClickListener listener) {
        TextView gwNameTv = holder.getView(R.id.tv_device_name);
        TextView gwMacTv = holder.getView(R.id.tv_gateway_mac);
        // A null name stands for a gateway that could not be found. The row then shows a fixed red
        // message and hides the MAC view. The else branch makes the MAC visible again, because a
        // reused holder may still be hidden.
        if (deviceName == null) {
            setTextValue(gwNameTv, "网关不存在", Color.RED);
            gwMacTv.setVisibility(View.GONE);
        } else {
            setTextValue(gwNameTv, deviceName, Color.BLACK);
            gwMacTv.setVisibility(View.VISIBLE);
            setTextValue(gwMacTv, gwMac, context.getResources().getColor(R.color.app_themeColor));
        }
    }

    /**
     * Empty override to satisfy the abstract method, so an id-based call leaves the row as it was.
     */
    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String deviceName, int linkageCmdId, JsonObject serverStatus, ISmartListClickListener listener) {

    }
}
