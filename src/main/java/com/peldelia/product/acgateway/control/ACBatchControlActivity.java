/*
 * Screen that controls a group of air conditioners bound to one parent device. onCreate reads the
 * parent id from the intent and loads the child ids from the IDBind table, and initView resolves
 * those ids to Device rows for the list. Power, mode, fan speed and temperature controls build a
 * DeviceStatusInfo for the parent id and pass it to the presenter through onCommitControl. The
 * first child's status stands for the whole group: its reply reaches onGetDeviceStatus and
 * parseStatus, which update the fields and widgets. onMsgReport reacts to pushed state reports,
 * edits and deletions by refreshing the child list and querying that status again.
 */
package com.peldelia.product.acgateway.control;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.utils.HexUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.CommonBottomSheetOptionDialog;
import com.fentezo.uilibs.dialog.Option;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.ArcView;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.acgateway.adapter.ACBatchAdapter;
import com.peldelia.product.acgateway.contract.ACBatchControlContract;
import com.peldelia.product.acgateway.ptr.ACBatchControlPtr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACBatchControlActivity extends BaseMvpActivity<ACBatchControlContract.Ptr> implements ACBatchControlContract.View {
    /**
     * Parent device id from the intent, or -1 when the intent has none; every control command is
     * addressed to this id, not to the children.
     */
    protected int deviceId = -1;
    private ACBatchAdapter batchAdapter;
    private RecyclerView batchRecycler;
    /**
     * Stays true until the first pushed message reaches onMsgReport; after that, status queries
     * run without a loading dialog.
     */
    private boolean showLoading = true;
    /**
     * Current sys_mode string. "off" stands for power off, and isPowerOff then blocks changes to
     * mode, speed and temperature.
     */
    protected String curMode;
    /**
     * Turns curr_temp, which comes in hundredths of a degree, into one decimal place; for example
     * 2650 * 0.01 gives "26.5".
     */
    private DecimalFormat defaultFormat;
    /**
     * Target temperature in whole degrees; it is sent multiplied by 100 as coolpoint or heatpoint.
     */
    protected int settingTemp = 26;
    protected String curTemp;       // 当前温度
    protected String lastOnMode = "cool";    // 上一次开机的模式
    /**
     * wind_level code: the picker sets l, m or h, while a status reply may also carry ll or hh.
     */
    protected String speed = "m";
    protected Button mBtnMode;
    protected Button mBtnPower;
    protected Button mBtnSpeed;
    protected ArcView mProgress;
    protected TextView mTvCurTemp;
    protected TextView mTvTemperatureNumber;
    protected ImageView mIvMode;
    protected TextView mTvMode;
    protected TextView mTvSpeed;

    protected TextView tvErrCode;

    /**
     * Device rows resolved from deviceIds for the adapter; ids with no matching device are
     * skipped, so this list can be shorter than deviceIds.
     */
    private List<Device> devices;

    /**
     * Child ids bound to the parent. Status queries go only to the first entry.
     */
    private List<Integer> deviceIds;


    public ACBatchControlActivity() {
        deviceId = -1;
        devices = new ArrayList<>();
        deviceIds = new ArrayList<>();
        curMode = "cool";
        defaultFormat = new DecimalFormat("0.0");
    }

    @Override
    protected void initView() {
        tvErrCode = findViewById(R.id.tvErrCode);
        batchAdapter = new ACBatchAdapter();
        batchRecycler = findViewById(R.id.recycler_batch);
        batchRecycler.setAdapter(batchAdapter);
        mBtnPower = findViewById(R.id.btn_turn_on);
        //界面初始化显示
        mBtnPower.setSelected("off".equals(curMode));
        mBtnPower.setText("off".equals(curMode)? R.string.turn_off : R.string.turn_on);
        mBtnMode = findViewById(R.id.btn_mode);
        mBtnSpeed = findViewById(R.id.btn_speed);
        mProgress = findViewById(R.id.arc_progress);
        mTvCurTemp = findViewById(R.id.tv_cur_temp);
        mTvTemperatureNumber = findViewById(R.id.tv_temperature_number);
        mIvMode = findViewById(R.id.iv_mode);
        mTvMode = findViewById(R.id.tv_mode);
        mTvSpeed = findViewById(R.id.tv_speed);
        if (deviceIds != null && deviceIds.size() > 0) {
            // Reads deviceIds, which onCreate fills from the IDBind query. An empty list sends no
            // query, and the screen keeps its default values.
            getPresenter().getDeviceStatus(deviceIds.get(0)); //界面进入初始化后才能查询
        }
        // Later updates clear and refill this same list and then call notifyDataSetChanged instead
        // of handing the adapter a new list.
        devices.clear();
        for (int i = 0; i < deviceIds.size(); i++) {
            Device dev = BwSDK.getDeviceModule().queryDevice(deviceIds.get(i));
            if (dev != null) {
                devices.add(dev);
            }
        }
        batchAdapter.setNewInstance(devices);
    }

    @Override
    protected void initListener() {
        // Flips the button before the command is acknowledged. An old gateway is switched on by
        // replaying lastOnMode; for example, after running in heat and being switched off,
        // switching on sends sys_mode "heat". A newer gateway gets "on" and curMode is left until
        // a status reply sets it. Both kinds get "off" when switching off, but only the
        // old-gateway branch also sets curMode to "off".
        mBtnPower.setOnClickListener(v -> {
            DeviceStatusInfo cmd = null;
            if(mBtnPower.isSelected()) {
                mBtnPower.setSelected(false);
                mBtnPower.setText(R.string.turn_on);
                if (HardVersionCache.getInstance().isOldGateway()) {
                    curMode = lastOnMode;
                    cmd = generateControlCmd(deviceId, "sys_mode", curMode);
                } else {
                    cmd = generateControlCmd(deviceId, "sys_mode", "on");
                }
            } else {
                mBtnPower.setSelected(true);
                mBtnPower.setText(R.string.turn_off);
                if (HardVersionCache.getInstance().isOldGateway()) {
                    curMode = "off";
                    cmd = generateControlCmd(deviceId, "sys_mode", "off");
                } else {
                    cmd = generateControlCmd(deviceId, "sys_mode", "off");
                }
            }
            onCommitControl(cmd);
        });

        mBtnMode.setOnClickListener(v-> {
            if(isPowerOff()) return;
            showModePop();
        });

        mBtnSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPowerOff()) return;
                // Both floor-heating mode names reject fan speed, because that mode has no fan
                // setting.
                if ("floor_heating_only".equals(curMode) || "floor".equals(curMode)) { //地暖模式不能设置风速
                    showToast("地暖模式不能设置风速");
                    return;
                }
                showSpeedPop();
            }
        });

        // Ignores the selection when power is off, when the mode is fan, or when the value has not
        // changed. Cool mode sends coolpoint and every other mode sends heatpoint; for example,
        // choosing 24 sends 2400.
        mProgress.setOnSelectListener(select-> {
            if (cannotSetTemp()) return;
            if (settingTemp == Integer.parseInt(select)) return;
            JsonObject status = new JsonObject();
            settingTemp = Integer.parseInt(select);
            if ("cool".equals(curMode)) {
                status.addProperty("coolpoint", settingTemp * 100);
            } else {
                status.addProperty("heatpoint", settingTemp * 100);
            }
            DeviceStatusInfo cmd = generateControlCmd(deviceId, status);
            mProgress.setSelectNumber(settingTemp);
            onCommitControl(cmd);
        });

        // The arc also asks this listener. It runs the same power and fan-mode check, which also
        // shows the toast.
        mProgress.setOnDispatchListener(() -> cannotSetTemp());
    }

    /**
     * 筛选模式
     */
    private void showModePop() {
        // The picker offers four modes. Status replies can report others, such as floor heating,
        // and parseToSetMode also handles those.
        List<Option> options = new ArrayList<>();
        options.add(new Option("制冷", "cool"));
        options.add(new Option("制热", "heat"));
        options.add(new Option("送风", "wind"));
        options.add(new Option("除湿", "dehumidify"));
        CommonBottomSheetOptionDialog dialog = PopViewHelper.getBottomSheetOptionDialog(this);
        dialog.setOptions(options)
                .setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(Option option, int position) {
                        dialog.dismiss();
                        // Picking the mode already in use only closes the dialog. Otherwise
                        // curMode and the label change at once, while the icon changes only when
                        // parseToSetMode runs on a later status.
                        if (curMode.equals(option.getOption())) {
                            return;
                        }
                        DeviceStatusInfo cmd = new DeviceStatusInfo();
                        cmd.setDeviceId(deviceId);

                        JsonObject status = new JsonObject();
                        curMode = option.getOption();
                        mTvMode.setText(option.getName());
                        status.addProperty("sys_mode", curMode);
                        cmd.setDeviceStatus(status);
                        onCommitControl(cmd);
                    }
                });
        dialog.show();
    }

    /**
     * 筛选风速
     */
    private void showSpeedPop() {
        List<Option> options = new ArrayList<>();
        options.add(new Option("低速", "l"));
        options.add(new Option("中速", "m"));
        options.add(new Option("高速", "h"));
        CommonBottomSheetOptionDialog dialog = PopViewHelper.getBottomSheetOptionDialog(this);
        dialog.setOptions(options)
                .setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(Option option, int position) {
                        dialog.dismiss();
                        // Same pattern as the mode picker: choosing the current speed sends
                        // nothing; any other choice updates the field and label at once, then
                        // sends wind_level.
                        if (speed.equals(option.getOption())) {
                            return;
                        }
                        DeviceStatusInfo cmd = new DeviceStatusInfo();
                        cmd.setDeviceId(deviceId);

                        JsonObject status = new JsonObject();
                        speed = option.getOption();
                        mTvSpeed.setText(option.getName());
                        status.addProperty("wind_level", option.getOption());
                        cmd.setDeviceStatus(status);
                        onCommitControl(cmd);
                    }
                });
        dialog.show();
    }

    /**
     * Copies a status reply into the fields and widgets. A missing or empty key leaves that field
     * as it was.
     */
    private void parseStatus(JSONObject status) {
        String mode = status.optString("sys_mode");
        if(!TextUtils.isEmpty(mode)) {
            curMode = mode;
            mBtnPower.setSelected("off".equals(curMode));
            mBtnPower.setText("off".equals(curMode)? R.string.turn_off : R.string.turn_on);
            // Only a mode other than off is stored as lastOnMode, because the old-gateway power-on
            // replays it.
            if (!"off".equals(curMode)) {
                lastOnMode = curMode;
                parseToSetMode();   //解析模式
            }
        }
        // Picks the set point by the mode just parsed, using integer division; for example, 2650
        // becomes 26. A value outside the arc's min–max range is ignored. A missing key reads as 0
        // and is used only if 0 is inside that range.
        if ("cool".equals(curMode)) {
            int coolPoint =  status.optInt("coolpoint"); // 设置温度
            coolPoint /= 100;
            if (coolPoint >= mProgress.getMinNumber() && coolPoint <= mProgress.getMaxNumber()) {
                settingTemp = coolPoint;
                parseToSetTemp();
            }
        } else {
            int heatPoint = status.optInt("heatpoint");
            heatPoint /= 100;

            if (heatPoint >= mProgress.getMinNumber() && heatPoint <= mProgress.getMaxNumber()) {
                settingTemp = heatPoint;
                parseToSetTemp();
            }
        }

        // -1000 marks a missing curr_temp, so that a real reading of 0 still shows as 0.0.
        int curTemp = status.optInt("curr_temp", -1000);
        if (curTemp != -1000) {
            this.curTemp = defaultFormat.format(curTemp * 0.01);
            parseToSetCurTemp();
        }

        String speed = status.optString("wind_level");
        if(!TextUtils.isEmpty(speed)) {
            this.speed = speed;
            parseToSetSpeed();  //解析风速
        }
    }

    /**
     * Shows the toast itself, so callers only need to return when this is true.
     */
    protected boolean isPowerOff() {
        // 电源关闭不能执行操作
        if ("off".equals(curMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }

    /**
     * Blocks temperature changes when power is off or the mode is "wind", and shows a toast in
     * either case.
     */
    private boolean cannotSetTemp() {
        if(isPowerOff()) {
            return true;
        }
        if ("wind".equals(curMode)) {
            showToast("送风模式不能设置温度");
            return true;
        }

        return false;
    }

    /**
     * Wraps one key/value pair into a status object, then builds the command through the overload
     * below.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, String key, String value) {
        JsonObject status = new JsonObject();
        status.addProperty(key, value);
        return generateControlCmd(deviceId, status);
    }

    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject status) {
        DeviceStatusInfo cmd = new DeviceStatusInfo();
        cmd.setDeviceId(deviceId);
        cmd.setDeviceStatus(status);
        return cmd;
    }

    /**
     * Every control path sends through here, so a subclass can override this to change how
     * commands are sent.
     */
    protected void onCommitControl(DeviceStatusInfo cmd) {
        getPresenter().controlACExt(cmd);
    }

    @Override
    public ACBatchControlContract.Ptr bindPresenter() {
        return new ACBatchControlPtr(this);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the id is -1. If no device matches, the method returns before loading
        // child ids or setting the layout.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
        if (device == null) {
            return;
        }

        deviceIds.clear();

        // The DAO session is chosen by the current user and the current gateway's MAC, so the
        // bindings read come from that gateway's data.
        IDBindDao idBindDao = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()).getIDBindDao();
        // Each IDBind row whose ParentId equals the parent's id gives one child id.
        List<IDBind> list = idBindDao.queryBuilder().where(IDBindDao.Properties.ParentId.eq(device.getDeviceId())).list();
        for (IDBind id : list) {
            deviceIds.add(id.getChildId());
        }
        setContentView(R.layout.app_activity_ac_batch_control);
        setTitle(device.getDeviceName());
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onQueryDeviceStatus() {
        // The loading dialog appears only until the first pushed message, because onMsgReport
        // clears showLoading.
        if (showLoading) loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo deviceStatusInfo){
        // The progress dialog is dismissed before the null checks, so an empty reply still clears
        // it.
        dismissProgress(null);
        if (deviceStatusInfo == null) {
            return;
        }
        JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
        if (deviceStatus == null) {
            return;
        }

        try {
            // The Gson JsonObject is turned into an org.json JSONObject through its string form,
            // because parseStatus uses the opt-style readers of org.json.
            JSONObject object = new JSONObject(deviceStatus.toString());
            parseStatus(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        dismissProgress(null);
    }

    /**
     * Sets the icon and label for curMode. Several names, such as floor_heat and
     * floor_heating_air, share one display, and an unknown mode leaves the current icon and label
     * in place.
     */
    private void parseToSetMode() {
        switch (curMode) {
            case "cool":
                mIvMode.setImageResource(R.drawable.app_icon_cold);
                mTvMode.setText("制冷");
                break;
            case "heat":
                mIvMode.setImageResource(R.drawable.app_icon_heat);
                mTvMode.setText("制热");
                break;
            case "floor_heat":
            case "floor_heating_air":
                mIvMode.setImageResource(R.drawable.app_icon_double_heating);
                mTvMode.setText("双制热");
                break;
            case "floor":
            case "floor_heating_only":
                mIvMode.setImageResource(R.drawable.app_icon_floor_heating);
                mTvMode.setText("地暖");
                break;
            case "wind":
            case "fan_only":
                mIvMode.setImageResource(R.drawable.app_icon_wind);
                mTvMode.setText("送风");
                break;
            case "dehumidify":
                mIvMode.setImageResource(R.drawable.app_icon_dehumidy);
                mTvMode.setText("除湿");
                break;
            case "fan_heating":
                mIvMode.setImageResource(R.drawable.app_icon_fan_heating);
                mTvMode.setText("送风地暖");
                break;
            case "off":
                mIvMode.setImageResource(R.drawable.app_icon_auto);
                mTvMode.setText("已关闭");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMsgReport(String msgType, String action, int code, String content) {
        super.onMsgReport(msgType, action, code, content);
        // Any pushed message turns off the loading dialog for later status queries.
        showLoading = false;
        // A state report for any child triggers refreshStatus. The report's own status is not
        // applied here; the screen queries the first child again instead.
        if ("control_mgmt".equals(msgType) && "device_state_report".equals(action)) {
            try {
                JSONObject response = new JSONObject(content);
                JSONObject device = response.optJSONObject("device");
                if (device == null) return;
                int id = device.optInt("device_id");
                boolean isReport = false;
                for (int i = 0; i < deviceIds.size(); i++) {
                    if (id == deviceIds.get(i)) {
                        isReport = true;
                        break;
                    }
                }
                if (isReport) {
                    runOnUiThread(() -> refreshStatus());
                }
                JSONObject status = device.optJSONObject("device_status");
                if (status == null) return;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("device_mgmt".equals(msgType) && "device_edit".equals(action)) {
            try {
                JSONObject response = new JSONObject(content);
                JSONObject device = response.optJSONObject("device");
                if (device == null) return;
                int id = device.optInt("device_id");
                // Applies only to edits of the parent. A missing control_device_list leaves the
                // child list unchanged. The local deviceId declared in the loop shadows the field
                // there; the field keeps the parent id.
                if (id == deviceId) {
                    JSONArray array = device.optJSONArray("control_device_list");
                    if (array == null) return;
                    deviceIds.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        int deviceId = obj.getInt("device_id");
                        deviceIds.add(deviceId);
                    }
                    devices.clear();
                    for (int i = 0; i < deviceIds.size(); i++) {
                        Device dev = BwSDK.getDeviceModule().queryDevice(deviceIds.get(i));
                        if (dev != null) {
                            devices.add(dev);
                        }
                    }
                    runOnUiThread(() -> refreshStatus());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("device_mgmt".equals(msgType) && "device_del".equals(action)) {
            // Each id in device_list removes only the first matching entry in deviceIds; the
            // device lists are then rebuilt. A missing device_list throws, and the exception is
            // caught below, so nothing changes.
            try {
                JSONObject response = new JSONObject(content);
                JSONArray deviceList = response.getJSONArray("device_list");
                for (int i = 0; i < deviceList.length(); i++) {
                    JSONObject obj = deviceList.getJSONObject(i);
                    int id = obj.getInt("device_id");
                    for (int j = 0; j < deviceIds.size(); j++) {
                        if (id == deviceIds.get(j)) {
                            deviceIds.remove(j);
                            break;
                        }
                    }
                }
                devices.clear();
                for (int i = 0; i < deviceIds.size(); i++) {
                    Device dev = BwSDK.getDeviceModule().queryDevice(deviceIds.get(i));
                    if (dev != null) {
                        devices.add(dev);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshStatus();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 根据风速显示
    private void parseToSetSpeed() {
        // Also names ll and hh, which status replies can carry even though the picker does not
        // offer them. An unknown code leaves the label as it was.
        switch (speed) {
            case "l":
                mTvSpeed.setText("低速");
                break;
            case "m":
                mTvSpeed.setText("中速");
                break;
            case "h":
                mTvSpeed.setText("高速");
                break;
            case "ll":
                mTvSpeed.setText("超低速");
                break;
            case "hh":
                mTvSpeed.setText("超高速");
                break;
            default:
                break;
        }
    }

    /**
     * curTemp stays null until a reply carries curr_temp, and until then the label shows the
     * unknown text.
     */
    private void parseToSetCurTemp() {
        if(curTemp != null) {
            mTvCurTemp.setText(String.format("当前温度:%s%s", curTemp, getString(R.string.unit_celsius)));
        } else {
            mTvCurTemp.setText(String.format("当前温度:%s", getString(R.string.unknown)));
        }
    }

    private void parseToSetTemp() {
        mProgress.setSelectNumber(settingTemp);
        mTvTemperatureNumber.setText(settingTemp + "");
    }

    /**
     * Redraws the list and queries the first child's status again. With no children left, only the
     * redraw happens.
     */
    private void refreshStatus(){
        batchAdapter.notifyDataSetChanged();
        if (deviceIds != null && deviceIds.size() > 0) {
            getPresenter().getDeviceStatus(deviceIds.get(0)); //界面进入初始化后才能查询
        }
    }


    private void setErrCode(int errCode) {
        if (tvErrCode == null) return;
        // 0 hides the error label. Any other code is shown in hex through HexUtils.int2Hex with
        // width 4.
        if (errCode == 0) {
            tvErrCode.setVisibility(View.GONE);
        } else {
            tvErrCode.setVisibility(View.VISIBLE);
            tvErrCode.setText(String.format("错误码:%s", HexUtils.int2Hex(errCode, 4)));
        }
    }
}
