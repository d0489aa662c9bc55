/*
 * Shows one linkage result as the device name plus a status line from parseThermostatCmdStatus,
 * which, unlike the other text binders, also receives the device's attribute and model beside the
 * stored status. setLinkageStatus therefore takes the whole LinkageResult so it can reach the
 * device. Condition rows are left untouched.
 */
package com.peldelia.modulesmart.linkage.beans;

import android.content.Context;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.uilibs.statusparse.DeviceCmdParser;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

public class LinkageTypeResultTextThermostat extends LinkageBinder {

    public LinkageTypeResultTextThermostat(int deviceType, int deviceAttr) {
        super(deviceType, deviceAttr);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition condition, LinkageConditionResultListAdapter.ChildCommonClickListener listener) {

    }

    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, LinkageResult linkageResult, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tv_name = (TextView) holder.get(R.id.tv_device_name);
        TextView tv_linkageResult = (TextView) holder.get(R.id.tv_linkage_result);

        Device device = linkageResult.getDevice();
        // 设置设备名称
        setTextValue(tv_name, device.getDeviceName(), 0xff000000);
        //设置itemview的Tag
        setId(holder, linkageResult.getDeviceId());
        // 联动结果状态
        setLinkageStatus(context, tv_linkageResult, linkageResult);
    }

    /**
     * 显示联动结果的状态
     */
    private void setLinkageStatus(Context context, TextView view, LinkageResult linkageResult) {
        // 设置联动器状态

        Device device = linkageResult.getDevice();
        // With no device there is no attribute or model to parse with, so the status is set to an
        // empty string and the parser is skipped.
        if (device == null) {
            setTextValue(view, "");
            return;
        }

        JsonObject deviceStatus = linkageResult.getDeviceStatus();
        // Attribute and model come from the device, the status object from the result; a null
        // return falls through to setTextNoValue below.
        String status = DeviceCmdParser.parseThermostatCmdStatus(device.getDeviceAttr(),
                device.getDeviceModel(), deviceStatus, null);
        if (status == null) {
            setTextNoValue(view);
            return;
        }
        setTextValue(view, status);
    }
}
