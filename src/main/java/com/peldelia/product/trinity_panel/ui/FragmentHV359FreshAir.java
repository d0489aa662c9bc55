/*
 * Shows the live state of a fresh-air unit (fan speed, lock mode and temperature) and sends fan
 * and lock commands for it. When the view is created, it takes the device from the host activity,
 * asks the presenter for the current status and looks up the model of the bound device. Both
 * `onGetDeviceStatus` and `onMsgReport` feed `parseDeviceStatus`, which writes the shared fields
 * `fanMode`, `curLock` and `curTemp`; `refreshUI` then repaints from those fields. A click builds
 * a one-key command through `generateControlCmd` and hands it to the presenter. It never changes
 * the fields itself, so the buttons move only when a status arrives.
 */
package com.peldelia.product.trinity_panel.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindInfoListener;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.logs.Utils;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.utils.ToastUtil;
import com.fentezo.uilibs.widget.ImageTextButton;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.freshair.contract.FreshAirContract;
import com.peldelia.product.freshair.ptr.FreshAirPtr;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHV359FreshAir extends BaseMvpFragment<FreshAirContract.Ptr> implements
        FreshAirContract.View {
    /**
     * Stays -1 when the host activity has no fresh-air device, and the status and bind queries are
     * then still issued with -1.
     */
    private int deviceId = -1;
    protected Device device;
    protected String fanMode = "";
    protected String curTemp;
    /**
     * Starts as "off" so the lock button shows as unlocked until the first status arrives.
     */
    protected String curLock = "off";
    private ImageTextButton mPowerOff;
    private ImageTextButton mBtnLock;
    private ImageTextButton mSpeedLow;
    private ImageTextButton mSpeedMedium;
    private ImageTextButton mSpeedHigh;
    private TextView mTvTemp;


    /**
     * Written from the bind-query callback and read by `parseToSetMode`; it stays null until that
     * query finds the bound device.
     */
    private String bindDevModle;

    @Override
    protected int getLayout() {
        return R.layout.app_activity_fresh_air;
    }

    public static FragmentHV359FreshAir newInstance() {
        Bundle args = new Bundle();
        FragmentHV359FreshAir fragment = new FragmentHV359FreshAir();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be `TrinityPanel359MainActivity`; any other activity makes
        // this throw a `ClassCastException`.
        device = ((TrinityPanel359MainActivity) requireActivity()).getDevFreshAir();
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        getPresenter().getDeviceStatus(deviceId);
        queryDevBindRelationship(deviceId);
    }

    @Override
    public FreshAirContract.Ptr bindPresenter() {
        return new FreshAirPtr(this);
    }

    @Override
    protected void initView(View view) {
        mTvTemp = (TextView) findViewById(R.id.tv_temp);
        mPowerOff = (ImageTextButton) findViewById(R.id.btn_off);
        mBtnLock = (ImageTextButton) findViewById(R.id.btn_lock);
        // The lock button is hidden, so users cannot reach its listener, but `refreshUI` still
        // keeps its selected state in step with `curLock`.
        mBtnLock.setVisibility(View.GONE);
        mSpeedLow = (ImageTextButton) findViewById(R.id.btn_speed_low);
        mSpeedMedium = (ImageTextButton) findViewById(R.id.btn_speed_medium);
        mSpeedHigh = (ImageTextButton) findViewById(R.id.btn_speed_high);
    }

    @Override
    public void refreshUI() {
        parseToSetCurTemp(curTemp);
        parseToSetLock(curLock);
        parseToSetMode(fanMode);
    }

    private void parseToSetLock(String lockState) {
        // Any value other than "on" counts as unlocked, including the empty string that
        // `optString` gives when `lock_mode` is missing.
        if ("on".equals(lockState)) {
            mBtnLock.setSelected(true);
            mBtnLock.setTextColor(getResources().getColor(R.color.app_themeColor));
        } else {
            mBtnLock.setSelected(false);
            mBtnLock.setTextColor(Color.BLACK);
        }
    }

    private void parseToSetMode(String mode) {
        // A value that matches no case, such as the empty string from a status without `fan_mode`,
        // reaches the default case and leaves the current selection as it is.
        if (mode == null) {
            return;
        }
        switch (mode) {
            case "high": // 高速
                setSelect(mPowerOff, false);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, true);
                break;
            case "medium": // 中速
                // The medium button is hidden for a bound model containing "HV307", so a reported
                // "medium" is shown on the low button instead.
                if (bindDevModle != null && bindDevModle.contains("HV307")) {
                    setSelect(mPowerOff, false);
                    setSelect(mSpeedLow, true);
                    setSelect(mSpeedMedium, false);
                    setSelect(mSpeedHigh, false);
                } else {
                    setSelect(mPowerOff, false);
                    setSelect(mSpeedLow, false);
                    setSelect(mSpeedMedium, true);
                    setSelect(mSpeedHigh, false);
                }
                break;
            case "low": // 低速
                setSelect(mPowerOff, false);
                setSelect(mSpeedLow, true);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, false);
                break;
            case "off": //关闭
                setSelect(mPowerOff, true);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, false);
                break;
            default:
                break;
        }

    }

    private void setSelect(ImageTextButton button, boolean select) {
        button.setSelected(select);
        button.setTextColor(select ? getResources().getColor(R.color.app_themeColor) : getResources().getColor(R.color.black));
    }

    private void parseToSetCurTemp(String temp) {
        if (temp != null) {
            // For example, "25" becomes "25" followed by the Celsius unit string. Only null shows
            // the unknown text; an empty `curTemp` shows the unit alone.
            mTvTemp.setText(temp + getString(R.string.unit_celsius));
        } else {
            mTvTemp.setText(R.string.unknown);
        }
    }

    @Override
    protected void initListener() {
        mPowerOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the mode that is already shown sends nothing. Each speed listener
                // follows the same rule.
                if (mPowerOff.isSelected()) {
                    return;
                }
                //关闭风扇
                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "off");
                onCommitControl(deviceStatusInfo);
            }
        });

        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lock changes are refused while the last reported fan mode is "off"; `isPowerOff`
                // shows the toast itself.
                if (isPowerOff()) return;
                DeviceStatusInfo deviceStatusInfo = null;
                // Sends the opposite of the lock state the button currently shows.
                if (mBtnLock.isSelected()) {
                    // 关闭锁定
                    deviceStatusInfo = generateControlCmd(deviceId, "lock_mode", "off");
                } else {
                    // 打开锁定
                    deviceStatusInfo = generateControlCmd(deviceId, "lock_mode", "on");
                }
                onCommitControl(deviceStatusInfo);
            }
        });

        mSpeedLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeedLow.isSelected()) {
                    return;
                }
                // 低速
                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "low");
                onCommitControl(deviceStatusInfo);
            }
        });
        mSpeedMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeedMedium.isSelected()) {
                    return;
                }
                // 中速
                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "medium");
                onCommitControl(deviceStatusInfo);
            }
        });
        mSpeedHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeedHigh.isSelected()) {
                    return;
                }
                // 高速
                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "high");
                onCommitControl(deviceStatusInfo);
            }
        });
    }

    protected boolean isPowerOff() {
        // Checks the parsed `fanMode` field rather than any button state, so it reflects the last
        // status received.
        if ("off".equals(fanMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }

    /**
     * For example, ("fan_mode", "low") yields a status whose JSON is {"fan_mode":"low"} for the
     * given device id.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, String key, String value) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(key, value);
        return generateControlCmd(deviceId, jsonObject);
    }

    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject jsonObject) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    private void onCommitControl(DeviceStatusInfo deviceStatusInfo) {
        // Progress is shown and hidden through the `onControl` and `onControlSuccess` callbacks.
        // The displayed mode changes only when a later status is parsed.
        getPresenter().controlFloorHeating(deviceStatusInfo);
    }


    private void queryDevBindRelationship(int deviceId) {
        // Asks the SDK which device is bound to this one, so the fan buttons can match the bound
        // model.
        BwSDK.getDeviceModule().getBindDevice(deviceId, new IDeviceBindInfoListener() {
            @Override
            public void onBindInfo(int srcDeviceId, int bindDeviceId) {
                // The local device table is scoped to the current user and the gateway's MAC
                // address.
                DeviceDao deviceDao = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                        Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao();

                Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(bindDeviceId)).unique();
                // If the bound device is not stored locally, `bindDevModle` stays null and all
                // four speed buttons remain visible.
                if (device == null) {
                    return;
                }
                // 获取绑定设备的型号
                bindDevModle = device.getDeviceModel();
                if (bindDevModle != null && bindDevModle.contains("HV307")) {
                    // The callback thread is not assumed to be the UI thread, so the view change
                    // is posted through `Utils.runOnUiThread`.
                    Utils.runOnUiThread(() -> mSpeedMedium.setVisibility(View.GONE));
                }
            }

            @Override
            public void onFailed(String s) {

            }

            @Override
            public void onTimeout(String s) {

            }
        });
    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo deviceStatusInfo) {
        // Closes the spinner opened in `onQueryDeviceStatus`.
        dismissProgress(null);
        // A null status still refreshes the screen. On the first load `curTemp` is then null, so
        // the temperature shows the unknown text.
        if (deviceStatusInfo == null) {
            refreshUI();
            return;
        }
        JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
        if (deviceStatus != null) {
            try {
                // The Gson object is converted to org.json through its string form, so polled
                // status and pushed reports share one parser.
                JSONObject statusObj = new JSONObject(deviceStatus.toString());
                parseDeviceStatus(statusObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshUI();
    }

    private void parseStatus(JSONObject statusObj) {
        fanMode = statusObj.optString("fan_mode");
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
    public void onMsgReport(String cmdType, String eventType, int cmdSeq, String cmdBody) {

        super.onMsgReport(cmdType, eventType, cmdSeq, cmdBody);
        // Only state reports pass this check; every other message is left to the superclass call
        // above.
        if ("control_mgmt".equals(cmdType) && "device_state_report".equals(eventType)) {
            try {
                JSONObject jsonObject = new JSONObject(cmdBody);
                JSONObject deviceJsonObj = jsonObject.optJSONObject("device");
                if (deviceJsonObj == null) {
                    return;
                }
                // `optInt` gives 0 when "device_id" is missing, so such a report is dropped unless
                // this fragment's id is 0.
                int id = deviceJsonObj.optInt("device_id");
                if (deviceId != id) {
                    return;
                }
                JSONObject statusObj = deviceJsonObj.optJSONObject("device_status");
                if (statusObj == null) {
                    return;
                }
                parseDeviceStatus(statusObj);
                // The report may arrive off the UI thread, so only the repaint is posted; the
                // fields are updated here.
                Utils.runOnUiThread(this::refreshUI);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseDeviceStatus(JSONObject statusObj) {
        // `optString` returns "" for a missing key, so after this call none of the three fields is
        // null.
        fanMode = statusObj.optString("fan_mode"); // 风机模式
        curLock = statusObj.optString("lock_mode"); // 锁定模式
        curTemp = statusObj.optString("temp");// 取当前温度
        // Drops a trailing "00": "2500" becomes "25", and "0" or "00" becomes "0". Any other
        // non-empty value is kept unchanged and shown to the user in a toast.
        if (!TextUtils.isEmpty(curTemp)) {
            if (curTemp.equals("0") || curTemp.equals("00")) {
                curTemp = "0";
            } else if (curTemp.endsWith("00")) {
                curTemp = curTemp.substring(0, curTemp.length() - 2);
            } else {
                ToastUtil.getInstance().showToast(getContext(), curTemp + "，温度数据格式不是以00结尾");
            }
        }
    }
}
