/*
 * Renders a door-lock condition row: the device name and ID, then a theme-coloured label read from
 * the condition's "state". "out" gives the leave-home label, and anything else gives the open-door
 * label. A missing device shows the red deleted-device name with a blank label. A missing status
 * or state is replaced by {"state":"on"}, stored in the condition, which then displays as
 * open-door.
 */
package com.peldelia.modulesmart.linkage.beans;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.utils.CommonUtils;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

public class LinkageTypeConditionTextLock extends LinkageBinder {
    public LinkageTypeConditionTextLock(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition linkageCondition, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tvDeviceName = holder.get(R.id.tv_device_name);
        TextView tvConditionStatus = holder.get(R.id.tv_linkage_condition);
        tvConditionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Device pdt = linkageCondition.getDevice();

        if (pdt == null) {
            setTextValue(tvDeviceName, "设备已被删除", Color.RED);
            tvConditionStatus.setText("");
            return;
        }

        setTextValue(tvDeviceName, pdt.getDeviceName(), Color.BLACK);
        setId(holder, linkageCondition.getDeviceId());
        tvDeviceName.setText(pdt.getDeviceName());

        JsonObject jsonObject = linkageCondition.getDeviceStatus();

        if (jsonObject == null) {
            defaultConditionUI(linkageCondition, tvConditionStatus);
            return;
        }

        JsonElement stateObj = jsonObject.get("state");

        if (stateObj == null) {
            defaultConditionUI(linkageCondition, tvConditionStatus);
            return;
        }

        // Reached only when the status has a "state" member, which getConditionDesc reads
        // directly.
        setTextValue(tvConditionStatus, getConditionDesc(linkageCondition), CommonUtils.getColor(R.color.app_themeColor));
    }

    /**
     * The default must be written before the description is built: getConditionDesc reads "state"
     * straight from the condition's status, and the default guarantees that member exists.
     */
    private void defaultConditionUI(LinkageCondition linkageCondition, TextView textView) {
        JsonObject defaultStateObj = new JsonObject();
        defaultStateObj.addProperty("state", "on");
        linkageCondition.setDeviceStatus(defaultStateObj);
        setTextValue(textView, getConditionDesc(linkageCondition), CommonUtils.getColor(R.color.app_themeColor));
    }

    /**
     * A null condition returns the open-door label. Otherwise the status must be non-null and hold
     * "state", as both callers ensure. Only "out" maps to the leave-home label.
     */
    private String getConditionDesc( LinkageCondition condition) {
        if (condition == null) {
            return "开门";
        }
        JsonObject stateObj = condition.getDeviceStatus();
        String state = stateObj.get("state").getAsString();
        if ("out".equals(state)) {
            return "离家";
        } else {
            return "开门";
        }
    }



    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, LinkageResult linkageResult, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {

    }
}
