/*
 * Renders a text-only condition row for sensors and door locks: the device name and ID, then a
 * theme-coloured description derived from the device status JSON. A missing device shows a red
 * deleted-device name and a blank description, and binding stops there. For "IAS Zone" devices
 * with attribute "HumanExsitS", the description is built from the status's "status", "id" and
 * "value" members; other devices use the "state" member. A missing status or state falls back to
 * the on description, and for devices that are not HumanExsitS a default state is also stored in
 * the condition.
 */
package com.peldelia.modulesmart.linkage.beans;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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

public class LinkageTypeConditionText extends LinkageBinder {
    public LinkageTypeConditionText(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition linkageCondition, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tvDeviceName = holder.get(R.id.tv_device_name);
        TextView tvConditionStatus = holder.get(R.id.tv_linkage_condition);
        Device pdt = linkageCondition.getDevice();

        if (pdt == null) {
            setTextValue(tvDeviceName, "设备已被删除", Color.RED);
            tvConditionStatus.setText("");
            return;
        }

        setTextValue(tvDeviceName, pdt.getDeviceName(), Color.BLACK);
        tvDeviceName.setText(pdt.getDeviceName());

        setId(holder, linkageCondition.getDeviceId());
        JsonObject jsonObject = linkageCondition.getDeviceStatus();

        if (jsonObject == null) {
            defaultConditionUI(linkageCondition, pdt, tvConditionStatus);
            return;
        }

        JsonElement stateObj = jsonObject.get("state");
        String desc;

        // The presence-sensor check comes before the state check because those statuses are read
        // from other members and need no "state" key.
        if ("IAS Zone".equals(pdt.getProductType())
                && "HumanExsitS".equals(pdt.getDeviceAttr())) {
            desc = getHumanExistSensorDesc(pdt.getProductType(), pdt.getDeviceAttr(),
                    linkageCondition.getCondition(), jsonObject);
        } else {
            if (stateObj == null) {
                defaultConditionUI(linkageCondition, pdt, tvConditionStatus);
                return;
            }
            boolean isOpen = "on".equals(stateObj.getAsString());
            desc = getConditionDesc(pdt.getProductType(), pdt.getDeviceAttr(), isOpen);
        }

        setTextValue(tvConditionStatus, desc, CommonUtils.getColor(R.color.app_themeColor));
    }

    /**
     * No default is stored for HumanExsitS devices, because their description does not read
     * "state". getConditionDesc returns an empty string for them, so the row shows blank.
     */
    private void defaultConditionUI(LinkageCondition linkageCondition, Device pdt, TextView textView) {
        if (!pdt.getDeviceAttr().equals("HumanExsitS")) {
            JsonObject defaultStateObj = new JsonObject();
            defaultStateObj.addProperty("state", "on");
            linkageCondition.setDeviceStatus(defaultStateObj);
        }

        setTextValue(textView, getConditionDesc(pdt.getProductType(), pdt.getDeviceAttr(), true), CommonUtils.getColor(R.color.app_themeColor));
    }

    /**
     * Here a null type returns the trigger word without brackets, unlike the bracketed default.
     * "Door Lock" uses the open-door string resource.
     */
    private String getConditionDesc(String type, String attr, boolean isOpen) {
        if (type == null) {
            return "触发";
        }
        switch (type) {
            case "IAS Zone":
                if ("HumanExsitS".equals(attr)) {
                    return "";
                }
                return getSensorDesc(attr, isOpen);
            case "Door Lock":
                return CommonUtils.getString(R.string.smart_linkage_condition_open_door);
            default:
                return "(触发)";
        }
    }

    /**
     * Uses the same attribute-to-label table as the switch binder, with the alarm/normal pair for
     * unknown attributes.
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
     * Returns "" when the type, the attribute or the JSON is empty or null. A "status" of "on"
     * adds the occupied text, and any other value adds the unoccupied text. When "id" is 104,
     * condition code 1 to 5 picks the light-level comparison, and the "value" member is divided by
     * 10 with integer division before "Lux" is appended. For example, condition 3 with value 1234
     * gives the greater-than label followed by "123Lux". Any other id adds nothing.
     */
    private String getHumanExistSensorDesc(String DeviceType,String DeviceAttr,int Condition,JsonObject jsonObject) {
        String desc = "";
        if(TextUtils.isEmpty(DeviceType)){
            return desc;
        }
        if(TextUtils.isEmpty(DeviceAttr)){
            return desc;
        }
        if(jsonObject == null){
            return desc;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if(jsonObject.has("status")){
            String status = jsonObject.get("status").getAsString();
            if(status.equals("on")){
                stringBuilder.append("    有人");
            }else {
                stringBuilder.append("    无人");
            }
        }else {
            stringBuilder.append("");
        }
        if(jsonObject.has("id")){
            int ID= jsonObject.get("id").getAsInt();
            if(ID==104){
                switch (Condition){
                    case 1:
                        stringBuilder.append("   光照 = ");
                        break;
                    case 2:
                        stringBuilder.append("   光照 < ");
                        break;
                    case 3:
                        stringBuilder.append("   光照 > ");
                        break;
                    case 4:
                        stringBuilder.append("   光照 <= ");
                        break;
                    case 5:
                        stringBuilder.append("   光照 >= ");
                        break;
                    default:
                        break;
                }
                // "value" is read only inside the id 104 branch, so the status must carry it
                // whenever id is 104.
                int value = jsonObject.get("value").getAsInt();
                stringBuilder.append(value/10);
                stringBuilder.append("Lux");
            }
        }
        desc = stringBuilder.toString();
        return desc;
    }

    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, LinkageResult linkageResult, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {

    }
}
