/*
 * Binds an MT104 curtain action row: the device name plus a result text built from the action
 * status. An on/off "state" is preferred, and otherwise the "level" percentage is used. parseState
 * returns null for any value other than on or off, which lets the level branch run.
 */
package com.peldelia.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

public class LayoutTypeResultTextMT104 extends LayoutBinder {

    public LayoutTypeResultTextMT104(int count, int layoutId) {
        super(count, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String deviceName, JsonObject status, ISmartListClickListener clickListener) {
        TextView tvDeviceName = holder.getView(R.id.tv_device_name);
        TextView tvLinkageResult = holder.getView(R.id.tv_linkage_result);
        setTextValue(tvDeviceName,  deviceName, Color.BLACK);
        setLinkageStatus(context, tvLinkageResult, status);
    }

    private void setLinkageStatus(Context context, TextView tvLinkageResult, JsonObject linkageInfo) {
        if (linkageInfo == null) {
            setTextNoValue(tvLinkageResult);
            return;
        }
        JsonElement state = linkageInfo.get("state");
        // A state other than "on" or "off" is not shown, and level is tried instead.
        if (state != null) {
            String stateInfo = parseState(state.getAsString());
            if (stateInfo != null) {
                setTextValue(tvLinkageResult, stateInfo);
                return;
            }
        }
        // mt104专属解析
        JsonElement level = linkageInfo.get("level");
        // Level is read as an int, so 40 gives "进度:40%". When there is neither a usable state nor
        // a level, the empty-value style is shown.
        if (level != null) {
            StringBuilder result = new StringBuilder("进度");
            result.append(":");
            result.append(level.getAsInt()).append("%");
            setTextValue(tvLinkageResult, result.toString());
        } else {
            setTextNoValue(tvLinkageResult);
        }
    }

    /**
     * Maps "on" and "off" to the Chinese open and closed words. Null signals an unmapped state to
     * the caller.
     */
    private String parseState(String state) {
        switch (state) {
            case "on":
                return "开";
            case "off":
                return "关";
        }
        return null;
    }

}
