/*
 * Screen for a light with both brightness and color temperature. It copies the light's cached
 * status into an on/off toggle, an arc seek bar for color temperature and a brightness bar, and
 * sends each user change through the presenter as a JSON status object. A DimmableLC device lists
 * its bound children from the ID-binding table, filtered to DimmableLCDriver. A DimmableLCDriver
 * device shows a tinted icon instead. Reports arriving in onMsgReport re-read the cached status,
 * rebuild the child list or close the screen. refreshUi and initListener need the views and
 * adapter that initView assigns.
 */
package com.peldelia.product.adjust_light;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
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

public class AdjustLightColorControlActivity  extends BaseMvpActivity<AdjustLightContract.Ptr> implements AdjustLightContract.View, AdjustLightAdapter.OnControlCmdListener {

    /**
     * The light this screen controls. refreshAdapter looks it up again by id when the light itself
     * is edited.
     */
    Device device;
    RecyclerView recycler;
    ArcSeekBar sbColor;
    SeekBar sbBrightness;
    TextView tvBrightness;
    TextView tvTips;
    CheckBox btnOnOff;
    ImageView ivAdjustLight;
    /**
     * Child ids from every binding row for this device, kept before the attribute filter.
     * isChildDevice matches report ids against this list, so a bound child of another type still
     * triggers a refresh.
     */
    List<Integer> deviceIds = new ArrayList<>();
    AdjustLightAdapter mAdapter;
    DeviceStatusInfo deviceStatusInfo;
    /**
     * Last known color temperature, taken from the cached status or from the last command sent. A
     * drag that ends on this value sends nothing.
     */
    private int tempColor;
    /**
     * Ends of the color-temperature gradient, used both as the arc track background and to tint
     * the icon.
     */
    int startColor = 0xFF9FE7E5;
    int endColor = 0xFFF8D57A;

    /**
     * Interpolates each ARGB channel between startColor and endColor.
     */
    ArgbEvaluator evaluator;

