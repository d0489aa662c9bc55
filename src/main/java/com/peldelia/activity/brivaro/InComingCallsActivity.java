/*
 * Shows an incoming doorbell call from a peephole device: on creation it plays a looping ring,
 * asks the ICVSS instance for the device list and starts a 30-second timer that closes the screen
 * if nobody answers. The device list, timeouts and device-state changes arrive as messages on
 * mHandler, which fills bdylist and the caller label that the answer and door buttons depend on.
 * onMyClick stops the ring and its timer, then opens VideoCallActivity, hangs up, or unlocks a
 * bound door lock behind an 8-second response timeout. EventBus events load a preview snapshot or
 * close the screen when the matching call ends.
 */
package com.peldelia.activity.brivaro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.brivaro.icvss.api.ICVSSUserInstance;
import com.brivaro.icvss.utils.ELog;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.doorlock.DoorLockHomeActivity;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.DoorModel;
import com.peldelia.bean.EventBusModel.CloseVideo;
import com.peldelia.bean.EventBusModel.DoorRingImgReceviecd;
import com.peldelia.bean.brivaro.PeepHoleBean;
import com.peldelia.bean.brivaro.PeepHoleListResponse;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.fentezo.cateye.util.FileHelper;
import com.peldelia.utils.brivaro.ICVSSUserModule;
import com.peldelia.utils.brivaro.ImageLoaderTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InComingCallsActivity extends BaseActivity {
    public static final String TAG = "InComingCallsActivity";

    private ICVSSUserInstance icvss;
    private ImageLoaderTask imageLoaderTask;
    private String incomingSid;//当前通话的sid
    private String incomingBid;//当前通话的bid
    private String incomingUid;
    private SoundPool soundPool;
    /**
     * Id of the looping ring stream; it stays 0 until the sound finishes loading, so a click
     * before that has no stream to stop.
     */
    private int streamId;
    /**
     * Lock found by openDoor for this peephole; case 1000 of mHandler compares incoming state
     * changes against it, and it is reset to null on each open attempt.
     */
    private DoorModel doorModel;
    private LoadingDialog dialog;
    private TextView tv_from;
    /**
     * Device name of the calling peephole, taken from the matching bdylist entry and passed to
     * VideoCallActivity on video answer.
     */
    private String name;

    /*******猫眼截图*********/
    /* 猫眼截图通过EventBus广播分发，收到后加载预览图 */
    //猫眼截图EventBus，通知显示预览图
    public static final String EVENTBUS_ACTION_INCOMINGCALL_PREVIEWPIC = "eventBusActionInComingCallPreviewPic";
    //猫眼截图本地相对路径
    public final String PREVIEWPIC_LOCALPATH = "com.equessdk.app/InComingCalls/incoming_call_preview.jpg";
    private ImageView ivInComingCallPreviewPicture;

    /*******猫眼逻辑*********/
    List<PeepHoleListResponse.bdylistBean> bdylist;

    /**
     * Timeout for a door control command; fires message 1 after 8 seconds unless a matching "on"
     * state change cancels it first.
     */
    private Timer mTimer;
    /**
     * Unanswered-call timeout; fires message 2 after 30 seconds, which finishes the screen.
     */
    private Timer mRingTimer;
    private IControlMgmtService mservice = new ControlMgmtService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_calls);
        initUI();
        // initData must run before the device list request, because it fetches the icvss instance
        // that the next line uses.
        initData();
        icvss.brivaroGetDeviceList();
        addRingTimer();
    }

    /**
     * EventBus接收广播，在Tag=EVENTBUS_ACTION_INCOMINGCALL_PREVIEWPIC下通过截图的fid获取截图的url并加载预览图
     * @param busEntiy
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(DoorRingImgReceviecd busEntiy) {
        // Null events are logged and dropped.
        if(busEntiy == null) {
            ELog.e(TAG, "InComingCallsActivityLog, onEventMainThread busEntiy == null!!!!");
            return;
        }
        String action = busEntiy.getAction();
        // Only the preview action is handled; the snapshot fid is combined with the current call's
        // bid to build the picture URL.
        if (EVENTBUS_ACTION_INCOMINGCALL_PREVIEWPIC.equals(action)){
            String inComingCallPicfid = busEntiy.getInComingCallPicFid();
            String previewPicUrl = icvss.brivaroGetRingPictureUrl(inComingCallPicfid, incomingBid).toString();
            Glide.with(this).load(previewPicUrl)
                    .centerCrop().into(ivInComingCallPreviewPicture);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeVideo(CloseVideo closeVideo) {
        // Finishes only when both uid and sid match the current call, so the end of any other call
        // leaves this screen open.
        if (incomingUid.equals(closeVideo.getUid()) && incomingSid.equals(closeVideo.getSid())) {
            finishActivity();
        }

    }

    private void initUI() {
        // The loading dialog is shown at once and stays up until the device list arrives (message
        // 0), a command times out (message 1), or the lock reports "on" (message 1000).
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "开门中");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        /*******猫眼图片*********/
        //截图
        ivInComingCallPreviewPicture = (ImageView) findViewById(R.id.iv_inComingCallPreviewPicture);
        tv_from = (TextView) findViewById(R.id.tv_from);
    }

    private void initData() {
        icvss = ICVSSUserModule.getInstance(null).getIcvss();
        EventBus.getDefault().register(this);

        /*******猫眼*********/
        //截图存储路径
        String localPreviewPicFile = FileHelper.getRootFilePath() + PREVIEWPIC_LOCALPATH;

        Intent testActivityIntent = getIntent();
        // The sid, bid and uid identify the call for hang-up, preview pictures, video answer and
        // close-video matching.
        incomingSid = testActivityIntent.getStringExtra("inComingSid");
        incomingBid = testActivityIntent.getStringExtra("inComingBid");
        incomingUid = testActivityIntent.getStringExtra("inComingUid");

        // At most 3 streams on the music stream; playback can only start once the sample has
        // loaded, so play is issued from the load-complete callback.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        final int id = soundPool.load(this, R.raw.incoming_call, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // A loop value of -1 repeats the ring until stop is called.
                streamId = soundPool.play(id, 1, 1, 0, -1, 1);

            }
        });


    }

    public void onMyClick(View v) {
        // Every button cancels the unanswered timer and silences the ring before acting, even when
        // the action is then refused.
        removeRingTimer();
        Intent intent = null;
        soundPool.stop(streamId);
        switch (v.getId()) {
            case R.id.btn_VideoAnswering:
                // Video answer needs the peephole list; voice answer below does not check it and
                // sends no name extra.
                if (CommonUtils.isListNotEmpty(bdylist)) {
                    intent = new Intent(this, VideoCallActivity.class);
                    intent.putExtra("uid", incomingUid);
                    intent.putExtra("callHasVideo", true);
                    intent.putExtra("name", name);
                    finishActivity();
                } else {
                    showToast(R.string.toast_not_get_peephole_list);
                }
                break;
            case R.id.btn_VoiceAnswering:
                intent = new Intent(this, VideoCallActivity.class);
                intent.putExtra("uid", incomingUid);
                intent.putExtra("callHasVideo", false);
                finishActivity();
                break;
            case R.id.btn_doorlock:
                if (CommonUtils.isListNotEmpty(bdylist)) {
                    openDoor();
                } else {
                    showToast(R.string.toast_not_get_peephole_list);
                    // Returning here is the same as breaking, since no intent was built for this
                    // button.
                    return;
                }
                break;
            case R.id.btn_hangUpInComingCall:
                // Without a sid there is no call to close, but the screen is still finished.
                if (incomingSid == null) {
                    ELog.e(TAG, "InComingCallsActivityLogs, incomingSid == null !!!!!");
                } else {
                    ELog.i(TAG, "InComingCallsActivityLogs, brivaroCloseCall(incomingSid) start----->", incomingSid);
                    icvss.brivaroCloseCall(incomingSid);
                }
                finishActivity();
                break;
        }
        // The call screen is started after finishActivity has been called in the same click.
        if (intent != null) startActivity(intent);
    }

    private void openDoor() {
        doorModel = null;
        try {
            String name = null;
            if (CommonUtils.isListNotEmpty(bdylist)) {
                // The loop does not stop at a match, so if several entries share the bid the last
                // one's name is used.
                for (int j = 0; j < bdylist.size(); j++) {
                    if (bdylist.get(j).getBid().equals(incomingBid)) {
                        name = bdylist.get(j).getName();
                    }
                }
            }
            // Finds the first stored device whose bind_cateye column equals the peephole name,
            // then looks it up by device id in the live state map to get a DoorModel with current
            // state.
            DeviceModel dm = db.selector(DeviceModel.class).where("bind_cateye", "=", name).findFirst();
            if (dm != null) {
                ArrayMap<Integer, DeviceModel> stateMap = getStateMap();
                for (int i = 0; i < stateMap.size(); i++) {
                    DeviceModel deviceModel = stateMap.valueAt(i);
                    if (dm.getDevice_id() == deviceModel.getDevice_id()) {
                        if (deviceModel instanceof DoorModel) {
                            doorModel = (DoorModel) deviceModel;
                            break;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (doorModel != null) {
            String state = doorModel.getState();
            // Offline locks get a toast. A lock with wake 0 is only controlled when its model is
            // SL302; other asleep locks must be woken first. Awake locks are controlled only in
            // state "off" or "on"; any other state does nothing.
            if (state.equals("offline")) {
                showToast(R.string.toast_device_offline);

            } else if (doorModel.getWake() == 0) {
                if ("SL302".equals(doorModel.getModel())){
                    try {
                        sendControlCMD(doorModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    showToast(R.string.toast_control_afer_wake);
                }
            } else {
                if (state.equals("off")) {
                    try {
                        sendControlCMD(doorModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (state.equals("on")) {
                    try {
                        sendControlCMD(doorModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
           // No lock is bound to this peephole, so the user is sent to the lock home screen.
           Intent intent = new Intent(this, DoorLockHomeActivity.class);
            startActivity(intent);
        }
    }

    private void sendControlCMD(final DoorModel d) throws JSONException {
        //判断是否deviceModel是否是SL302
        if ("SL302".equals(d.getModel())) {
            showPwdDialog(d);
        }else {
            sendControlCMD(d,"");
        }

    }

    private void sendControlCMD(DoorModel d,String pwd) throws JSONException {
        // Each send shows the loading dialog and starts the 8-second timeout; both end when
        // message 1 or a matching "on" state in message 1000 arrives.
        dialog.show();
        addTimer();
        String state = d.getState();
        DeviceState deviceState = new DeviceState();
        deviceState.setDeviceId(d.getDevice_id());
        JSONObject object = new JSONObject();
        // Current state "on" or "off" both put state "on" in the command; any other state sends no
        // state key.
        if (state.equals("on")) {
            object.put("state", "on");
        } else if (state.equals("off")) {
            object.put("state", "on");
        }
        // The pwd key is added only for SL302, matching the path that collects it.
        if ("SL302".equals(d.getModel()))
            object.put("pwd", pwd);
        deviceState.setDeviceStatus(object);
        // userTel, token and db-like fields come from the base activity; the message id is built
        // fresh for each command.
        mservice.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, deviceState);
    }

    private void showPwdDialog(final DoorModel d){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(" ");
        final EditText et = new EditText(this);
        et.setHint(R.string.enter_pwd);
        // Number-only input, masked as a password.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入的类型
        //设置密码输入框
        et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(et);

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String pw = et.getText().toString();
                // Valid passwords are 6 to 10 characters long inclusive: "12345" is refused as too
                // short, "123456" is sent, an 11-digit entry is refused as too long.
                if (pw.length() == 0 || pw.equals("")) {
                    showToast(R.string.pwd_no_empty);
                    // Passing false keeps the dialog on screen after the button press so the user
                    // can retry.
                    canCloseDialog(dialogInterface, false);

                } else if (pw.length() < 6) {
                    showToast(R.string.toast_pwd_length_cannot_less_than_6);
                    canCloseDialog(dialogInterface, false);

                } else if (pw.length() > 10) {
                    showToast(R.string.toast_pwd_length_cannot_over_than_10);
                    canCloseDialog(dialogInterface, false);

                } else {
                    canCloseDialog(dialogInterface, true);
                    builder.create().dismiss();
                    try {
                        sendControlCMD(d, pw);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                canCloseDialog(dialogInterface, true);
                builder.create().dismiss();
            }
        });
        //对话框不可通过返回键或点击外部取消
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Writes the private mShowing flag declared in the dialog's superclass through reflection;
     * false keeps the dialog open after a button click, true lets it close. Failures are only
     * printed.
     */
    private void canCloseDialog(DialogInterface dialog, boolean b) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void  addTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // The timer runs on its own thread, so the result is handed to mHandler to be
                // handled on the main thread.
                mHandler.sendMessage(msg);
            }
        }, 8000);
    }

    private void removeTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void  addRingTimer() {
        mRingTimer = new Timer();
        mRingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        }, 30000);
    }

    private void removeRingTimer() {
        if (mRingTimer != null) {
            mRingTimer.cancel();
            mRingTimer = null;
        }
    }


    /**
     * Message codes: 0 carries a JSONObject reply, 1 is the command timeout, 2 is the unanswered
     * timeout, 1000 carries a map of changed device states.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    JSONObject json = (JSONObject) msg.obj;
                    String method = json.optString("method");
                    // Only "bdylist" replies are parsed; the response becomes bdylist, which
                    // unlocks the video-answer and door buttons.
                    if ("bdylist".equals(method)) {
                        dialog.dismiss();
                        List<PeepHoleBean> peepHoleBeens = new ArrayList<>();
                        peepHoleBeens.clear();
                        PeepHoleListResponse response = JSON.parseObject(json.toString(), PeepHoleListResponse.class);
                        bdylist = response.getBdylist();
                        if (!CommonUtils.isListNotEmpty(bdylist))
                            return;
                        for (PeepHoleListResponse.bdylistBean bdbean : bdylist
                                ) {
                            // The matching entry sets the caller label, using the nickname or the
                            // unnamed string when the nickname is empty, and stores the device
                            // name; return stops at the first match.
                            if (incomingBid.equals(bdbean.getBid())) {
                                tv_from.setText(TextUtils.isEmpty(bdbean.getNick())?
                                        "["+getString(R.string.unnamed)+"]\n门铃来电...":"["+bdbean.getNick()+"]\n门铃来电...");
                                name = bdbean.getName();
                                return;
                            }

                        }
                    }
                    break;
                case 1:
                    dialog.dismiss();
                    showToast(R.string.toast_response_overtime);
                    break;

                case 2:
                    finishActivity();
                    break;

                case 1000://设备状态改变通知
                    int eventId = msg.arg1;
                    ArrayMap<Integer, DeviceModel> map = (ArrayMap<Integer, DeviceModel>) msg.obj;
                    for (int i = 0; i < map.size(); i++) {
                        DeviceModel model = map.valueAt(i);
                        if (model instanceof DoorModel) {
                            DoorModel dm = (DoorModel) model;
                            // Only a state change for the lock this screen is controlling counts;
                            // once it reports "on", the loading dialog and the 8-second timeout
                            // are cleared.
                            if (null != doorModel
                                    && doorModel.getDevice_id() == dm.getDevice_id()) {
                                if ("on".equals(dm.getState())) {
                                    dialog.dismiss();
                                    removeTimer();
                                    // This break leaves only the for loop; the switch ends at the
                                    // next break.
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ring is stopped and the pool released so no sound outlives the screen.
        soundPool.stop(streamId);
        soundPool.release();
        EventBus.getDefault().unregister(this);
        removeTimer();
        removeRingTimer();
        // Pending messages are removed and the handler dropped after both timers are cancelled, so
        // no queued timeout or list reply runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

}
