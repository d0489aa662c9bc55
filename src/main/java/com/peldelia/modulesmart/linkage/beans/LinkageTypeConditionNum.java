/*
 * Renders a numeric-threshold condition row: the device name and ID, a comparison symbol chosen
 * from the condition code, and the threshold read from the device status JSON. The status is
 * scanned for known sensor keys in a fixed order, and the first key present is scaled, formatted
 * and shown. A null status shows the red not-set text instead.
 */
package com.peldelia.modulesmart.linkage.beans;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

import java.text.DecimalFormat;

public class LinkageTypeConditionNum extends LinkageBinder {

    public LinkageTypeConditionNum(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition linkageCondition, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tvDeviceName = holder.get(R.id.tv_device_name);
        tvDeviceName.setText(linkageCondition.getDevice().getDeviceName());
        setId(holder, linkageCondition.getDeviceId());
        TextView tvCondition = holder.get(R.id.tv_condition);
        // Forwards the bound condition to onConditionClick; when no listener was passed, a tap
        // does nothing.
        tvCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonClickListener != null) {
                    commonClickListener.onConditionClick(linkageCondition);
                }
            }
        });
        // Codes 1 to 5 map to =, <, >, <= and >=; any other code keeps the starting "=".
        String cond = "=";
        switch (linkageCondition.getCondition()) {
            case 1:
                cond = "=";
                break;
            case 2:
                cond = "<";
                break;
            case 3:
                cond = ">";
                break;
            case 4:
                cond = "<=";
                break;
            case 5:
                cond = ">=";
                break;
        }
        tvCondition.setText(cond);

        TextView tvStatus = holder.get(R.id.tv_condition_status);

        JsonObject jsonObject = linkageCondition.getDeviceStatus();

        if (jsonObject == null) {
            setTextNoValue(tvStatus);
            return;
        }

        // Order matters: co2, pm25, hcho, temp, curr_temp, then hum, and only the first key found
        // is shown. If no key is present, the status text keeps whatever it held before.
        if (checkToParse(tvStatus, jsonObject, "co2", "CO2", 1, "0", "ppm")) {
            return;
        }
        if (checkToParse(tvStatus, jsonObject, "pm25", "PM2.5", 0.1, "0", "ug")) {
            return;
        }
        if (checkToParse(tvStatus, jsonObject, "hcho", "甲醛", 0.01, "0.00", "mg")) {
            return;
        }
        if (checkToParse(tvStatus, jsonObject, "temp", "温度", 0.01, "0", context.getString(R.string.unit_celsius))) {
            return;
        }

        if (checkToParse(tvStatus, jsonObject, "curr_temp", "温度", 0.01, "0", context.getString(R.string.unit_celsius))) {
            return;
        }

        checkToParse(tvStatus, jsonObject, "hum", "湿度", 0.01, "0", "%");

    }

    /**
     * Reads the member as an int, multiplies it by rate and formats it with the DecimalFormat
     * pattern, placing the prefix on its own line. For example, pm25 356 at rate 0.1 with "0"
     * gives 35.6, rounded to "36", plus "ug"; hcho 12 at 0.01 with "0.00" gives "0.12mg". Returns
     * false without touching the view when the key is absent.
     */
    private boolean checkToParse(TextView tvStatus, JsonObject jsonObject, String type, String prefix, double rate, String format, String postfix) {
        JsonElement co2Obj = jsonObject.get(type);
        if (co2Obj != null) {
            int valData = co2Obj.getAsInt();
            String desc = prefix + "\n" + new DecimalFormat(format).format(valData * rate) + postfix;
            setTextValue(tvStatus, desc);
            return true;
        }
        return false;
    }

    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, LinkageResult linkageResult, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {

    }
}
