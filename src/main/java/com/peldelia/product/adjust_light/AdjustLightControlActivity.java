/*
 * Screen for a light with brightness only. It shows the cached on/off state and level on a toggle
 * and an arc seek bar, and sends each change through the presenter as a JSON status object. It
 * lists bound children from the ID-binding table, filtered to the DimmableLDriver attribute, and
 * sends commands from those rows to the same presenter. Gateway reports in onMsgReport re-read the
 * status, rebuild the list or close the screen. Controls are enabled or disabled according to the
 * device's online flag in the status cache.
 */
package com.peldelia.product.adjust_light;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.marcinmoskala.arcseekbar.ArcSeekBar;
import com.peldelia.R;
import com.peldelia.product.adjust_light.adapter.AdjustLightAdapter;
import com.peldelia.product.adjust_light.contract.AdjustLightContract;
import com.peldelia.product.adjust_light.ptr.AdjustLightPtr;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class AdjustLightControlActivity extends BaseMvpActivity<AdjustLightContract.Ptr> implements AdjustLightContract.View, AdjustLightAdapter.OnControlCmdListener {

    Device device;
    RecyclerView recycler;
    ArcSeekBar sbBrightness;
    TextView tvBrightness;
    TextView tvTips;
    CheckBox btnOnOff;
    /**
     * Every child id from the binding table for this device, kept before the attribute filter;
     * isChildDevice reads this list.
     */
    List<Integer> deviceIds = new ArrayList<>();
    AdjustLightAdapter mAdapter;
    private DeviceStatusInfo deviceStatusInfo;
    /**
     * Last known brightness, taken from the cached status or from the last command sent. A drag
     * ending on this value sends no command.
     */
    private int tempProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = BwSDK.getDeviceModule().queryDevice(deviceId);
        // With no device for the id (including the default -1), setup stops before any layout is
        // set.
        if (device == null) {
            return;
        }
        deviceIds.clear();
        setContentView(R.layout.app_activity_adjust_light_control);
        setTitle(device.getDeviceName());
    }

    @Override
    public AdjustLightContract.Ptr bindPresenter() {
        return new AdjustLightPtr(this);
    }

    @Override
    protected void initView() {
        recycler = findViewById(R.id.recycler);
        sbBrightness = findViewById(R.id.sbBrightness);
        tvBrightness = findViewById(R.id.tvBrightness);
        btnOnOff = findViewById(R.id.btnOnOff);
        tvTips = findViewById(R.id.tvTips);

        mAdapter = new AdjustLightAdapter();
        View v = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        ((TextView) v.findViewById(R.id.tvEmpty)).setText("暂未绑定调光驱动");
        mAdapter.setEmptyView(v);
        recycler.setAdapter(mAdapter);
    }

    @Override
    protected void refreshUi() {
        // Status is parsed before refreshAdapter, which re-queries the device by its own id.
        parseDeviceStatusInfo();
        refreshAdapter(device.getDeviceId(),false);
    }

    @Override
    protected void initListener() {
        // Fires once when the drag ends; the progress listener below only updates the label.
        sbBrightness.setOnStopTrackingTouch(progress -> {
            // For example, a reported level of 60 and a release at 60 sends nothing.
            if (tempProgress != progress){
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                int deviceId = device.getDeviceId();
                JsonObject object = new JsonObject();
                statusInfo.setDeviceId(deviceId);
                // state comes from parseDeviceStatusInfo. When it is "off", the command also
                // switches the light on, for example {"state":"on","level":35}.
                if ("off".equals(state)){
                    object.addProperty("state","on");
                }
                // Recorded before sending, so releasing again at the same value is skipped.
                tempProgress = progress;
                object.addProperty("level",Math.max(progress,1));
                statusInfo.setDeviceStatus(object);

                getPresenter().control(statusInfo);
            }
        });

        // The label uses the same 1% floor as the command, so progress 0 reads 1%.
        sbBrightness.setOnProgressChangedListener(progress -> tvBrightness.setText(Math.max(progress,1)+"%"));

        btnOnOff.setOnClickListener(v -> {
            DeviceStatusInfo statusInfo = new DeviceStatusInfo();
            int deviceId = device.getDeviceId();
            JsonObject object = new JsonObject();
            statusInfo.setDeviceId(deviceId);
            // The checkbox has already flipped when the click arrives, so its checked state is the
            // requested state.
            if (btnOnOff.isChecked()) {
                object.addProperty("state", "on");
            } else {
                object.addProperty("state", "off");
            }
            statusInfo.setDeviceStatus(object);

            getPresenter().control(statusInfo);
        });

        mAdapter.setControlCmdListener(this);
    }

    /**
     * Last state string parsed from the cache. It stays null until a status with a state is seen;
     * while null, slider commands carry no state.
     */
    String state = null;
    private void parseDeviceStatusInfo() {
        deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
        // The online check runs before the null check, so controls are enabled or disabled even
        // when no status is cached.
        if (DeviceStatusCache.getInstance().deviceIsOnline(device.getDeviceId())){
            sbBrightness.setEnabled(true);
            btnOnOff.setEnabled(true);
        } else {
            sbBrightness.setEnabled(false);
            btnOnOff.setEnabled(false);
        }
        if (deviceStatusInfo == null) {
            return;
        }
        JsonObject status = deviceStatusInfo.getDeviceStatus();
        // A missing status or state unchecks the toggle and leaves the level untouched.
        if (status == null) {
            btnOnOff.setChecked(false);
            return;
        }
        JsonElement jsonState = status.get("state");
        if (jsonState == null) {
            btnOnOff.setChecked(false);
            return;
        }
        state = jsonState.getAsString();
        btnOnOff.setChecked("on".equals(state));

        JsonElement jsonLevel = status.get("level");
        if (jsonLevel != null) {
            int level = jsonLevel.getAsInt();
            // Syncs tempProgress with the reported level so that releasing on it sends nothing.
            tempProgress = level;
            sbBrightness.setProgress(tempProgress);
            tvBrightness.setText(Math.max(level, 1) + "%");
        }
    }

    /**
     * Clears and refills deviceIds from binding rows whose parent is this.device. With isChild
     * false, it first re-queries the device by parentId; with isChild true, parentId is ignored.
     * Only existing devices with the DimmableLDriver attribute are listed, and an empty result
     * shows the empty view.
     */
    private void refreshAdapter(int parentId, boolean isChild) {
        deviceIds.clear();
        if (!isChild) {
            this.device = BwSDK.getDeviceModule().queryDevice(parentId);
        }
        QueryBuilder<IDBind> builder = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac()).getIDBindDao().queryBuilder();
        WhereCondition parentIdQuery = IDBindDao.Properties.ParentId.eq(this.device.getDeviceId());
        List<IDBind> idBinds = builder.where(parentIdQuery).list();
        if (idBinds != null) {
            for (IDBind idBind : idBinds) {
                deviceIds.add(idBind.getChildId());
            }
            List<Device> deviceList = new ArrayList<>();
            for (int i = 0; i < deviceIds.size(); i++) {
                Device device = BwSDK.getDeviceModule().queryDevice(deviceIds.get(i));
                if (device != null && "DimmableLDriver".equals(device.getDeviceAttr())) {
                    deviceList.add(device);
                }
            }
            mAdapter.setNewInstance(deviceList);
        }
    }

    /**
     * View-contract callback: shows a progress dialog while a command runs; onControlSuccess
     * closes it.
     */
    @Override
    public void onControl() {
        loadProgress(getString(R.string.executing));
    }

    @Override
    public void onControlSuccess() {
        dismissProgress(null);
    }

    /**
     * Sends a command from a child row through the same presenter as this screen's own controls.
     */
    @Override
    public void controlExt(DeviceStatusInfo info) {
        getPresenter().control(info);
    }

    /**
     * Routes gateway reports by command and type; only reports naming this device or a bound child
     * have any effect. View work goes through runOnUiThread, so it runs on the main thread
     * whichever thread delivers the report.
     */
    @Override
    protected void onMsgReport(String command, String type, int totle, String msg) {
        super.onMsgReport(command, type, totle, msg);
        if ("control_mgmt".equals(command)) {
            if ("device_state_report".equals(type)) {
                JsonObject jsonMsg = JsonParser.parseString(msg).getAsJsonObject();
                JsonObject jsonDevice = jsonMsg.get("device").getAsJsonObject();
                if (jsonDevice == null) return;
                JsonElement element = jsonDevice.get("device_id");
                if (element == null) return;
                int deviceId = element.getAsInt();
                if (deviceId == device.getDeviceId()) {
                    runOnUiThread(this::parseDeviceStatusInfo);
                } else {
                    if (isChildDevice(deviceId)) {
                        // A child's state change only redraws the list; the list is not rebuilt.
                        runOnUiThread(() -> mAdapter.notifyDataSetChanged());
                    }
                }
            }
        } else if ("device_mgmt".equals(command)) {
            if ("device_edit".equals(type)) {
                JsonObject jsonMsg = JsonParser.parseString(msg).getAsJsonObject();
                JsonObject jsonDevice = jsonMsg.get("device").getAsJsonObject();
                if (jsonDevice == null) return;
                JsonElement element = jsonDevice.get("device_id");
                if (element == null) return;
                int deviceId = element.getAsInt();
                if (deviceId == device.getDeviceId()) {
                    runOnUiThread(() -> {
                        // An edit of this device re-queries it and its bindings, then re-reads its
                        // status.
                        refreshAdapter(deviceId, false);
                        parseDeviceStatusInfo();
                    });
                } else {
                    if (isChildDevice(deviceId)) {
                        runOnUiThread(() -> refreshAdapter(deviceId, true));
                    }
                }
            } else if ("device_del".equals(type)) {
                JsonObject jsonMsg = JsonParser.parseString(msg).getAsJsonObject();
                JsonObject jsonDevice = jsonMsg.get("device").getAsJsonObject();
                if (jsonDevice == null) return;
                JsonElement element = jsonDevice.get("device_id");
                if (element == null) return;
                int deviceId = element.getAsInt();
                if (deviceId == device.getDeviceId()) {
                    // Deleting the controlled device closes the screen.
                    runOnUiThread(this::finish);
                } else {
                    if (isChildDevice(deviceId)) {
                        runOnUiThread(() -> refreshAdapter(deviceId, true));
                    }
                }
            }
        }
    }

    /**
     * Linear scan of deviceIds. It is true for any bound child, including children the attribute
     * filter left out of the list.
     */
    private boolean isChildDevice(int childId) {
        for (int i = 0; i < deviceIds.size(); i++) {
            if (childId == deviceIds.get(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void releaseResources() {

    }
}
