/*
 * Screen that shows and controls one floor-heating device. It reads the device from the launching
 * intent, asks the presenter for its status, and draws power, lock, work mode, preset and current
 * temperature from five fields. Status arrives either as the reply to that first query or as a
 * pushed state report. Both go through parseStatus, which updates the fields, and then refreshUi
 * repaints the controls from them. User actions never change the fields themselves: they build a
 * JSON command that is sent through the presenter, and the screen shows the new state only once a
 * later report brings it.
 */
package com.peldelia.product.floorheating;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.ArcView;
import com.fentezo.uilibs.widget.ImageTextButton;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.floorheating.contract.FHControlContract;
import com.peldelia.product.floorheating.ptr.FHPtr;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FloorHeatingActivity extends BaseMvpActivity<FHControlContract.Ptr> implements FHControlContract.View {
    protected Device device;
    /**
     * Stays -1 when the intent carries no device, and then the status query and every command use
     * -1. Also used to drop state reports that belong to other devices.
     */
    private int deviceId = -1;
    /**
     * Formatted current temperature. It stays null until a status carries "temp", and the screen
     * shows the unknown text while it is null.
     */
    protected String curTemp;
    /**
     * Last work_mode value. The empty string matches neither mode case, so both mode buttons keep
     * their previous look.
     */
    protected String curScene = "";
    protected String curMode = "off";  // off : 关机  其余值 : 开机
    protected String curLock = "off";  // on : 已上锁  off : 未上锁
    /**
     * Preset in whole degrees, the same unit as the arc value; the device field heatpoint carries
     * it multiplied by 100.
     */
    protected int settingTemp = 16;  // 默认16°

    private ImageTextButton mBtnPower;
    private ArcView mProgress;
    private TextView mTvCurTemp;
    private TextView mTvTemperatureNumber;
    private ImageTextButton mBtnLock;

    private ImageTextButton mBtnModePreventFrostbite;
    private ImageTextButton mBtnModeNormal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        setContentView(R.layout.app_activity_floor_heating);
        if (device != null) {
            setTitle(device.getDeviceName());
        }
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        // The query is issued only after deviceId has been read from the device. The presenter
        // answers through onQueryDeviceStatus and then onGetDeviceStatus.
        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    protected void initView() {
        mBtnPower = findViewById(R.id.btn_power);
        mProgress = findViewById(R.id.arc_progress);
        mTvCurTemp = findViewById(R.id.tv_cur_temp);
        mTvTemperatureNumber = findViewById(R.id.tv_temperature_number);
        mBtnLock = findViewById(R.id.btn_lock);
        // The lock button is hidden, so its state is tracked and styled but not visible, although
        // its click listener is still set.
        mBtnLock.setVisibility(View.INVISIBLE);

        mBtnModePreventFrostbite = findViewById(R.id.btn_mode_prevent_frostbite);
        mBtnModeNormal = findViewById(R.id.btn_mode_normal);

        // Sets the arc range to 16 to 35, which matches the default settingTemp of 16. These are
        // the limits that parseStatus reads back through getMinNumber and getMaxNumber to accept
        // or reject a reported preset.
        mProgress.setNumberRange(16,35);
    }

    @Override
    protected void refreshUi() {
        // Repaints only from the fields, so it can run after any parse. Each helper touches its
        // own views, so the order of these calls does not matter.
        parseToSetPowerStatus(curMode);
        parseToSetLockStatus(curLock);
        parseToSetWorkMode(curScene);
        parseToSetPresetTemp(settingTemp);
        parseToSetCurTemp(curTemp);
    }

    private void parseToSetLockStatus(String lockMode) {
        if ("on".equals(lockMode)) {
            mBtnLock.setSelected(true);
            mBtnLock.setTextColor(getResources().getColor(R.color.app_themeColor));
        } else {
            mBtnLock.setSelected(false);
            mBtnLock.setTextColor(Color.BLACK);
        }
    }

    private void parseToSetCurTemp(String curTemp) {
        if (curTemp != null) {
            mTvCurTemp.setText("当前温度:" + curTemp + getString(R.string.unit_celsius));
        } else {
            mTvCurTemp.setText("当前温度未知");
        }
    }

    private void parseToSetPresetTemp(int settingTemp) {
        mProgress.setSelectNumber(settingTemp);
        mTvTemperatureNumber.setText(settingTemp + "");
    }

    private void parseToSetWorkMode(String curScene) {
        // Only "normal" and "constant" are handled. Any other value, including the empty string
        // from a missing work_mode, leaves both buttons as they were.
        switch (curScene) {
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

    private void setSelect(ImageTextButton button, boolean select) {
        button.setSelected(select);
        button.setTextColor(select ? getResources().getColor(R.color.app_themeColor) : getResources().getColor(R.color.black));
    }

    private void parseToSetPowerStatus(String curMode) {
        // Any value other than "off", such as "heat", counts as powered on. The selected state set
        // here later decides which command the power button sends.
        if ("off".equals(curMode)) {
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
                // Selected means on, so a click while on sends sys_mode "off" and otherwise sends
                // "heat". There is no power-off guard here, because this button is how the device
                // is switched on.
                DeviceStatusInfo cmd = mBtnPower.isSelected() ? generateControlCmd(deviceId,"sys_mode","off")
                        : generateControlCmd(deviceId,"sys_mode","heat");
                onCommitControl(cmd);
            }
        });

        mProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String numberStr) {
                // The power check also shows a toast, and nothing is sent while the device is off.
                if(isPowerOff()) {
                    return;
                }
                JsonObject statusObj = new JsonObject();
                // The arc value in degrees is scaled to hundredths, for example "25" becomes
                // heatpoint 2500.
                statusObj.addProperty("heatpoint", Integer.parseInt(numberStr)*100);
                DeviceStatusInfo cmd = generateControlCmd(deviceId, statusObj);
                onCommitControl(cmd);
            }
        });

        mProgress.setOnDispatchListener(new ArcView.OnDispatchListener() {
            @Override
            public boolean doIntercept() {
                // Returns true while the device is off, and each call also raises the power-off
                // toast.
                return isPowerOff();
            }
        });

        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPowerOff()) {
                    return;
                }
                DeviceStatusInfo cmd = mBtnLock.isSelected() ? generateControlCmd(deviceId,"lock_mode","off")
                        : generateControlCmd(deviceId,"lock_mode","on");
                onCommitControl(cmd);
            }
        });

        mBtnModePreventFrostbite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPowerOff()) {
                    return;
                }
                // Clicking the mode that is already active sends nothing.
                if(mBtnModePreventFrostbite.isSelected()) {
                    return;
                }
                DeviceStatusInfo cmd = generateControlCmd(deviceId, "work_mode", "constant");
                onCommitControl(cmd);
            }
        });

        mBtnModeNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPowerOff()) {
                    return;
                }
                if(mBtnModeNormal.isSelected()) {
                    return;
                }
                DeviceStatusInfo cmd = generateControlCmd(deviceId, "work_mode", "normal");
                onCommitControl(cmd);
            }
        });
    }

    /**
     * Builds a one-key status object, for example {"work_mode":"normal"}, and wraps it through the
     * other overload.
     */
    private DeviceStatusInfo generateControlCmd(int devid, String mode, String value) {
        JsonObject cmd = new JsonObject();
        cmd.addProperty(mode, value);
        return generateControlCmd(devid,cmd);
    }

    private DeviceStatusInfo generateControlCmd(int devid, JsonObject jsonCmd) {
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(devid);
        info.setDeviceStatus(jsonCmd);
        return info;
    }

    private void onCommitControl(DeviceStatusInfo cmdJson) {
        getPresenter().controlFloorHeating(cmdJson);
    }

    /**
     * Has a side effect: it shows a toast whenever it returns true, so it belongs only where the
     * user has acted.
     */
    protected boolean isPowerOff() {
        if ("off".equals(curMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }

    @Override
    protected void releaseResources() {

    }

    /*****************************UI 数据控制相关代码*********************************************************************/

    @Override
    public FHControlContract.Ptr bindPresenter() {
        // Creates the presenter holding this view; it is reached afterwards through getPresenter.
        return new FHPtr(this);
    }


    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo status) {
        // The progress from onQueryDeviceStatus is dismissed first. refreshUi still runs when the
        // status is null or fails to parse, so the default field values are shown.
        dismissProgress(null);
        if (status != null) {
            JsonObject deviceStatus = status.getDeviceStatus();
            if (deviceStatus != null) {
                try {
                    // The Gson object is reparsed as org.json, so one parseStatus serves both this
                    // reply and the pushed reports.
                    JSONObject rsp = new JSONObject(deviceStatus.toString());
                    parseStatus(rsp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        refreshUi();
    }

    private void parseStatus(JSONObject rsp) {
        // An empty or missing sys_mode keeps the previous power state. A missing lock_mode resets
        // to "off", and a missing work_mode clears curScene.
        String sysMode = rsp.optString("sys_mode");
        if(!TextUtils.isEmpty(sysMode)) {
            curMode = sysMode;
        }
        curLock = rsp.optString("lock_mode", "off");
        // Integer division drops the fraction, for example 2550 gives 25. A missing heatpoint
        // reads as 0, and like any value outside the arc's range it keeps the old preset.
        int settemp = rsp.optInt("heatpoint") / 100;
        if (settemp >= mProgress.getMinNumber() && settemp <= mProgress.getMaxNumber()) {
            settingTemp = settemp;
        }
        // -1000 marks a missing temp, so the previous reading stays. For example, 2360 becomes
        // 23.6, which the default whole-number format prints as "24".
        int temp = rsp.optInt("temp", -1000);
        if (temp != -1000) {
            DecimalFormat format = getDecimalFormat();
            curTemp = format.format(temp * 0.01);
        }
        curScene = rsp.optString("work_mode");
    }

    /**
     * Subclasses can override this to show decimals; the default format rounds to whole degrees.
     */
    protected DecimalFormat getDecimalFormat() {
        return defaultFormat;
    }

    private DecimalFormat defaultFormat = new DecimalFormat("0");

    @Override
    public void onControl() {
        // The progress stays up until onControlSuccess dismisses it.
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        dismissProgress(null);
    }

    /**
     * 状态上报回调
     *
     * @param module  上报的模块
     * @param msgType 上报消息类型
     * @param seq     上报消息序列
     * @param msgBody 上报的消息内容
     */
    @Override
    protected void onMsgReport(String module, String msgType, int seq, String msgBody) {
        super.onMsgReport(module, msgType, seq, msgBody);
        // Only device state reports for this screen's deviceId are applied. A missing device or
        // device_status object ends the handling without a change.
        if ("control_mgmt".equals(module)
                && "device_state_report".equals(msgType)) {
            try {
                JSONObject rsp = new JSONObject(msgBody);
                JSONObject dev = rsp.optJSONObject("device");
                if (dev == null) {
                    return;
                }

                int devid = dev.optInt("device_id");
                if (deviceId != devid) {
                    return;
                }

                JSONObject devStatus = dev.optJSONObject("device_status");
                if (devStatus == null) {
                    return;
                }
                parseStatus(devStatus);
                // The fields are parsed on the calling thread, but the views are repainted through
                // runOnUiThread.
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
