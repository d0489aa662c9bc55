/*
 * Shows the alarm zone modes of the current gateway as four tabs and lists the sensors of the
 * selected mode, in a view mode or an editing mode chosen by the "isControl" intent extra. init
 * either asks the gateway for zone data or reads the local database; every gateway command starts
 * an 8-second timer and shows a loading dialog. Gateway replies and timeouts reach mHandler, which
 * writes to the database and calls updateInfo. updateInfo rebuilds zoneData from the database, and
 * refreshData then shows the tab chosen by the four boolean flags. Tab clicks, the confirm button,
 * the delay dialog and results from ZoneSettingActivity all act on the in-memory zoneData entry
 * whose zone matches isZone.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.zonePageAdapter.ZoneSensorListAdapter;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.ZoneDataModel;
import com.peldelia.bean.ZoneModel;
import com.peldelia.bean.ZoneModelSensorList;
import com.peldelia.bean.ZoneSensorModel;
import com.peldelia.service.IGwService;
import com.peldelia.service.IZoneService;
import com.peldelia.serviceImpl.GwService;
import com.peldelia.serviceImpl.ZoneService;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.DialogUtil;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zone_manager)
public class ZoneManagerActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.ll_zone_set)
    private LinearLayout ll_zone_set;
    @ViewInject(R.id.ll_at_home)
    private LinearLayout atHome;
    @ViewInject(R.id.txt_at_home)
    private TextView txtAtHome;
    @ViewInject(R.id.ll_out_home)
    private LinearLayout outHome;
    @ViewInject(R.id.txt_out_home)
    private TextView txtOutHome;
    @ViewInject(R.id.ll_sleep)
    private LinearLayout sleep;
    @ViewInject(R.id.txt_sleep)
    private TextView txtSleep;
    @ViewInject(R.id.ll_del_zone)
    private LinearLayout delZone;
    @ViewInject(R.id.txt_del_zone)
    private TextView txtDelZone;
    @ViewInject(R.id.choice_item)
    private ImageView choiceItem;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.delay_time)
    private TextView delayTime;
    @ViewInject(R.id.iv_btn_confirm)
    private Button btnConfirm;
    @ViewInject(R.id.ll_no_find)
    private LinearLayout linearLayout;
    @ViewInject(R.id.txt_no_find)
    private TextView noFind;

    private ZoneSensorListAdapter adapter;
    /**
     * Reads and writes zone rows in the local database and sends the edit and switch commands to
     * the gateway.
     */
    private IZoneService service = new ZoneService();

    private List<ZoneModel> zoneList = new ArrayList<>();
    private List<ZoneModelSensorList> sensorLists = new ArrayList<>();
    /**
     * One entry per zone, each pairing a ZoneModel with its sensors, in the order getAllZoneInfo
     * returns them; refreshData indexes it by tab position 0 to 3.
     */
    private List<ZoneDataModel> zoneData = new ArrayList<>();
    /**
     * Tab selection flags; the code that sets them sets exactly one to true. refreshData and
     * zoneSwitch test them in the order at home, out home, sleep, del zone.
     */
    private boolean isAtHome = false;
    private boolean isOutHome = false;
    private boolean isSleep = false;
    private boolean isDelZone = false;
    /**
     * The zone currently on screen, set by refreshData; confirm, the delay dialog and
     * onActivityResult use its id to find the matching zoneData entry.
     */
    private ZoneModel isZone;
    /**
     * When true the settings panel is hidden, list items do not open ZoneSettingActivity, and a
     * tab click also sends a switch command to the gateway.
     */
    public boolean isControl;//是否为控制页面

    /**
     * Collect the zone and sensor lists from successive query replies (what 9); they are written
     * to the database only once the reply marked as last arrives.
     */
    private List<ZoneModel> zone = new ArrayList<>();
    private List<ZoneModelSensorList> sensor = new ArrayList<>();
    /**
     * Pending timeout for the last gateway command; replaced by addCallTimer and cancelled by
     * removeCallTimer.
     */
    private Timer mCallTimer;
    private LoadingDialog dialog;
    private IGwService gwservice;

    /**
     * Runs on the main thread, so replies and the timeout raised on the Timer's background thread
     * can touch views and the dialog here.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the TimerTask in addCallTimer 8 seconds after a command; it still shows
                // whatever the database holds.
                case 1://超时
                    showToast(R.string.toast_response_overtime);
                    dialog.dismiss();
                    updateInfo(false);
                    break;
                // The zone query reply: arg1 is the status (0 for success), arg2 is 1 on the last
                // reply, and obj holds a two-element list of zone models and sensor lists.
                case 9:// 布撤防列表获取
                    ArrayMap<Integer, DeviceModel> stateMap = BaseActivity.getStateMap();
                    int z_end = msg.arg2;
                    int z_status = msg.arg1;
                    if (z_status == 0) {
                        List<Object> list = (List<Object>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            List<ZoneModel> modelList = (List<ZoneModel>) list.get(0);
                            List<ZoneModelSensorList> contentList = (List<ZoneModelSensorList>) list.get(1);
                        if(modelList != null && !modelList.isEmpty()) {
                                for (ZoneModel t : modelList) {
                                    zone.add(t);
                                }
                            }
                        if(contentList != null && !contentList.isEmpty()) {
                                for (ZoneModelSensorList c : contentList) {
                                    sensor.add(c);
                                }
                            }
                        }
                        // Only the last reply saves the accumulated lists and clears "zoneUpdate",
                        // so a later visit reads the database instead of querying again.
                        if (z_end == 1) {
                            gwservice.insertZoneInfo(db, zone, sensor);
                            sp.putBoolean("zoneUpdate", false);
                            List<DeviceState> models = new ArrayList<>();
                            for(ZoneModelSensorList sensorList : sensor){
                                try{
                                    DeviceModel deviceModel = db.selector(DeviceModel.class).where("device_id", "=", sensorList.getId()).findFirst();
                                    if(deviceModel != null) {
                                        // A sensor's device that has no entry in the shared state
                                        // map gets a state of "online", so it has a status before
                                        // any real state report arrives.
                                        if (stateMap.get(deviceModel.getDevice_id()) == null) {
                                            DeviceState deviceState = new DeviceState();
                                            deviceState.setDeviceId(deviceModel.getDevice_id());
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("state", "online");
                                            deviceState.setDeviceStatus(jsonObject);
                                            models.add(deviceState);
                                        }
                                    }
                                }catch (DbException e){
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (CommonUtils.isListNotEmpty(models)){
                                addStateInfoToMap(stateMap,models);
                            }
                        }
                        // This runs for every successful reply, not only the last, so each one
                        // closes the dialog, cancels the timeout and redraws.
                        dialog.dismiss();
                        removeCallTimer();
                        updateInfo(false);
                    }
                    break;
                // Reply to cmd_gateway_zone_edit: on status 0 the edited zone from the "zoneModel"
                // extra and its sensor list from obj are saved locally.
                case 121://布撤防编辑
                    int status = msg.arg1;
                    if (status == 0) {
                        Bundle bundle = msg.getData();
                        ZoneModel zone = (ZoneModel) bundle.getSerializable("zoneModel");
                        if (zone != null) {
                            List<ZoneModelSensorList> list = (List<ZoneModelSensorList>) msg.obj;
                            if (list != null && list.size() > 0) {
                                service.updateZoneInfo(db, zone, list);
                            }
                        }
                    }
                    dialog.dismiss();
                    removeCallTimer();
                    // Passing true keeps the tab the user edited instead of jumping to the zone
                    // whose state is "on".
                    updateInfo(true);
                    break;
                // Reply to cmd_gateway_zone_switch: on status 0, arg2 is the id of the zone now
                // active, and saving it locally lets updateInfo(false) select that tab.
                case 120:
                    int state = msg.arg1;
                    if (state == 0) {
                        int id = msg.arg2;
                        service.switchZoneInfo(db, id);
                    }
                    dialog.dismiss();
                    removeCallTimer();
                    updateInfo(false);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler; it must come before init, which
        // uses those views.
        x.view().inject(this);
        // Needed for SensorStateBack to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        init();
        addListener();
    }

    private void init() {
        gwservice = new GwService();
        isControl = getIntent().getBooleanExtra("isControl", false);
        if (isControl) {
            theme.setText(R.string.title_home_security);
            ll_zone_set.setVisibility(View.GONE);
        } else {
            theme.setText(R.string.title_zone_setting);
            ll_zone_set.setVisibility(View.VISIBLE);
        }

        adapter = new ZoneSensorListAdapter(this);
        listView.setAdapter(adapter);

        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        // When set, the local zone data is taken as stale, so the gateway is queried and the reply
        // (what 9) fills the database before anything is shown.
        boolean isUpdate = sp.getBoolean("zoneUpdate");
        if (isUpdate) {
            try {
                // The timer is armed before the request is sent, so a missing reply still ends in
                // the timeout message.
                addCallTimer();
                dialog.show();
                gwservice.cmd_gateway_zone_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken,0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            updateInfo(false);
        }
    }

    /**
     * Reloads zoneList from the database and rebuilds zoneData with one sensor list per zone, then
     * redraws. With false it first selects the tab of the first zone whose state is "on"; if no
     * zone is "on", the flags keep their previous values.
     */
    private void updateInfo(boolean isZoneEdite) {
        zoneData.clear();
        zoneList = service.getAllZoneInfo(db);

        if (!isZoneEdite) {
            for (ZoneModel z : zoneList) {
                if (z.getState().equals("on")) {
                    initTab(z);
                    break;
                }
            }
        }

        // Each zone's sensors are read separately by its model id; sensorLists ends up holding the
        // last zone's list.
        for (ZoneModel zone : zoneList) {
            sensorLists = service.getAllZoneSensorInfo(db, zone.getModelID());
            ZoneDataModel data = new ZoneDataModel();
            data.setZone(zone);
            data.setSensorLists(sensorLists);
            zoneData.add(data);
        }
        refreshData();
    }

    /**
     * Called on the main thread for each ZoneSensorModel posted to EventBus; the event's content
     * is not read, and any non-null event only redraws the current tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SensorStateBack(ZoneSensorModel sensor) {
        if (sensor != null) {
            refreshData();
        }
    }

    /**
     * Shows the sensors of the selected tab from zoneData and hooks up the item and delay click
     * listeners. Each call sets new listeners, replacing the earlier ones.
     */
    private void refreshData() {
        ZoneModel zone;
        List<ZoneModelSensorList> sensorList;
        ZoneDataModel data = new ZoneDataModel();
        // Tab to index: at home 0, out home 1, sleep 2, del zone 3, so zoneData needs at least
        // index+1 entries in that order. If no flag is set, the empty ZoneDataModel created above
        // is used.
        if (isAtHome) {
            data = zoneData.get(0);
        } else if (isOutHome) {
            data = zoneData.get(1);
        } else if (isSleep) {
            data = zoneData.get(2);
        } else if (isDelZone) {
            data = zoneData.get(3);
        }

        zone = data.getZone();
        sensorList = data.getSensorLists();
        // An empty or missing sensor list shows the "no security device" panel in place of the
        // list and leaves the delay text unchanged.
        if (sensorList == null || sensorList.size() == 0) {
            listView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            noFind.setText(R.string.no_security_device);
        } else {
            listView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            adapter.clearAndAddAll(sensorList);
            adapter.notifyDataSetInvalidated();
            // The delay is stored in milliseconds and shown in seconds, for example 30000 is shown
            // as "30"; integer division drops any remainder below one second.
            delayTime.setText("" + zone.getDelay() / 1000);
        }

        // Recorded even when the list is empty, so confirm and the delay dialog act on the zone of
        // the visible tab.
        isZone = zone;
        if (!isControl) {
            // Only the editing mode opens sensor settings; request code 80 is matched in
            // onActivityResult.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ZoneModelSensorList sensor = adapter.getItem(position);
                    if (sensor != null) {
                        Intent intent = new Intent(BaseActivity.mCurrentActivity, ZoneSettingActivity.class);
                        intent.putExtra("sensor", sensor);
                        startActivityForResult(intent, 80);
                    }
                }
            });
        }

        delayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(delayTime);
            }
        });
    }

    /**
     * Selects a tab from a zone id, 1 at home, 2 out home, 3 sleep, 4 del zone, and sets the
     * flags, text colours and indicator image. Any other id changes nothing.
     */
    private void initTab(ZoneModel z) {
        switch (z.getId()) {
            case 1:
                isAtHome = true;
                isOutHome = false;
                isSleep = false;
                isDelZone = false;
                txtAtHome.setTextColor(getResources().getColor(R.color.app_green));
                txtOutHome.setTextColor(getResources().getColor(R.color.black));
                txtSleep.setTextColor(getResources().getColor(R.color.black));
                txtDelZone.setTextColor(getResources().getColor(R.color.black));
                choiceItem.setBackgroundResource(R.mipmap.zone_line);
                break;
            case 2:
                isAtHome = false;
                isOutHome = true;
                isSleep = false;
                isDelZone = false;
                txtAtHome.setTextColor(getResources().getColor(R.color.black));
                txtOutHome.setTextColor(getResources().getColor(R.color.app_green));
                txtSleep.setTextColor(getResources().getColor(R.color.black));
                txtDelZone.setTextColor(getResources().getColor(R.color.black));
                choiceItem.setBackgroundResource(R.mipmap.zone_line1);
                break;
            case 3:
                isAtHome = false;
                isOutHome = false;
                isSleep = true;
                isDelZone = false;
                txtAtHome.setTextColor(getResources().getColor(R.color.black));
                txtOutHome.setTextColor(getResources().getColor(R.color.black));
                txtSleep.setTextColor(getResources().getColor(R.color.app_green));
                txtDelZone.setTextColor(getResources().getColor(R.color.black));
                choiceItem.setBackgroundResource(R.mipmap.zone_line2);
                break;
            case 4:
                isAtHome = false;
                isOutHome = false;
                isSleep = false;
                isDelZone = true;
                txtAtHome.setTextColor(getResources().getColor(R.color.black));
                txtOutHome.setTextColor(getResources().getColor(R.color.black));
                txtSleep.setTextColor(getResources().getColor(R.color.black));
                txtDelZone.setTextColor(getResources().getColor(R.color.app_green));
                choiceItem.setBackgroundResource(R.mipmap.zone_line3);
                break;
        }
    }

    private void addListener() {
        atHome.setOnClickListener(this);
        outHome.setOnClickListener(this);
        sleep.setOnClickListener(this);
        delZone.setOnClickListener(this);

        // Sends the in-memory zoneData entry of the visible zone, with its edited delay and sensor
        // states, to the gateway; the reply comes back as what 121.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (zoneData != null && isZone != null) {
                        for (ZoneDataModel d : zoneData) {
                            if (d.getZone().getId() == isZone.getId()) {
                                dialog.setMessage("保存中...");
                                dialog.show();
                                addCallTimer();
                                service.cmd_gateway_zone_edit(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, d);
                            }
                        }
                    } else {
                        showToast(R.string.toast_no_security_device);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps the selected tab to zone id 1 to 4 (0 if no flag is set) and asks the gateway to switch
     * to it; the reply comes back as what 120.
     */
    private void zoneSwitch() throws JSONException {
        Integer id = 0;
        if (isAtHome) {
            id = 1;
        } else if (isOutHome) {
            id = 2;
        } else if (isSleep) {
            id = 3;
        } else if (isDelZone) {
            id = 4;
        }
        dialog.setMessage("切换中...");
        dialog.show();
        addCallTimer();
        service.cmd_gateway_zone_switch(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, id);
    }

    /**
     * Lets the user pick minutes and seconds, shows the total in seconds and stores it in
     * milliseconds on the visible zone's entry in zoneData; nothing is saved until confirm is
     * pressed.
     */
    private void showTimeDialog(final TextView txtDelay) {
        DialogUtil.showDelayChoiceDialog(this, new DialogUtil.OnCallBackSelect() {
            @Override
            public void getSelect(Integer minute, Integer second) {
                // For example, 1 minute and 30 seconds shows "90", and the zone's delay becomes
                // 90000.
                txtDelay.setText("" + (minute * 60 + second));
                for (ZoneDataModel d : zoneData) {
                    if (d.getZone().getId() == isZone.getId()) {
                        d.getZone().setDelay(Integer.parseInt(txtDelay.getText().toString()) * 1000);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ZoneSettingActivity returns 81 with the edited sensor; only its state is copied onto the
        // sensor with the same id in the visible zone, and the list is refilled.
        if (requestCode == 80 && resultCode == 81) {
            ZoneModelSensorList sensor = (ZoneModelSensorList) data.getSerializableExtra("sensor");
            for (ZoneDataModel d : zoneData) {
                if (d.getZone().getId() == isZone.getId()) {
                    for (ZoneModelSensorList s : d.getSensorLists()) {
                        if (s.getId() == sensor.getId()) {
                            s.setState(sensor.getState());
                        }
                    }
                    adapter.clearAndAddAll(d.getSensorLists());
                    adapter.notifyDataSetInvalidated();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Event(value = R.id.press_back)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    /**
     * Tab clicks: in control mode zoneSwitch is sent before the redraw; otherwise only the view
     * changes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_at_home:
                isAtHome = true;
                isOutHome = false;
                isSleep = false;
                isDelZone = false;
                if (isControl) {
                    try {
                        zoneSwitch();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                refreshData();
                txtAtHome.setTextColor(getResources().getColor(R.color.app_green));
                txtOutHome.setTextColor(getResources().getColor(R.color.black));
                txtSleep.setTextColor(getResources().getColor(R.color.black));
                txtDelZone.setTextColor(getResources().getColor(R.color.black));
                choiceItem.setBackgroundResource(R.mipmap.zone_line);
                break;
            case R.id.ll_del_zone:
                isAtHome = false;
                isOutHome = false;
                isSleep = false;
                isDelZone = true;
                if (isControl) {
                    try {
                        zoneSwitch();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                refreshData();
                txtAtHome.setTextColor(getResources().getColor(R.color.black));
                txtOutHome.setTextColor(getResources().getColor(R.color.black));
                txtSleep.setTextColor(getResources().getColor(R.color.black));
                txtDelZone.setTextColor(getResources().getColor(R.color.app_green));
                choiceItem.setBackgroundResource(R.mipmap.zone_line3);
                break;
            case R.id.ll_out_home:
                isAtHome = false;
                isOutHome = true;
                isSleep = false;
                isDelZone = false;
                if (isControl) {
                    try {
                        zoneSwitch();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                refreshData();
                txtAtHome.setTextColor(getResources().getColor(R.color.black));
                txtOutHome.setTextColor(getResources().getColor(R.color.app_green));
                txtSleep.setTextColor(getResources().getColor(R.color.black));
                txtDelZone.setTextColor(getResources().getColor(R.color.black));
                choiceItem.setBackgroundResource(R.mipmap.zone_line1);
                break;
            case R.id.ll_sleep:
                isAtHome = false;
                isOutHome = false;
                isSleep = true;
                isDelZone = false;
                if (isControl) {
                    try {
                        zoneSwitch();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                refreshData();
                txtAtHome.setTextColor(getResources().getColor(R.color.black));
                txtOutHome.setTextColor(getResources().getColor(R.color.black));
                txtSleep.setTextColor(getResources().getColor(R.color.app_green));
                txtDelZone.setTextColor(getResources().getColor(R.color.black));
                choiceItem.setBackgroundResource(R.mipmap.zone_line2);
                break;
        }
    }

    /**
     * Schedules the timeout message (what 1) 8000 ms from now on a new Timer. Call removeCallTimer
     * when the reply arrives.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;//超时
                // onDestroy sets mHandler to null, so a timeout firing after that is dropped.
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        }, 8000);
    }

    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * Cancels the timer and drops queued messages before nulling mHandler, so no reply or timeout
     * touches the views after destruction.
     */
    @Override
    protected void onDestroy() {
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        EventBus.getDefault().unregister(this);
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
