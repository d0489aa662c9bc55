/*
 * Renders one thermostat rule row as a device name and a one-line summary built from the rule's
 * JSON content. bindViewHolder puts the nickname in black and passes the content to
 * setLinkageStatus, which reads "sys_mode". That method returns early for missing content or mode
 * and for "off". Otherwise it joins the mode label from parseMode, then the fan speed, then one
 * set-point temperature, each part skipped for modes that don't use it.
 */
package com.peldelia.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

/**
 * 恒温器规则显示类
 */

public class LayoutTypeResultTextThermostatHV351 extends LayoutBinder {
    public LayoutTypeResultTextThermostatHV351(int layoutId, int viewType) {
        super(layoutId, viewType);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder helper, String nickName, JsonObject content, ISmartListClickListener longClickListener) {
        TextView tvDeviceName = helper.getView(R.id.tv_device_name);
        TextView tvLinkageResult = helper.getView(R.id.tv_linkage_result);

        setTextValue(tvDeviceName, nickName, Color.BLACK);
        setLinkageStatus(context, tvLinkageResult, content);
    }

    private void setLinkageStatus(Context context, TextView tvLinkageResult, JsonObject content) {
        // A null content or a missing "sys_mode" key both show the empty-value text instead of a
        // partial summary.
        if (content == null) {
            setTextNoValue(tvLinkageResult);
            return;
        }
        JsonElement element = content.get("sys_mode");

        if (element == null) {
            setTextNoValue(tvLinkageResult);
            return;
        }

        String mode = element.getAsString();

        // "off" stops here with only the localized off text, so no speed or temperature is looked
        // up for it.
        if("off".equals(mode)){
            setTextValue(tvLinkageResult,context.getString(R.string.turn_off));
            return;
        }

        // Parts are joined without a separator, so any spacing comes from the labels themselves.
        // For example, sys_mode "heat", fan_mode "low" and heatpoint 2250 give "制热 低风速22" followed
        // by the Celsius unit.
        String modeString = "";
        modeString = modeString + parseMode(context, content);

        boolean needParseSpeed = needParseSpeed(mode);

        if (needParseSpeed) {
            modeString = modeString + parseSpeed(context, content);
        }

        boolean needParseTemp = needParseTemp(mode);
        if (needParseTemp) {
            // Only "cool" reads "coolpoint". Every other mode that reaches here reads "heatpoint",
            // including an unrecognized mode, for which parseMode adds no label.
            if("cool".equals(mode)){
                modeString = modeString + parseCoolTemp(context, content);
            }else{
                modeString = modeString + parseHeatTemp(context, content);
            }
        }

        setTextValue(tvLinkageResult, modeString);
    }

    private boolean needParseSpeed(String mode) {
        return !"off".equals(mode) && !"floor_heating_only".equals(mode);
    }

    private boolean needParseTemp(String mode) {
        return !"off".equals(mode) && !"fan_only".equals(mode);
    }


    /**
     * 空调模式
     *
     * cool 制冷
     * heat 制热
     * fan_only 送风
     * fan_heating 送风地暖
     * floor_heating_air 双制热
     * floor_heating_only 地暖
     */
    private String parseMode(Context context, JsonObject content) {
        // An unlisted mode returns an empty label, and the caller still appends speed and
        // temperature after it.
        JsonElement element = content.get("sys_mode");
        if (element != null) {
            String mode = element.getAsString();
            if (mode == null) {
                return "";
            }
            switch (mode) {
                case "cool":
                    return "制冷";
                case "heat":
                    return "制热";
                case "fan_only":
                    return "送风";
                case "floor_heating_only":
                    return "地暖";
                case "floor_heating_air":
                    return "双制热";
                case "fan_heating":
                    return "送风地暖";
                case "off":
                    return context.getString(R.string.turn_off);

            }
        }
        return "";
    }

    //制冷温度
    private String parseCoolTemp(Context context, JsonObject content) {
        JsonElement element = content.get("coolpoint");
        if (element != null) {
            // The stored value is read as hundredths of a degree, and integer division drops the
            // fraction: 2650 shows as 26, and 2699 also shows as 26.
            return element.getAsInt()/100+context.getString(R.string.unit_celsius);
        }
        return "";
    }

    private String parseHeatTemp(Context context, JsonObject content) {
        JsonElement element = content.get("heatpoint");
        if (element != null) {
            return element.getAsInt()/100+context.getString(R.string.unit_celsius);
        }
        return "";
    }

    /**
     * high 高风速
     * medium 中风速
     * low 低风速
     * auto 自动
     */
    private String parseSpeed(Context context, JsonObject content) {
        JsonElement element = content.get("fan_mode");
        if (element != null) {
            String speed = element.getAsString();

            // Each label starts with a space so it separates from the mode label before it. A
            // missing or unlisted fan_mode adds nothing.
            if ("high".equals(speed)) {
                return " 高风速";
            }

            if ("medium".equals(speed)) {
                return " 中风速";
            }

            if ("low".equals(speed)) {
                return " 低风速";
            }

            if ("auto".equals(speed)) {
                return " 自动";
            }
        }
        return "";
    }

}
