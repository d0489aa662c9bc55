/*
 * Hosts a three-tab main screen and, at start, brings the local database in line with the
 * gateway's configuration versions, then checks for gateway and hub updates. onCreate shows a
 * blocking loading dialog and sends a version query; MyHandler case 0 marks stale modules in
 * moduleUpdatedMap and requests each one through getData. Paged replies collect in the list fields
 * until an end flag arrives, are written to the database, and remove their module. Once the map is
 * empty, updateDataFinished requests a gateway update, whose reply can chain into a hub update,
 * while java.util.Timer tasks post timeout codes to the same handler.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.peldelia.utils.UpdateServer;
import com.peldelia.R;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.AlarmRecord;
import com.peldelia.bean.Config;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.DoorRecord;
import com.peldelia.bean.EventRecord;
import com.peldelia.bean.LinckageTimeSettingModel;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.LinkageModelOrigin;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.bean.TimerModel;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.bean.Version;
import com.peldelia.bean.ZoneModel;
import com.peldelia.bean.ZoneModelSensorList;
import com.peldelia.fragment.HomePageFragment;
import com.peldelia.fragment.MessageFragment;
import com.peldelia.fragment.MineFragment;
import com.peldelia.network.GatewayNettyClient;
import com.peldelia.network.RemoteNettyClient;
import com.peldelia.service.IGwService;
import com.peldelia.service.IMessageService;
import com.peldelia.service.IVersionService;
import com.peldelia.serviceImpl.GwService;
import com.peldelia.serviceImpl.MessageService;
import com.peldelia.serviceImpl.VersionService;
import com.peldelia.utils.AdPreference;
import com.peldelia.utils.Conver;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SharedPreferenceHelper;
import com.peldelia.widget.TabView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the xUtils ContentView annotation, and the ViewInject fields below are
 * filled only by x.view().inject in onCreate, so they are null before that call.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared Config singleton, assigned in initData; every gateway request sent from this class
     * takes the current gateway serial number from it.
     */
    public Config config;

    /**
     * Index of the selected tab: 0 is home, 1 messages, 2 mine. It matches both the view tags set
     * in initView and the order of fragmentArrayList.
     */
    private int currentIndex = 0;
    /**
     * One instance of each tab fragment in tab order; changeTab falls back to these when the
     * fragment manager holds no fragment tagged with that class name.
     */
    private ArrayList<Fragment> fragmentArrayList;
    private Fragment mCurrentFragment;

    @ViewInject(R.id.msg_number)
    public TextView msg_number;

    @ViewInject(R.id.home_page)
    private TabView homePage;
    @ViewInject(R.id.home_mine)
    private TabView mine;
    @ViewInject(R.id.home_msg)
    private TabView message;

    /**
     * True for two seconds after the first back press; a second press inside that window leaves
     * for the gateway list.
     */
    private boolean mIsExit;

    private int type;

    public String gwToken;

    public String remoteToken;

    /**
     * Database opened from the application's DaoConfig; every insert and Version-row update made
     * by MyHandler goes through it.
     */
    public DbManager db;

    private IMessageService msgService = new MessageService();


    private LoadingDialog dialog;

    /**
     * Gateway command sender created in initData. onCreate's time-sync request runs after
     * initData, so it relies on this being set there.
     */
    private IGwService service;

    private IVersionService versionService = new VersionService();

    /**
     * Local module versions read in initData. Case 0 compares them with the gateway's list, and a
     * null or empty list is treated as a first sync in which every module is fetched.
     */
    private List<Version> mVersionList = new ArrayList<>();

    /**
     * This and the following lists buffer paged replies: each handler case appends one page, and
     * when arg2 is 1 it writes the whole buffer to the database and clears it for the next sync.
     */
    private List<DeviceModel> device = new ArrayList<>();

    private List<SceneModel> model = new ArrayList<>();

    private List<SceneModelContent> content = new ArrayList<>();

    private List<Room> room = new ArrayList<>();

    private List<TimerModel> timer = new ArrayList<>();

    private List<TimerModelContent> time_content = new ArrayList<>();

    /**
     * Zone and sensor buffers filled by case 9. Unlike the other modules, zones are not tracked in
     * moduleUpdatedMap, so their arrival does not gate updateDataFinished.
     */
    private List<ZoneModel> zone = new ArrayList<>();

    private List<ZoneModelSensorList> sensor = new ArrayList<>();

    private List<LinkageModel> linkModel = new ArrayList<>();

    private List<LinkageModelOrigin> origins = new ArrayList<>();

    private List<LinkageModelLink> links = new ArrayList<>();

    private List<LinckageTimeSettingModel> timeModels = new ArrayList<>();

    /**
     * Handler supplied from outside through setHandler; case 555 forwards an empty message with
     * what 0 to it after refreshing the unread badge.
     */
    private Handler mHandler;

    private SharedPreferenceHelper sp;

    private List<DeviceModel> modelList = new ArrayList<>();

    /**
     * Thirty-second sync timeout started in initData. If it fires before updateDataFinished
     * cancels it, case 10 closes the dialog and reports that the device update failed.
     */
    private Timer mCallTimer;

    /**
     * Eight-second timer posting 15, which only dismisses the dialog. It starts once a sync or a
     * gateway check finishes, and it is cancelled when a download begins so that the dialog stays
     * up.
     */
    private Timer mTimer;

    /**
     * Ninety-second limit on the gateway update check; when it fires it posts 13.
     */
    private Timer gwUpdateTimer;

    /**
     * Hundred-eighty-second limit on the hub update check; when it fires it posts 14.
     */
    private Timer hubUpdateTimer;

    /**
     * Target of every timer post. It is nulled in onDestroy, and each TimerTask checks for null
     * before sending, so a late task posts nothing.
     */
    public Handler handler = new MyHandler(this);

    public String userTel;

    /**
     * Running total of the arg2 values from device-state replies in case 100. Reaching 8 means
     * that all eight device types requested in getDeviceState have sent their last page.
     */
    private int count = 0;

    /**
     * Copied from the application at creation. When it is true, a linkage module that is already
     * marked updated and has an unchanged version is still fetched again.
     */
    private boolean linkageNeedUpdate;

    /**
     * Modules still to be fetched. Keys are added with false and removed as each module's final
     * page is stored. Only key presence and emptiness are checked, so the Boolean values are never
     * read in this class.
     */
    private HashMap<String, Boolean> moduleUpdatedMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the ViewInject fields. initView and initFragment below use homePage, message and
        // mine, so injection must come first.
        x.view().inject(this);
        // Registers with EventBus so that finishMainActivity receives string events; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);

        // 显示切换控件
        initView();
        // 初始化Fragment
        initFragment();
        // Clears the shared device-state map so that states left from an earlier session are
        // replaced by the ones case 100 collects.
        getStateMap().clear();

        sp = SharedPreferenceHelper.getInstance(MainActivity.this, "userInfo");
        db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
        linkageNeedUpdate = ((MainApplication) getApplicationContext()).isLinkageNeedUpdate();

        // The phone number and both tokens come from the "userInfo" preferences and go out with
        // every gateway query. showUpdatingDialog blanks the tokens when it logs out.
        userTel = sp.getString("userTel");
        remoteToken = sp.getString("remote_token");
        gwToken = sp.getString("gateway_token");
        // The user cannot cancel this dialog. Only handler cases dismiss it, such as the
        // eight-second timer (15), the thirty-second sync timeout (10), or an update result.
        dialog = new LoadingDialog(MainActivity.this, R.layout.view_tips_loading, "", true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        msg_number.setVisibility(View.GONE);

        // Asks the push library for its permission using the current activity held by the base
        // class.
        JPushInterface.requestPermission(mCurrentActivity);
        try {
            // Starts the sync timeout and the background version query. If initData throws, the
            // record deletions below are skipped too, because they share this try block.
            initData();
            // Alarm, door and event records are wiped locally at each start. Those same three
            // modules are left out of moduleUpdatedMap in case 0, so they are never fetched by
            // getData.
            db.delete(AlarmRecord.class);
            db.delete(DoorRecord.class);
            db.delete(EventRecord.class);

        } catch (JSONException | DbException | InterruptedException e) {
            e.printStackTrace();
        }

        // When the launching intent sets need_sync_time to 1, the current device time is formatted
        // by Conver and sent to the gateway; any other value, including a missing extra (default
        // 0), skips this.
        int need_sync_time = getIntent().getIntExtra("need_sync_time", 0);

        if (need_sync_time == 1) {
            Date curDate = new Date(System.currentTimeMillis());
            String time = Conver.AuthTimeDateToString(curDate);
            try {
                service.cmd_gateway_need_sync_time(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A restartBundle marks a start caused by a push for an incoming call. The call screen
        // opens at once with video on, and the peephole serial number serves as the displayed
        // name.
        Bundle bundle = getIntent().getBundleExtra("restartBundle");
        if (bundle != null) {
            Intent videoCallIntent = new Intent(MainActivity.this, VideoCallActivity.class);
            videoCallIntent.putExtra("uid", bundle.getString("uid"));
            videoCallIntent.putExtra("callHasVideo", true);
            videoCallIntent.putExtra("name", bundle.getString("peepholeSn"));
            videoCallIntent.putExtra("fromPush", true);
            startActivity(videoCallIntent);
        }
    }

    private void checkUpdataStartupAd(){
        String versionUrl = UpdateServer.root() + "peldelia/ads/boot/android/ad.json";
        RequestParams params = new RequestParams(versionUrl);
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                int preVersion = AdPreference.getInstance().getStartupAdPage().getVersion();
                try {
                    int type =  result.getInt("type");
                    int version = result.getInt("version");
                    if (version > preVersion){
                        downlodStartupAd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void downlodStartupAd(){

    }

    /**
     * Builds the three tab fragments in tag order and selects home; changeTab(0) performs the
     * first add transaction.
     */
    private void initFragment() {
        fragmentArrayList = new ArrayList<>(3);//保存Fragment的集合，切换的时候根据这个来判断
        fragmentArrayList.add(new HomePageFragment());
        fragmentArrayList.add(new MessageFragment());
        fragmentArrayList.add(new MineFragment());
        homePage.setSelected(true);
        changeTab(0);
    }

    @Override
    public void onClick(View v) {
        // The tab index comes from the Integer tag that initView placed on each tab view.
        Integer tag = (Integer) v.getTag();
        changeTab(tag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存实例状态
    }

    /**
     * Marks exactly one tab selected, recolours the tabs, then in one transaction hides the
     * previous fragment and adds or shows the new one. Fragments are tagged with their class name,
     * so a return visit finds the added instance and only shows it. For example, home then
     * messages then home adds HomePage, adds Message, and then just shows HomePage again.
     */
    private void changeTab(int index) {
        currentIndex = index;
        homePage.setSelected(index == 0);
        message.setSelected(index == 1);
        mine.setSelected(index == 2);

        changeTabBg(index);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //隐藏上次的Fragment
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        //不要重复创建Fragment
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentArrayList.get(currentIndex).getClass().getName());
        // When the manager has no fragment with this tag, the prebuilt instance for this index is
        // used.
        if (fragment == null) {
            fragment = fragmentArrayList.get(index);

        }
        // Remembered so that the next tab change can hide it.
        mCurrentFragment = fragment;
        if (!fragment.isAdded()) {
            //保证Activity重启时不会重复新增Fragment
            ft.add(R.id.fragment, fragment, fragment.getClass().getName());
        } else {
            ft.show(fragment);
        }
        ft.commit();
    }

    // 切换按钮界面
    private void initView() {
        // The tags are the tab indexes read back in onClick and must match fragmentArrayList's
        // order.
        homePage.setTag(0);
        message.setTag(1);
        mine.setTag(2);

        homePage.setOnClickListener(this);
        message.setOnClickListener(this);
        mine.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread-message badge each time the screen comes back to the foreground.
        setMsgNum(msg_number);

    }

    /**
     * Acts only on the EventBus string "finishMainActivity". It finishes this activity and starts
     * a fresh MainActivity, which reruns the whole startup sync; any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMainActivity(String s) {
        if ("finishMainActivity".equals(s)) {
            finishActivity();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

        }
    }

    @Override
    protected void onDestroy() {
        Log.d("MainActivity", "MainActivity------destroy");

        // Timers are cancelled first, then queued messages are dropped and the handler is nulled,
        // so a TimerTask already running finds null and posts nothing.
        icvss.brivaroUserLogOut();
        removeCallTimer();
        removeHubUpdateTimer();
        removeGwUpdateTimer();
        removeTimer();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Swaps in the view_null layout before the activity goes away.
        setContentView(R.layout.view_null);

        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.d("MainActivity", "MainActivity------pause");
        super.onPause();
    }

    /**
     * Must run before anything uses service or config. The thirty-second timeout starts before the
     * query is sent, so a gateway that never answers still ends the loading dialog.
     */
    public void initData() throws JSONException, DbException, InterruptedException {
        addCallTimer();
        config = Config.getInstance();
        service = new GwService();
        // Local Version rows. Case 0 treats both null and empty as having no local versions.
        mVersionList = db.selector(Version.class).findAll();
        cfg_ver_query();
    }

    //查询网关配置版本、防区列表及各类未读消息数
    private void cfg_ver_query() {

        // Runs on a worker thread because of the sleeps. It sends five requests 100 ms apart: the
        // configuration-version query, the zone query from index 0, and unread-count queries for
        // alarm, door and event records. Their replies arrive as handler messages, for example the
        // version list in case 0 and the counts in case 110.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    service.cmd_gateway_cfg_ver_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken);
                    Thread.sleep(100);
                    service.cmd_gateway_zone_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, 0);
                    Thread.sleep(100);
                    msgService.cmd_unread_num_get(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "alarm_record");
                    Thread.sleep(100);
                    msgService.cmd_unread_num_get(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "door_record");
                    Thread.sleep(100);
                    msgService.cmd_unread_num_get(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "event_record");
                } catch (JSONException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 网关更新提示，确认后清除登录信息并退出登录
     */
    private void showUpdatingDialog() {
        // Shown after the gateway reports that new firmware has finished downloading (case 11,
        // state 2). The dialog cannot be dismissed. OK closes both network clients, blanks the
        // stored password and both tokens, clears the net-change flag and logs out through the
        // application.
        AlertDialog.Builder builder = new AlertDialog.Builder(mCurrentActivity);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.msg_gateway_updating);
        builder.setPositiveButton(getResources()
                .getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GatewayNettyClient.getInstance().uninit();
                RemoteNettyClient.getInstance().uninit();
                sp.putString("userPwd", "");
                sp.putString("gateway_token", "");
                sp.putString("remote_token", "");
                config.setNetChange(false);
                ((MainApplication) mCurrentActivity.getApplicationContext()).logout();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }


    /**
     * Static handler that holds the activity only weakly, so queued messages and timer posts do
     * not keep it alive; every case reaches activity state through mPage.get(). In the sync cases
     * arg1 is a status where 0 means success, and arg2 is an end-of-list flag.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<MainActivity> mPage;

        public MyHandler(MainActivity activity) {
            mPage = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                /**
                 * DB版本列表查询
                 */
                case 0:
                    // On a nonzero status nothing is fetched and updateDataFinished is not called,
                    // so only the thirty-second call timer (case 10) ends the wait.
                    int status = msg.arg1;
                    if (status == 0) {
                        List<Version> list = (List<Version>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            // First sync: with no local versions, every remote row is stored and
                            // every module except alarm_record, door_record, event_record and user
                            // is queued. For example, a remote list of device, room, scene and
                            // user queues device, room and scene.
                            if (mPage.get().mVersionList == null || mPage.get().mVersionList.isEmpty()) {
                                mPage.get().service.insertVersionInfo(mPage.get().db, list);
                                for (Version v : list) {
                                    if (!(v.getModule().equals("alarm_record") || v.getModule().equals("door_record") || v.getModule().equals("event_record") || v.getModule().equals("user")))
                                        mPage.get().moduleUpdatedMap.put(v.getModule(), false);
                                }
                            } else {
                                // Otherwise each local module is matched by name against the
                                // remote list. A remote module with no local row is not examined
                                // here.
                                for (Version v : mPage.get().mVersionList) {
                                    for (Version ver : list) {
                                        if (v.getModule().equals(ver.getModule())) {
                                            // A changed version number overwrites the local row's
                                            // version and isUpdate with the gateway's values and
                                            // queues the module for fetching.
                                            if (v.getVersion() != ver.getVersion()) {
                                                WhereBuilder builder = null;
                                                try {
                                                    builder = WhereBuilder.b();
                                                    builder.and("module", "=", v.getModule());
                                                    mPage.get().db.update(Version.class, builder,
                                                            new KeyValue("isUpdate", ver.getIsUpdate()),
                                                            new KeyValue("version", ver.getVersion()));
                                                    if (!(v.getModule().equals("alarm_record") || v.getModule().equals("door_record") || v.getModule().equals("event_record") || v.getModule().equals("user")))
                                                        mPage.get().moduleUpdatedMap.put(v.getModule(), false);
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                // With an equal version, isUpdate 0 means an earlier
                                                // fetch never completed, so the module is queued
                                                // again. A device module already stored only needs
                                                // fresh states, and a stored linkage module is
                                                // refetched only when the application flag asks for
                                                // it.
                                                if (v.getIsUpdate() == 0) {
                                                    if (!(v.getModule().equals("alarm_record") || v.getModule().equals("door_record") || v.getModule().equals("event_record") || v.getModule().equals("user")))
                                                        mPage.get().moduleUpdatedMap.put(v.getModule(), false);
                                                } else if (v.getIsUpdate() == 1 && v.getModule().equals("device")) {
                                                    mPage.get().getDeviceState();
                                                } else if (v.getIsUpdate() == 1 && v.getModule().equals("linkage") && mPage.get().linkageNeedUpdate) {
                                                    Log.d("linkageNeedUpdate", mPage.get().linkageNeedUpdate + "");
                                                    if (!(v.getModule().equals("alarm_record") || v.getModule().equals("door_record") || v.getModule().equals("event_record") || v.getModule().equals("user")))
                                                        mPage.get().moduleUpdatedMap.put(v.getModule(), false);
                                                }

                                            }
                                        }
                                    }
                                }
                            }

                        }
                        // An empty map means nothing needs fetching, so the update check starts at
                        // once. Otherwise one request goes out per pending module; the removals
                        // happen later as replies reach this same handler, so the key set does not
                        // change during this loop.
                        if (mPage.get().moduleUpdatedMap.isEmpty()) {
                            updateDataFinished();
                        } else
                            for (String module : mPage.get().moduleUpdatedMap.keySet()) {
                                try {
                                    mPage.get().getData(module);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                    }
                    break;

                /**
                 * 设备列表查询
                 */
                case 101:
                    // Pages before the last one are only appended. For example, a device list sent
                    // in three pages with arg2 0, 0, 1 is stored once, after the third page.
                    int d_end = msg.arg2;
                    int d_status = msg.arg1;
                    if (d_status == 0) {
                        List<DeviceModel> list = (List<DeviceModel>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            for (DeviceModel d : list) {
                                mPage.get().device.add(d);
                            }
                        }
                        if (d_end == 1) {
                            // On the final page the buffer is stored and the device row is marked
                            // isUpdate 1, which lets the next start with the same version skip the
                            // refetch. The buffer is then cleared, states are requested, and the
                            // module is dropped before updateDataFinished checks whether it was
                            // the last one.
                            mPage.get().service.insertDeviceInfo(mPage.get().db, mPage.get().device);
                            WhereBuilder w = null;
                            try {
                                w = WhereBuilder.b();
                                w.and("module", "=", "device");
                                mPage.get().db.update(Version.class, w, new KeyValue("isUpdate", 1));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            mPage.get().device.clear();
                            mPage.get().getDeviceState();
                            mPage.get().moduleUpdatedMap.remove("device");
                            updateDataFinished();
                        }
                    }
                    break;
                /**
                 * 房间列表查询
                 */
                case 2:
                    // Room pages follow the same pattern as devices: buffer until arg2 is 1,
                    // store, mark the room row isUpdate 1, clear, and drop the module.
                    int r_end = msg.arg2;
                    int r_status = msg.arg1;
                    if (r_status == 0) {
                        List<Room> list = (List<Room>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            for (Room r : list) {
                                mPage.get().room.add(r);
                            }
                        }
                        if (r_end == 1) {
                            mPage.get().service.insertRoomInfo(mPage.get().db, mPage.get().room);
                            try {
                                WhereBuilder w = WhereBuilder.b();
                                w.and("module", "=", "room");
                                mPage.get().db.update(Version.class, w, new KeyValue("isUpdate", 1));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            mPage.get().room.clear();
                            mPage.get().moduleUpdatedMap.remove("room");
                            updateDataFinished();
                        }
                    }
                    break;

                //读取单个设备状态列表
                case 6:
                    break;

                //情景模式
                case 3:
                    int s_end = msg.arg2;
                    int s_status = msg.arg1;
                    if (s_status == 0) {
                        // The scene reply's obj is a list with scene models at index 0 and their
                        // contents at index 1. Both are buffered and stored together on the last
                        // page.
                        List<Object> object = (List<Object>) msg.obj;
                        if (object != null && !object.isEmpty()) {
                            List<SceneModel> modelList = (List<SceneModel>) object.get(0);
                            List<SceneModelContent> contentList = (List<SceneModelContent>) object.get(1);
                            if (modelList != null && !modelList.isEmpty()) {
                                for (SceneModel m : modelList) {
                                    mPage.get().model.add(m);
                                }
                            }
                            if (contentList != null && !contentList.isEmpty()) {
                                for (SceneModelContent c : contentList) {
                                    mPage.get().content.add(c);
                                }
                            }
                        }
                        if (s_end == 1) {
                            mPage.get().service.insertSceneInfo(mPage.get().db, mPage.get().model, mPage.get().content);
                            try {
                                WhereBuilder w = WhereBuilder.b();
                                w.and("module", "=", "scene");
                                mPage.get().db.update(Version.class, w, new KeyValue("isUpdate", 1));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            mPage.get().model.clear();
                            mPage.get().content.clear();
                            mPage.get().moduleUpdatedMap.remove("scene");
                            updateDataFinished();
                        }
                    }
                    break;

                //定时器
                case 4:
                    // The timer reply is laid out like scenes: timers at index 0 and their
                    // contents at index 1. Timers are always stored on the last page, while
                    // contents are stored only when some arrived.
                    int t_end = msg.arg2;
                    int t_status = msg.arg1;
                    if (t_status == 0) {
                        List<Object> object = (List<Object>) msg.obj;
                        if (object != null && !object.isEmpty()) {
                            List<TimerModel> modelList = (List<TimerModel>) object.get(0);
                            List<TimerModelContent> contentList = (List<TimerModelContent>) object.get(1);
                            if (modelList != null && !modelList.isEmpty()) {
                                for (TimerModel t : modelList) {
                                    mPage.get().timer.add(t);
                                }
                            }
                            if (contentList != null && !contentList.isEmpty()) {
                                for (TimerModelContent c : contentList) {
                                    mPage.get().time_content.add(c);
                                }
                            }
                        }
                        if (t_end == 1) {
                            mPage.get().service.insertTimerModelInfo(mPage.get().db, mPage.get().timer);
                            if (mPage.get().time_content != null && !mPage.get().time_content.isEmpty())
                                mPage.get().service.insertTimerModelContentInfo(mPage.get().db, mPage.get().time_content);
                            try {
                                WhereBuilder w = WhereBuilder.b();
                                w.and("module", "=", "timer");
                                mPage.get().db.update(Version.class, w, new KeyValue("isUpdate", 1));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            mPage.get().timer.clear();
                            mPage.get().time_content.clear();
                            mPage.get().moduleUpdatedMap.remove("timer");
                            updateDataFinished();
                        }
                    }
                    break;

                //联动
                case 5:
                    int l_status = msg.arg1;
                    int l_end = msg.arg2;
                    if (l_status == 0) {
                        // The linkage reply carries four lists in this order: models, origins,
                        // links and time settings. On the last page they are written as models,
                        // links, origins and then time settings, after which every buffer is
                        // cleared.
                        List<Object> object = (List<Object>) msg.obj;
                        if (object != null && !object.isEmpty()) {
                            List<LinkageModel> modelList = (List<LinkageModel>) object.get(0);
                            List<LinkageModelOrigin> originList = (List<LinkageModelOrigin>) object.get(1);
                            List<LinkageModelLink> linkList = (List<LinkageModelLink>) object.get(2);
                            List<LinckageTimeSettingModel> linckageTimeSettingModels = (List<LinckageTimeSettingModel>) object.get(3);
                            if (modelList != null && !modelList.isEmpty()) {
                                for (LinkageModel m : modelList) {
                                    mPage.get().linkModel.add(m);
                                }
                            }
                            if (originList != null && !originList.isEmpty()) {
                                for (LinkageModelOrigin o : originList) {
                                    mPage.get().origins.add(o);
                                }
                            }
                            if (linkList != null && !linkList.isEmpty()) {
                                for (LinkageModelLink l : linkList) {
                                    mPage.get().links.add(l);
                                }
                            }

                            if (linckageTimeSettingModels != null && !linckageTimeSettingModels.isEmpty()) {
                                for (LinckageTimeSettingModel l : linckageTimeSettingModels) {
                                    mPage.get().timeModels.add(l);
                                }
                            }
                        }
                        if (l_end == 1) {
                            mPage.get().service.insertLinkageModelInfo(mPage.get().db, mPage.get().linkModel);
                            mPage.get().service.insertLinkageModelLinkInfo(mPage.get().db, mPage.get().links);
                            mPage.get().service.insertLinkageModelOriginInfo(mPage.get().db, mPage.get().origins);
                            mPage.get().service.insertLinckageTimeSettingModelInfo(mPage.get().db, mPage.get().timeModels);
                            try {
                                WhereBuilder w = WhereBuilder.b();
                                w.and("module", "=", "linkage");
                                mPage.get().db.update(Version.class, w, new KeyValue("isUpdate", 1));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            mPage.get().linkModel.clear();
                            mPage.get().links.clear();
                            mPage.get().origins.clear();
                            mPage.get().timeModels.clear();
                            mPage.get().moduleUpdatedMap.remove("linkage");
                            updateDataFinished();
                        }
                    }
                    break;

                // 获取未读信息数量
                case 110:
                    // obj names the record type and arg2 is its unread count, stored in
                    // preferences under that name; for example, "alarm_record" with arg2 3 stores
                    // 3 under "alarm_record".
                    int msg_status = msg.arg1;
                    int num = msg.arg2;
                    if (msg_status == 0) {
                        String type = (String) msg.obj;
                        mPage.get().sp.putInt(type, num);
                    }
                    break;

                case 9:
                    // Zone pages are buffered and stored on the last page, but this case neither
                    // updates a Version row nor touches moduleUpdatedMap.
                    int z_end = msg.arg2;
                    int z_status = msg.arg1;
                    if (z_status == 0) {
                        List<Object> object = (List<Object>) msg.obj;
                        if (object != null && !object.isEmpty()) {
                            List<ZoneModel> modelList = (List<ZoneModel>) object.get(0);
                            List<ZoneModelSensorList> contentList = (List<ZoneModelSensorList>) object.get(1);
                            if (modelList != null && !modelList.isEmpty()) {
                                for (ZoneModel t : modelList) {
                                    mPage.get().zone.add(t);
                                }
                            }
                            if (contentList != null && !contentList.isEmpty()) {
                                for (ZoneModelSensorList c : contentList) {
                                    mPage.get().sensor.add(c);
                                }
                            }
                        }
                        if (z_end == 1) {
                            mPage.get().service.insertZoneInfo(mPage.get().db, mPage.get().zone, mPage.get().sensor);
                        }
                    }
                    break;

                case 555:
                    // Refreshes the badge, then passes an empty message with what 0 to any handler
                    // registered through setHandler.
                    mPage.get().setMsgNum(mPage.get().msg_number);
                    if (mPage.get().mHandler != null) {
                        mPage.get().mHandler.sendEmptyMessage(0);
                    }
                    break;

                //读取所有设备状态列表
                case 100:
                    // Each device-type reply adds its arg2 to count and merges its states into the
                    // shared map. With eight types each ending on arg2 1, the eighth final page
                    // brings count to 8, which resets it, refreshes the badge and clears the
                    // need-update flag.
                    int end = msg.arg2;
                    mPage.get().count += end;
                    List<DeviceState> stateList = (List<DeviceState>) msg.obj;
                    mPage.get().addStateInfoToMap(MainActivity.getStateMap(), stateList);
                    if (mPage.get().count == 8) {
                        mPage.get().count = 0;
                        mPage.get().setMsgNum(mPage.get().msg_number);
                        mPage.get().config.setNeedUpdateData(false);
                    }

                    break;

                //添加超时功能的Timer
                case 10:
                    // The thirty-second sync timeout: the dialog closes, the state count resets
                    // and a failure toast appears. Modules still pending stay in moduleUpdatedMap.
                    mPage.get().dialog.dismiss();
                    mPage.get().count = 0;
                    mPage.get().showToast(mPage.get().getResources().getString(R.string.toast_device_update_fail));
                    break;
                case 11:
                    // arg1 is the gateway update state: 0 no update, 1 downloading, 2 downloaded,
                    // -1 download failed, -2 MD5 check failed.
                    int update_state = msg.arg1;
                    if (update_state == 0) {//网关不需要更新
                        // The old eight-second timer is cancelled before a new one starts, so only
                        // one stays pending and the dialog gets a full eight seconds to receive
                        // the hub reply.
                        mPage.get().removeTimer();
                        mPage.get().removeGwUpdateTimer();
                        try {
                            mPage.get().addTimer();
                            mPage.get().addHubUpdateTimer();
                            mPage.get().versionService.cmd_request_hun_update(MsgTool.buildMsgId(), mPage.get().userTel, mPage.get().config.getCurrentSn(), mPage.get().token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (update_state == 1) {
                        //找到了新网关程序，正在下载中。。。
                        mPage.get().removeTimer();
                        mPage.get().dialog.setMessageAfterShow(mPage.get().getResources().getString(R.string.msg_gateway_downloading));
                        Toast.makeText(mCurrentActivity, mPage.get().getResources().getString(R.string.toast_find_new_gateway), Toast.LENGTH_SHORT).show();
                    } else if (update_state == 2) {
                        //新网关程序下载完毕，请重启
                        mPage.get().dialog.dismiss();
                        mPage.get().removeTimer();
                        mPage.get().removeGwUpdateTimer();
                        mPage.get().showUpdatingDialog();
                    } else if (update_state == -1) {
                        //下载新网关程序失败
                        mPage.get().dialog.dismiss();
                        mPage.get().removeTimer();
                        mPage.get().removeGwUpdateTimer();
                        Toast.makeText(mCurrentActivity, mPage.get().getResources().getString(R.string.toast_download_gateway_fail), Toast.LENGTH_SHORT).show();
                    } else if (update_state == -2) {
                        //校验新网关程序MD5失败
                        mPage.get().dialog.dismiss();
                        mPage.get().removeTimer();
                        mPage.get().removeGwUpdateTimer();
                        Toast.makeText(mCurrentActivity, mPage.get().getResources().getString(R.string.toast_check_gateway_md5_fail), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The ninety-second gateway-check limit expired with no final state.
                case 13:
                    mPage.get().dialog.dismiss();
                    mPage.get().showToast(mPage.get().getResources().getString(R.string.toast_gateway_update_failed));
                    mPage.get().removeGwUpdateTimer();
                    break;
                case 12:
                    // arg1 is the hub state: 0 no update, 1 new version found, 2 downloaded and
                    // updating, 201 success, -1 download failed, -2 check failed, 202 update
                    // failed.
                    int state = msg.arg1;
                    if (state == 0) {   //不需要更新hub
                        mPage.get().dialog.dismiss();
                        mPage.get().removeTimer();
                        mPage.get().removeHubUpdateTimer();
                        if (mCurrentActivity instanceof MainActivity) {

                        }
                    } else if (state == 1) {//找到了新的hub版本
                        // Found and downloaded states keep the dialog open with a new message; the
                        // hundred-eighty-second hub timer still runs and acts as the limit.
                        mPage.get().removeTimer();
                        mPage.get().dialog.setMessageAfterShow(mPage.get().getResources().getString(R.string.msg_hub_downloading));
                        mPage.get().showToast(mPage.get().getResources().getString(R.string.toast_find_new_hub));
                    } else if (state == 2) {//下载完成
                        mPage.get().removeTimer();
                        mPage.get().dialog.setMessageAfterShow(mPage.get().getResources().getString(R.string.msg_hub_updating));
                        mPage.get().showToast(mPage.get().getResources().getString(R.string.toast_hub_start_update));
                    } else if (state == 201) {
                        mPage.get().dialog.dismiss();
                        mPage.get().removeTimer();
                        mPage.get().removeHubUpdateTimer();
                        mPage.get().showToast(mPage.get().getResources().getString(R.string.toast_hub_update_success));
                    } else if (state == -1) {//下载新hub程序失败
                        mPage.get().dialog.dismiss();
                        mPage.get().removeTimer();
                        mPage.get().removeHubUpdateTimer();
                        mPage.get().showToast(mPage.get().getResources().getString(R.string.toast_download_new_hub_failed));
                    } else if (state == -2) {//校验失败
                        mPage.get().dialog.dismiss();
                        mPage.get().removeTimer();
                        mPage.get().removeHubUpdateTimer();
                        mPage.get().showToast(mPage.get().getResources().getString(R.string.toast_check_hub_md5_fail));
                    } else if (state == 202) {//hub更新失败
                        mPage.get().dialog.dismiss();
                        mPage.get().removeTimer();
                        mPage.get().removeHubUpdateTimer();
                        mPage.get().showToast(mPage.get().getResources().getString(R.string.toast_hub_update_failed));
                    }
                    break;

                // The hundred-eighty-second hub-check limit expired.
                case 14:
                    mPage.get().dialog.dismiss();
                    mPage.get().showToast(mPage.get().getResources().getString(R.string.toast_hub_update_failed));
                    mPage.get().removeHubUpdateTimer();
                    break;
                case 15:
                    // The eight-second timer only closes the dialog; no timers or state are
                    // changed.
                    mPage.get().dialog.dismiss();
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }


        /**
         * Called after each module finishes, but it acts only once the last key is gone: it stops
         * the sync timeout, starts the eight-second dialog timer and the ninety-second gateway
         * timer, and asks for a gateway update. For example, with {device, room} pending,
         * finishing device leaves {room} and does nothing; finishing room empties the map and
         * sends the request.
         */
        private void updateDataFinished() {
            if (mPage.get().moduleUpdatedMap.isEmpty()) {
                try {
                    mPage.get().removeCallTimer();
                    mPage.get().addTimer();
                    mPage.get().addGwUpdateTimer();
                    mPage.get().versionService.cmd_request_gw_update(MsgTool.buildMsgId(), mPage.get().userTel, mPage.get().config.getCurrentSn(), mPage.get().token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Registers the handler that case 555 forwards to.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled only while this activity is the current one. The first press shows a
        // toast and arms mIsExit, a second press within 2000 ms leaves, and either way the key is
        // consumed.
        if ((mCurrentActivity instanceof MainActivity) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mIsExit) {
                // Leaving closes the gateway connection, sends a logout, broadcasts
                // "ip.camera.finish" for any receivers, and returns to the gateway list.
                GatewayNettyClient.getInstance().uninit();
                try {
                    service.cmd_gateway_user_logout(MsgTool.buildMsgId(), userTel, config.getCurrentSn());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                intent.setAction("ip.camera.finish");
                sendBroadcast(intent);
                ((MainApplication) getApplicationContext()).backToGwList();
            } else {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_back_to_gateway_list), Toast.LENGTH_SHORT).show();
                mIsExit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * One-shot task that posts 10 after 30 seconds unless removeCallTimer runs first.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        TimerTask callTask = new TimerTask() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                msg.what = 10;
                if (handler != null) {
                    MainActivity.this.handler.sendMessage(msg);
                }
            }
        };
        mCallTimer.schedule(callTask, 30 * 1000);
    }

    /**
     * Cancels and nulls the timer, so a repeated call does nothing.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * One-shot task that posts 13 after 90 seconds if no final gateway state arrives.
     */
    protected void addGwUpdateTimer() {
        gwUpdateTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                msg.what = 13;
                if (handler != null)
                    MainActivity.this.handler.sendMessage(msg);
            }
        };
        gwUpdateTimer.schedule(task, 90 * 1000);
    }

    public void removeGwUpdateTimer() {
        if (gwUpdateTimer != null) {
            gwUpdateTimer.cancel();
            gwUpdateTimer = null;
        }
    }

    /**
     * One-shot task that posts 14 after 180 seconds if no final hub state arrives.
     */
    protected void addHubUpdateTimer() {
        hubUpdateTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                msg.what = 14;
                if (handler != null)
                    MainActivity.this.handler.sendMessage(msg);
            }
        };
        hubUpdateTimer.schedule(task, 180 * 1000);
    }

    public void removeHubUpdateTimer() {
        if (hubUpdateTimer != null) {
            hubUpdateTimer.cancel();
            hubUpdateTimer = null;
        }
    }

    /**
     * One-shot task that posts 15 after 8 seconds to dismiss the dialog.
     */
    private void addTimer() {
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message(); // 用来传递消息
                msg.what = 15; // 消息标识

                if (handler != null) {
                    MainActivity.this.handler.sendMessage(msg); // 发送消息
                }
            }
        };
        mTimer.schedule(task, 8 * 1000);
    }

    private void removeTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Requests states for eight device types on a worker thread, 100 ms apart. Case 100 waits for
     * count to reach 8, so that constant must change whenever a type is added to or removed from
     * this list.
     */
    private void getDeviceState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    service.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "On/Off Light");
                    Thread.sleep(100);
                    service.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "Dimmable Light");
                    Thread.sleep(100);
                    service.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "Window Covering Device");
                    Thread.sleep(100);
                    service.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "Mains Power Outlet");
                    Thread.sleep(100);
                    service.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "Door Lock");
                    Thread.sleep(100);
                    service.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "IAS Zone");
                    Thread.sleep(100);
                    service.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "On/Off Output");
                    Thread.sleep(100);
                    service.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "Zigbee IO_O");
                } catch (JSONException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Maps a module name to its gateway query. Scene, timer and linkage start at index 0, and
     * device is sent with an empty string argument. "user" and any unlisted name send nothing, so
     * such a key is not removed by any reply.
     */
    public void getData(String module) throws JSONException {
        switch (module) {
            case "device":
                service.cmd_gateway_device_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, "");
                break;
            case "scene":
                service.cmd_gateway_scene_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, 0);
                break;
            case "timer":
                service.cmd_gateway_timer_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, 0);
                break;
            case "linkage":
                service.cmd_gateway_linkage_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, 0);
                break;
            case "room":
                service.cmd_gateway_room_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken);
                break;
            case "user":
                break;
            default:
                break;
        }
    }

    /**
     * The selected tab gets its pressed icon and colorTab, and the others their normal icons and
     * colorTabText. An index outside 0–2 leaves every tab as it was.
     */
    private void changeTabBg(int index) {
        if (index == 0) {
            homePage.setDrawable(getResources().getDrawable(R.mipmap.home_press));
            homePage.setTextColor(getResources().getColor(R.color.colorTab));
            message.setDrawable(getResources().getDrawable(R.mipmap.message_normal));
            message.setTextColor(getResources().getColor(R.color.colorTabText));
            mine.setDrawable(getResources().getDrawable(R.mipmap.mine_normal));
            mine.setTextColor(getResources().getColor(R.color.colorTabText));

        } else if (index == 1) {
            homePage.setDrawable(getResources().getDrawable(R.mipmap.home_normal));
            homePage.setTextColor(getResources().getColor(R.color.colorTabText));
            message.setDrawable(getResources().getDrawable(R.mipmap.message_press));
            message.setTextColor(getResources().getColor(R.color.colorTab));
            mine.setDrawable(getResources().getDrawable(R.mipmap.mine_normal));
            mine.setTextColor(getResources().getColor(R.color.colorTabText));

        } else if (index == 2) {
            homePage.setDrawable(getResources().getDrawable(R.mipmap.home_normal));
            homePage.setTextColor(getResources().getColor(R.color.colorTabText));
            message.setDrawable(getResources().getDrawable(R.mipmap.message_normal));
            message.setTextColor(getResources().getColor(R.color.colorTabText));
            mine.setDrawable(getResources().getDrawable(R.mipmap.mine_press));
            mine.setTextColor(getResources().getColor(R.color.colorTab));

        }
    }

}
