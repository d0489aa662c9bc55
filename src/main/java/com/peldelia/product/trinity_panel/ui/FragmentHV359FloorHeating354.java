/*
 * Control screen for a floor-heating device hosted by an InOneBaseActivity: it reads the device
 * from the host, asks the FHPtr presenter for its status, and shows power, lock, work mode, target
 * temperature and current temperature. Status arrives either as the reply to that query or as
 * device_state_report messages for the same device id; both go through parseStatus into the cur*
 * and settingTemp fields and then into refreshUI. User actions never change those fields directly;
 * they build a JSON control command for the presenter and rely on a later status report to update
 * the display. While the mode is "off", every control except power is blocked with a toast.
 */
package com.peldelia.product.trinity_panel.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.logs.Utils;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.widget.ArcView;
import com.fentezo.uilibs.widget.ImageTextButton;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.floorheating.contract.FHControlContract;
import com.peldelia.product.floorheating.ptr.FHPtr;
import com.peldelia.product.trinity_panel.InOneBaseActivity;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view contract callbacks pair up: onQueryDeviceStatus with onGetDeviceStatus, and onControl
 * with onControlSuccess, showing and dismissing the progress dialog.
 */
public class FragmentHV359FloorHeating354 extends BaseMvpFragment<FHControlContract.Ptr> implements FHControlContract.View {

    /**
     * 电源开关
     */
    private ImageTextButton mBtnPower;
    /**
     * 环形进度条,可以进行设置目标温度
     */
    private ArcView mProgress;
    /**
     * 当前温度
     */
    private TextView mTvCurTemp;
    private TextView mTvTemperatureNumber;
    /**
     * 锁定设置状态
     */
    private ImageTextButton mBtnLock;
    /**
     * 防冻工作状态
     */
    private ImageTextButton mBtnModePreventFrostbite;
    /**
     * 正常工作状态
     */
    private ImageTextButton mBtnModeNormal;
    protected Device device;
    /**
     * Stays -1 if the host activity returns no device, and that value is still used for the status
     * query and for commands.
     */
    private int deviceId = -1;
    protected String curTemp;
    protected String curScene = "";
    /**
     * Defaults to "off", so isPowerOff blocks the controls until a status report supplies a
     * non-empty sys_mode.
     */
    protected String curMode = "off";
    protected String curLock = "off";

