/*
 * Binds an on/off row. The switch shows 已打开 or 已关闭 from the cached state field, and tapping it
 * builds a command asking for the opposite state. The switch view's selected flag carries the
 * displayed state from bind to click, so every bind path calls setStatusOn, and each missing level
 * of cached data counts as off. The view itself is not changed on click; sending the command is
 * left to the adapter's listener.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

/**
 * Description: 灯显示UI
 */
public class LightLayoutBinder extends HomeDeviceLayoutBinder {

    public LightLayoutBinder(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener,
                               int position) {
        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();

        TextView tvStatusSwitch = holder.getView(R.id.tv_switch);
        // The click listener is set on every bind, replacing any listener from a device this
        // holder showed before, and it captures the current device.
        initListener(tvStatusSwitch, device, controlCmdListener);

        DeviceStatusInfo deviceStatusInfo = deviceStatusCache.getDeviceStatusInfo(device.getDeviceId());
        if (deviceStatusInfo == null) {
            setStatusOn(tvStatusSwitch, false);
            return;
        }
        JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
        if (deviceStatus == null) {
            setStatusOn(tvStatusSwitch, false);
            return;
        }
        // Only the exact string "on" counts as on; any other value, "offline" included, is shown
        // as off.
        JsonElement statusJson = deviceStatus.get("state");
        if (statusJson == null) {
            setStatusOn(tvStatusSwitch, false);
            return;
        }
        String status = statusJson.getAsString();
        if ("on".equals(status)) {
            setStatusOn(tvStatusSwitch, true);
        } else {
            setStatusOn(tvStatusSwitch, false);
        }
    }

    /**
     * Keeps the selected flag, text and color in step. The selected flag is what the click handler
     * reads to decide which state to request.
     */
    private void setStatusOn(TextView tvPower, boolean status) {
        tvPower.setSelected(status);
        if (status) { //on
            tvPower.setSelected(true);
            tvPower.setText("已打开");
            tvPower.setTextColor(CommonUtils.getColor(R.color.white));
        } else { //off
            tvPower.setSelected(false);
            tvPower.setText("已关闭");
            tvPower.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
        }
    }

    private void initListener(TextView tvSwitch, Device device,
                              HomeDeviceListAdapter.OnControlCmdListener controlCmdListener) {
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The command is a fresh DeviceStatusInfo holding only the device id and a
                // one-field state object. For example, tapping a switch shown as 已打开 sends
                // {"state":"off"}. With a null listener the tap does nothing.
                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                int deviceId = device.getDeviceId();
                JsonObject jsonObject = new JsonObject();
                deviceStatusInfo.setDeviceId(deviceId);
                deviceStatusInfo.setDeviceStatus(jsonObject);

                if (tvSwitch.isSelected()) {// on
                    jsonObject.addProperty("state", "off");
                    if (controlCmdListener != null) {
                        controlCmdListener.onReadyToSendCmd(deviceStatusInfo);
                    }
                } else {// off
                    jsonObject.addProperty("state", "on");
                    if (controlCmdListener != null) {
                        controlCmdListener.onReadyToSendCmd(deviceStatusInfo);
                    }
                }
            }
        });
    }
}
