/*
 * Shows and controls a fresh air unit that speaks one of two command dialects. When
 * isHv304FreshAir matches the device, power uses the sys_mode key and speed uses wind_level with
 * "l", "m" and "h"; otherwise power and speed both go through fan_mode with "off", "low", "medium"
 * and "high". onCreate reads the "device" extra and asks the presenter for status.
 * onGetDeviceStatus and onMsgReport pass status JSON to parseStatus, which fills the shared fields
 * curTemp, curPower, windLevel, fanMode and curLock; refreshUi then draws all of them. The click
 * handlers only send commands through the presenter, and the views change when a new status is
 * parsed.
 */
package com.peldelia.product.freshair;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.ImageTextButton;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.freshair.contract.FreshAirContract;
import com.peldelia.product.freshair.ptr.FreshAirPtr;

import java.text.DecimalFormat;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class FreshAirActivity extends BaseMvpActivity<FreshAirContract.Ptr> implements FreshAirContract.View {

    protected Device device;
    protected int deviceId = -1;

    protected ImageTextButton mBtnPower, mBtnLock;
    protected ImageTextButton mSpeedLow, mSpeedMedium, mSpeedHigh;

    protected TextView mTvTemp;
    protected Group groupTemp;

    /**
     * curTemp stays null until a temp value arrives, and the view then shows the unknown string.
     * curPower holds sys_mode or fan_mode, depending on the dialect.
     */
    protected String curTemp, curPower;

    protected String windLevel = "";

    protected String fanMode = "";
    /**
     * Starts as "off", and parseStatus falls back to "off" when lock_mode is absent.
     */
    protected String curLock = "off";//童锁状态

    /**
     * The "0" pattern drops decimals. Subclasses can supply another format by overriding
     * getDecimalFormat.
     */
    private DecimalFormat defaultFormat = new DecimalFormat("0");

    /**
     * Cancelled and cleared in onDestroy.
     */
    Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");

        setContentView(R.layout.app_activity_fresh_air);


        if (device != null) {
            setTitle(device.getDeviceName());
        }
        if (device != null) deviceId = device.getDeviceId();

        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    protected void initView() {
        mTvTemp = findViewById(R.id.tv_temp);
        groupTemp = findViewById(R.id.gpTemp);
        mBtnPower = findViewById(R.id.btn_off);
        mBtnLock = findViewById(R.id.btn_lock);
        mBtnLock.setVisibility(View.GONE);
        mSpeedLow = findViewById(R.id.btn_speed_low);
        mSpeedMedium = findViewById(R.id.btn_speed_medium);
        mSpeedHigh = findViewById(R.id.btn_speed_high);

        // HV304 units get no temperature or medium speed view; INVISIBLE keeps the space those
        // views take, so the rest of the layout doesn't shift.
        if (isHv304FreshAir()) {
            groupTemp.setVisibility(View.INVISIBLE);
            mSpeedMedium.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void refreshUi() {
        // parsePower runs first. For the fan_mode dialect, parseToSetMode then sets the power
        // button again from the same value, so the two agree.
        parsePower(curPower);
        parseToSetCurTemp(curTemp);
        parseToSetLock(curLock);
        if (isHv304FreshAir()) parseWindLevelToSetMode(windLevel);
        else parseToSetMode(fanMode);


    }

    /**
     * An empty value counts as off, so a status without the power key shows the unit off. Any
     * other value shows it on: for example sys_mode "on", or fan_mode "low".
     */
    private void parsePower(String curPower) {
        if (TextUtils.isEmpty(curPower) || "off".equals(curPower)) {
            mBtnPower.setSelected(false);
            mBtnPower.setText("已关机");
            mBtnPower.setTextColor(Color.BLACK);
        } else {
            mBtnPower.setSelected(true);
            mBtnPower.setText("已开机");
            mBtnPower.setTextColor(getResources().getColor(R.color.app_themeColor));
        }
    }


    /**
     * Any value other than "on", the empty string included, shows the lock off.
     */
    private void parseToSetLock(String mode) {//on开 off关
        if ("on".equals(mode)) {
            mBtnLock.setSelected(true);
            mBtnLock.setTextColor(getResources().getColor(R.color.app_themeColor));
        } else {
            mBtnLock.setSelected(false);
            mBtnLock.setTextColor(Color.BLACK);
        }
    }


    /**
     * Used only for the fan_mode dialect. "off" clears power and all three speeds, and each speed
     * value selects power plus just that speed. Null and unknown values leave the views alone.
     */
    protected void parseToSetMode(String mode) {
        if (mode == null) return;
        switch (mode) {
            case "off":
                setSelect(mBtnPower, false);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, false);
                break;
            case "low":
                setSelect(mBtnPower, true);
                setSelect(mSpeedLow, true);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, false);
                break;
            case "medium":
                setSelect(mBtnPower, true);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, true);
                setSelect(mSpeedHigh, false);
                break;
            case "high":
                setSelect(mBtnPower, true);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, true);
                break;
            default:
                break;
        }
    }

    /**
     * HV304 speeds never touch the power button; for that dialect, power is drawn only by
     * parsePower from sys_mode.
     */
    private void parseWindLevelToSetMode(String windLevel) {
        if (windLevel == null) return;
        switch (windLevel) {
            case "l":
                setSelect(mSpeedLow, true);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, false);
                break;
            case "m":
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, true);
                setSelect(mSpeedHigh, false);
                break;
            case "h":
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, true);
                break;
            default:
                break;
        }
    }

    public void setSelect(ImageTextButton ib, boolean isSelect) {
        ib.setSelected(isSelect);
        ib.setTextColor(isSelect ? getResources().getColor(R.color.app_themeColor) : getResources().getColor(R.color.black));
    }

    /**
     * Appends the unit string to the formatted number, for example "26" plus the Celsius unit.
     */
    private void parseToSetCurTemp(String curTemp) {
        if (curTemp != null) {
            mTvTemp.setText(curTemp + getString(R.string.unit_celsius));
        } else {
            mTvTemp.setText(R.string.unknown);
        }

    }


    private void setSelect(ImageButton ib, TextView tv, boolean isSelect) {
        ib.setSelected(isSelect);
        tv.setTextColor(isSelect ? getResources().getColor(R.color.app_themeColor) : getResources().getColor(R.color.black));
    }

    @Override
    protected void initListener() {
        //开关控制
        mBtnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected power button means the unit is running, so the tap sends off in the
                // device's own dialect.
                if (mBtnPower.isSelected()) {
                    DeviceStatusInfo deviceStatusInfo;
                    if (isHv304FreshAir())
                        deviceStatusInfo = generateControlCmd(deviceId, "sys_mode", "off");
                    else deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "off");
                    onCommitControl(deviceStatusInfo);

                } else {
                    // When the unit is off, only HV304 gets an explicit on command. For the
                    // fan_mode dialect nothing is sent; a speed tap, which isPowerOn lets through,
                    // sends a running fan_mode instead.
                    if (isHv304FreshAir()) {//设置开关机
                        DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "sys_mode", "on");
                        onCommitControl(deviceStatusInfo);
                    }
                }
            }
        });


        //童锁
        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the lock relative to the state shown on the button.
                if (!isPowerOn()) return;
                DeviceStatusInfo deviceStatusInfo;
                if (mBtnLock.isSelected()) {
                    deviceStatusInfo = generateControlCmd(deviceId, "lock_mode", "off");
                } else {
                    deviceStatusInfo = generateControlCmd(deviceId, "lock_mode", "on");
                }
                onCommitControl(deviceStatusInfo);

            }
        });

        //低速
        mSpeedLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs power on for HV304, and skips resending the speed that is already
                // selected.
                if (!isPowerOn()) return;
                if (mSpeedLow.isSelected()) {
                    return;
                }
                DeviceStatusInfo deviceStatusInfo;
                if (isHv304FreshAir())
                    deviceStatusInfo = generateControlCmd(deviceId, "wind_level", "l");
                else deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "low");

                onCommitControl(deviceStatusInfo);

            }
        });

        //中速
        mSpeedMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPowerOn()) return;
                if (mSpeedMedium.isSelected()) {
                    return;
                }
                DeviceStatusInfo deviceStatusInfo;
                if (isHv304FreshAir())
                    deviceStatusInfo = generateControlCmd(deviceId, "wind_level", "m");
                else deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "medium");

                onCommitControl(deviceStatusInfo);
            }
        });

        //高速
        mSpeedHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPowerOn()) return;
                if (mSpeedHigh.isSelected()) {
                    return;
                }
                DeviceStatusInfo deviceStatusInfo;
                if (isHv304FreshAir())
                    deviceStatusInfo = generateControlCmd(deviceId, "wind_level", "h");
                else deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "high");

                onCommitControl(deviceStatusInfo);
            }
        });

    }

    /**
     * Only HV304 units need power on before lock or speed commands: they get a toast and false
     * when the power button is unselected. For other models this always returns true.
     */
    protected boolean isPowerOn() {
        if (isHv304FreshAir() && !mBtnPower.isSelected()) {
            showToast("请先打开电源开关再控制");
            return false;
        }
        return true;
    }

    /**
     * Wraps one key/value pair, for example wind_level/"l", into the status payload of a command
     * for the given id.
     */
    public DeviceStatusInfo generateControlCmd(int deviceId, String key, String value) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(key, value);
        return generateControlCmd(deviceId, jsonObject);
    }

    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject jsonObject) {
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);
        info.setDeviceStatus(jsonObject);


        return info;

    }

    public void onCommitControl(DeviceStatusInfo deviceStatusInfo) {
        getPresenter().controlFloorHeating(deviceStatusInfo);
    }

    @Override
    public FreshAirContract.Ptr bindPresenter() {
        return new FreshAirPtr(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo info) {
        dismissProgress(null);

        if (info != null) {
            if (info.getDeviceStatus() != null) {
                JsonObject jsonObject = info.getDeviceStatus();

                try {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                    parseStatus(jsonObject1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }


        refreshUi();
    }

    private void parseStatus(JSONObject jsonObject) {
        // -1000 marks a temp that is missing or not numeric, and then the previous curTemp stays.
        // The value is read in hundredths: 2560 becomes 25.6, which the "0" pattern formats as
        // "26".
        int temp = jsonObject.optInt("temp", -1000);
        if (temp != -1000) {
            curTemp = getDecimalFormat().format(temp * 0.01);
        }

        if (isHv304FreshAir()) {
            curPower = jsonObject.optString("sys_mode");
            windLevel = jsonObject.optString("wind_level");
        } else {
            // Both fields take the same fan_mode value, so parsePower and parseToSetMode draw from
            // one source.
            curPower = fanMode = jsonObject.optString("fan_mode");
        }
        curLock = jsonObject.optString("lock_mode", "off");
    }

    protected DecimalFormat getDecimalFormat() {
        return defaultFormat;
    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        dismissProgress(null);
    }

    protected boolean isHv304FreshAir() {
        // All three must match: the product type exactly "AC gateway", the attribute exactly
        // "NewWindController", and a model containing "HV304". No device, or any null field, gives
        // false. The check runs again on every call.
        return device != null && device.getProductType() != null && device.getProductType().equals("AC gateway")
                && device.getDeviceAttr() != null && device.getDeviceAttr().equals("NewWindController") && device.getDeviceModel() != null && device.getDeviceModel().contains("HV304");
    }

    @Override
    protected void onMsgReport(String successUrl, String msgType, int messageId, String msgSource) {
        super.onMsgReport(successUrl, msgType, messageId, msgSource);

        // Handles only control_mgmt state reports for this deviceId. A missing device_id reads as
        // 0, and the parse happens on the reporting thread.
        if ("control_mgmt".equals(successUrl)) {
            if ("device_state_report".equals(msgType)) {
                try {
                    JSONObject jsonObject = new JSONObject(msgSource);

                    JSONObject device = jsonObject.optJSONObject("device");
                    if (device == null) return;

                    int messageDeviceId = device.optInt("device_id");

                    if (deviceId != messageDeviceId) return;
                    JSONObject deviceStatus = device.optJSONObject("device_status");
                    if (deviceStatus == null) return;
                    parseStatus(deviceStatus);
                    // The fields are already updated, but the views may only be touched on the UI
                    // thread, so the redraw is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshUi();

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before the superclass teardown, and clearing it means a second call
        // skips the cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