    /**
     * Starts at 16, the lowest value of the arc range set in initView, so the first refresh shows
     * a valid setting.
     */
    protected int settingTemp = 16;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be an InOneBaseActivity; any other host throws
        // ClassCastException here.
        device = ((InOneBaseActivity) requireActivity()).getDevFloorHeat();
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        // Runs after super.onViewCreated, so the views and the presenter are available by the time
        // the reply calls onGetDeviceStatus.
        getPresenter().getDeviceStatus(deviceId);
    }

    public static FragmentHV359FloorHeating354 newInstance() {
        Bundle bundle = new Bundle();
        FragmentHV359FloorHeating354 fragment = new FragmentHV359FloorHeating354();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.app_activity_floor_heating;
    }

    @Override
    protected void initView(View view) {
        mBtnPower = findViewById(R.id.btn_power);
        mProgress = findViewById(R.id.arc_progress);
        mTvCurTemp = findViewById(R.id.tv_cur_temp);
        mTvTemperatureNumber = findViewById(R.id.tv_temperature_number);
        mBtnLock = findViewById(R.id.btn_lock);
        mBtnModePreventFrostbite = findViewById(R.id.btn_mode_prevent_frostbite);
        mBtnModeNormal = findViewById(R.id.btn_mode_normal);
        // INVISIBLE keeps the button's space in the layout; its listener is still attached in
        // initListener and its state is still refreshed.
        mBtnLock.setVisibility(View.INVISIBLE);
        // The 16–35 range also limits parseStatus: a reported heatpoint outside it is ignored.
        mProgress.setNumberRange(16, 35);
    }

    @Override
    protected void initData() {
    }


    @Override
    public void refreshUI() {
        // Redraws every control from the cached fields, so it can be called at any time and shows
        // the latest parsed status.
        parseToSetPowerStatus(curMode);
        parseToSetLockStatus(curLock);
        parseToSetWorkMode(curScene);
        parseToSetPresetTemp(settingTemp);
        parseToSetCurTemp(curTemp);
    }

    private void parseToSetLockStatus(String lockState) {
        if ("on".equals(lockState)) {
            mBtnLock.setSelected(true);
            mBtnLock.setTextColor(getResources().getColor(R.color.app_themeColor));
        } else {
            mBtnLock.setSelected(false);
            mBtnLock.setTextColor(Color.BLACK);
        }
    }

    private void parseToSetCurTemp(String curTemp) {
        // curTemp stays null until a report contains a temp value, so the unknown-temperature text
        // appears until then.
        if (curTemp != null) {
            mTvCurTemp.setText("当前温度:" + curTemp + getString(R.string.unit_celsius));
        } else {
            mTvCurTemp.setText("" + "当前温度未知");
        }
    }

    private void parseToSetPresetTemp(int temp) {
        mProgress.setSelectNumber(temp);
        mTvTemperatureNumber.setText(temp + "");
    }

    private void parseToSetWorkMode(String workMode) {
        // Only "normal" and "constant" change the buttons; an empty or unknown work_mode leaves
        // both as they were, and a missing key arrives as "" from optString, never null.
        switch (workMode) {
            case "normal":
                setSelect(mBtnModePreventFrostbite, false);
                setSelect(mBtnModeNormal, true);
                break;
            case "constant":
                setSelect(mBtnModePreventFrostbite, true);
                setSelect(mBtnModeNormal, false);
                break;
        }
    }

    private void setSelect(ImageTextButton btn, boolean selected) {
        btn.setSelected(selected);
        btn.setTextColor(selected ? getResources().getColor(R.color.app_themeColor) : getResources().getColor(R.color.black));
    }

    private void parseToSetPowerStatus(String onOff) {
        // Any mode other than exactly "off", "heat" for example, is shown as powered on.
        if ("off".equals(onOff)) {
            mBtnPower.setSelected(false);
            mBtnPower.setText("已关机");
            mBtnPower.setTextColor(Color.RED);
        } else {
            mBtnPower.setSelected(true);
            mBtnPower.setText("已开机");
            mBtnPower.setTextColor(getResources().getColor(R.color.app_themeColor));
        }
    }


    @Override
    protected void initListener() {
        mBtnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusInfo status;
                // The selected state set by parseToSetPowerStatus decides the command: on sends
                // sys_mode "off", off sends "heat". The power button is the one control that skips
                // the isPowerOff guard.
                if (mBtnPower.isSelected()) {
                    status = generateControlCmd(deviceId, "sys_mode", "off");
                } else {
                    status = generateControlCmd(deviceId, "sys_mode", "heat");
                }
                onCommitControl(status);
            }
        });
        mProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String curNumStr) {
                if (isPowerOff()) {
                    return;
                }
                JsonObject status = new JsonObject();
                // The arc reports whole degrees, and the device expects hundredths: selecting 20
                // sends heatpoint 2000.
                status.addProperty("heatpoint", Integer.parseInt(curNumStr) * 100);
                DeviceStatusInfo control = generateControlCmd(deviceId, status);
                onCommitControl(control);
            }
        });
        mProgress.setOnDispatchListener(new ArcView.OnDispatchListener() {
            @Override
            public boolean doIntercept() {
                // Returning true while powered off stops the arc from taking the touch, and
                // isPowerOff also shows the toast.
                return isPowerOff();
            }
        });
        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) {
                    return;
                }
                DeviceStatusInfo status;
                if (mBtnLock.isSelected()) {
                    status = generateControlCmd(deviceId, "lock_mode", "off");
                } else {
                    status = generateControlCmd(deviceId, "lock_mode", "on");
                }
                onCommitControl(status);
            }
        });
        mBtnModePreventFrostbite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) {
                    return;
                }
                // Clicking an already active mode sends nothing, which avoids repeating a command.
                if (mBtnModePreventFrostbite.isSelected()) {
                    return;
                }
                DeviceStatusInfo status = generateControlCmd(deviceId, "work_mode", "constant");
                onCommitControl(status);
            }
        });
        mBtnModeNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) {
                    return;
                }
                if (mBtnModeNormal.isSelected()) {
                    return;
                }
                DeviceStatusInfo status = generateControlCmd(deviceId, "work_mode", "normal");
                onCommitControl(status);
            }
        });
    }

    /**
     * Wraps one key/value pair in a JsonObject so that single-setting commands and the heatpoint
     * command share one builder.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return generateControlCmd(deviceId, object);
    }

    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject object) {
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);
        info.setDeviceStatus(object);
        return info;
    }

    private void onCommitControl(DeviceStatusInfo deviceStatusInfo) {
        getPresenter().controlFloorHeating(deviceStatusInfo);
    }

    /**
     * 是否电源关
     *
     * @return
     */
    protected boolean isPowerOff() {
        // This check shows a toast as a side effect, so each blocked click or arc touch tells the
        // user why nothing happened.
        if ("off".equals(curMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public FHControlContract.Ptr bindPresenter() {
        return new FHPtr(this);
    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo deviceStatusInfo) {
        // Progress is dismissed even for an empty reply, and refreshUI still runs so the screen
        // shows the current cached values.
        dismissProgress(null);
        if (deviceStatusInfo == null || deviceStatusInfo.getDeviceStatus() == null) {
        } else {
            JsonObject statusJson = deviceStatusInfo.getDeviceStatus();
            try {
                // The Gson JsonObject is serialised and re-parsed into org.json so that
                // parseStatus can use opt* defaults; if parsing fails, the error is printed and
                // the fields keep their old values.
                JSONObject status = new JSONObject(statusJson.toString());
                parseStatus(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        refreshUI();
    }

    private void parseStatus(JSONObject jsonObject) {
        String sys_mode = jsonObject.optString("sys_mode");
        // An empty or missing sys_mode keeps the previous mode, so partial reports do not switch
        // the display to off.
        if (!TextUtils.isEmpty(sys_mode)) {
            curMode = sys_mode;
        }
        // Unlike sys_mode, a missing lock_mode resets the lock to "off".
        curLock = jsonObject.optString("lock_mode", "off");
        // Integer division truncates: 2550 becomes 25. A missing key gives 0, which falls below
        // the range and leaves settingTemp unchanged.
        int heatpoint = jsonObject.optInt("heatpoint") / 100;

        if (heatpoint >= mProgress.getMinNumber() && heatpoint <= mProgress.getMaxNumber()) {
            settingTemp = heatpoint;
        }
        // -1000 marks a missing temp, so a reported value of exactly -1000 is also ignored. A
        // reading of 2345 becomes 23.45, and the "0" pattern formats it as "23".
        int temp = jsonObject.optInt("temp", -1000);
        if (temp != -1000) {
            curTemp = getDecimalFormat().format(temp * 0.01);
        }

        // A missing key gives "", which leaves the mode buttons unchanged in parseToSetWorkMode.
        curScene = jsonObject.optString("work_mode");
    }

    private DecimalFormat defaultFormat = new DecimalFormat("0");

    /**
     * Protected so that a subclass can supply a format with more decimals for the current
     * temperature.
     */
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

    @Override
    public void onMsgReport(String module, String msgName, int deviceId, String msg) {
        super.onMsgReport(module, msgName, deviceId, msg);
        // Only state reports handled by control_mgmt are examined; other messages go only to the
        // superclass.
        if ("control_mgmt".equals(module) && "device_state_report".equals(msgName)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject device = jsonObject.optJSONObject("device");
                if (device == null) {
                    return;
                }
                // A missing device_id reads as 0, so the report is dropped unless this fragment's
                // id is also 0.
                int devId = device.optInt("device_id");
                if (this.deviceId != devId) {
                    return;
                }

                JSONObject status = device.optJSONObject("device_status");
                if (status == null) {
                    return;
                }
                // parseStatus runs on the reporting thread, and only refreshUI is posted to the UI
                // thread because it touches views.
                parseStatus(status);
                Utils.runOnUiThread(() -> refreshUI());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
