/*
 * Shows and drives the curtain devices of one room. On creation it reads a room id and a
 * device-sort list from the intent, asks the gateway for the state of any listed device missing
 * from the shared state map, and fills a grid with one row per curtain of that room. Each row's
 * buttons send "on", "off" or "stop" commands; a repeated tap in the same direction while the
 * animation is mid-way becomes "stop". Replies arrive as Handler messages: state batches rebuild
 * the grid, a single WindowCModel reply moves that row's animation, and error codes show toasts.
 * Every command shows a loading dialog and starts an 8-second timer that posts a timeout message
 * unless a reply cancels it first.
 */
package com.peldelia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.FlagBean;
import com.peldelia.bean.Room;
import com.peldelia.bean.RoomDeviceSort;
import com.peldelia.bean.WindowCModel;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.widget.LiftCurtainImageView;
import com.peldelia.widget.SwitchCurtainImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound through the xUtils ContentView annotation, and the ViewInject fields below
 * stay null until x.view().inject runs in onCreate.
 */
@ContentView(R.layout.activity_curtain_control)
public class CurtainControlActivity extends BaseActivity {
    /**
     * Database handle from the application's DAO config, used here only to look up the room name.
     */
    private DbManager db;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    private LoadingDialog dialog;
    @ViewInject(R.id.theme)
    private TextView theme;
    /**
     * Room whose curtains are listed; -1 when the intent has no "roomId", in which case the title
     * is left unchanged and updateUI() keeps only devices whose room id is also -1.
     */
    private int roomId;
    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;
    /**
     * Room lookups go through this service, while mservice below sends the gateway requests and
     * device commands.
     */
    private IRoomService service = new RoomService();
    /**
     * Collects DeviceState entries from what-100 messages across batches until the final batch
     * arrives; it is cleared only at the start of initData.
     */
    private List<DeviceState> stateList = new ArrayList<>();
    /**
     * Curtains of this room currently drawn in the grid, in the order they appear in the shared
     * state map; rebuilt by every updateUI() call.
     */
    private List<DeviceModel> list = new ArrayList<>();
    private Timer mCallTimer;
    private IControlMgmtService mservice = new ControlMgmtService();
    /**
     * Snapshot of the shared device-state map from BaseActivity, keyed by device id; re-read by
     * updateUI() so states merged after creation are seen.
     */
    private ArrayMap<Integer, DeviceModel> stateMap;
    // 用来保存每个设备是不是停止的
    public List<FlagBean> flagList = new ArrayList<>();
    /**
     * Last command sent per device id ("on", "off" or "stop"), written by sendControlCMD and read
     * by the click listeners to turn a repeated tap into "stop"; replaced by an empty map on every
     * updateUI() call, so that history is lost whenever the grid is rebuilt.
     */
    private ArrayMap<Integer, String> flagMap;
    /**
     * Device list handed in through the intent; only its device ids are used, to find devices
     * whose state is not yet known.
     */
    private List<RoomDeviceSort> curtainSort = new ArrayList<>();
    private HashSet<Integer> deviceIds = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before initData, since initData writes the title into the injected
        // theme view.
        x.view().inject(this);
        initData();
    }

    public void initData() {
        // Drops state batches left from an earlier load so the what-100 handler starts from an
        // empty list.
        if (stateList != null && stateList.size() > 0) {
            stateList.clear();
        }
        db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
        roomId = getIntent().getIntExtra("roomId", -1);
        // Single dialog reused by every command; it is shown in sendControlCMD and dismissed by a
        // reply, an offline code or the timeout.
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "控制中....");
        // Touching outside the dialog does not close it, so it stays up until one of those
        // messages arrives.
        dialog.setCanceledOnTouchOutside(false);
        if (roomId != -1) {
            Room room = service.getRoomInfoById(db, roomId);
            String name = room.getName();
            // The title becomes the room name, a colon, then the sunshade string resource.
            theme.setText(name + ":" + getString(R.string.sunshade));
        }
        //在进入该activity前应该将设备状态早已添加到map中
        stateMap = getStateMap();
        curtainSort = getIntent().getParcelableArrayListExtra("curtainSort");
        List<Integer> needGetStateDevList = new ArrayList<>();
        // Every listed device with no entry in the map is queued for a state request; devices
        // already known are drawn from their cached state.
        for (RoomDeviceSort sort : curtainSort) {
            int deviceId = sort.getDeviceId();
            if (stateMap.get(deviceId) == null) {
                //如果map中没有记录该设备状态，添加到需要获取状态列表中
                needGetStateDevList.add(deviceId);
            }
        }
        // The grid is drawn first from what is already known; devices fetched below show up only
        // when the final what-100 batch triggers another updateUI().
        updateUI();
        //请求所有未获取状态设备状态
        if (needGetStateDevList.size() > 0) {
            try {
                // State request for all unknown devices in one call, signed with gwToken, while
                // device commands in sendControlCMD use token. A JSONException is only printed,
                // with no retry.
                mservice.cmd_gateway_device_state_get_Id(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                        gwToken, needGetStateDevList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新gridLayout中所显示的数据
     */
    private void updateUI() {
        // Re-reads the shared map so states merged by the what-100 handler are included.
        stateMap = getStateMap();
        flagMap = new ArrayMap<>();
        list.clear();
        //再次重新获取的map中筛选出该房间的窗帘设备出来，显示到ui上
        if (stateMap != null && stateMap.size() > 0) {
            // ArrayMap is walked by index, so rows follow the map's internal key order rather than
            // the intent's sort list.
            for (int i = 0; i < stateMap.size(); i++) {
                DeviceModel model = stateMap.valueAt(i);
                // Only curtain models (WindowCModel) of this room are listed; other device types
                // in the same room are skipped.
                if (model.getRoom_id() == roomId) {
                    if (model instanceof WindowCModel) {
                        list.add(model);
                        FlagBean flag = new FlagBean();
                        flag.setDeviceId(model.getDevice_id());
                        // Every listed curtain starts with its stop flag cleared;
                        // updateUI(WindowCModel) toggles this flag when a reply arrives
                        // mid-animation.
                        flag.setStop(false);
                        flagList.add(flag);
                    }
                }
            }
            // When the map is empty the grid is not rebuilt and keeps whatever rows it already
            // had.
            referenceData(list);
        }
    }

    /**
     * 获取当前屏幕宽度
     */
    public int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Width in pixels of the default display, used as the row width in referenceData.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void referenceData(List<DeviceModel> list) {
        //移除当前gridLayout中数据
        gridLayout.removeAllViewsInLayout();
        int itemWidth = getWindowWidth(this);
        for (final DeviceModel d : list) {
            // 根据布局文件 填充View
            final LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.curtain_list_item, null);
            // 设置格子的大小
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lin.getLayoutParams();
            if (params == null) {
                // A row spans the full screen width at one third of it in height, e.g. 1080 px
                // wide gives 1080 x 360 with 10 px margins on each side.
                params = new LinearLayout.LayoutParams(itemWidth, itemWidth / 3);
                params.setMargins(10, 10, 10, 10);
                lin.setGravity(Gravity.CENTER);
                lin.setLayoutParams(params);
            } else {
                // If params already exist they are made square at the full screen width.
                params.height = itemWidth;
                params.width = itemWidth;
            }
            final TextView turnOn = (TextView) lin.findViewById(R.id.turn_on);
            final TextView turnOff = (TextView) lin.findViewById(R.id.turn_off);
            final SwitchCurtainImageView switchImg = (SwitchCurtainImageView) lin.findViewById(R.id.switch_item_img);
            final LiftCurtainImageView liftImg = (LiftCurtainImageView) lin.findViewById(R.id.lift_item_img);
            TextView name = (TextView) lin.findViewById(R.id.hc_item_txt);
            name.setText(d.getDevice_name());
            // The model is stored as the row's tag; updateUI(WindowCModel) finds the row by the
            // tag's device id and replaces it with the newest reply.
            lin.setTag(d);
            // "SwitchC" rows keep the switch image and on/off labels, "LiftC" rows keep the lift
            // image and up/down labels; any other attribute leaves both images and the layout's
            // default labels.
            if (d.getDevice_attr().equals("SwitchC")) {
                liftImg.setVisibility(View.GONE);
                turnOn.setText(R.string.curtain_on);
                turnOff.setText(R.string.curtain_off);
            } else if (d.getDevice_attr().equals("LiftC")) {
                switchImg.setVisibility(View.GONE);
                turnOn.setText(R.string.curtain_up);
                turnOff.setText(R.string.curtain_down);
            }
            gridLayout.addView(lin);
            //刷新状态    和 设置打开关闭 窗帘的监听器
            if (lin.getTag().equals(d)) {
                // Non-curtain models keep the empty state, which matches no case below, so their
                // labels and frames stay as inflated.
                String state = "";
                if (d instanceof WindowCModel) {
                    WindowCModel windowCModel = (WindowCModel) d;
                    state = windowCModel.getState();
                }
                // Frame 0 is drawn as closed, while frame 7 on the switch image and frame 9 on the
                // lift image are drawn as fully open; the green label marks the current direction.
                switch (state) {
                    case "on":
                        turnOn.setTextColor(getResources().getColor(R.color.app_green));
                        turnOff.setTextColor(getResources().getColor(R.color.black));
                        if (d.getDevice_attr().equals("SwitchC")) {
                            switchImg.setCurrentBitmapId(7);
                        } else if (d.getDevice_attr().equals("LiftC")) {
                            liftImg.setCurrentBitmapId(9);
                        }
                        break;
                    case "off":
                        turnOn.setTextColor(getResources().getColor(R.color.black));
                        turnOff.setTextColor(getResources().getColor(R.color.app_green));
                        if (d.getDevice_attr().equals("SwitchC")) {
                            switchImg.setCurrentBitmapId(0);
                        } else if (d.getDevice_attr().equals("LiftC")) {
                            liftImg.setCurrentBitmapId(0);
                        }
                        break;
                    // An offline curtain is drawn the same as a closed one.
                    case "offline":
                        turnOn.setTextColor(getResources().getColor(R.color.black));
                        turnOff.setTextColor(getResources().getColor(R.color.app_green));
                        if (d.getDevice_attr().equals("SwitchC")) {
                            switchImg.setCurrentBitmapId(0);
                        } else if (d.getDevice_attr().equals("LiftC")) {
                            liftImg.setCurrentBitmapId(0);
                        }
                        break;
                }
                //打开窗帘
                turnOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The live entry in the shared map is checked instead of the captured
                        // model, since the captured model may be older than the latest reply.
                        if (BaseActivity.getStateMap().get(d.getDevice_id()) instanceof WindowCModel) {
                            WindowCModel windowCModel = (WindowCModel) BaseActivity.getStateMap().get(d.getDevice_id());
                            if (windowCModel.getState().equals("offline")) {
                                showToast(getString(R.string.toast_device_offline));
                                return;
                            }
                            // Any state other than "on" or "off" is treated as unknown, and no
                            // command is sent.
                            if (!windowCModel.getState().equals("on") && !windowCModel.getState().equals("off")) {
                                showToast(getString(R.string.toast_device_status_unknow));
                                return;
                            }
                        }
                        try {
                            if (d.getDevice_attr().equals("SwitchC")) {
                                //查看当前状态
                                if (switchImg.getCurrentBitmapId() > 0 && switchImg.getCurrentBitmapId() < 7) {
                                    if (flagMap != null) {
                                        if (flagMap.get(d.getDevice_id()) != null) {
                                            // For example, at frame 3 with "on" as the last
                                            // command sent, this tap sends "stop"; if the last
                                            // command was "off" or "stop", or none was recorded,
                                            // it sends "on".
                                            if (flagMap.get(d.getDevice_id()).equals("on")) {
                                                //正在打开时再次点击打开 ==> 停止
                                                sendControlCMD(d, "stop");
                                            } else {
                                                sendControlCMD(d, "on");
                                            }
                                        } else {
                                            sendControlCMD(d, "on");
                                        }
                                    } else {
                                        sendControlCMD(d, "on");
                                    }
                                } else {
                                    //窗帘未在动作中，从关闭帧开始
                                    switchImg.setCurrentBitmapId(0);
                                    sendControlCMD(d, "on");
                                }
                            } else if (d.getDevice_attr().equals("LiftC")) {
                                // The lift image has frames 0 to 9, so 1 to 8 mean it is moving.
                                if (liftImg.getCurrentBitmapId() > 0 && liftImg.getCurrentBitmapId() < 9) {
                                    if (flagMap != null) {
                                        if (flagMap.get(d.getDevice_id()) != null) {
                                            if (flagMap.get(d.getDevice_id()).equals("on")) {
                                                //正在打开时再次点击打开 ==> 停止
                                                sendControlCMD(d, "stop");
                                            } else {
                                                sendControlCMD(d, "on");
                                            }
                                        } else {
                                            sendControlCMD(d, "on");
                                        }
                                    } else {
                                        sendControlCMD(d, "on");
                                    }
                                } else {
                                    //窗帘未在动作中，从关闭帧开始
                                    liftImg.setCurrentBitmapId(0);
                                    sendControlCMD(d, "on");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                //关闭窗帘
                turnOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseActivity.getStateMap().get(d.getDevice_id()) instanceof WindowCModel) {
                            WindowCModel windowCModel = (WindowCModel) BaseActivity.getStateMap().get(d.getDevice_id());
                            if (windowCModel.getState().equals("offline")) {
                                showToast(getString(R.string.toast_device_offline));
                                return;
                            }
                            if (!windowCModel.getState().equals("on") && !windowCModel.getState().equals("off")) {
                                showToast(getString(R.string.toast_device_status_unknow));
                                return;
                            }
                        }
                        try {
                            if (d.getDevice_attr().equals("SwitchC")) {
                                //查看当前状态
                                if (switchImg.getCurrentBitmapId() > 0 && switchImg.getCurrentBitmapId() < 7) {
                                    if (flagMap != null) {
                                        if (flagMap.get(d.getDevice_id()) != null) {
                                            // For example, at frame 4 with "off" as the last
                                            // command sent, this tap sends "stop"; otherwise it
                                            // sends "off".
                                            if (flagMap.get(d.getDevice_id()).equals("off")) {
                                                //正在关闭时再次点击关闭 ==> 停止
                                                sendControlCMD(d, "stop");
                                            } else {
                                                sendControlCMD(d, "off");
                                            }
                                        } else {
                                            sendControlCMD(d, "off");
                                        }
                                    } else {
                                        sendControlCMD(d, "off");
                                    }
                                } else {
                                    //窗帘未在动作中，从打开帧开始
                                    switchImg.setCurrentBitmapId(7);
                                    sendControlCMD(d, "off");
                                }
                            } else if (d.getDevice_attr().equals("LiftC")) {
                                if (liftImg.getCurrentBitmapId() > 0 && liftImg.getCurrentBitmapId() < 9) {
                                    if (flagMap != null) {
                                        if (flagMap.get(d.getDevice_id()) != null) {
                                            if (flagMap.get(d.getDevice_id()).equals("off")) {
                                                //正在关闭时再次点击关闭 ==> 停止
                                                sendControlCMD(d, "stop");
                                            } else {
                                                sendControlCMD(d, "off");
                                            }
                                        } else {
                                            sendControlCMD(d, "off");
                                        }
                                    } else {
                                        sendControlCMD(d, "off");
                                    }
                                } else {
                                    //窗帘未在动作中，从打开帧开始
                                    liftImg.setCurrentBitmapId(9);
                                    sendControlCMD(d, "off");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * 发送控制窗帘命令
     */
    private void sendControlCMD(DeviceModel d, String s) throws JSONException {
        if (flagMap != null) {
            // The command is recorded before sending so the next tap on the same button can detect
            // a repeat; "stop" is recorded too, so a tap after a stop sends the direction again.
            flagMap.put(d.getDevice_id(), s);
        }
        JSONObject object = new JSONObject();
        // The payload is just the state, e.g. {"state":"stop"}, attached to the device id.
        object.put("state", s);
        DeviceState deviceState = new DeviceState();
        deviceState.setDeviceId(d.getDevice_id());
        deviceState.setDeviceStatus(object);
        dialog.show();
        // The dialog and the 8-second timeout start before the command is sent, so a reply that
        // comes back at once still finds both in place to dismiss and cancel.
        addCallTimer();
        mservice.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, deviceState);
    }

    /**
     * Applies a single reply to its row: compares the state stored on the row with the reply, then
     * drives the image animation and the stop flags in flagList.
     */
    private void updateUI(WindowCModel device) {
        int count = gridLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout lin = (LinearLayout) gridLayout.getChildAt(i);
            // The cast holds because only WindowCModel devices are added to the grid by
            // updateUI().
            WindowCModel model = (WindowCModel) lin.getTag();
            if (model.getDevice_id() == device.getDevice_id()) {
                SwitchCurtainImageView s = (SwitchCurtainImageView) lin.findViewById(R.id.switch_item_img);
                LiftCurtainImageView l = (LiftCurtainImageView) lin.findViewById(R.id.lift_item_img);
                TextView txtOn = (TextView) lin.findViewById(R.id.turn_on);
                TextView txtOff = (TextView) lin.findViewById(R.id.turn_off);
                //保存已经改变状态的设备
                lin.setTag(device);
                String oldState = model.getState();
                String nowState = device.getState();
                // The label colours follow the previous state held on the row, oldState, not
                // nowState.
                if (oldState.equals("on")) {
                    txtOff.setTextColor(getResources().getColor(R.color.black));
                    txtOn.setTextColor(getResources().getColor(R.color.app_green));
                    if (nowState.equals("on")) {
                        if (model.getDevice_attr().equals("SwitchC")) {
                            // When the reply repeats "on" while the image is mid-way, the device
                            // flag alternates: a cleared flag stops the image, sets frame 7 and
                            // sets the flag; a set flag resumes open() and clears it. For example,
                            // a first reply at frame 3 stops, a second resumes.
                            if ((s.getCurrentBitmapId() > 0) && (s.getCurrentBitmapId() < 7)) {
                                for (FlagBean flag : flagList) {
                                    if (flag.getDeviceId().equals(model.getDevice_id())) {
                                        boolean isStop = flag.isStop();
                                        if (isStop) {
                                            s.open();
                                            flag.setStop(false);
                                        } else {
                                            //用户此时已经停止
                                            s.stop();
                                            s.setCurrentBitmapId(7);
                                            flag.setStop(true);
                                        }
                                    }
                                }
                            } else if (s.getCurrentBitmapId() == 0) {
                                s.open();
                                s.open();
                            }
                        } else if (model.getDevice_attr().equals("LiftC")) {
                            // Same alternation for the lift image, where a stop sets frame 9.
                            if ((l.getCurrentBitmapId() > 0) && (l.getCurrentBitmapId() < 9)) {
                                for (FlagBean flag : flagList) {
                                    if (flag.getDeviceId().equals(model.getDevice_id())) {
                                        boolean isStop = flag.isStop();
                                        if (isStop) {
                                            l.open();
                                            flag.setStop(false);
                                        } else {
                                            l.stop();
                                            //用户此时已经停止
                                            l.setCurrentBitmapId(9);
                                            flag.setStop(true);
                                        }
                                    }
                                }
                            } else if (l.getCurrentBitmapId() == 0) {
                                l.open();
                                l.open();
                            }
                        }
                    } else if (nowState.equals("off")) {
                        if (model.getDevice_attr().equals("SwitchC")) {
                            s.close();
                            s.close();
                        } else if (model.getDevice_attr().equals("LiftC")) {
                            l.close();
                            l.close();
                        }
                    }
                } else if (oldState.equals("off")) {
                    txtOff.setTextColor(getResources().getColor(R.color.app_green));
                    txtOn.setTextColor(getResources().getColor(R.color.black));
                    // A change from "off" to "on" calls open() twice on the matching image.
                    if (nowState.equals("on")) {
                        if (model.getDevice_attr().equals("SwitchC")) {
                            s.open();
                            s.open();
                        } else if (model.getDevice_attr().equals("LiftC")) {
                            l.open();
                            l.open();
                        }
                    } else if (nowState.equals("off")) {
                        if (model.getDevice_attr().equals("SwitchC")) {
                            // A repeated "off" while mid-way uses the same flag alternation: stop
                            // and set frame 7 when the flag is cleared, resume close() when it is
                            // set.
                            if ((s.getCurrentBitmapId() > 0) && (s.getCurrentBitmapId() < 7)) {
                                for (FlagBean flag : flagList) {
                                    if (flag.getDeviceId().equals(model.getDevice_id())) {
                                        boolean isStop = flag.isStop();
                                        if (isStop) {
                                            s.close();
                                            flag.setStop(false);
                                        } else {
                                            s.stop();
                                            //用户此时已经停止
                                            s.setCurrentBitmapId(7);
                                            flag.setStop(true);
                                        }
                                    }
                                }
                            } else if (s.getCurrentBitmapId() == 7) {
                                s.close();
                                s.close();
                            }
                        } else if (model.getDevice_attr().equals("LiftC")) {
                            if ((l.getCurrentBitmapId() > 0) && (l.getCurrentBitmapId() < 9)) {
                                for (FlagBean flag : flagList) {
                                    if (flag.getDeviceId().equals(model.getDevice_id())) {
                                        boolean isStop = flag.isStop();
                                        if (isStop) {
                                            l.close();
                                            flag.setStop(false);
                                        } else {
                                            //用户此时已经停止
                                            l.stop();
                                            l.setCurrentBitmapId(9);
                                            flag.setStop(true);
                                        }
                                    }
                                }
                            } else if (l.getCurrentBitmapId() == 9) {
                                l.close();
                                l.close();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Bound through the xUtils Event annotation; the back button closes the screen.
     */
    @Event(value = {R.id.press_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    /**
     * Created during field initialisation on the activity's thread, so handleMessage runs there
     * and may touch views; the timer thread only posts to it.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Timeout posted by the call timer: the dialog closes. The timer is not cancelled
                // here, since a one-shot Timer has already fired by this point.
                case 1: {
                    showToast(getString(R.string.toast_response_overtime));
                    dialog.dismiss();
                }
                break;

                // State batches: arg2 == 1 marks the final batch. For example, batches with arg2 0
                // then 1 are both collected, and the map merge and grid rebuild happen once, on
                // the second.
                case 100: {
                    int end = msg.arg2;
                    List<DeviceState> list = (List<DeviceState>) msg.obj;
                    for (DeviceState state : list) {
                        stateList.add(state);
                    }
                    if (end == 1) {
                        // 将状态添加到状态集合中
                        addStateInfoToMap(BaseActivity.getStateMap(), stateList);
                        updateUI();
                    }
                }
                break;

                // Reply to a device command: the dialog and timeout are cleared before the row is
                // updated, and an offline reply only shows a toast.
                case 1000: {
                    if (msg.obj instanceof WindowCModel) {
                        dialog.dismiss();
                        removeCallTimer();
                        WindowCModel device = (WindowCModel) msg.obj;
                        if (device != null) {
                            if (device.getState().equals("offline")) {
                                showToast(getString(R.string.toast_device_offline));
                            } else {
                                updateUI(device);
                            }
                        }
                    }
                }
                break;

                case 200: {
                    // Code 501 means the device is offline and ends the wait; any other nonzero
                    // code goes to checkStatus, leaving the dialog and timer alone, and 0 is
                    // ignored.
                    if (msg.arg1 == 501) {
                        showToast(getString(R.string.toast_device_offline));
                        dialog.dismiss();
                        removeCallTimer();
                    } else if (msg.arg1 != 0) {
                        checkStatus(msg.arg1);
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 启动发送指令后的超时机制
     */
    protected void addCallTimer() {
        // A new Timer is created per command and fires once after 8000 ms on its own background
        // thread, posting what 1 to the handler.
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // The handler is set to null in onDestroy, so a timer that fires after that posts
                // nothing.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    public void removeCallTimer() {
        // Does nothing when no timer is pending; otherwise cancels it and clears the field so a
        // late reply does not cancel it twice.
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so it cannot post new messages, then all queued messages
        // and callbacks are removed (a null token matches everything), and the handler is set to
        // null last.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // The content is swapped for an empty layout before the base class finishes tearing down.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
