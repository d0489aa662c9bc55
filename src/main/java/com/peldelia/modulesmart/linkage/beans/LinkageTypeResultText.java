/*
 * Shows one linkage result as the device name and a text summary of the result's stored command
 * status. DeviceCmdParser builds that text, with the IR code library parser used when the device's
 * brand id belongs to that library and the common parser otherwise. The two-argument setTextValue
 * is overridden so that an empty result reads as a red "no setting" label instead of blank text;
 * condition rows are left untouched.
 */
package com.peldelia.modulesmart.linkage.beans;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.IRDeviceUtil;
import com.fentezo.uilibs.statusparse.DeviceCmdParser;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

public class LinkageTypeResultText extends LinkageBinder {

    public LinkageTypeResultText(int deviceType, int deviceAttr) {
        super(deviceType, deviceAttr);
    }

    @Override
    public void bindConditionViewHolder(Context con, BaseViewHolder holder, LinkageCondition con2, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {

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
        setLinkageStatus(tv_linkageResult, linkageResult.getDeviceStatus(), device);
    }

    /**
     * Null or empty text (TextUtils.isEmpty covers both) turns red and shows the no_setting
     * string; any other text takes the app theme colour. A null view is ignored.
     */
    @Override
    protected void setTextValue(TextView targetTextView, String text) {
        if (targetTextView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            targetTextView.setTextColor(0xFFFF0000);
            targetTextView.setText(CommonUtils.getApplication().getString(R.string.no_setting));
        } else {
            targetTextView.setTextColor(CommonUtils.getApplication().getResources().getColor(R.color.app_themeColor));
            targetTextView.setText(text);
        }
    }

    /**
     * 显示联动结果的状态
     */
    private void setLinkageStatus(TextView view, JsonObject jsonObject, Device device) {
        // 设置联动器状态
        String status;
        // The brand id picks the parser; the IR path also passes the device attribute along with
        // the status object.
        if (IRDeviceUtil.isIRCodeLibDev(device.getBrandId())) {
            status = DeviceCmdParser.parseIRCodeLibCmd(device.getDeviceAttr(), jsonObject, null);
        } else {
            status = DeviceCmdParser.parseCommonCmdStatus(jsonObject, null);
        }
        // Goes through the override above, so a null status from either parser ends up as the red
        // no_setting label.
        setTextValue(view, status);
    }
}
