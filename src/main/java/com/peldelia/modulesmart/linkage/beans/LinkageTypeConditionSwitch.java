/*
 * Renders an on/off condition row: the device name and ID, a switch image whose selected state
 * mirrors the condition's "state" value, and a bracketed description chosen by product type and
 * device attribute. When the status JSON or its state is missing, the row shows as on and
 * {"state":"on"} is written back into the condition, so the stored condition and the display
 * agree. Tapping the image hands the condition and its current status to the click listener.
 */
package com.peldelia.modulesmart.linkage.beans;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

public class LinkageTypeConditionSwitch extends LinkageBinder {

    public LinkageTypeConditionSwitch(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition linkageCondition, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tvDeviceName = holder.get(R.id.tv_device_name);
        Device pdt = linkageCondition.getDevice();
        tvDeviceName.setText(pdt.getDeviceName());
        setId(holder, linkageCondition.getDeviceId());
        TextView tvConditionStatus = holder.get(R.id.tv_linkage_condition);
        ImageView imageView = holder.get(R.id.iv_switch);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonClickListener != null) {
                    // The status is read at click time, so it includes any default written during
                    // binding.
                    commonClickListener.onConditionSwitch(linkageCondition, linkageCondition.getDeviceStatus());
                }
            }
        });

        JsonObject jsonObject = linkageCondition.getDeviceStatus();

        if (jsonObject == null) {
            defaultConditionUI(linkageCondition, pdt, tvConditionStatus, imageView);
            return;
        }

        JsonElement stateObj = jsonObject.get("state");

        if (stateObj == null) {
            defaultConditionUI(linkageCondition, pdt, tvConditionStatus, imageView);
            return;
        }

        // Only the exact string "on" counts as on; any other value, such as "off", renders as off.
        boolean on = "on".equals(stateObj.getAsString());
        tvConditionStatus.setText(getConditionDesc(pdt.getProductType(), pdt.getDeviceAttr(), on));
        imageView.setSelected(on);

    }

    /**
     * Changes the condition as well as the view: after this call the condition holds a new status
     * object with state "on".
     */
    private void defaultConditionUI(LinkageCondition linkageCondition, Device pdt, TextView tvConditionStatus, ImageView imageView) {
        JsonObject defaultStateObj = new JsonObject();
        defaultStateObj.addProperty("state", "on");
        linkageCondition.setDeviceStatus(defaultStateObj);
        tvConditionStatus.setText(getConditionDesc(pdt.getProductType(), pdt.getDeviceAttr(), true));
        imageView.setSelected(true);
    }

    /**
     * A null type, or a type other than the listed ones, gives the trigger label. "Zigbee IO_I"
     * and "On/Off Light" use the DI text, and "IAS Zone" uses the sensor text keyed by attribute.
     */
    private String getConditionDesc(String type, String attr, boolean isOpen) {
        if (type == null) {
            return "(触发)";
        }
        switch (type) {
            case "Zigbee IO_I":
            case "On/Off Light":
                return getDIDesc(isOpen);
            case "IAS Zone":
                return getSensorDesc(attr, isOpen);
            default:
                return "(触发)";
        }
    }

    /**
     * Each known attribute has its own pair of on and off labels; unknown attributes fall back to
     * the generic alarm/normal pair.
     */
    private String getSensorDesc(String attr, boolean isOpen) {
        switch (attr) {
            case "ContactS":
                return isOpen ? "(打开)" : "(关闭)";
            case "SmokeS":
                return isOpen ? "(超标)" : "(正常)";
            case "DangerBtn":
                return isOpen ? "(紧急)" : "(正常)";
            case "GasS":
                return isOpen ? "(泄漏)" : "(正常)";
            case "ImmersionS":
                return isOpen ? "(浸水)" : "(正常)";
            case "CurtainS":
                return isOpen ? "(有人)" : "(无人)";
            default:
                return isOpen ? "(报警)" : "(正常)";
        }
    }

    /**
     * Off gives an empty string, so an off DI condition shows no description.
     */
    private String getDIDesc(boolean isOpen) {
        return isOpen ? "(触发)" : "";
    }

    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, LinkageResult linkageResult, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {

    }
}
