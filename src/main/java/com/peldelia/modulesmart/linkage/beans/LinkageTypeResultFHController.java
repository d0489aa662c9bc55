/*
 * Renders a floor-heating result row: the device name in black, the optional device ID, and the
 * result text that DeviceCmdParser produces from the result's status JSON. Only results are bound;
 * the condition method leaves the row untouched.
 */
package com.peldelia.modulesmart.linkage.beans;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.uilibs.statusparse.DeviceCmdParser;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

public class LinkageTypeResultFHController extends LinkageBinder {
    public LinkageTypeResultFHController(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, LinkageResult linkageResult, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tvDeviceName = holder.get(R.id.tv_device_name);
        TextView tvLinkageResult = holder.get(R.id.tv_linkage_result);

        // The result must carry a device, because its name is read without a null check.
        String deviceName = linkageResult.getDevice().getDeviceName();

        setTextValue(tvDeviceName, deviceName, Color.BLACK);
        setId(holder, linkageResult.getDeviceId());
        JsonObject jsonObject = linkageResult.getDeviceStatus();

        setLinkageStatus(context, tvLinkageResult, jsonObject);
    }

    /**
     * A null return from the parser shows the red not-set text; any other string is shown in the
     * theme colour. The second parser argument is passed as null.
     */
    private void setLinkageStatus(Context context, TextView tvLinkageResult, JsonObject jsonObject) {
        String strRet = DeviceCmdParser.parseFloorHeatingCmdStatus(jsonObject,null);

        if (strRet == null) {
            setTextNoValue(tvLinkageResult);
        } else {
            setTextValue(tvLinkageResult, strRet);
        }
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition linkageCondition, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {

    }
}
