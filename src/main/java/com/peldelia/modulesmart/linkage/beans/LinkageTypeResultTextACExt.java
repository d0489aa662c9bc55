/*
 * Shows one linkage result as the device name plus a status line that parseACExtCmdStatus builds
 * from the result's stored status object. A null parse falls back to setTextNoValue instead of
 * text, and condition rows are left untouched.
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

public class LinkageTypeResultTextACExt extends LinkageBinder {

    /**
     * deviceType and deviceAttr go to LinkageBinder unchanged; this class adds no fields.
     */
    public LinkageTypeResultTextACExt(int deviceType, int deviceAttr) {
        super(deviceType, deviceAttr);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition condition, LinkageConditionResultListAdapter.ChildCommonClickListener listener) {

    }

    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, LinkageResult linkageResult, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tv_name = (TextView) holder.get(R.id.tv_device_name);
        TextView tv_linkageResult = (TextView) holder.get(R.id.tv_linkage_result);

        // The device is read straight from the result and its name bound, with no deleted-device
        // branch as in the switch binder.
        Device device = linkageResult.getDevice();
        // 设置设备名称
        setTextValue(tv_name, device.getDeviceName(), 0xff000000);
        //设置itemview的Tag
        setId(holder, linkageResult.getDeviceId());
        // 联动结果状态
        setLinkageStatus(context, tv_linkageResult, linkageResult.getDeviceStatus());
    }

    /**
     * 显示联动结果的状态
     */
    private void setLinkageStatus(Context context, TextView view, JsonObject deviceStatus) {
        // 设置联动器状态
        String status = DeviceCmdParser.parseACExtCmdStatus(deviceStatus, null);
        // Null means the parser produced no description; setTextNoValue handles that display, and
        // the early return keeps null out of setTextValue.
        if (status == null) {
            setTextNoValue(view);
            return;
        }
        setTextValue(view, status);
    }
}
