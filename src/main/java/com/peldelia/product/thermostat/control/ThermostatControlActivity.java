/*
 * Shows and controls one thermostat. onCreate reads the Device from the intent extra "device" and
 * asks the presenter for its status. The presenter's reply in onGetDeviceStatus and pushed
 * device_state_report messages both go through parseStatus, which fills the shared fields
 * lockMode, curMode, lastOnMode, settingTemp, curTemp and speed; refreshUi then draws them. Taps
 * on the lock and power buttons and picks on the arc each build a one-key JsonObject and pass it
 * to onCommitControl, which forwards it to the presenter, so the screen changes only when a status
 * comes back. Subclasses set the selectable range through getMinTemp, getMaxTemp and
 * getTempInterval, and parseStatus reads mProgress, so initView must run before any status is
 * parsed.
 */
package com.peldelia.product.thermostat.control;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.ArcView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.thermostat.contract.ThermostatControlContract;
import com.peldelia.product.thermostat.ptr.ThermostatControlPtr;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThermostatControlActivity extends BaseMvpActivity<ThermostatControlContract.Ptr>
        implements ThermostatControlContract.View{

    protected Button mBtnLock;
    protected Button mBtnOn;
    protected ArcView mProgress;
    protected TextView mTvCurTemp;
    protected TextView mTvTemperatureNumber;
    protected ImageView mIvMode;
    protected TextView mTvMode;
    //风速
    protected TextView mTvSpeed;

    protected Device device;
    /**
     * Stays -1 when the intent carries no device, and the status request in onCreate is then still
     * made with -1.
     */
    protected int deviceId = -1;
    protected String curScene = "";
    //没有返回该字段值时显示off状态
    protected String lockMode = "off";
    //没有返回该字段值时,显示heat状态
    protected String curMode = "heat";
    //最近一次非关闭的模式,旧网关开启时提交该模式
    protected String lastOnMode = "heat";
    //当前温度
    protected String curTemp;
    //设置的温度,initView中初始化为最小温度
    protected int settingTemp = 16;
    //风速
    protected String speed="low";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        setContentView(R.layout.app_activity_thermostat_control);
        if (device != null) {
            setTitle(device.getDeviceName());
        }
        //强制拉取设备状态
        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    protected void initView() {
        mBtnLock = findViewById(R.id.iv_lock);
        mBtnOn = findViewById(R.id.btn_turn_on);
        mProgress = findViewById(R.id.arc_progress);
        mTvCurTemp = findViewById(R.id.tv_cur_temp);
        mTvTemperatureNumber = findViewById(R.id.tv_temperature_number);
        mIvMode = findViewById(R.id.iv_mode);
        mTvMode=findViewById(R.id.tv_mode);
        mTvSpeed=findViewById(R.id.tv_speed);

        //设置温度范围
        mProgress.setNumberRange(getMinTemp(), getMaxTemp(),getTempInterval());

        // Starts the set point at the bottom of the subclass range, so the arc has a valid
        // selection before any status is parsed.
        settingTemp = getMinTemp();
    }

    @Override
    protected void refreshUi() {
        // refreshUi only reads fields, so it must be called after parseStatus for new values to
        // show; the power button is selected while the mode is off.
        mBtnLock.setSelected("on".equals(lockMode));
        mBtnOn.setSelected("off".equals(curMode));
        mBtnOn.setText("off".equals(curMode) ? R.string.turn_off : R.string.turn_on);

        parseToSetMode();
        parseToSetTemp();

        //风速
        parseToSetSpeed();
        // Runs after parseToSetSpeed, so the speed text is already set when deciding whether the
        // view is shown at all.
        showWindSpeed();

        // curTemp stays null until a status containing temp is parsed, so the line is blank at
        // first.
        if (curTemp != null) {
            mTvCurTemp.setText("当前温度:" + curTemp + getString(R.string.unit_celsius));
        }else {
            mTvCurTemp.setText("");
        }

    }
    //获得最小温度
    protected abstract int getMinTemp();
    //获得最大温度
    protected abstract int getMaxTemp();
    //获得温度递增间隔
    protected abstract int getTempInterval();

    //解析设置的温度
    private void parseToSetTemp() {
        mProgress.setSelectNumber(settingTemp);
        mTvTemperatureNumber.setText(settingTemp + "");
    }

    //解析设置的风速{auto/low/medium/high/off}
    private void parseToSetSpeed(){
        // A speed outside the five listed values leaves the previous text on screen; off blanks
        // the text, and showWindSpeed also hides the view.
        switch (speed){
            case "auto":
                mTvSpeed.setText("自动");
                break;

            case "low":
                mTvSpeed.setText("低速");
                break;

            case "medium":
                mTvSpeed.setText("中速");
                break;

            case "high":
                mTvSpeed.setText("高速");
                break;

            case "off":
                mTvSpeed.setText("");
                break;
        }
    }

    //解析设置的模式{off/cool/heat/dry/fan_only/floor_heating_only/fan_heating/floor_heating_air}
    private void parseToSetMode() {
        // Unknown modes hit default and keep the last icon and label, since nothing is reset
        // beforehand.
        switch (curMode){
            case "off":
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

            case "fan_only":
                mIvMode.setImageResource(R.drawable.app_icon_wind);
                mTvMode.setText("送风");
                break;

            case "floor_heating_only":
                mIvMode.setImageResource(R.drawable.app_icon_floor_heating);
                mTvMode.setText("地暖");
                break;

            case "fan_heating":
                mIvMode.setImageResource(R.drawable.app_icon_fan_heating);
                mTvMode.setText("送风地暖");
                break;

            case "floor_heating_air":
                mIvMode.setImageResource(R.drawable.app_icon_double_heating);
                mTvMode.setText("双制热");
                break;

            case "dry":
                mIvMode.setImageResource(R.drawable.app_icon_dehumidy);
                mTvMode.setText("除湿");
                break;

            default:
                break;
        }
    }


    //通过当前模式和风速，来显示风速，地暖没有风速模式可以设置，若为关闭也不显示风速
    private void showWindSpeed(){
        // For example, heat with speed low shows the view, while floor_heating_only or speed off
        // hides it whatever the other value is.
        if ((!curMode.equals("floor_heating_only"))&&(!speed.equals("off"))){
            mTvSpeed.setVisibility(View.VISIBLE);
        }else {
            mTvSpeed.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPowerOff shows its own toast, so a blocked tap gives feedback without sending
                // anything.
                if (isPowerOff()) {
                    return;
                }

                //首先拿到设备的状态
                DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
                //没有缓存的锁定状态时,按已锁定处理
                String lockModeNew = getStatusString(deviceStatusInfo,"lock_mode", "on");
                DeviceStatusInfo deviceStatusToCommit = new DeviceStatusInfo();
                deviceStatusToCommit.setDeviceId(deviceId);
                JsonObject deviceStatus = new JsonObject();
                // Toggles against the cached device status rather than the lockMode field; with no
                // cached value the fallback "on" makes the first tap send off.
                if ("on".equals(lockModeNew)) {

                    deviceStatus.addProperty("lock_mode", "off");

                } else {
                    deviceStatus.addProperty("lock_mode", "on");
                }
                deviceStatusToCommit.setDeviceStatus(deviceStatus);
                onCommitControl(deviceStatusToCommit);
            }
        });

        mBtnOn.setOnClickListener(v -> {
            // Falls back to curMode when the cache holds no sys_mode.
            String curModeNew = getStatusString(DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId),"sys_mode",curMode);
            DeviceStatusInfo deviceStatusToCommit = new DeviceStatusInfo();
            deviceStatusToCommit.setDeviceId(deviceId);
            JsonObject deviceStatus = new JsonObject();

            // When turning on, old gateways get the last non-off mode recorded by parseStatus, and
            // newer ones get plain "on".
            if ("off".equals(curModeNew)) {
                //旧网关开启时需要提交具体的模式
                if (HardVersionCache.getInstance().isOldGateway()){
                    deviceStatus.addProperty("sys_mode", lastOnMode);
                }else {
                    deviceStatus.addProperty("sys_mode", "on");
                }
            } else {
                deviceStatus.addProperty("sys_mode", "off");
            }
            deviceStatusToCommit.setDeviceStatus(deviceStatus);
            onCommitControl(deviceStatusToCommit);//关闭的提交项是off
        });

        mProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String selectNum) {
                // cannotSetTemp rejects the pick when power is off or the mode is fan_only,
                // showing a toast in each case.
                if (cannotSetTemp()) {
                    return;
                }
                DeviceStatusInfo deviceStatusToCommit = new DeviceStatusInfo();
                deviceStatusToCommit.setDeviceId(deviceId);
                JsonObject deviceStatus = new JsonObject();

                //根据制冷、制热设置对应的温度
                if ("cool".equals(curMode)){
                    // Set points are sent in hundredths of a degree, so picking 24 sends 2400;
                    // every mode except cool writes heatpoint.
                    deviceStatus.addProperty("coolpoint", Integer.parseInt(selectNum) * 100);
                }else {
                    deviceStatus.addProperty("heatpoint", Integer.parseInt(selectNum) * 100);
                }

                deviceStatusToCommit.setDeviceStatus(deviceStatus);
                onCommitControl(deviceStatusToCommit);
            }
        });

        mProgress.setOnDispatchListener(new ArcView.OnDispatchListener() {
            @Override
            public boolean doIntercept() {
                // Answers the arc's intercept query with the same test that onSelect uses, so both
                // are blocked in the same cases.
                return cannotSetTemp();
            }
        });
    }

    protected boolean cannotSetTemp() {
        if (isPowerOff()) {
            return true;
        }
        // Checked after power, so only one toast appears when both conditions apply.
        if ("fan_only".equals(curMode)) {
            showToast("送风模式不能设置温度");
            return true;
        }
        return false;
    }

    protected void onCommitControl(DeviceStatusInfo deviceStatusInfo) {
        getPresenter().controlThermostat(deviceStatusInfo);
    }

    /**
     * Returns the value stored under name, or the fallback key when the status, its JsonObject or
     * that member is missing.
     */
    private String getStatusString(DeviceStatusInfo deviceStatusInfo,String name,String key){
        if (deviceStatusInfo == null || deviceStatusInfo.getDeviceStatus() == null){
            return key;
        }else {
            JsonElement jsonElement = deviceStatusInfo.getDeviceStatus().get(name);
            if (jsonElement == null){
                return key;
            }
            return jsonElement.getAsString();
        }
    }


    @Override
    public ThermostatControlContract.Ptr bindPresenter() {
        return new ThermostatControlPtr(this);
    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo deviceStatusInfo) {
        //得到数据后移除进度条
        dismissProgress(null);

        // A null reply or null status skips parsing, but the UI is still refreshed from the
        // current fields.
        if (deviceStatusInfo != null && deviceStatusInfo.getDeviceStatus() != null){
            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
            // The Gson object is re-serialized and parsed as org.json, so one parseStatus serves
            // both this reply and pushed reports.
            try {
                //转成JSONObject后解析
                JSONObject jsonObject = new JSONObject(deviceStatus.toString());
                parseStatus(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //强制在这里刷新UI
        this.refreshUi();
    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        // The executing progress shown by onControl is removed in onMsgReport through
        // removeTimerDismissProgress when this device's state report arrives.
        addTimer();
    }

    /**
     * Shows the toast as a side effect, so callers use it as a guard and return at once.
     */
    protected boolean isPowerOff() {
        if ("off".equals(curMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        } else {

            return false;
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onMsgReport(String cmdGroup, String cmd, int errCode, String jsonData) {
        super.onMsgReport(cmdGroup, cmd, errCode, jsonData);
        // Only device_state_report messages in control_mgmt are handled; all others stop after the
        // super call.
        if ("control_mgmt".equals(cmdGroup) && "device_state_report".equals(cmd)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject deviceJsonObject = jsonObject.optJSONObject("device");
                if (deviceJsonObject == null) {
                    return;
                }
                // optInt gives 0 when device_id is absent, so such a report is dropped unless
                // this.deviceId is 0.
                int deviceId = deviceJsonObject.optInt("device_id");
                //不是当前设备
                if (this.deviceId != deviceId) {
                    return;
                }
                //系统推送的设备状态
                removeTimerDismissProgress(null);
                JSONObject deviceStatus = deviceJsonObject.optJSONObject("device_status");
                // Fields are updated on the calling thread, and only refreshUi, which touches
                // views, is posted to the UI thread; a report without device_status still triggers
                // a redraw.
                parseStatus(deviceStatus);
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

    /**
     * Updates only keys that are present and non-null, so absent keys keep their previous values.
     * A JSONException, such as a non-numeric heatpoint passed to getInt, is caught and skips every
     * field after it.
     */
    protected void parseStatus(JSONObject deviceStatus){
        if (deviceStatus == null) {
            return;
        }
        try {
            // 如果没有该字段值，默认就不在APK上显示
            if(!deviceStatus.isNull("work_mode")) {
                curScene = deviceStatus.getString("work_mode");
            }

            // 没有返回该字段值时保持当前状态
            if (!deviceStatus.isNull("lock_mode")) {
                lockMode=deviceStatus.getString("lock_mode");
            }

            if (!deviceStatus.isNull("sys_mode")) {
                // The set point is read only when sys_mode is present: coolpoint in cool mode and
                // heatpoint in every other mode, matching what onSelect sends.
                curMode = deviceStatus.getString("sys_mode");
                if (!"off".equals(curMode)) {
                    // Remembers the last mode that was not off, so the power button can restore it
                    // on old gateways.
                    lastOnMode = curMode;
                }
                //根据模式，设置温度的相关键值
                if ("cool".equals(curMode)) {
                    if (!deviceStatus.isNull("coolpoint")) {
                        // Integer division drops the fraction, so 2550 becomes 25; the result is
                        // then clamped to the arc range, so 3500 with a range of 16 to 30 gives
                        // 30.
                        settingTemp = deviceStatus.getInt("coolpoint") / 100;
                        if (settingTemp > mProgress.getMaxNumber()) {
                            settingTemp = mProgress.getMaxNumber();
                        }
                        if (settingTemp < mProgress.getMinNumber()) {
                            settingTemp = mProgress.getMinNumber();
                        }
                    }
                }else {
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
                // temp is in hundredths, so 2360 becomes 23.6 and is shown with one decimal
                // through getDecimalFormat.
                curTemp = getDecimalFormat().format(temp * 0.01);
            }

            //风速
            if (!deviceStatus.isNull("fan_mode")){
                // Any string is stored here, but parseToSetSpeed recognizes only five of them.
                speed = deviceStatus.getString("fan_mode");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One instance per activity; subclasses can override getDecimalFormat to change how curTemp is
     * formatted.
     */
    private DecimalFormat defaultFormat=new DecimalFormat("0.0");
    protected DecimalFormat getDecimalFormat(){
        return defaultFormat;
    }
}
