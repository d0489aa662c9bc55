/*
 * Shows the window-lock devices of one room as a grid of tiles and sends open, close, stop, level
 * and lock-mode commands for them through the control service. onCreate injects the views and
 * calls initData. initData sets the title, requests state for any device missing from the shared
 * state map, and builds the tiles through initUI and referenceData. Replies arrive as messages on
 * mHandler: what 100 carries state packets that are merged on the last one, what 1000 carries a
 * control reply that repaints one tile through updateUI, and what 1 is the 8-second timeout armed
 * by sendControlCmd. All methods read and write the static map from BaseActivity.getStateMap(),
 * keyed by device id.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.Room;
import com.peldelia.bean.RoomDeviceSort;
import com.peldelia.bean.WindLockModel;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.ScreenUtils;
import com.peldelia.widget.NumberSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 窗锁控制界面
 */
@ContentView(R.layout.activity_curtain_control)
public class WindLockActivity extends BaseActivity {
    /*布局*/
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;

    /*数据*/
    private IRoomService service = new RoomService();
    /**
     * Replaced in initData by the intent extra. It only decides which devices need a state
     * request; the tiles come from filtering the state map by roomId and type.
     */
    private List<RoomDeviceSort> windLockSort = new ArrayList<>();
    /**
     * Rebuilt from scratch on every initUI call, so it holds only the devices currently shown.
     */
    private List<DeviceModel> list = new ArrayList<>();//初始化单独的数据集合
    /**
     * Collects DeviceState entries from every what-100 packet until the packet marked as the last
     * one, then the whole collection is merged into the state map.
     */
    private List<DeviceState> stateList = new ArrayList<>();
    private ArrayMap<Integer, DeviceModel> stateMap;
    private IControlMgmtService mservice = new ControlMgmtService();
    /**
     * Pending 8-second timeout for the last command sent, cancelled by removeCallTimer when a
     * what-1000 reply arrives.
     */
    private Timer mCallTimer;//定时器调用超时
    private int roomId;
    private LoadingDialog dialog;
    /**
     * Level dialog created by showDialog; while it is non-null, tile refreshes push the level and
     * lock icon into it.
     */
    private Dialog mdialog;
    /**
     * Device id of the model shown in mdialog, used by referenceData and updateUI to decide
     * whether the dialog belongs to the device being refreshed.
     */
    private int dialogLightId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initData();
    }

    public void initData() {
        // -1 means the intent named no room, and the title then has no room-name prefix; initUI
        // still filters by this value.
        roomId = getIntent().getIntExtra("roomId", -1);
        dialog = new LoadingDialog(WindLockActivity.this, R.layout.view_tips_loading, "控制中....");
        dialog.setCanceledOnTouchOutside(false);
        if (roomId != -1) {//指定房间
            Room room = service.getRoomInfoById(db, roomId);
            String name = room.getName();
            theme.setText(name + ":" + getString(R.string.title_door_window));
        } else {
            theme.setText(R.string.title_door_window);
        }

        stateMap = BaseActivity.getStateMap();
        // Must be present, because the loop below iterates it without a null check.
        windLockSort = getIntent().getParcelableArrayListExtra("windLockSort");

        //设备的当前状态
        List<Integer> needGetStateDevList = new ArrayList<Integer>();
        // Collects ids absent from the state map. For example, sorts for devices 5 and 7 with only
        // 5 in the map give a request for [7].
        for (RoomDeviceSort sort : windLockSort) {
            int deviceId = sort.getDeviceId();
            DeviceModel deviceModel = stateMap.get(deviceId);
            if (deviceModel == null) {
                needGetStateDevList.add(deviceId);
            }
        }

        //update UI
        initUI();
        //从服务器端获取缺少状态的设备状态
        if (needGetStateDevList.size() > 0) {
            try {
                mservice
                        .cmd_gateway_device_state_get_Id(MsgTool.buildMsgId(),
                                userTel, config.getCurrentSn(), gwToken,
                                needGetStateDevList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-reads the shared map because addStateInfoToMap may have changed it since the last build,
     * then keeps only window locks in this room.
     */
    private void initUI() {
        list.clear();
        stateMap = BaseActivity.getStateMap();
        //筛选与本类有关的设备
        if (stateMap != null && stateMap.size() > 0) {
            for (int i = 0; i < stateMap.size(); i++) {
                DeviceModel model = stateMap.valueAt(i);
                if (model.getRoom_id() == roomId && model instanceof WindLockModel) {
                    list.add(model);
                }
            }
            referenceData(list);

        }
    }

    /**
     * Clears the grid and inflates one tile per model, tagged with its model. It colours the
     * current state, adds the lock suffix to the name, syncs an open level dialog and wires the
     * four click areas.
     */
    private void referenceData(List<DeviceModel> list) {
        gridLayout.removeAllViewsInLayout();
        // Width is the full screen width and height one third of it; a 1080 px screen gives
        // 1080×360 tiles with 10 px margins. Inflating with a null root normally leaves layout
        // params null, so the first branch is the usual one.
        int itemWidth = ScreenUtils.getScreenWidth(WindLockActivity.this);
        int itemHeight = itemWidth / 3;
        DeviceModel d;
        LinearLayout lin;
        LinearLayout.LayoutParams params;
        for (int i = 0; i < list.size(); i++) {
            d = list.get(i);
            lin = (LinearLayout) LayoutInflater.from(WindLockActivity.this).inflate(R.layout.item_wind_lock, null);
            params = (LinearLayout.LayoutParams) lin.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                params.setMargins(10, 10, 10, 10);
                lin.setGravity(Gravity.CENTER);
                lin.setLayoutParams(params);
            } else {
                params.height = itemWidth;
                params.width = itemWidth;
            }
            TextView tv_open = (TextView) lin.findViewById(R.id.tv_open);
            TextView tv_close = (TextView) lin.findViewById(R.id.tv_close);
            TextView tv_pause = (TextView) lin.findViewById(R.id.tv_pause);
            TextView tv_name = (TextView) lin.findViewById(R.id.tv_windlock_name);
            ImageView view = (ImageView) lin.findViewById(R.id.iv_open);
            ImageView view1 = (ImageView) lin.findViewById(R.id.iv_pause);
            ImageView view2 = (ImageView) lin.findViewById(R.id.iv_close);
            ImageView view3 = (ImageView) lin.findViewById(R.id.iv_lock);

            // The tag is how updateUI later finds this tile by device id; it casts the tag to
            // WindLockModel.
            lin.setTag(d);
            gridLayout.addView(lin);
            if (lin.getTag().equals(d)) {
                String state = "";
                // Defaults for a model that is not a WindLockModel: empty strings match none of
                // the branches below, so the name stays plain and no label is coloured.
                int level = 0;
                String lock_mode = "";
                if (d instanceof WindLockModel) {
                    //开和关
                    state = ((WindLockModel) d).getState();
                    level = ((WindLockModel) d).getLevel();
                    lock_mode = ((WindLockModel) d).getLock_mode();
                }

                //设置设备名称
                tv_name.setText(d.getDevice_name());
                if (lock_mode.equals("on")) {
                    tv_name.setText(d.getDevice_name() + "(" + getString(R.string.locked) + ")");
                } else if (lock_mode.equals("off")) {
                    tv_name.setText(d.getDevice_name() + "(" + getString(R.string.unlocked) + ")");
                }
                // Only the label for the current state is turned green; the others keep the colour
                // from the layout.
                if (state.equals("on")) {
                    tv_open.setTextColor(getResources().getColor(R.color.green));
                } else if (state.equals("off")) {
                    tv_close.setTextColor(getResources().getColor(R.color.green));
                } else if (state.equals("stop")) {
                    tv_pause.setTextColor(getResources().getColor(R.color.green));
                } else if (state.equals("offline")) {
                    tv_name.setText(d.getDevice_name() + "(" + getString(R.string.offline) + ")");
                }
                // If the level dialog is open for this device, its seek bar is moved to the fresh
                // level.
                if (mdialog != null) {
                    if (d.getDevice_id() == dialogLightId) {
                        NumberSeekBar seekBar = mdialog.findViewById(R.id.seek_bar);
                        seekBar.setProgress(level);
                    }
                }
                //控制的各个区域的点击事件
                final DeviceModel finalD = d;
                // Each of the three areas sends a state-only command; the empty level, lock and
                // pwd arguments are left out of the JSON by sendControlCmd.
                lin.findViewById(R.id.ll_windlock_open).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendControlCmd(finalD, "on", "", "", "");
                    }
                });
                lin.findViewById(R.id.ll_windlock_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendControlCmd(finalD, "off", "", "", "");
                    }
                });
                lin.findViewById(R.id.ll_windlock_pause).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendControlCmd(finalD, "stop", "", "", "");
                    }
                });
                lin.findViewById(R.id.iv_windlock_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reads the current map entry rather than finalD, so the offline check
                            // uses the latest state, not the one from when the tile was built.
                            WindLockModel windLockModel = (WindLockModel) BaseActivity.getStateMap().get(finalD.getDevice_id());
                            if (windLockModel.getState().equals("offline")) {
                                showToast(R.string.toast_device_offline);
                            } else {
                                showDialog(WindLockActivity.this, (WindLockModel) finalD);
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
     * Created on the activity's thread, so the timer's what-1 message and the reply messages are
     * all handled on the UI thread where views can be touched.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://响应超时
                    showToast(R.string.toast_response_overtime);
                    dialog.dismiss();
                    break;
                case 100://从服务器获取设备的状态
                    // arg2 equal to 1 marks the last packet of a state reply; earlier packets are
                    // only collected.
                    int end = msg.arg2;
                    //收集DeviceState,最后一包时合入状态表
                    List<DeviceState> list = (List) msg.obj;
                    for (DeviceState state : list) {
                        stateList.add(state);
                    }

                    if (end == 1) {//接收到最后一包
                        addStateInfoToMap(BaseActivity.getStateMap(), stateList);
                        //update UI
                        initUI();
                    }
                    break;
                case 1000://窗锁
                    // The type check guards the cast. A what-1000 message with another object is
                    // ignored, so the loading dialog then stays until the timeout closes it.
                    if (msg.obj instanceof WindLockModel) {
                        dialog.dismiss();
                        removeCallTimer();
                        WindLockModel controlWindLock = (WindLockModel) msg.obj;
                        if (controlWindLock != null) {
                            // An offline reply only shows a toast, so updateUI is never reached
                            // with an offline state from here.
                            if (controlWindLock.getState().equals("offline")) {
                                showToast(R.string.toast_device_offline);
                            } else {
                                //update UI
                                updateUI(controlWindLock);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Finds the tile whose tagged model has the same device id, replaces its tag with the new
     * model and repaints it, then stops at the first match.
     */
    private void updateUI(WindLockModel device) {
        int count = gridLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout lin = (LinearLayout) gridLayout.getChildAt(i);
            WindLockModel model = (WindLockModel) lin.getTag();
            if (model.getDevice_id() == device.getDevice_id()) {
                TextView tv_open = (TextView) lin.findViewById(R.id.tv_open);
                TextView tv_close = (TextView) lin.findViewById(R.id.tv_close);
                TextView tv_pause = (TextView) lin.findViewById(R.id.tv_pause);
                TextView tv_name = (TextView) lin.findViewById(R.id.tv_windlock_name);
                ImageView view = (ImageView) lin.findViewById(R.id.iv_open);
                ImageView view1 = (ImageView) lin.findViewById(R.id.iv_pause);
                ImageView view2 = (ImageView) lin.findViewById(R.id.iv_close);
                ImageView view3 = (ImageView) lin.findViewById(R.id.iv_lock);

                lin.setTag(device);
                String nowState = device.getState();
                String lock_mode = device.getLock_mode();
                tv_name.setText(device.getDevice_name());
                if ("on".equals(lock_mode)) {
                    tv_name.setText(device.getDevice_name() + "(" + getString(R.string.locked) + ")");
                } else if ("off".equals(lock_mode)) {
                    tv_name.setText(device.getDevice_name() + "(" + getString(R.string.unlocked) + ")");
                }
                // Unlike referenceData, this resets the other two labels to dark gray, so exactly
                // one label stays green after a state change.
                if (nowState.equals("on")) {
                    tv_open.setTextColor(getResources().getColor(R.color.green));
                    tv_close.setTextColor(getResources().getColor(R.color.dark_gray));
                    tv_pause.setTextColor(getResources().getColor(R.color.dark_gray));
                } else if (nowState.equals("off")) {
                    tv_close.setTextColor(getResources().getColor(R.color.green));
                    tv_open.setTextColor(getResources().getColor(R.color.dark_gray));
                    tv_pause.setTextColor(getResources().getColor(R.color.dark_gray));
                } else if (nowState.equals("stop")) {
                    tv_close.setTextColor(getResources().getColor(R.color.dark_gray));
                    tv_open.setTextColor(getResources().getColor(R.color.dark_gray));
                    tv_pause.setTextColor(getResources().getColor(R.color.green));
                } else if (nowState.equals("offline")) {
                    tv_name.setText(device.getDevice_name() + "(" + getString(R.string.offline) + ")");
                }
                // Keeps the open level dialog in step with the reply: the seek bar moves to the
                // reported level and the lock icon follows lock_mode.
                if (mdialog != null) {
                    if (device.getDevice_id() == dialogLightId) {
                        NumberSeekBar seekBar = mdialog.findViewById(R.id.seek_bar);
                        seekBar.setProgress(device.getLevel());
                        ImageView close = mdialog.findViewById(R.id.close);
                        if ("on".equals(lock_mode)) {
                            close.setImageResource(R.drawable.slc_iv_lock);
                        } else if ("off".equals(lock_mode)) {
                            close.setImageResource(R.drawable.slc_iv_unlock);
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * Builds the level dialog from the model currently in the state map, not from the one passed
     * in, and records its id in dialogLightId. The lock icon leads to showLockDialog, and
     * releasing the seek bar sends a level command.
     */
    private void showDialog(final Context context, final WindLockModel model) throws JSONException {
        WindLockModel windLockModel;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.seekbaraintme, null);
        ImageView close = view.findViewById(R.id.close);
        TextView name = view.findViewById(R.id.txt_name);
        NumberSeekBar seekBar = view.findViewById(R.id.seek_bar);
        if (model != null) {
            windLockModel = (WindLockModel) BaseActivity.getStateMap().get(model.getDevice_id());
            final String nowState = windLockModel.getState();
            dialogLightId = windLockModel.getDevice_id();
            int level = windLockModel.getLevel();

            name.setText(windLockModel.getDevice_name());
            seekBar.setProgress(level);
            String lock_model = windLockModel.getLock_mode();
            if ("on".equals(lock_model)) {
                close.setImageResource(R.drawable.slc_iv_lock);
            } else if ("off".equals(lock_model)) {
                close.setImageResource(R.drawable.slc_iv_unlock);
            }
            final WindLockModel windLockModel1 = windLockModel;
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLockDialog(context, windLockModel1);
                }
            });
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The command is sent only when the finger lifts, not on every progress change.
                // Progress 40 becomes the JSON {"level":"40"}.
                int level = seekBar.getProgress();
                if (model != null) {
                    String nowState = ((WindLockModel) BaseActivity.getStateMap().get(model.getDevice_id())).getState();
                    sendControlCmd(model, "", level + "", "", "");
                }
            }
        });
        builder.setView(view);
        view.setTag(model);
        // mdialog keeps this reference after the dialog closes, so refreshes keep writing into it
        // while dialogLightId matches.
        mdialog = builder.show();
    }

    /**
     * Toggles the lock and sends the command at once. A current mode of "on" sends "off"; "off",
     * null or any other value sends "on".
     */
    private void showLockDialog(final Context context, final WindLockModel model) {
        //开锁，关锁的控制
        final String lock_mode = model.getLock_mode();

        String locking = "";
        String unlocking = "";
        //更新状态
        String control;
        if ("on".equals(lock_mode)) {
            locking = getString(R.string.unlock);
            unlocking = getString(R.string.unlock);
            control = "off";
        } else {
            locking = getString(R.string.lock);
            unlocking = getString(R.string.lock);
            control = "on";
        }
        String controlLockMode = control;
        if (model != null) {
            WindLockModel windLockModel = (WindLockModel) BaseActivity.getStateMap().get(model.getDevice_id());
            sendControlCmd(model, "", "", controlLockMode, "");
        }
    }

    @Event(R.id.press_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back: //点击返回
                finishActivity();
                break;
        }
    }

    /**
     * Refuses to send when the map marks the device offline. Otherwise it puts each non-empty
     * argument into a JSON object, wraps it in a DeviceState with the device id and sends it. It
     * then shows the loading dialog and arms the timeout. For example, ("", "", "on", "") sends
     * {"lock_mode":"on"}.
     */
    private void sendControlCmd(DeviceModel d, String state, String level, String lock_mode, String pwd) {
        if (BaseActivity.getStateMap().get(d.getDevice_id()) instanceof WindLockModel) {
            WindLockModel windLockModel = (WindLockModel) BaseActivity.getStateMap().get(d.getDevice_id());
            if (windLockModel.getState().equals("offline")) {
                showToast(R.string.toast_device_offline);
                return;
            }
        }
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(state)) {
                object.put("state", state);
            }
            if (!TextUtils.isEmpty(level)) {
                object.put("level", level);
            }
            if (!TextUtils.isEmpty(lock_mode)) {
                object.put("lock_mode", lock_mode);
            }
            if (!TextUtils.isEmpty(pwd)) {
                object.put("pwd", pwd);
            }
            //控制设备
            DeviceState deviceState = new DeviceState();
            deviceState.setDeviceId(d.getDevice_id());

            deviceState.setDeviceStatus(object);
            mservice.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, deviceState);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loading dialog is closed either by a what-1000 reply in mHandler or by the what-1
        // timeout message.
        dialog.show();

        addCallTimer();
    }
    /*添加超时定时器*/
    protected void addCallTimer(){
        mCallTimer = new Timer();
        // After 8000 ms the task posts what=1 from the timer thread; mHandler then shows the
        // timeout toast and dismisses the loading dialog, unless removeCallTimer cancelled the
        // task first.
        mCallTimer.schedule(new TimerTask(){//超时时间为8000毫秒
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                if(mHandler !=null){
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }
    /*去除超时定时器*/
    public void removeCallTimer(){
        // Does nothing when no timer is pending. Setting the field to null lets the next
        // addCallTimer start from a fresh Timer.
        if(mCallTimer !=null){
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }
}
