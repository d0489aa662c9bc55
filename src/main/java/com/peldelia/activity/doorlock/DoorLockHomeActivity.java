/*
 * Shows each DoorModel among the gateway's devices as a tile in a GridLayout and lets the user
 * open a lock from its tile. Device data comes from getStateMap at start and later from message
 * 1000 on mHandler; both feed updateData, which rebuilds every tile. A tap calls
 * sendControlCMD(DoorModel). For model "SL302" this first asks for a numeric password, gets a
 * random code from the gateway and encrypts the password with it before sending the control
 * command; other models send the command at once. A loading dialog and an 8-second Timer posting
 * message 1 cover each wait, and messages 200 and 1000 close the dialog and cancel the timer.
 */
package com.peldelia.activity.doorlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.WarmingActivity;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.DoorModel;
import com.peldelia.bean.Room;
import com.peldelia.network.ResponseListener;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.utils.AES;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.lang.reflect.Field;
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
 * 门锁首页
 */
@ContentView(R.layout.activity_doorlock_home)
public class DoorLockHomeActivity extends BaseActivity {

    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.txt_no_find)
    private TextView noFind;
    @ViewInject(R.id.ll_no_find)
    private LinearLayout linearLayout;

    /**
     * init assigns this, but the tiles are built from stateMap, not from this list.
     */
    private List<DeviceModel> stateList = new ArrayList<>();  //设备数据源
    /**
     * Values of any DeviceModel type; only those that are DoorModel instances become tiles.
     */
    private ArrayMap<Integer, DeviceModel> stateMap;
    private IControlMgmtService mservice = new ControlMgmtService();
    private IRoomService roomService = new RoomService();
    /**
     * Filled once in init; message 1000 builds its own local list and leaves this field as it is.
     */
    private List<DoorModel> list = new ArrayList<>();
    private LoadingDialog dialog;
    private Timer mCallTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Width in pixels of the default display; updateData uses it as the tile width only when the
     * inflated tile already carries LayoutParams.
     */
    public int getWindowWidth(Activity context) {

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public void init() throws JSONException {
        theme.setText(R.string.door_lock);
        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("开门中...");
        stateList = getDeviceStateList();
        stateMap = getStateMap();
        // ArrayMap is walked by index in its own order; a map of three devices holding one lock
        // gives a single tile.
        for (int i = 0; i < stateMap.size(); i++) {
            DeviceModel deviceModel = stateMap.valueAt(i);
            if (deviceModel instanceof DoorModel) {
                DoorModel model = (DoorModel) deviceModel;
                list.add(model);
            }
        }
        updateData(list);
    }

    private void updateData(List<DoorModel> list) {
        // Clears the old tiles first, so repeated calls from init and from message 1000 do not add
        // duplicates.
        gridLayout.removeAllViewsInLayout();
        int itemWidth = getWindowWidth(this);
        // A null or empty list hides the scroll view and shows the no-lock message.
        if (list == null || list.size() <= 0) {
            scrollView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            noFind.setText(R.string.no_door_lock);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            for (final DoorModel d : list) {
                // Inflating with no parent leaves the XML root's layout params unapplied, so
                // params is normally null. The tile then gets MATCH_PARENT width, WRAP_CONTENT
                // height and centered gravity.
                LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.door_list_item, null);
                LayoutParams params = (LayoutParams) lin.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    lin.setGravity(Gravity.CENTER);
                    lin.setLayoutParams(params);
                } else {
                    params.width = itemWidth;
                }
                RelativeLayout rel_door = (RelativeLayout) lin.findViewById(R.id.rel_door);
                TextView name = (TextView) lin.findViewById(R.id.door_name);
                ImageView door_info = (ImageView) lin.findViewById(R.id.door_info);
                ImageView door_bg = (ImageView) lin.findViewById(R.id.door_bg);
                ImageView door_state = (ImageView) lin.findViewById(R.id.door_state);
                // The tile carries its DoorModel as a tag.
                lin.setTag(d);
                gridLayout.addView(lin);
                Room room = roomService.getRoomInfoById(db, d.getRoom_id());
                // wake and state are captured by the click listener below, so they are fixed at
                // build time, not read when the tile is tapped.
                final int wake = d.getWake();
                String state = d.getState();
                // The label is "Room-Device" when a room is found and the bare device name when
                // none is. Non-SL302 models add the sleep or wake suffix. SL302 always shows the
                // door_up picture. For example, room "Hall", device "Front", awake, non-SL302
                // gives "Hall-Front" plus the door_wake string.
                if (wake == 0) {   //休眠
                    if (room == null) {
                        if ("SL302".equals(d.getModel())) {
                            name.setText(d.getDevice_name());
                        } else {
                            name.setText(d.getDevice_name() + getString(R.string.door_sleep));
                        }
                    } else {
                        if ("SL302".equals(d.getModel())) {
                            name.setText(room.getName() + "-" + d.getDevice_name());
                        } else {
                            name.setText(room.getName() + "-" + d.getDevice_name() + getString(R.string.door_sleep));
                        }
                    }
                    if ("SL302".equals(d.getModel())) {
                        door_bg.setBackgroundResource(R.mipmap.door_up);
                    } else {
                        door_bg.setBackgroundResource(R.mipmap.door_sleep);
                    }
                    if (state.equals("on")) {
                        door_state.setBackgroundResource(R.mipmap.door_open);
                    } else if (state.equals("off")) {
                        door_state.setBackgroundResource(R.mipmap.door_close);
                    }
                } else if (wake == 1) { //唤醒
                    if (room == null) {
                        if ("SL302".equals(d.getModel())) {
                            name.setText(d.getDevice_name());
                        } else {
                            name.setText(d.getDevice_name() + getString(R.string.door_wake));
                        }
                    } else {
                        if ("SL302".equals(d.getModel())) {
                            name.setText(room.getName() + "-" + d.getDevice_name());
                        } else {
                            name.setText(room.getName() + "-" + d.getDevice_name() + getString(R.string.door_wake));
                        }
                    }
                    door_bg.setBackgroundResource(R.mipmap.door_up);
                    if (state.equals("on")) {
                        door_state.setBackgroundResource(R.mipmap.door_open);
                    } else if (state.equals("off")) {
                        door_state.setBackgroundResource(R.mipmap.door_close);
                    }
                }
                // Sets the open or closed icon from state for any wake value, including values
                // other than 0 and 1.
                if (state.equals("on")) {
                    door_state.setBackgroundResource(R.mipmap.door_open);
                } else if (state.equals("off")) {
                    door_state.setBackgroundResource(R.mipmap.door_close);
                }
                // Offline replaces the label with name plus the offline mark, dropping any wake
                // suffix, for every model.
                if (state.equals("offline")) {
                    if (room == null) {
                        name.setText(d.getDevice_name() + getString(R.string.offline_with_bracket));
                    } else {
                        name.setText(room.getName() + "-" + d.getDevice_name() + getString(R.string.offline_with_bracket));
                    }
                }
                if (lin.getTag().equals(d)) {
                    //设备消息
                    door_info.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mCurrentActivity, WarmingActivity.class);
                            intent.putExtra("item", getString(R.string.news_doorlock));
                            intent.putExtra("door", d);
                            startActivity(intent);
                        }
                    });
                    //控制/唤醒开门
                    rel_door.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tap rules: offline shows a toast. An asleep lock goes ahead only for
                            // SL302. An awake lock goes ahead when state is "on" or "off", and any
                            // other state does nothing. Every path that goes ahead calls
                            // sendControlCMD(d).
                            if (state.equals("offline")) {
                                showToast(R.string.toast_device_offline);
                            } else {
                                if (wake == 0) {
                                    if ("SL302".equals(d.getModel())) {
                                        try {
                                            sendControlCMD(d);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showToast(R.string.toast_control_afer_wake);
                                    }
                                } else {
                                    if (state.equals("off")) {
                                        try {
                                            sendControlCMD(d);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (state.equals("on")) {
                                        try {
                                            sendControlCMD(d);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * SL302 goes through the password dialog. Other models are sent at once, and sendControlCMD(d,
     * pwd) does not put pwd into the command for them.
     */
    private void sendControlCMD(DoorModel d) throws JSONException {
        if ("SL302".equals(d.getModel())) {
            showPwdDialog(d);
        } else {
            sendControlCMD(d, "");
        }
    }

    /**
     * The dialog and timer start before asking the gateway for the lock's random code; the
     * listener is keyed by msgId. Its timeout callback is empty, so if no reply comes only the
     * 8-second timer (message 1) ends the wait. On reply the code is read from device.random_code
     * and used to encrypt pwd, and the result goes to sendControlCMD. JSON or encryption errors
     * are printed and no command is sent.
     */
    private void requestOpen(final DoorModel doorModel, final String pwd) throws JSONException {
        dialog.show();
        addCallTimer();
        String msgId = MsgTool.buildMsgId();
        mservice.cmd_doorlock_request_open(msgId, userTel, config.getCurrentSn(), gwToken, doorModel.getDevice_id(), new ResponseListener(msgId) {
            @Override
            public void timeout() {

            }

            @Override
            public void onResponse(JSONObject payload) {
                super.onResponse(payload);
                String randomCode = null;
                try {
                    randomCode = payload.getJSONObject("device").getString("random_code");
                    sendControlCMD(doorModel, AES.realEncrypt(pwd,randomCode,"AES_KEY_16_CHARS"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a DeviceState with the device id and a JSON status. Both "on" and "off" put state
     * "on", and any other state leaves it out. SL302 adds the encrypted pwd and relies on the
     * dialog and timer that requestOpen already started, so only other models start them here. The
     * request carries token, while requestOpen uses gwToken.
     */
    private void sendControlCMD(final DoorModel d, String pwd) throws JSONException {
        String state = d.getState();
        DeviceState deviceState = new DeviceState();
        deviceState.setDeviceId(d.getDevice_id());   //设备ID
        JSONObject object = new JSONObject();
        if (state.equals("on")) {
            object.put("state", "on");
        } else if (state.equals("off")) {
            object.put("state", "on");
        }
        if ("SL302".equals(d.getModel())) {
            object.put("pwd", pwd);
        } else {
            dialog.show();
            addCallTimer();
        }
        deviceState.setDeviceStatus(object);     // 设备状态
        mservice.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, deviceState);
    }

    /**
     * A masked numeric field. The positive button rejects empty input and lengths under 6 or over
     * 10 with a toast, and keeps the dialog open. For example "12345" is rejected, while "123456"
     * is accepted and passed to requestOpen.
     */
    private void showPwdDialog(final DoorModel deviceModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(" ");
        final EditText et = new EditText(this);
        et.setHint(R.string.passwd_notnull);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(et);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pw = et.getText().toString();
                if (pw.length() == 0 || pw.equals("")) {
                    showToast(R.string.pwd_no_empty);
                    canCloseDialog(dialog, false);
                } else if (pw.length() < 6) {
                    showToast(R.string.toast_pwd_length_cannot_less_than_6);
                    canCloseDialog(dialog, false);
                } else if (pw.length() > 10) {
                    showToast(R.string.toast_pwd_length_cannot_over_than_10);
                    canCloseDialog(dialog, false);
                } else {
                    canCloseDialog(dialog, true);
                    builder.create().dismiss();
                    try {
                        requestOpen(deviceModel, pw);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                canCloseDialog(dialog, true);
                builder.create().dismiss();
            }
        });
        // Not cancelable by back, so only the two buttons close it.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Sets the mShowing field declared in the superclass of the dialog's class. A button click
     * normally dismisses the dialog afterwards; false makes that dismiss do nothing, so the dialog
     * stays up, and true lets it close. Any reflection failure is printed, and the dialog then
     * closes as usual.
     */
    private void canCloseDialog(DialogInterface dialog, boolean close) {
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mDialog.mShowing设置为false，使Dialog认为已经关闭了
            field.set(dialog, close);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Event({R.id.press_back})
    private void Click(View v) {
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    /**
     * Runs on the main thread. Message 200 with arg1 0 is ignored; a nonzero arg1 goes to
     * checkStatus and closes the wait. Message 1 comes from the timer, and message 1000 carries a
     * fresh device map.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:         //处理失败则会收到200的回执
                    int arg1 = msg.arg1;
                    if (arg1 != 0) {
                        checkStatus(arg1);
                        dialog.dismiss();
                        removeCallTimer();
                    }
                    break;
                // Posted by addCallTimer's task 8000 ms after a request; it closes the dialog and
                // shows the overtime toast.
                case 1:
                    dialog.dismiss();
                    showToast(R.string.toast_response_overtime);
                    break;
                case 1000:
                    int mArg1 = msg.arg1;
                    dialog.dismiss();
                    removeCallTimer();
                    // obj must be an ArrayMap<Integer, DeviceModel>; any other type makes this
                    // cast throw ClassCastException.
                    ArrayMap<Integer, DeviceModel> map = (ArrayMap<Integer, DeviceModel>) msg.obj;
                    List<DoorModel> list = new ArrayList<>();
                    for (int i = 0; i < map.size(); i++) {
                        DeviceModel model = map.valueAt(i);
                        if (model instanceof DoorModel) {
                            DoorModel door = (DoorModel) model;
                            list.add(door);
                        }
                    }
                    updateData(list);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //模拟网络请求超时
    protected void addCallTimer() {
        // A single task 8000 ms ahead on the Timer's thread. It posts message 1 instead of
        // touching views, and skips posting once onDestroy has nulled mHandler.
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        }, 8000);
    }

    /**
     * cancel drops the pending task; setting the field to null makes repeat calls do nothing.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown happens before super.onDestroy: cancel the timer, clear queued messages, drop
        // the handler, then swap in the view_null layout.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
