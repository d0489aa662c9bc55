/*
 * Shows one linkage result for an on/off device as its name and a toggle image, and sends taps on
 * the image to the adapter's listener. The image's selected flag mirrors the stored "state" value
 * and is read back on tap to choose the requested state. A deleted device gets red text and no
 * toggle, and condition rows are left untouched.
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
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

/**
 * 开关类设备的联动结果，用图片控件切换开关状态
 */
public class LinkageTypeResultSwitch extends LinkageBinder {

    public LinkageTypeResultSwitch(int deviceType, int deviceAttr) {
        super(deviceType, deviceAttr);
    }

    @Override
    public void bindConditionViewHolder(Context con, BaseViewHolder holder, LinkageCondition con2, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {

    }

    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, final LinkageResult linkageResult, final LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tv_name = holder.get(R.id.tv_device_name);
        final ImageView ivSwitch = holder.get(R.id.iv_switch);// 开关控件

        // Reads isSelected() at tap time and requests the opposite, e.g. a selected (on) image
        // sends false. The stored status object is passed along as it is, and nothing on the row
        // changes here.
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonClickListener != null) {
                    // 切换开关状态
                    JsonObject deviceStatus = linkageResult.getDeviceStatus();
                    commonClickListener.onResultSwitch(linkageResult, !ivSwitch.isSelected(), deviceStatus);
                }
            }
        });

        // Shown on every bind first, because a recycled holder may still be GONE from an earlier
        // deleted-device row.
        ivSwitch.setVisibility(View.VISIBLE);

        Device device = linkageResult.getDevice();
        // A missing device or a null name counts as deleted: red warning text, toggle hidden, and
        // no item tag set.
        if (device == null || device.getDeviceName() == null) { // 已删除的设备
            setTextValue(tv_name, "设备已被删除", 0xFFFF0000);
            ivSwitch.setVisibility(View.GONE);
        } else {
            String deviceName = device.getDeviceName();
            // 设置设备名称
            setTextValue(tv_name, deviceName, 0xff000000);
            //设置itemview的Tag
            setId(holder, linkageResult.getDeviceId());

            JsonObject deviceStatus = linkageResult.getDeviceStatus();

            ivSwitch.setVisibility(View.VISIBLE);
            // Selected only when the looked-up value equals "on" exactly; any other value,
            // including the "off" fallback passed in, leaves it unselected.
            ivSwitch.setSelected("on".equals(getJsonMemberStr(deviceStatus, "state", "off")));
        }
    }
}
