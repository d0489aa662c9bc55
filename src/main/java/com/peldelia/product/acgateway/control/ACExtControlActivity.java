/*
 * Screen that shows and controls one air conditioner unit through a presenter. onCreate reads the
 * device from the intent, and initView binds the views, sets the 16–30 arc range and asks for the
 * device status. The status arrives through onGetDeviceStatus or a pushed device_state_report, and
 * parseStatus copies it into the shared fields curMode, lastOnMode, settingTemp, curTemp and
 * speed, from which refreshUi redraws. Button and arc handlers only build DeviceStatusInfo
 * commands and send them with controlACExt. The fields change only when a later status comes back,
 * never directly from a click.
 */
package com.peldelia.product.acgateway.control;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.ArcView;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.acgateway.contract.ACExtControlContract;
import com.peldelia.product.acgateway.ptr.ACExtControlPtr;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

    /**
     * 延长类控制界面
     */
public class ACExtControlActivity extends BaseMvpActivity<ACExtControlContract.Ptr> implements ACExtControlContract.View {
    protected Device device;
    protected int deviceId = -1;

    /**
     * Device sys_mode value. "off" means powered off: it drives the power button state and the
     * guards in isPowerOff and cannotSetTemp.
     */
    protected String curMode = "cool";
    /**
     * Last mode other than "off" seen in a status. The power button sends it back so the unit
     * resumes that mode.
     */
    protected String lastOnMode = "cool";
    protected int settingTemp = 16;
    /**
     * Room temperature formatted with one decimal. Null until a status carries curr_temp.
     */
    protected String curTemp;
    protected String speed = "m"; // l, m, h

    protected TextView mTvCurTemp;
    protected ArcView mProgress;
    protected Button mBtnMode, mBtnSpeed, mBtnPower;
    protected TextView mTvMode, mTvSpeed;
    protected TextView mTvTemperatureNumber;
    protected ImageView mIvMode;
    /**
     * Cycle order for the mode and speed buttons. Modes shown in parseToSetMode but missing here
     * cannot be reached by cycling.
     */
    private String[] modes = {"cool", "heat", "wind", "dehumidify"};
    private String[] speeds = {"l", "m", "h"};
    private DecimalFormat defaultFormat = new DecimalFormat("0.0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        if (device != null) deviceId = device.getDeviceId();

        setContentView(R.layout.app_activity_acext_control);
        if (device != null) setTitle(device.getDeviceName());
    }

