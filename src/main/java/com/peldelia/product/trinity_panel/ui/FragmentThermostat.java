/*
 * Base fragment for a thermostat control screen. When the view is created it takes the device from
 * the hosting activity and asks the presenter for its status. Presenter callbacks and live state
 * reports from onMsgReport both run the status through parseStatus, which fills the shared fields
 * curMode, lockMode, settingTemp, curTemp and speed; refreshUI then draws those fields onto the
 * views. Taps on lock, power and the arc each build a one-property JSON command and hand it to
 * onCommitControl, which forwards it to the presenter. The displayed state is not changed locally;
 * it changes when the next report for this device arrives. Subclasses supply the temperature range
 * and step, which initView applies to the arc and which parseStatus later clamps against.
 */
package com.peldelia.product.trinity_panel.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.logs.Utils;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.widget.ArcView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.thermostat.contract.ThermostatControlContract;
import com.peldelia.product.thermostat.ptr.ThermostatControlPtr;
import com.peldelia.product.trinity_panel.InOneBaseActivity;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FragmentThermostat extends BaseMvpFragment<ThermostatControlContract.Ptr> implements ThermostatControlContract.View {

    /**
     * Taken from the hosting activity in onViewCreated; when that returns null, deviceId stays -1
     * and is still used for the status query, commands and report filtering.
     */
    protected Device device;
    protected int deviceId = -1;

    /**
     * Last reported work_mode value.
     */
    protected String curScene = "";

    /**
     * Reported lock_mode, "on" or "off", starting at "off" until a status carries the key;
     * parseToSetLock draws it.
     */
    protected String lockMode = "off";

    /**
     * Reported sys_mode. "off" means powered off, which isPowerOff uses to block controls; any
     * other value picks the mode icon and label, and decides whether the arc writes coolpoint or
     * heatpoint.
     */
    protected String curMode = "heat";

    /**
     * Last sys_mode that was not "off"; sent as the power-on value to old gateways, which are
     * given a mode instead of "on".
     */
    protected String lastOnMode = "heat";
    /**
     * Setpoint in whole degrees, derived from the device's hundredths and kept within the arc's
     * range.
     */
    protected int settingTemp = 16;
    /**
     * Current temperature already formatted to one decimal; null until a status carries temp, and
     * refreshUI then clears the label.
     */
    protected String curTemp;
    protected String speed = "low";
    protected Button mBtnLock;
    protected Button mBtnOn;
    protected ArcView mProgress;
    protected TextView mTvCurTemp;
    protected TextView mTvTemperatureNumber;
    protected ImageView mIvMode;
    protected TextView mTvMode;
    protected TextView mTvSpeed;
    /**
     * Pattern "0.0": a temp of 2150 hundredths becomes 21.5 and is shown as "21.5"; subclasses can
     * replace it through getDecimalFormat.
     */
    private DecimalFormat defaultFormat = new DecimalFormat("0.0");

    @Override
    public ThermostatControlContract.Ptr bindPresenter() {
        return new ThermostatControlPtr(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity must be an InOneBaseActivity, or this cast throws
        // ClassCastException.
        device = ((InOneBaseActivity) requireActivity()).getDevCentralAC();
        if (device != null)
            deviceId = device.getDeviceId();
        getPresenter().getDeviceStatus(deviceId);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        mBtnLock = findViewById(R.id.iv_lock);
        // The lock button starts invisible and nothing in this class shows it again, though its
        // listener is still attached below.
        mBtnLock.setVisibility(View.INVISIBLE);
        mBtnOn = findViewById(R.id.btn_turn_on);
        mProgress = findViewById(R.id.arc_progress);
        mTvCurTemp = findViewById(R.id.tv_cur_temp);
        mTvTemperatureNumber = findViewById(R.id.tv_temperature_number);
        mIvMode = findViewById(R.id.iv_mode);
        mTvMode = findViewById(R.id.tv_mode);
        mTvSpeed = findViewById(R.id.tv_speed);
        // The arc range must be set before any status is parsed, because parseStatus clamps the
        // setpoint to it. The setpoint starts at the minimum until real status arrives; for
        // example it is 5 in the 351 variant.
        mProgress.setNumberRange(getMinTemp(), getMaxTemp(), getTempInterval());
        settingTemp = getMinTemp();
    }

    @Override
    protected void initListener() {

        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) {
                    return;
                }
                // Reads the cached status rather than lockMode. With no cache entry or no
                // lock_mode key the default is "on", so the tap then sends "off".
                DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
                String lockStatus = getStatusString(deviceStatusInfo, "lock_mode", "on");
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                statusInfo.setDeviceId(deviceId);
                JsonObject object = new JsonObject();
                if ("on".equals(lockStatus)) {
                    object.addProperty("lock_mode", "off");
                } else {
                    object.addProperty("lock_mode", "on");
                }
                statusInfo.setDeviceStatus(object);
                onCommitControl(statusInfo);
            }
        });
        mBtnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
                // Falls back to curMode when the cache has no sys_mode, so the toggle direction
                // follows the last drawn state.
                String on = getStatusString(deviceStatusInfo, "sys_mode", curMode);
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                statusInfo.setDeviceId(deviceId);
                JsonObject object = new JsonObject();
                if ("off".equals(on)) {
                    // Off turns on. Old gateways get the remembered mode, for example "cool";
                    // others get the literal "on". Any other current value sends "off".
                    if (HardVersionCache.getInstance().isOldGateway()) {
                        //兼容旧网关
                        object.addProperty("sys_mode", lastOnMode);
                    } else {
                        object.addProperty("sys_mode", "on");
                    }
                } else {
                    object.addProperty("sys_mode", "off");
                }
                statusInfo.setDeviceStatus(object);
                onCommitControl(statusInfo);
            }
        });
        mProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String selectNumber) {
                // The device works in hundredths of a degree, so selecting 24 sends 2400. Cool
                // mode writes coolpoint and every other mode writes heatpoint, which matches the
                // key parseStatus reads back. Integer.parseInt throws NumberFormatException if
                // selectNumber is not a plain integer.
                if (cannotSetTemp()) {
                    return;
                }
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                statusInfo.setDeviceId(deviceId);
                JsonObject object = new JsonObject();
                if ("cool".equals(curMode)) {
                    object.addProperty("coolpoint", Integer.parseInt(selectNumber) * 100);
                } else {
                    object.addProperty("heatpoint", Integer.parseInt(selectNumber) * 100);
                }
                statusInfo.setDeviceStatus(object);
                onCommitControl(statusInfo);
            }
        });
        mProgress.setOnDispatchListener(new ArcView.OnDispatchListener() {
            @Override
            public boolean doIntercept() {
                // Gives the arc's dispatch hook the same power and fan-only check used on
                // selection.
                return cannotSetTemp();
            }
        });
    }

    /**
     * Returns true when the device is off or in fan_only mode. Each true case shows a toast, so it
     * is meant to be called only from a user action.
     */
    protected boolean cannotSetTemp() {
        if (isPowerOff()) {
            return true;
        }
        if ("fan_only".equals(curMode)) {
            showToast("送风模式不能设置温度");
            return true;
        }
        return false;
    }

    /**
     * Every command built in this class and its subclass passes through here, so an override can
     * intercept all of them.
     */
    protected void onCommitControl(DeviceStatusInfo statusInfo) {
        getPresenter().controlThermostat(statusInfo);
    }

    /**
     * Returns defValue when the info is null, its status is null, or the key is absent; otherwise
     * returns the element's string form.
     */
    private String getStatusString(DeviceStatusInfo deviceStatusInfo, String property, String defValue) {
        if (deviceStatusInfo != null && deviceStatusInfo.getDeviceStatus() != null) {
            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
            JsonElement jsonElement = deviceStatus.get(property);
            if (jsonElement == null) return defValue;
            return jsonElement.getAsString();
        }
        return defValue;
    }

    @Override
    public void refreshUI() {
        parseToSetLock(lockMode);
        // When curMode is "off", the power button is selected and its text is set to
        // R.string.turn_off; otherwise it shows R.string.turn_on.
        mBtnOn.setSelected("off".equals(curMode));
        mBtnOn.setText("off".equals(curMode) ? R.string.turn_off : R.string.turn_on);
        parseToSetMode();
        parseToSetTemp();
        parseToSetSpeed();
        if (curTemp != null) {
            // curTemp already has one decimal from parseStatus; the unit comes from resources.
            mTvCurTemp.setText("当前温度:" + curTemp + getString(R.string.unit_celsius));
        } else {
            mTvCurTemp.setText("");
        }
    }

    private void parseToSetLock(String lockStatus) {
        if ("on".equals(lockStatus)) {
            mBtnLock.setSelected(true);
            mBtnLock.setTextColor(getResources().getColor(R.color.app_themeColor));
        } else {
            mBtnLock.setSelected(false);
            mBtnLock.setTextColor(Color.BLACK);
        }

    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo statusInfo) {
        // The Gson object is converted to org.json through its string form so the same parseStatus
        // serves this path and onMsgReport. refreshUI runs even when no status came back, which
        // draws the current field values.
        dismissProgress(null);
        if (statusInfo != null && statusInfo.getDeviceStatus() != null) {
            JsonObject deviceStatus = statusInfo.getDeviceStatus();
            JSONObject object = null;
            try {
                object = new JSONObject(deviceStatus.toString());
                parseStatus(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        refreshUI();
    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        // The progress dialog is not closed here; a timer is started, and onMsgReport removes it
        // and closes the dialog when this device's state report arrives.
        addTimer();
    }

    /**
     * Shows a toast as a side effect whenever it returns true.
     */
    protected boolean isPowerOff() {
        if ("off".equals(curMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }


    private void parseToSetTemp() {
        // settingTemp was clamped in parseStatus, so the arc receives a value inside its range.
        mProgress.setSelectNumber(settingTemp);
        mTvTemperatureNumber.setText(settingTemp + "");
    }

    private void parseToSetSpeed() {
        // Any value not listed leaves the speed label unchanged; "off" only makes the label
        // visible.
        switch (speed) {
            case "auto":
                mTvSpeed.setText("自动");
                mTvSpeed.setVisibility(View.VISIBLE);
                break;
            case "low":
                mTvSpeed.setText("低速");
                mTvSpeed.setVisibility(View.VISIBLE);
                break;
            case "medium":
                mTvSpeed.setText("中速");
                mTvSpeed.setVisibility(View.VISIBLE);
                break;
            case "high":
                mTvSpeed.setText("高速");
                mTvSpeed.setVisibility(View.VISIBLE);
                break;
            case "off":
                mTvSpeed.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void parseToSetMode() {
        // A mode not listed leaves the icon and label as they were.
        switch (curMode) {
            case "cool":
                mIvMode.setImageResource(R.drawable.app_icon_cold);
                mTvMode.setText("制冷");
                break;
            case "heat":
                mIvMode.setImageResource(R.drawable.app_icon_heat);
                mTvMode.setText("制热");
                break;
            case "floor_heating_only":
                mIvMode.setImageResource(R.drawable.app_icon_floor_heating);
                mTvMode.setText("地暖");
                break;
            case "floor_heating_air":
                mIvMode.setImageResource(R.drawable.app_icon_double_heating);
                mTvMode.setText("双制热");
                break;
            case "fan_only":
                mIvMode.setImageResource(R.drawable.app_icon_wind);
                mTvMode.setText("送风");
                break;
            case "fan_heating":
                mIvMode.setImageResource(R.drawable.app_icon_fan_heating);
                mTvMode.setText("送风地暖");
                break;
            case "off":
                mIvMode.setImageResource(R.drawable.app_icon_auto);
                mTvMode.setText("已关闭");
                break;

        }
    }

    @Override
    protected int getLayout() {
        return R.layout.app_activity_thermostat_control;
    }

    @Override
    public void onMsgReport(String service, String type, int errorCode, String message) {
        super.onMsgReport(service, type, errorCode, message);
        // Only control_mgmt state reports whose device_id matches this fragment go further; a
        // missing device_id reads as 0 through optInt.
        if ("control_mgmt".equals(service)) {
            if ("device_state_report".equals(type)) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    JSONObject device = jsonObject.optJSONObject("device");
                    if (device == null) return;
                    int deviceId = device.optInt("device_id");
                    if (this.deviceId != deviceId) return;
                    // The timer started in onControlSuccess is removed and the dialog closed
                    // before parsing, so any matching report ends the wait, including one not
                    // caused by a command.
                    removeTimerDismissProgress(null);
                    // getJSONObject throws when device_status is missing, and the catch below then
                    // skips the refresh. Parsing runs on the calling thread, and only the view
                    // update is posted to the UI thread.
                    parseStatus(device.getJSONObject("device_status"));
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshUI();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every key is optional: an absent or JSON-null key keeps the field's previous value. A
     * getString or getInt failure stops the rest of the parse, but fields set before it keep their
     * new values.
     */
    protected void parseStatus(JSONObject deviceStatus) {
        try {
            if (!deviceStatus.isNull("work_mode")) {
                curScene = deviceStatus.getString("work_mode");
            }
            if (!deviceStatus.isNull("lock_mode")) {
                lockMode = deviceStatus.getString("lock_mode");
            }
            if (!deviceStatus.isNull("sys_mode")) {
                curMode = deviceStatus.getString("sys_mode");
                // lastOnMode is only updated by modes other than "off", so turning the device off
                // keeps the mode to resume.
                if (!"off".equals(curMode)) {
                    lastOnMode = curMode;
                }
                // The setpoint is read only when sys_mode is present, and the key is chosen by the
                // new mode. For example, heatpoint 2650 becomes 26 by integer division; with a 5
                // to 35 range, 4000 becomes 40 and is clamped to 35.
                if ("cool".equals(curMode)) {
                    if (!deviceStatus.isNull("coolpoint")) {
                        settingTemp = deviceStatus.getInt("coolpoint") / 100;
                        if (settingTemp > mProgress.getMaxNumber()) {
                            settingTemp = mProgress.getMaxNumber();
                        }
                        if (settingTemp < mProgress.getMinNumber()) {
                            settingTemp = mProgress.getMinNumber();
                        }
                    }

                } else {
                    if (!deviceStatus.isNull("heatpoint")) {
                        settingTemp = deviceStatus.getInt("heatpoint") / 100;
                        if (settingTemp > mProgress.getMaxNumber()) {
                            settingTemp = mProgress.getMaxNumber();
                        }
                        if (settingTemp < mProgress.getMinNumber()) {
                            settingTemp = mProgress.getMinNumber();
                        }
                    }

                }
            }
            if (!deviceStatus.isNull("temp")) {
                int temp = deviceStatus.getInt("temp");
                // temp 2153 times 0.01 gives 21.53, which the format shows as "21.5".
                curTemp = getDecimalFormat().format(temp * 0.01);
            }
            if (!deviceStatus.isNull("fan_mode")) {
                speed = deviceStatus.getString("fan_mode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected DecimalFormat getDecimalFormat() {
        return defaultFormat;
    }

    /**
     * These three values are passed to the arc's setNumberRange in initView; the minimum also sets
     * the starting setpoint.
     */
    protected abstract int getMaxTemp();

    protected abstract int getMinTemp();

    protected abstract int getTempInterval();

}
