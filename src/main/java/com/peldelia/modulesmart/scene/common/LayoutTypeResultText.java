/*
 * Binds a plain text action row: the device name in black and the action's "name" field as the
 * result. The result falls back to an unknown placeholder when the key is missing, and to the
 * empty-value style when there is no status at all.
 */
package com.peldelia.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

public class LayoutTypeResultText extends LayoutBinder {

    public LayoutTypeResultText(int count, int layoutId) {
        super(count, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String deviceName, JsonObject status, ISmartListClickListener clickListener) {
        TextView tvDeviceName = holder.getView(R.id.tv_device_name);
        TextView tvLinkageResult = holder.getView(R.id.tv_linkage_result);
        // deviceName is passed as is. Unlike the scene and switch rows, there is no red
        // deleted-device branch.
        setTextValue(tvDeviceName,  deviceName, Color.BLACK);
        setLinkageStatus(context, tvLinkageResult, status);
    }

    /**
     * 无状态的透传
     */
    private void setLinkageStatus(Context context, TextView tvLinkageResult, JsonObject linkageInfo) {
        // A null status object and a missing "name" key give different texts: setTextNoValue for
        // the first, the unknown string resource for the second.
        if (linkageInfo == null) {
            setTextNoValue(tvLinkageResult);
            return;
        }
        JsonElement name = linkageInfo.get("name");
        if (name == null) {
            setTextValue(tvLinkageResult, context.getString(R.string.unknown));
        } else {
            setTextValue(tvLinkageResult, name.getAsString());
        }
    }

}
