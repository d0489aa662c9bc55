/*
 * Binds one home-list row for a switch device. It hides the electrical-parameter group, shows or
 * hides the offline cover, attaches the toggle listener, then reads the cached status JSON and
 * sets the switch label. When the inherited isNbDev check matches, status comes from the NB cache
 * by serial number and the name gets the serial appended; otherwise it comes from the regular
 * cache by device id. The switch view's selected flag is the state shared by display and clicks:
 * setStatusOn writes it, and the click listener reads it to choose which state to request. Power,
 * voltage and current appear only for online, switched-on, non-NB devices.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.cache.nb_cache.NbDeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusParent;
import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

import java.text.DecimalFormat;

public class SmartAirSwitchLayoutBinder extends HomeDeviceLayoutBinder {

    /**
     * Two-decimal formatter kept per binder; only the current value uses it, so 12.3456 is shown
     * as "12.35".
     */
    private DecimalFormat decimalFormat;

    public SmartAirSwitchLayoutBinder(@LayoutRes int layoutId) {
        super(layoutId);
        decimalFormat = new DecimalFormat("0.00");
    }

    @Override
    public void bindViewHolder(
            Context context,
            BaseViewHolder helper,
            Device device,
            HomeDeviceListAdapter.OnControlCmdListener onControlCmdListener,
            int layoutPosition) {

        // Hidden first so that every early return below leaves the parameter group hidden, which
        // matters when a recycled row last showed parameters.
        Group gParams = helper.getView(R.id.gParams);
        gParams.setVisibility(View.GONE);

        TextView tvP = helper.getView(R.id.tv_P);
        TextView tvV = helper.getView(R.id.tv_V);
        TextView tvA = helper.getView(R.id.tv_A);

        TextView tvSwitch = helper.getView(R.id.tv_switch);
        TextView tvDeviceName = helper.getView(R.id.tv_device_name);

        helper.setImageRes(R.id.iv_device_icon, ProductIconHelper.getZigBeeDeviceIconRes(device));

        TextView tvCover = helper.getView(R.id.tv_cover);
        TextView tvOfflineStatus = helper.getView(R.id.tv_offline_status);

        // Both branches set the cover and offline label, so a recycled row never keeps the other
        // state's visibility.
        boolean deviceIsOnline = isOnline(device);
        if (deviceIsOnline) {
            tvCover.setVisibility(View.GONE);
            tvOfflineStatus.setVisibility(View.GONE);
        } else {
            tvCover.setVisibility(View.VISIBLE);
            tvOfflineStatus.setVisibility(View.VISIBLE);
        }

        // Attached before the status checks so the row can still be toggled when no status is
        // cached; the listener reads the switch's selected flag at click time, not now.
        initListener(tvSwitch, device, onControlCmdListener);
        DeviceStatusParent deviceStatus = null;
        // NB devices are keyed by serial number in their own cache, others by numeric device id,
        // and only NB names are rewritten as "name-serial".
        if (isNbDev(device)) {
            tvDeviceName.setText(String.format("%s-%s", device.getDeviceName(), device.getSerialNum()));
            deviceStatus = NbDeviceStatusCache.getInstance().getDeviceStatusInfo(device.getSerialNum());
        } else {
            deviceStatus = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
        }
        // Each missing level (no cached status, no status object, no "state" key) shows the switch
        // as off and returns, leaving the parameter group hidden.
        if (deviceStatus == null) {
            setStatusOn(tvSwitch, false);
            return;
        }

        JsonObject jsonObject = deviceStatus.getDeviceStatus();
        if (jsonObject == null) {
            setStatusOn(tvSwitch, false);
            return;
        }

        JsonElement state = jsonObject.get("state");
        if (state == null) {
            setStatusOn(tvSwitch, false);
            return;
        }

        // Any state other than exactly "on", including "off" or an unexpected value, is shown as
        // off.
        String stateStr = state.getAsString();
        if ("on".equals(stateStr)) {
            setStatusOn(tvSwitch, true);

        } else {
            setStatusOn(tvSwitch, false);
        }

        // Electrical parameters are only shown for online, switched-on non-NB devices
        if (!isNbDev(device) && deviceIsOnline && "on".equals(stateStr)) {
            gParams.setVisibility(View.VISIBLE);
            setParams(tvP, tvV, tvA, jsonObject);
        } else {
            gParams.setVisibility(View.GONE);
        }


    }

    /**
     * The selected flag set here is what the click listener reads to build the next command:
     * selected shows the on text in white and a click requests "off"; unselected shows the off
     * text in the secondary color and a click requests "on".
     */
    private void setStatusOn(TextView switchTextView, boolean needOn) {
        switchTextView.setSelected(needOn);
        if (needOn) {
            switchTextView.setSelected(true);
            switchTextView.setText("已打开");
            switchTextView.setTextColor(CommonUtils.getColor(R.color.white));
        } else {
            switchTextView.setSelected(false);
            switchTextView.setText("已关闭");
            switchTextView.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
        }
    }

    /**
     * Builds a command whose status holds only a "state" property, the reverse of what the switch
     * currently shows, and hands it to the listener; NB devices are addressed by serial number,
     * others by device id. Nothing is sent when the listener is null, and the view is not changed
     * here, so the label only changes when the row is bound again.
     */
    private void initListener(TextView tvSwitch, Device device, HomeDeviceListAdapter.OnControlCmdListener onControlCmdListener) {
        tvSwitch.setOnClickListener(v -> {
            if (isNbDev(device)) {
                NbDeviceStatusInfo statusInfo = new NbDeviceStatusInfo();
                String serialNum = device.getSerialNum();
                JsonObject deviceStatus = new JsonObject();
                statusInfo.setSerialNum(serialNum);
                statusInfo.setDeviceStatus(deviceStatus);
                if (tvSwitch.isSelected()) {
                    deviceStatus.addProperty("state", "off");
                } else {
                    deviceStatus.addProperty("state", "on");
                }
                if (onControlCmdListener != null) {
                    onControlCmdListener.onReadyToSendCmd(statusInfo);
                }
            } else {
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                int deviceId = device.getDeviceId();
                JsonObject deviceStatus = new JsonObject();
                statusInfo.setDeviceId(deviceId);
                statusInfo.setDeviceStatus(deviceStatus);

                if (tvSwitch.isSelected()) {
                    deviceStatus.addProperty("state", "off");
                } else {
                    deviceStatus.addProperty("state", "on");
                }
                if (onControlCmdListener != null) {
                    onControlCmdListener.onReadyToSendCmd(statusInfo);
                }
            }

        });
    }

    /**
     * Reads power, "vlotage" and "elec"; power and voltage are scaled by 1 and current by 0.01, so
     * a raw elec of 1234 shows as "12.34A".
     */
    private void setParams(TextView tvP, TextView tvV, TextView tvA, JsonObject deviceStatus) {
        if (deviceStatus != null) {
            JsonElement jsonElementPower = deviceStatus.get("power");
            JsonElement jsonElementV = deviceStatus.get("vlotage");
            JsonElement jsonElementElec = deviceStatus.get("elec");
            setTextValue(tvP, jsonElementPower, 1, "W");
            setTextValue(tvV, jsonElementV, 1, "V");
            setTextValue(tvA, jsonElementElec, 0.01, "A");
        }
    }

    /**
     * A missing value shows "--". For unit "A" the scaled value goes through the two-decimal
     * formatter; for other units only the digits before the first dot of the double's string are
     * kept, so 230.7 with unit "V" shows "230V", truncated rather than rounded.
     */
    private void setTextValue(TextView tv, JsonElement val, double irate, String unit) {
        if (tv == null) {
            return;
        }
        String value;
        if (val != null) {
            double v = val.getAsDouble();
            if (unit.equals("A")) {
                value = String.format("%s%s", decimalFormat.format(v * irate), unit);
            } else {
                value = String.format("%s%s", String.valueOf(v * irate).split("\\.")[0], unit);
            }
        } else {
            value = "--";
            tv.setText(value);
            return;
        }
        tv.setText(value);
    }


}
