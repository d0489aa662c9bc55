/*
 * Binds a power outlet row. Metering models show the switch state plus live power in kilowatts;
 * all other models show the switch state alone. bindViewHolder attaches both click handlers first,
 * then chooses showPowInfo or showSwitchStatus from the main model derived from the device model
 * string. Both methods read the same cached status JSON and set the switch view's selected flag,
 * which the switch click handler reads to request the opposite state. Tapping the power text opens
 * PowerInfoNewActivity with the device attached.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;
import com.peldelia.product.common.PowerInfoNewActivity;

import java.text.DecimalFormat;

public class PowControlLayoutBinder extends HomeDeviceLayoutBinder {
    public PowControlLayoutBinder(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener,
                               int position) {
        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();
        TextView tvSwitch = holder.getView(R.id.tv_switch);
        TextView tvPower = holder.getView(R.id.tv_power);
        // Both listeners are replaced on each bind and capture the current device and context.
        initListener(context, tvSwitch, tvPower, device, controlCmdListener);

        int deviceId = device.getDeviceId();
        String deviceModel = device.getDeviceModel();
        // The main model is derived from the raw model string, while the full model string is also
        // searched for Z823 in the condition below.
        String mainModel = DeviceModelUtils.getDeviceMainModel(deviceModel);
        DeviceStatusInfo deviceStatusInfo = deviceStatusCache.getDeviceStatusInfo(deviceId);
        String productType = device.getProductType();


        // 计量型号显示功率信息，其余只显示开关状态
        if ("SK321".equals(mainModel) || ("SK342".equals(mainModel) && device.getDeviceModel().toUpperCase().contains("Z823")) || ("SK361".equals(mainModel) && device.getDeviceModel().toUpperCase().contains("Z823"))) {
            // This branch runs for the first listed main model always, and for the other two only
            // when the upper-cased full model contains Z823. Here the offline label is hidden if
            // the layout has one.
            TextView tvOffline = holder.getView(R.id.tv_offline_status);
            if (tvOffline != null) {
                tvOffline.setVisibility(View.GONE);
            }
            showPowInfo(deviceStatusInfo, tvSwitch, tvPower);
        }
        else {
            // Models without metering get only the switch state, and the power text is hidden.
            showSwitchStatus(deviceStatusInfo, tvSwitch, tvPower);
        }

        if ("SK351".equals(mainModel) || "Mains Power Outlet".equals(productType)) {

        }
    }

    /**
     * The power text is made visible first. On the missing-data paths below, only the selected
     * flag is cleared and the power reads 0KW; the switch text and color are left as they were.
     */
    private void showPowInfo(DeviceStatusInfo deviceStatusInfo, TextView tvSwitch, TextView tvPower) {
        tvPower.setVisibility(View.VISIBLE);
        if (deviceStatusInfo == null) {
            tvSwitch.setSelected(false);
            tvPower.setText("0KW");
            return;
        }
        JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
        if (deviceStatus == null) {
            tvSwitch.setSelected(false);
            tvPower.setText("0KW");
            return;
        }

        JsonElement statusJson = deviceStatus.get("state");
        // This check handles a null element, so a missing state, or any value other than "on", is
        // shown as off.
        if (statusJson != null && "on".equals(statusJson.getAsString())) {
            tvSwitch.setSelected(true);
            tvSwitch.setText("已打开");
            tvSwitch.setTextColor(CommonUtils.getColor(R.color.white));
        } else {
            tvSwitch.setSelected(false);
            tvSwitch.setText("已关闭");
            tvSwitch.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
        }
        // power is read as an integer, multiplied by 0.001 and formatted to three decimals: 1500
        // shows 1.500KW and 25 shows 0.025KW. A non-numeric value makes getAsInt throw.
        JsonElement powerJson = deviceStatus.get("power");
        if (powerJson != null) {
            int power = powerJson.getAsInt();
            double powerInKw = power * 0.001;
            DecimalFormat decimalFormat = new DecimalFormat("0.000");
            tvPower.setText(decimalFormat.format(powerInKw) + "KW");
        } else {
            tvPower.setText("0KW");
        }
    }

    private void showSwitchStatus(DeviceStatusInfo deviceStatusInfo, TextView tvSwitch, TextView tvPower) {
        // INVISIBLE rather than GONE, so the power text still takes up its space and the row
        // layout does not shift.
        tvPower.setVisibility(View.INVISIBLE);
        if (deviceStatusInfo == null) {
            setStatusOn(tvSwitch, tvPower, false);
            return;
        }
        JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
        if (deviceStatus == null) {
            setStatusOn(tvSwitch, tvPower, false);
            return;
        }

        JsonElement statusJson = deviceStatus.get("state");
        if (statusJson == null) {
            setStatusOn(tvSwitch, tvPower, false);
            return;
        }
        if ("on".equals(statusJson.getAsString())) {
            setStatusOn(tvSwitch, tvPower, true);
        } else {
            setStatusOn(tvSwitch, tvPower, false);
        }
    }

    /**
     * Sets the selected flag that the switch click handler reads, together with the matching text
     * and color.
     */
    private void setStatusOn(TextView tvPower, TextView tvPowerInfo, boolean status) {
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

    private void initListener(Context context, TextView tvSwitch, TextView tvPowerInfo, Device device,
                              HomeDeviceListAdapter.OnControlCmdListener controlCmdListener) {
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the same single-field state command as the light row: the opposite of the
                // displayed state, sent only if a listener is present.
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

        // Opens the power details screen for this device.
        tvPowerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toPowerInfo(context, device);
            }
        });
    }

    /**
     * The Device object is passed as the "device" extra, which the details activity reads back.
     */
    private void toPowerInfo(Context context, Device device) {
        Intent intent = new Intent(context, PowerInfoNewActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }
}
