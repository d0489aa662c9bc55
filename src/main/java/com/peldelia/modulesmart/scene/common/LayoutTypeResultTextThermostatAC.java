/*
 * Binds a central air-conditioning thermostat action row: the device name plus a result text built
 * from the action's JSON status. In setLinkageStatus, a "sys_mode" of off wins outright, then
 * "work_mode" picks the branch, and only the "normal" branch adds the system mode, setpoint and
 * fan speed. The other private helpers each turn one field into display text (mode, cool and heat
 * setpoints, fan speed) or test which modes carry speed or temperature.
 */
package com.peldelia.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

public class LayoutTypeResultTextThermostatAC extends LayoutBinder {

    public LayoutTypeResultTextThermostatAC(int count, int layoutId) {
        super(count, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String deviceName, JsonObject status, ISmartListClickListener clickListener) {
        TextView tvDeviceName = holder.getView(R.id.tv_device_name);
        TextView tvLinkageResult = holder.getView(R.id.tv_linkage_result);
        setTextValue(tvDeviceName,  deviceName, Color.BLACK);
        setLinkageStatus(context, tvLinkageResult, status);
    }

    /**
     * Each early return sets its own text. Otherwise the text is built by appending to
     * linkageStatus and set once at the end.
     */
    private void setLinkageStatus(Context context, TextView tvLinkageResult, JsonObject linkageInfo) {
        if (linkageInfo == null) {
            setTextNoValue(tvLinkageResult);
            return;
        }
        String linkageStatus = "";
        // 解析开关状态
        JsonElement sysMode = linkageInfo.get("sys_mode");
        // Off is checked before work_mode, so an off action shows the turn_off string even when
        // work_mode is missing.
        if (sysMode != null && "off".equals(sysMode.getAsString())) {
            setTextValue(tvLinkageResult, context.getString(R.string.turn_off));
            return;
        }

        // 解析运行模式
        JsonElement workMode = linkageInfo.get("work_mode");
        // Without work_mode, only off can be shown. The empty-value style is used here even if
        // sys_mode and setpoints are present.
        if (workMode == null) {
            setTextNoValue(tvLinkageResult);
            return;
        }
        String workModeStr = workMode.getAsString();
        if ("normal".equals(workModeStr)) {
            linkageStatus += "节能";
            // 解析系统模式
            if (sysMode != null) {
                String sysModeStr = sysMode.getAsString();
                // Each system mode appends its label followed by a line break, so the setpoint or
                // fan speed starts a second line. For example, cool with coolpoint 2600 and fan
                // high gives 节能 制冷, a newline, then 26 plus the Celsius unit, then 高风速.
                if ("cool".equals(sysModeStr)) {
                    linkageStatus += " 制冷\n";
                    JsonElement coolpoint = linkageInfo.get("coolpoint");
                    // 解析回路温度
                    if (coolpoint != null) {
                        // Setpoints are held in hundredths of a degree. Integer division drops the
                        // fraction, so 2650 shows as 26.
                        int coolpointTemp = coolpoint.getAsInt() / 100;
                        linkageStatus += coolpointTemp + context.getString(R.string.unit_celsius);
                    }
                } else if ("heat".equals(sysModeStr)) {
                    linkageStatus += " 制热\n";
                    JsonElement heatpoint = linkageInfo.get("heatpoint");
                    // 解析回路温度
                    if (heatpoint != null) {
                        int heatpointTemp = heatpoint.getAsInt() / 100;
                        linkageStatus += heatpointTemp + context.getString(R.string.unit_celsius);
                    }
                } else if ("fan_only".equals(sysModeStr)) {
                    // Fan-only adds no setpoint. An unknown sys_mode adds nothing, which leaves 节能
                    // alone on its line.
                    linkageStatus += " 送风\n";
                }
            }

            // 解析风速
            JsonElement fanMode = linkageInfo.get("fan_mode");
            // Fan speed is appended even when sys_mode is absent. Values other than high, medium
            // and low, including "auto", add nothing here.
            if (fanMode != null) {
                String fanModeStr = fanMode.getAsString();
                if ("high".equals(fanModeStr)) {
                    linkageStatus += " 高风速";
                } else if ("medium".equals(fanModeStr)) {
                    linkageStatus += " 中风速";
                } else if ("low".equals(fanModeStr)) {
                    linkageStatus += " 低风速";
                }

            }
        } else if ("constant".equals(workModeStr)) {//恒温模式不看风速和系统模式
            linkageStatus += "恒温";
        } else if ("leave_home".equals(workModeStr)) {//离家模式不看风速和系统模式
            linkageStatus += "离家";
        }

        // An unrecognised work_mode arrives here with an empty string, which is still passed to
        // setTextValue.
        setTextValue(tvLinkageResult, linkageStatus);
    }

    /**
     * Speed applies to every mode except off and floor-heating-only. A null mode string gives
     * true.
     */
    private boolean needParseSpeed(String sysModeStr) {
        return !"off".equals(sysModeStr) && !"floor_heating_only".equals(sysModeStr);
    }

    // 制冷温度，制热温度
    // 关和送风不需要解析
    private boolean needParseTemp(String sysModeStr) {
        // Both off and fan_only return false. Any other value, including null, returns true.
        return !"off".equals(sysModeStr) && !"fan_only".equals(sysModeStr);
    }

    /**
     * Returns an empty string when sys_mode is missing or holds a value outside the listed modes.
     * Off uses the turn_off string resource rather than a literal.
     */
    private String parseMode(Context context, JsonObject status) {
        JsonElement sysModeJe = status.get("sys_mode");
        if (sysModeJe != null) {
            String sysMode = sysModeJe.getAsString();
            if (sysMode == null) {
                return "";
            }
            switch (sysMode) {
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

    private String parseCoolTemp(Context context, JsonObject status) {
        JsonElement coolInfoJE = status.get("coolpoint");
        String coolInfoStr = "";
        if (coolInfoJE != null) {
            // Uses the same hundredths-to-degree truncation, so 2380 gives 23. An absent coolpoint
            // yields an empty string, which callers can concatenate without a null check.
            int coolInfoInt = coolInfoJE.getAsInt() / 100;
            coolInfoStr = coolInfoInt + context.getString(R.string.unit_celsius);
        }
        return coolInfoStr;
    }

    private String parseHeatTemp(Context context, JsonObject status) {
        JsonElement heatInfoJE = status.get("heatpoint");
        String heatInfoStr = "";
        if (heatInfoJE != null) {
            int heatInfoInt = heatInfoJE.getAsInt() / 100;
            heatInfoStr = heatInfoInt + context.getString(R.string.unit_celsius);
        }
        return heatInfoStr;
    }

    // 风速
    private String parseSpeed(Context context, JsonObject status) {
        // Unlike the inline branch in setLinkageStatus, this also maps "auto". Each result starts
        // with a space so it can be appended directly. Missing or unknown values give an empty
        // string.
        JsonElement fanMode = status.get("fan_mode");
        if (fanMode != null) {
            String data = fanMode.getAsString();
            if ("high".equals(data)) {
                return " 高风速";
            } else if ("medium".equals(data)) {
                return " 中风速";
            } else if ("low".equals(data)) {
                return " 低风速";
            } else if ("auto".equals(data)) {
                return " 自动";
            }
        }
        return "";
    }
}