    @Override
    protected void initView() {
        mBtnPower = findViewById(R.id.btn_turn_on);
        mBtnMode = findViewById(R.id.btn_mode);
        mBtnSpeed = findViewById(R.id.btn_speed);
        mProgress = findViewById(R.id.arc_progress);
        mTvCurTemp = findViewById(R.id.tv_cur_temp);
        mTvTemperatureNumber = findViewById(R.id.tv_temperature_number);
        mIvMode = findViewById(R.id.iv_mode);
        mTvMode = findViewById(R.id.tv_mode);
        mTvSpeed = findViewById(R.id.tv_speed);
        // Arc and settingTemp start at 16 until a status arrives. The status request comes last
        // because its callbacks write to the views bound above.
        mProgress.setNumberRange(getMinTemp(), getMaxTemp(), getTempInterval());
        settingTemp = getMinTemp();
        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    protected void refreshUi() {
        // The power button is selected exactly when the device is off, and its click handler reads
        // that selection.
        mBtnPower.setSelected("off".equals(curMode));
        mBtnPower.setText("off".equals(curMode) ? R.string.turn_off : R.string.turn_on);
        parseToSetMode();
        parseToSetTemp();
        parseToSetCurTemp();
        parseToSetSpeed();
    }

    private void parseToSetSpeed() {
        switch (speed) {
            // "hh" and "ll" can only come from a status report, because the speed button cycles l,
            // m and h. Unknown values leave the label unchanged.
            case "hh":
                mTvSpeed.setText("超高速");
                break;
            case "h":
                mTvSpeed.setText("高速");
                break;
            case "m":
                mTvSpeed.setText("中速");
                break;
            case "l":
                mTvSpeed.setText("低速");
                break;
            case "ll":
                mTvSpeed.setText("超低速");
                break;
            default:
                break;
        }
    }

    private void parseToSetCurTemp() {
        if(null!=curTemp){
            mTvCurTemp.setText("当前温度:" + curTemp + getString(R.string.unit_celsius));
        }else{
            mTvCurTemp.setText("当前温度:" + getString(R.string.unknown));
        }

    }

    private void parseToSetTemp() {
        mProgress.setSelectNumber(settingTemp);
        mTvTemperatureNumber.setText("" + settingTemp);
    }

    private void parseToSetMode() {
        switch (curMode) {
            case "off": //关
                mIvMode.setImageResource(R.drawable.app_icon_auto);
                mTvMode.setText("已关闭");
                break;
            case "cool":
                mIvMode.setImageResource(R.drawable.app_icon_cold);
                mTvMode.setText("制冷");
                break;
            case "heat":
                mIvMode.setImageResource(R.drawable.app_icon_heat);
                mTvMode.setText("制热");
                break;
            case "wind":
                mIvMode.setImageResource(R.drawable.app_icon_wind);
                mTvMode.setText("送风");
                break;
            case "dehumidify":
                mIvMode.setImageResource(R.drawable.app_icon_dehumidy);
                mTvMode.setText("除湿");
                break;
            // The modes from here on are display-only. Any unlisted mode falls to default and
            // keeps the previous icon and label.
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
            default:
                break;
        }
    }

    private int getMaxTemp() {
        return 30;
    }

    private int getMinTemp() {
        return 16;
    }
    private int getTempInterval() {
        return 1;
    }
    @Override
    protected void initListener() {
        mBtnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusInfo deviceStatusInfo;
                // Selected means off, so the click turns the unit on with lastOnMode. Otherwise it
                // sends "off". The button itself changes only after a status report.
                if (mBtnPower.isSelected()) {//off
                    deviceStatusInfo = generateControlCmd(deviceId, "sys_mode", lastOnMode);
                } else {//on
                    deviceStatusInfo = generateControlCmd(deviceId, "sys_mode", "off");
                }
                onCommitControl(deviceStatusInfo);
            }
        });

        mBtnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) return;
                changeMode();
            }
        });

        mBtnSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) return;
                changeSpeed();
            }
        });

        mProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String s) {
                if (cannotSetTemp()) return;
                JsonObject deviceStatus = new JsonObject();
                // Setpoints are sent in hundredths of a degree, so picking "24" sends 2400. Cool
                // mode writes coolpoint and every other mode writes heatpoint, which matches how
                // parseStatus reads them back.
                if ("cool".equals(curMode)) deviceStatus.addProperty("coolpoint", Integer.parseInt(s) * 100);
                else deviceStatus.addProperty("heatpoint", Integer.parseInt(s) * 100);

                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, deviceStatus);
                onCommitControl(deviceStatusInfo);
            }
        });

        // Stops touch handling on the arc while the unit is off or in wind mode. cannotSetTemp
        // shows the reason as a toast.
        mProgress.setOnDispatchListener(new ArcView.OnDispatchListener() {
            @Override
            public boolean doIntercept() {
                return cannotSetTemp();
            }
        });
    }

    private void changeSpeed() {
        int index = getIndex(speeds, speed);
        index++;
        // Wraps around: from "h" at index 2, (2+1)%3 = 0 gives "l". An unknown speed counts as
        // index 0, so the next one is "m".
        String newSpeed = speeds[index % speeds.length];
        DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "wind_level", newSpeed);
        onCommitControl(deviceStatusInfo);
    }

    private void changeMode() {
        // An unknown mode such as "floor_heating_only" counts as index 0, so the button sends
        // "heat", not "cool".
        int index = getIndex(modes, curMode);
        index++;
        String newMode = modes[index % modes.length];
        DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "sys_mode", newMode);
        onCommitControl(deviceStatusInfo);
    }

    /**
     * Has a side effect: it shows a toast whenever it returns true, so callers use it as a guard
     * before sending a command.
     */
    protected boolean isPowerOff() {
        if ("off".equals(curMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }

    private boolean cannotSetTemp() {
        if (isPowerOff()) return true;
        if ("wind".equals(curMode)) {
            showToast("送风模式不能设置温度");
            return true;
        }
        return false;
    }

    /**
     * Returns the first matching index, or 0 when nothing matches, so unknown values behave like
     * the first entry.
     */
    private int getIndex(String[] targets, String target) {
        int index = 0;
        for (int i = 0; i < targets.length; i++) {
            if (targets[i].equals(target)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private DeviceStatusInfo generateACControlCmd(int id, String name, String value) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(name, value);
        return generateControlCmd(id, jsonObject);
    }

    private JsonObject generateBaseACCmdJson() {
        JsonObject basicInfo = new JsonObject();
        basicInfo.addProperty("acoutside_id", device.getAcGWOutId());
        basicInfo.addProperty("acgateway_id", device.getAcGwId());
        return basicInfo;
    }

    private DeviceStatusInfo generateControlCmd(int id, String name, String value) {
        JsonObject deviceStatus = new JsonObject();
        deviceStatus.addProperty(name, value);
        return generateControlCmd(id, deviceStatus);
    }

    /**
     * Every command built by these helpers ends here: the status object is wrapped together with
     * the target device id.
     */
    private DeviceStatusInfo generateControlCmd(int id, JsonObject deviceStatus) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(id);
        deviceStatusInfo.setDeviceStatus(deviceStatus);
        return deviceStatusInfo;
    }

    /**
     * The view callbacks onControl and onControlSuccess show and dismiss the "executing" progress
     * around this call.
     */
    private void onCommitControl(DeviceStatusInfo deviceStatusInfo) {
        getPresenter().controlACExt(deviceStatusInfo);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public ACExtControlContract.Ptr bindPresenter() {
        return new ACExtControlPtr(this);
    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo deviceStatusInfo) {
        // Progress is dismissed first. refreshUi runs even for a null status and redraws the
        // current field values.
        dismissProgress(null);
        if (deviceStatusInfo != null && deviceStatusInfo.getDeviceStatus() != null) {
            JsonObject status = deviceStatusInfo.getDeviceStatus();
            try {
                // The Gson object is converted to org.json through its string form, so the same
                // parseStatus serves both this path and pushed reports.
                parseStatus(new JSONObject(status.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshUi();
    }

    private void parseStatus(JSONObject json) {
        // An empty or missing sys_mode keeps curMode. lastOnMode is updated only for modes other
        // than "off".
        String mode = json.optString("sys_mode");
        if (!TextUtils.isEmpty(mode)) {
            curMode = mode;
            if (!"off".equals(curMode)) lastOnMode = curMode;
        }

        // The setpoint is read from the key that matches curMode after the update above. Values
        // outside the arc range are ignored: coolpoint 3500 gives 35, which is above 30, and a
        // missing key gives 0, so settingTemp stays as it is.
        if ("cool".equals(curMode)) {
            int temp = json.optInt("coolpoint") / 100;
            if (temp >= mProgress.getMinNumber() && temp <= mProgress.getMaxNumber())
                settingTemp = temp;
        } else {
            int temp = json.optInt("heatpoint") / 100;
            if (temp >= mProgress.getMinNumber() && temp <= mProgress.getMaxNumber())
                settingTemp = temp;
        }

        // -1000 marks a missing key. A value of 2650 is formatted as "26.5".
        int temp = json.optInt("curr_temp", -1000);
        if (-1000 != temp) this.curTemp = defaultFormat.format(temp * 0.01);

        // An empty or missing wind_level keeps the previous speed.
        String speed = json.optString("wind_level");
        if (!TextUtils.isEmpty(speed)) this.speed = speed;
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
    protected void onMsgReport(String module, String type, int seqNum, String content) {
        super.onMsgReport(module, type, seqNum, content);
        // Only state reports whose device_id equals this screen's deviceId are handled. Reports
        // for other devices return early.
        if ("control_mgmt".equals(module) && "device_state_report".equals(type)) {
            try {
                JSONObject infos = new JSONObject(content);
                JSONObject device = infos.optJSONObject("device");
                if (device == null) return;

                int deviceId = device.optInt("device_id");
                if (this.deviceId != deviceId) return;

                JSONObject deviceStatus = device.optJSONObject("device_status");
                if (deviceStatus == null) return;
                parseStatus(deviceStatus);

                // refreshUi is posted with runOnUiThread because it changes views.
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
