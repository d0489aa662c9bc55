/*
 * Shows and controls a thermostat that has three scene buttons and a heat-only set point, on its
 * own layout. onCreate requests the device status through the presenter. The reply and pushed
 * device_state_report messages feed parseStatus, which fills lockMode, curMode, curScene,
 * settingTemp and curTemp, and refreshUi then draws them. Each scene button carries a work_mode
 * value as its tag and is selected when that tag equals curScene. Lock, power, scene and set point
 * taps each send one property through onCommitControl, and the set point is accepted only while
 * powered on and in the normal scene.
 */
package com.peldelia.product.thermostat.control;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.ArcView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.thermostat.contract.ThermostatControlContract;
import com.peldelia.product.thermostat.ptr.ThermostatControlPtr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatFLActivity extends BaseMvpActivity<ThermostatControlContract.Ptr>
        implements ThermostatControlContract.View{


    protected Button mBtnLock;
    protected Button mBtnOn;
    protected ArcView mProgress;
    protected TextView mTvCurTemp;
    protected TextView mTvTemperatureNumber;

    private Button mBtnSceneConstant;
    private Button mBtnSceneLeave;
    private Button mBtnSceneNormal;
    /**
     * Holds only the scene buttons found in the layout; refreshUi and initListener loop over it,
     * so a missing view simply drops out.
     */
    private List<Button> buttonList = new ArrayList<>();

    protected Device device;
    protected int deviceId = -1;
    /**
     * Empty until a report carries work_mode, so no scene button is selected at first.
     */
    protected String curScene = "";
    //没有返回该字段值时显示off状态
    protected String lockMode = "off";
    //没有返回该字段值时,显示heat状态
    protected String curMode = "heat";
    //开启时提交的模式
    protected String lastOnMode = "heat";
    //当前温度
    protected String curTemp;
    //设置的温度
    protected int settingTemp = 16;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        setContentView(R.layout.app_activity_thermostat_fl);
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
        // Each tag is the work_mode string sent on a tap and compared with curScene in refreshUi.
        mBtnSceneConstant=findViewAndAddToGroup(R.id.btn_scene_constant,"constant",buttonList);
        mBtnSceneLeave=findViewAndAddToGroup(R.id.btn_scene_leave,"leave_home",buttonList);
        mBtnSceneNormal=findViewAndAddToGroup(R.id.btn_scene_normal,"normal",buttonList);

        // This class never calls setNumberRange, so the clamping in parseStatus uses the range
        // that the layout gives mProgress (5 to 35).
        settingTemp = 5;
    }

    /**
     * The cast to T is unchecked; a missing view returns null and is not added to the list.
     */
    private <T extends Button> T findViewAndAddToGroup(int id,String tag,List<Button> buttonList){
        Button button = findViewById(id);
        if (button != null){
            button.setTag(tag);
            buttonList.add(button);
        }
        return (T) button;
    }

    @Override
    protected void refreshUi() {
        mBtnLock.setSelected("on".equals(lockMode));
        mBtnOn.setSelected("off".equals(curMode));
        mBtnOn.setText("off".equals(curMode) ? R.string.turn_off : R.string.turn_on);

        parseToSetTemp();

        if (curTemp != null) {
            mTvCurTemp.setText("当前温度:" + curTemp + getString(R.string.unit_celsius));
        }else {
            mTvCurTemp.setText("");
        }

        // Every listed button has a tag, so getTag is non-null here; one button is selected when
        // curScene matches a tag, and none otherwise.
        for (Button button:buttonList){
            if (button.getTag().equals(curScene)){
                button.setSelected(true);
            }else {
                button.setSelected(false);
            }
        }
    }


    //解析设置的温度
    private void parseToSetTemp() {
        mProgress.setSelectNumber(settingTemp);
        mTvTemperatureNumber.setText(settingTemp + "");
    }

    @Override
    protected void initListener() {
        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这个控制可以不受限制

                //首先拿到设备的状态
                DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
                //没有缓存的锁定状态时,按已锁定处理
                String lockModeNew = getStatusString(deviceStatusInfo,"lock_mode", "on");
                DeviceStatusInfo deviceStatusToCommit = new DeviceStatusInfo();
                deviceStatusToCommit.setDeviceId(deviceId);
                JsonObject deviceStatus = new JsonObject();
                // With no cached lock_mode the fallback "on" applies, so the first tap sends off.
                if ("on".equals(lockModeNew)) {
                    deviceStatus.addProperty("lock_mode", "off");
                } else {
                    deviceStatus.addProperty("lock_mode", "on");
                }
                deviceStatusToCommit.setDeviceStatus(deviceStatus);
                onCommitControl(deviceStatusToCommit);
            }
        });
        mBtnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached sys_mode takes priority over curMode; turning on sends lastOnMode and
                // turning off sends off.
                String curModeNew = getStatusString(DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId),"sys_mode",curMode);
                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                deviceStatusInfo.setDeviceId(deviceId);
                JsonObject deviceStatus = new JsonObject();

                if ("off".equals(curModeNew)) {
                    deviceStatus.addProperty("sys_mode", lastOnMode);
                } else {
                    deviceStatus.addProperty("sys_mode", "off");
                }
                deviceStatusInfo.setDeviceStatus(deviceStatus);
                onCommitControl(deviceStatusInfo);//关闭的提交项是off
            }
        });

        mProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String selectNum) {
                if (cannotSetTemp()) {
                    return;
                }
                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                deviceStatusInfo.setDeviceId(deviceId);
                JsonObject deviceStatus = new JsonObject();

                // Always writes heatpoint in hundredths, whatever curMode is, so 22 becomes 2200.
                deviceStatus.addProperty("heatpoint", Integer.parseInt(selectNum) * 100);

                deviceStatusInfo.setDeviceStatus(deviceStatus);
                onCommitControl(deviceStatusInfo);
            }
        });

        mProgress.setOnDispatchListener(new ArcView.OnDispatchListener() {
            @Override
            public boolean doIntercept() {
                // Uses the same check as onSelect, so touches and picks are blocked in the same
                // cases.
                return cannotSetTemp();
            }
        });

        for (Button button : buttonList){
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scene changes are blocked only while off and are allowed from any scene, so
                    // leaving constant or leave_home is always possible while powered on.
                    if (isPowerOff()) {
                        return;
                    }
                    // The tag is sent directly as the work_mode value.
                    String tag = (String) button.getTag();
                    DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                    deviceStatusInfo.setDeviceId(deviceId);
                    JsonObject deviceStatus = new JsonObject();
                    deviceStatus.addProperty("work_mode",tag);
                    deviceStatusInfo.setDeviceStatus(deviceStatus);
                    onCommitControl(deviceStatusInfo);
                }
            });
        }
    }

    protected boolean isPowerOff() {
        if ("off".equals(curMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows its toast when it returns false, so each attempt should call it only once.
     */
    private boolean inNormalMode(){
        if ("normal".equals(curScene)){
            return true;
        }
        showToast("请切换到节能模式再控制");
        return false;
    }

    protected boolean cannotSetTemp() {
        if (isPowerOff()) {
            return true;
        }
        // Power is checked first, and inNormalMode is not reached while off, so only one toast
        // appears.
        return !inNormalMode();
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

        // A null reply skips parsing, but refreshUi still redraws from the current fields.
        if (deviceStatusInfo != null && deviceStatusInfo.getDeviceStatus() != null){
            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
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
        // The executing progress from onControl is cleared in onMsgReport when this device's
        // report arrives.
        addTimer();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onMsgReport(String cmdGroup, String cmd, int errCode, String jsonData) {
        super.onMsgReport(cmdGroup, cmd, errCode, jsonData);
        if ("control_mgmt".equals(cmdGroup) && "device_state_report".equals(cmd)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject deviceJsonObject = jsonObject.optJSONObject("device");
                if (deviceJsonObject == null) {
                    return;
                }
                // optInt gives 0 when device_id is absent, so the report is ignored unless
                // this.deviceId is 0.
                int deviceId = deviceJsonObject.optInt("device_id");
                //不是当前设备
                if (this.deviceId != deviceId) {
                    return;
                }
                //系统推送的设备状态
                removeTimerDismissProgress(null);
                JSONObject deviceStatus = deviceJsonObject.optJSONObject("device_status");
                // Parsing happens on the calling thread, and only the view update is posted with
                // runOnUiThread.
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
     * Absent or null keys keep their previous values, and a JSONException stops at the failing key
     * and skips the rest. Unlike the base screen, this parser reads no fan_mode and does not track
     * the last non-off mode.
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
                curMode = deviceStatus.getString("sys_mode");
                if ("cool".equals(curMode)){
                    if (!deviceStatus.isNull("coolpoint")) {
                        // Hundredths are truncated by integer division, so 2450 becomes 24, and
                        // the result is clamped to the arc's current min and max.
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
                // temp is in hundredths, so 1980 becomes 19.8 with one decimal.
                curTemp = decimalFormat.format(temp * 0.01);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by parseStatus although declared below it; instance initializers run at construction,
     * before any status can arrive.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0.0");

}