    /**
     * Last state string read from the status cache. It stays null until a status with a state has
     * been parsed; while null, slider commands carry no state.
     */
    String state = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = BwSDK.getDeviceModule().queryDevice(deviceId);
        // With no device for the id (including the default -1), setup stops here before any layout
        // is set.
        if (device == null) {
            return;
        }
        deviceIds.clear();
        setContentView(R.layout.app_activity_adjust_light_color_control);
        setTitle(device.getDeviceName());
        evaluator = new ArgbEvaluator();
    }

    @Override
    public AdjustLightContract.Ptr bindPresenter() {
        return new AdjustLightPtr(this);
    }

    @Override
    protected void initView() {
        recycler = findViewById(R.id.recycler);
        sbColor = findViewById(R.id.sbColor);
        // The arc track shows the same gradient used later to tint the icon.
        sbColor.setProgressBackgroundGradient(startColor,endColor);
        sbBrightness = findViewById(R.id.sbBrightness);
        tvBrightness = findViewById(R.id.tvBrightness);
        tvTips = findViewById(R.id.tvTips);
        btnOnOff = findViewById(R.id.btnOnOff);
        ivAdjustLight = findViewById(R.id.ivAdjustLight);

        mAdapter = new AdjustLightAdapter();
        View v = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        ((TextView) v.findViewById(R.id.tvEmpty)).setText("暂未绑定调光调色驱动");
        mAdapter.setEmptyView(v);
        recycler.setAdapter(mAdapter);

        //根据调光调色灯属性设置子设备驱动列表或者图标
        if ("DimmableLC".equals(device.getDeviceAttr())){
            // A parent light shows the driver list instead of the icon. Any other attribute keeps
            // the layout's default visibility.
            recycler.setVisibility(View.VISIBLE);
            ivAdjustLight.setVisibility(View.GONE);
        } else if ("DimmableLCDriver".equals(device.getDeviceAttr())){
            // A driver shows the icon in place of the list and hides the tips text.
            recycler.setVisibility(View.GONE);
            ivAdjustLight.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshUi() {
        // Status is parsed first, then the child list is rebuilt; refreshAdapter also re-queries
        // the device by its own id.
        parseDeviceStatusInfo();
        refreshAdapter(device.getDeviceId(),false);
    }

    @Override
    protected void initListener() {
        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is shown as 1%, the same floor that onStopTrackingTouch sends.
                tvBrightness.setText(Math.max(progress,1)+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness is sent once, when the drag ends, not on every progress step.
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                int deviceId = device.getDeviceId();
                JsonObject object = new JsonObject();
                statusInfo.setDeviceId(deviceId);
                // When the light is off, the same command also switches it on. For example, state
                // "off" and release at 0 sends {"state":"on","level":1}.
                if ("off".equals(state)){
                    object.addProperty("state","on");
                }
                object.addProperty("level",Math.max(seekBar.getProgress(),1));
                statusInfo.setDeviceStatus(object);

                getPresenter().control(statusInfo);
            }
        });

        sbColor.setOnStopTrackingTouch(progress -> {
            // Skips the command when the drag ends on the last known value, for example status 40
            // and release at 40.
            if (tempColor != sbColor.getProgress()){
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                int deviceId = device.getDeviceId();
                JsonObject object = new JsonObject();
                statusInfo.setDeviceId(deviceId);
                if ("off".equals(state)){
                    object.addProperty("state","on");
                }
                // Updated before sending, so releasing again at the same point is ignored even
                // before any status report arrives.
                tempColor = sbColor.getProgress();
                object.addProperty("color_temp",tempColor);
                statusInfo.setDeviceStatus(object);

                getPresenter().control(statusInfo);
            }
        });

        btnOnOff.setOnClickListener(v -> {
            DeviceStatusInfo statusInfo = new DeviceStatusInfo();
            int deviceId = device.getDeviceId();
            JsonObject object = new JsonObject();
            statusInfo.setDeviceId(deviceId);
            // The checkbox has already toggled when the click fires, so its checked state is the
            // requested state.
            if (btnOnOff.isChecked()) {
                object.addProperty("state", "on");
            } else {
                object.addProperty("state", "off");
            }
            statusInfo.setDeviceStatus(object);

            getPresenter().control(statusInfo);
        });

        // Child rows send their commands back through controlExt.
        mAdapter.setControlCmdListener(this);
    }

    /**
     * Copies the cached status into the controls. With no cache entry nothing changes. A missing
     * status object or state unchecks the toggle and skips color and level.
     */
    private void parseDeviceStatusInfo(){
        deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());

        if (deviceStatusInfo == null){
            return;
        }
        JsonObject status = deviceStatusInfo.getDeviceStatus();
        if (status == null){
            btnOnOff.setChecked(false);
            return;
        }
        JsonElement jsonState = status.get("state");
        if (jsonState == null){
            btnOnOff.setChecked(false);
            return;
        }
        state = jsonState.getAsString();
        // Any state other than "on", including "off", leaves the toggle unchecked.
        btnOnOff.setChecked("on".equals(state));

        JsonElement jsonTempColor = status.get("color_temp");
        if (jsonTempColor != null){
            // Stored as tempColor so that releasing the arc at the same position sends nothing.
            tempColor = jsonTempColor.getAsInt();
            sbColor.setProgress(tempColor);

            // The icon is tinted only while on; when off, any earlier tint stays. color_temp is
            // read as a 0 to 100 fraction: 25 gives 0.25, a color a quarter of the way from
            // startColor to endColor.
            if ("on".equals(state)){
                int colors = (int)evaluator.evaluate(tempColor / 100.0f,startColor,endColor);
                ivAdjustLight.setColorFilter(colors);
            }
        }

        JsonElement jsonLevel = status.get("level");
        if (jsonLevel != null){
            int level = jsonLevel.getAsInt();
            sbBrightness.setProgress(level);
            tvBrightness.setText(Math.max(level,1)+"%");
        }

    }

    /**
     * Rebuilds deviceIds and the adapter list from the binding table. With isChild false, parentId
     * is looked up to refresh this.device. With isChild true, parentId is ignored and the query
     * keeps using the current device, so an edited or deleted child is picked up by re-reading all
     * bindings.
     */
    private void refreshAdapter(int parentId,boolean isChild){
        deviceIds.clear();
        if (!isChild){
            this.device = BwSDK.getDeviceModule().queryDevice(parentId);
        }
        QueryBuilder<IDBind> builder = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac()).getIDBindDao().queryBuilder();
        WhereCondition parentIdQuery = IDBindDao.Properties.ParentId.eq(this.device.getDeviceId());
        List<IDBind> idBinds = builder.where(parentIdQuery).list();
        // deviceIds keeps every bound child id, but only devices that still exist and have the
        // DimmableLCDriver attribute reach the list.
        if (idBinds != null) {
            for (IDBind idBind : idBinds) {
                deviceIds.add(idBind.getChildId());
            }
            List<Device> deviceList = new ArrayList<>();
            for (int i = 0; i < deviceIds.size(); i++) {
                Device device = BwSDK.getDeviceModule().queryDevice(deviceIds.get(i));
                if (device != null && "DimmableLCDriver".equals(device.getDeviceAttr())) {
                    deviceList.add(device);
                }
            }
            // An empty list shows the empty view set up in initView.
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
     * Sends a command built by a child row down the same presenter path as this screen's own
     * controls.
     */
    @Override
    public void controlExt(DeviceStatusInfo info) {
        getPresenter().control(info);
    }

    /**
     * Routes gateway reports by command and type; only reports naming this device or one of its
     * bound children have any effect. View work goes through runOnUiThread, which runs at once on
     * the main thread and otherwise posts there.
     */
    @Override
    protected void onMsgReport(String command, String type, int totle, String msg) {
        super.onMsgReport(command, type, totle, msg);
        LogHelper.e(msg);
        if ("control_mgmt".equals(command)){
            if ("device_state_report".equals(type)){
                JsonObject jsonMsg = JsonParser.parseString(msg).getAsJsonObject();
                JsonObject jsonDevice = jsonMsg.get("device").getAsJsonObject();
                if (jsonDevice == null) return;
                JsonElement element = jsonDevice.get("device_id");
                if (element == null) return;
                int deviceId = element.getAsInt();
                if (deviceId == device.getDeviceId()){
                    runOnUiThread(this::parseDeviceStatusInfo);
                } else {
                    if (isChildDevice(deviceId)){
                        // A child's state change only redraws the existing list; the list is not
                        // rebuilt.
                        runOnUiThread(() -> mAdapter.notifyDataSetChanged());
                    }
                }
            }
        } else if ("device_mgmt".equals(command)){
            if ("device_edit".equals(type)){
                JsonObject jsonMsg = JsonParser.parseString(msg).getAsJsonObject();
                JsonObject jsonDevice = jsonMsg.get("device").getAsJsonObject();
                if (jsonDevice == null) return;
                JsonElement element = jsonDevice.get("device_id");
                if (element == null) return;
                int deviceId = element.getAsInt();
                if (deviceId == device.getDeviceId()){
                    runOnUiThread(() -> {
                        // An edit of this device re-queries it and its bindings before re-reading
                        // its status.
                        refreshAdapter(deviceId,false);
                        parseDeviceStatusInfo();
                    });
                } else {
                    if (isChildDevice(deviceId)){
                        runOnUiThread(() -> refreshAdapter(deviceId,true));
                    }
                }
            } else if ("device_del".equals(type)){
                JsonObject jsonMsg = JsonParser.parseString(msg).getAsJsonObject();
                JsonObject jsonDevice = jsonMsg.get("device").getAsJsonObject();
                if (jsonDevice == null) return;
                JsonElement element = jsonDevice.get("device_id");
                if (element == null) return;
                int deviceId = element.getAsInt();
                if (deviceId == device.getDeviceId()){
                    // Deleting the controlled device closes the screen.
                    runOnUiThread(this::finish);
                } else {
                    if (isChildDevice(deviceId)){
                        runOnUiThread(() -> refreshAdapter(deviceId,true));
                    }
                }
            }
        }
    }

    /**
     * Linear scan of deviceIds. It is true for any bound child, including children filtered out of
     * the list.
     */
    private boolean isChildDevice(int childId){
        for (int i = 0; i < deviceIds.size(); i++) {
            if (childId == deviceIds.get(i)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void releaseResources() {

    }
}
