/*
 * Runs a live call with a peephole device on a SurfaceView, with hold-to-talk, mute, snapshots and
 * unlocking a door lock linked to that peephole. onCreate reads the intent extras, routes audio to
 * the speaker and starts a 30 s call timer. surfaceCreated then either opens the call with the
 * given uid, or, when launched from a push, gets the device list so that mHandler can find the uid
 * and open the call. When mHandler sees the playing event it hides the loading dialog and cancels
 * that timer; if the timer fires first, message 10 backs out of the screen. callId, isPlaying, uid
 * and surface are shared by the surface callback, the handler, the EventBus subscriber and the
 * button handlers.
 */
package com.peldelia.activity.brivaro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.brivaro.icvss.utils.ELog;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.doorlock.DoorLockHomeActivity;
import com.peldelia.bean.Config;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.DoorModel;
import com.peldelia.bean.EventBusModel.CloseVideo;
import com.peldelia.bean.brivaro.PeepHoleBean;
import com.peldelia.bean.brivaro.PeepHoleListResponse;
import com.peldelia.network.ResponseListener;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.utils.AES;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallActivity extends BaseActivity {

    private final String TAG = "VideoCallActivity";
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.btn_soundSwitch)
    Button btnSoundSwitch;
    @BindView(R.id.btn_mute)
    Button btnMute;
    private LinearLayout linear_padding;
    /**
     * Toggled by mute(). setAudioMute reads it both for the system music stream mute and for
     * switching the call's audio in the SDK.
     */
    private boolean isMuteFlag;
    /**
     * Returned by brivaroOpenCall. It stays null until a call opens, and every SDK audio or close
     * call here checks it first.
     */
    private String callId;
    /**
     * Compared with 9 in getVerticalPixel and capture, where 9 selects a 16:9 surface height and a
     * capture height of 360 instead of the 4:3 default.
     */
    private int devType = 0;
    /**
     * Set true only when mHandler receives videoplay_status_playing, and cleared in onPause.
     * onResume, closeVideo and requestOpen use it to tell a waiting call from one that is
     * streaming.
     */
    private boolean isPlaying;
    int width = 640;
    int height = 480;
    /**
     * Filled from DisplayMetrics.widthPixels and heightPixels, so these hold physical pixels.
     */
    private int screenWidthDip;
    private int screenHeightDip;
    private boolean hasVideo;
    /**
     * Set by openDoor to the lock linked to this peephole; message 1000 compares incoming state
     * updates against its device id.
     */
    private DoorModel doorModel;
    private LoadingDialog dialog;
    /**
     * One-shot 30 s timer. Firing sends message 10, which leaves the screen unless the playing
     * event cancelled the timer first.
     */
    private Timer mCallTimer;
    private String peepHoleSn;
    private AudioManager audioManager;
    /**
     * Last read level of the music stream, written back after the speaker is switched and when
     * unmuting, so those changes keep the user's volume.
     */
    private int currVolume;
    private boolean fromPush;

    /**
     * Captured in surfaceCreated so that calls opened later from the device list or from a
     * closeVideo retry can render to the same surface.
     */
    private Surface surface;
    private IControlMgmtService mservice = new ControlMgmtService();
    /**
     * One-shot 8 s timer for a door command; firing sends message 1, the timeout case.
     */
    private Timer mTimer;
    private PeepHoleBean bean;
    /**
     * Starts as the "uid" extra; in the push flow it is replaced by the bid of the matching online
     * device.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and shows the call over the lock screen. The two flags are separate
        // bits, so adding them equals OR-ing them.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON + WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.videocall_capture_activity);
        ButterKnife.bind(this);
        // Registration lets closeVideo receive CloseVideo events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The peephole serial comes from the bean's name, or from the "name" extra when no bean is
        // passed. It keys the lock lookup, the device-list match and the snapshot folder.
        bean = (PeepHoleBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            peepHoleSn = bean.getName();
        }else{
            peepHoleSn = getIntent().getStringExtra("name");
        }
        audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        // Records the starting music volume, which later speaker switches and unmuting restore.
        currVolume = getCurrentVolume();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);

        uid = getIntent().getStringExtra("uid");
        // With no extras, the call counts as having video and as not coming from a push.
        hasVideo = getIntent().getBooleanExtra("callHasVideo", true);
        fromPush = getIntent().getBooleanExtra("fromPush", false);
        initUI();
        // The speaker is switched on only when no wired headset is plugged in, so headset audio
        // stays in the headset.
        boolean wiredHeadsetOn = audioManager.isWiredHeadsetOn();
        if (!wiredHeadsetOn) {//没有外接
            openSpeaker();
        }
        // Started before the surface exists, so the 30 s limit covers login, the device list and
        // the call setup together.
        addCallTimer();


    }

    private int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears isPlaying, so returning to a call that is not streaming shows the loading
        // dialog again.
        if (!isPlaying && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }

    private void initUI() {
        // Back while the loading dialog is up is forwarded to the activity, so it hangs up and
        // leaves rather than only hiding the dialog.
        dialog = new LoadingDialog(VideoCallActivity.this, R.layout.view_tips_loading, "更新设备中....") {
            @Override
            public void onBackPressed() {
                VideoCallActivity.this.onBackPressed();
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        btnSoundSwitch.setOnTouchListener(new MyOnTouchListener());

        // A call needs a Surface, so it is opened from surfaceCreated and not from onCreate.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder.getSurface();
                // From a push there is no uid yet. If already logged in, the device list is
                // requested and its "bdylist" reply in mHandler supplies the uid; otherwise a
                // login starts with the current serial from Config.
                if (fromPush) {
                    boolean isLogined = icvss.brivaroIsLogin();
                    if (isLogined) {
                        icvss.brivaroGetDeviceList();
                    } else {
                        String currentSn = Config.getInstance().getCurrentSn();
                        icvss.brivaroLogin(VideoCallActivity.this, "thirdparty.ecamzone.cc:8443", currentSn, "YOUR_BRIVARO_APP_KEY");
                    }
                } else {
                    if (hasVideo) {
                        // Direct path: the uid from the intent is used at once.
                        callId = icvss.brivaroOpenCall(uid, holder.getSurface());
                    } else {
                        callId = icvss.brivaroOpenCall(uid, holder.getSurface());
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        setVideoSize();
    }

    //对讲|收听切换
    private void callSpeakerSetting(boolean talking) {
        // Pressing turns on the SDK's recording and turns off its playback, then turns the speaker
        // off; releasing reverses all three. Without a callId the SDK calls are skipped, but the
        // label and speaker still change.
        if (talking) {
            btnSoundSwitch.setText(R.string.release_to_stop);
            if (callId != null) {
                icvss.brivaroAudioRecordEnable(true, callId);
                icvss.brivaroAudioPlayEnable(false, callId);
            }
            closeSpeaker();
        } else {
            btnSoundSwitch.setText(R.string.hold_to_talk);
            if (callId != null) {
                icvss.brivaroAudioPlayEnable(true, callId);
                icvss.brivaroAudioRecordEnable(false, callId);
            }
            openSpeaker();
        }
    }

    private void setVideoSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidthDip = dm.widthPixels;
        screenHeightDip = dm.heightPixels;
        if (screenWidthDip == 1812) {
            screenWidthDip = 1920;
        }

        // Applies the initial mute state. With isMuteFlag false this sets the unmuted icon and,
        // through callSpeakerSetting(false), the listen mode.
        setAudioMute();
        // Landscape fills the whole display; portrait keeps the full width and derives the height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            surfaceView.getHolder().setFixedSize(screenWidthDip, screenHeightDip);
            return;
        } else {
            getVerticalPixel();
            return;
        }

    }

    private void getVerticalPixel() {
        int verticalHeight;
        if (devType == 9) {
            // Multiplying before dividing keeps integer precision. For a width of 1080: devType 9
            // gives 1080*9/16 = 607, and any other value gives 1080*3/4 = 810.
            verticalHeight = screenWidthDip * 9 / 16;
        } else {
            verticalHeight = screenWidthDip * 3 / 4;
        }
        surfaceView.getHolder().setFixedSize(screenWidthDip, verticalHeight);
    }

    /**
     * Pads a single character to two, so 5 becomes "05" and 12 stays "12"; -5 is already two
     * characters and is left as "-5".
     */
    public String format(int i) {
        String s = i + "";
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }


    @Override
    public void onBackPressed() {
        // Reached from the hang-up button, the loading dialog's back press, the call timer and
        // closeVideo, so every exit closes the call first.
        hangUpCall();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Leaving the screen always ends the stream, and the cleared flag makes onResume show the
        // loading dialog again.
        isPlaying = false;
        if (callId != null) {
            icvss.brivaroCloseCall(callId);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // setAudioMute mutes the system music stream, so it is unmuted here to avoid leaving other
        // apps silent.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        EventBus.getDefault().unregister(this);
        closeSpeaker();
        removeCallTimer();
        removeTimer();
        // Drops pending timer messages and the delayed reopen posted by closeVideo, so none of
        // them run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * 截图
     */
    @OnClick(R.id.btn_capture)
    public void capture() {
        String path = getCamPath();
        boolean isCreateOk = createDirectory(path);
        if (isCreateOk) {
            // The file name is the current epoch milliseconds plus ".jpg" inside the per-serial
            // folder, e.g. <root>/DingDong/<serial>/<millis>.jpg.
            path = StringUtils.join(new String[]{path, "" + System.currentTimeMillis(), ".jpg"});
            if (devType == 9) {
                height = 360;
            }
            icvss.brivaroSnapCapture(5, path);
            // The success toast follows the capture request directly and shows the target path.
            ELog.showToastLong(VideoCallActivity.this, getString(R.string.toast_captrue_success) + path);
        } else {
            ELog.showToastLong(VideoCallActivity.this, getString(R.string.toast_captrue_failed));
        }
    }

    /**
     * 静音
     */
    @OnClick(R.id.btn_mute)
    public void mute() {
        // Before a call exists the button does nothing, so the mute state cannot change with no
        // SDK call to apply it to.
        if (callId == null) {
            return;
        }

        isMuteFlag = !isMuteFlag;
        setAudioMute();
    }

    /**
     * 挂断
     */
    @OnClick(R.id.btn_hangup)
    public void hangupCall() {
        VideoCallActivity.this.onBackPressed();
    }

    /**
     * 门锁
     */
    @OnClick(R.id.btn_doorLock)
    public void doorLock() {
        openDoor();
    }

    private void openDoor() {
        // Reset so that a lookup that fails or finds nothing ends in the else branch, which opens
        // the door-lock home screen.
        doorModel = null;
        try {
            // First finds the stored device bound to this peephole serial, then the live entry
            // with the same device id in the shared state map, if that entry is a DoorModel. Any
            // exception is printed and leaves doorModel null.
            DeviceModel peepHole = db.selector(DeviceModel.class).where("bind_cateye", "=",peepHoleSn).findFirst();
            if (peepHole != null) {
                ArrayMap<Integer, DeviceModel> stateMap = BaseActivity.getStateMap();
                for (int i = 0; i < stateMap.size(); i++) {
                    DeviceModel value = stateMap.valueAt(i);
                    if (peepHole.getDevice_id() == value.getDevice_id()) {
                        if (value instanceof DoorModel) {
                            doorModel = (DoorModel) value;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (doorModel != null) {
            String doorState = doorModel.getState();
            if (doorState.equals("offline")) {
                showToast(R.string.toast_device_offline);
            } else if (doorModel.getWake() == 0) {
                if ("SL302".equals(doorModel.getModel())) {
                    try {
                        sendControlCMD(doorModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(R.string.toast_control_afer_wake);
                }
            } else if (doorState.equals("off")) {
                try {
                    sendControlCMD(doorModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (doorState.equals("on")) {
                try {
                    sendControlCMD(doorModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Intent intent = new Intent(this, DoorLockHomeActivity.class);
            startActivity(intent);
        }
    }

    private void sendControlCMD(DoorModel d) throws JSONException {
        // SL302 needs a password, which is encrypted in requestOpen; other models send at once
        // with no pwd field.
        if ("SL302".equals(d.getModel())) {
            showPwdDialog(d);
        } else {
            sendControlCMD(d, "");
        }
    }

    private void sendControlCMD(DoorModel d, String pwd) throws JSONException {
        // The loading dialog and the 8 s timer stay until message 1000 reports this lock as "on",
        // or until the timer's message 1 shows the timeout toast.
        dialog.show();
        addTimer();
        String state = d.getState();
        DeviceState deviceState = new DeviceState();
        deviceState.setDeviceId(d.getDevice_id());
        JSONObject object = new JSONObject();
        // A current state of "on" or "off" both put state "on" in the command; any other state
        // sends no state field.
        if (state.equals("on")) {
            object.put("state", "on");
        } else if (state.equals("off")) {
            object.put("state", "on");
        }
        if ("SL302".equals(d.getModel())) {
            object.put("pwd", pwd);
        }
        deviceState.setDeviceStatus(object);
        // Sent with a new message id, the user's phone, the current gateway serial and the session
        // token from BaseActivity.
        mservice.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, deviceState);
    }

    private void showPwdDialog(final DoorModel d) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(" ");
        final EditText et = new EditText(this);
        et.setHint(R.string.enter_pwd);
        // Number-only input, masked like a password field.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(et);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pw = et.getText().toString();
                // Only 6 to 10 characters are accepted: "12345" gives the too-short toast and the
                // dialog stays open, while "123456" passes and goes to requestOpen.
                if (pw.length() == 0 || pw.equals("")) {
                    showToast(R.string.pwd_no_empty);
                    // Keeps the dialog on screen after the click so the user can correct the
                    // input.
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
                        requestOpen(d, pw);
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
        // Not cancelable, so only the two buttons can close it.
        builder.setCancelable(false);
        builder.create().show();
    }

    //通过反射修改mShowing，控制点击按钮后对话框是否关闭
    private void canCloseDialog(DialogInterface dialog, boolean close) {
        try {
            // The field is looked up on the superclass of the dialog's runtime class. Setting it
            // false makes the button's automatic dismiss see the dialog as already hidden; true
            // lets it close. If the field is missing, the exception is printed.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, close);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here and change the music stream that the call plays on.
        // currVolume is refreshed so later restores use the new level.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                currVolume = getCurrentVolume();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                currVolume = getCurrentVolume();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    public void openSpeaker() {
        try {
            // Fetches the AudioManager and reads the volume again, then switches the speaker on
            // only if it is off. Writing the volume back keeps the level the same across the route
            // change.
            audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currVolume,
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeSpeaker() {
        try {
            // Mirror of openSpeaker. The null check covers calls made before onCreate has set the
            // manager.
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currVolume,
                            0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAudioMute() {
        // Mute turns off both SDK playback and recording and sets the muted icon. Unmute restores
        // the saved volume and returns to listen mode: playback on, recording off, speaker on.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMuteFlag);
        if (isMuteFlag) {
            if (callId != null) {
                icvss.brivaroAudioPlayEnable(false, callId);
                icvss.brivaroAudioRecordEnable(false, callId);
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.button_close_the_microphone);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnMute.setCompoundDrawables(null, drawable, null, null);
            btnMute.setText(R.string.mute_mode);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
            callSpeakerSetting(false);
            Drawable drawable = getResources().getDrawable(R.mipmap.button_turn_on_the_microphone);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnMute.setCompoundDrawables(null, drawable, null, null);
            btnMute.setText(R.string.release_mode);
        }
    }


    private void hangUpCall() {
        // Safe to call with no call open, because the SDK call is skipped while callId is null.
        if (callId != null) {
            icvss.brivaroCloseCall(callId);
        }
    }

    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down starts talking and up stops; returning true consumes the whole gesture so the
            // button sees only this push-to-talk behaviour.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    callSpeakerSetting(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    callSpeakerSetting(false);
                    break;
            }
            return true;
        }
    }

    /**
     * 判断是否有SD卡
     */
    public boolean hasSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡的根目录，末尾带"/"符号
     */
    public String getRootFilePath() {
        // Snapshots go under external storage when it is mounted, and under the data directory
        // otherwise; both paths end in "/".
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/";
        }
    }

    /**
     * 截图保存目录，末尾带分隔符
     */
    public String getCamPath() {
        String rootPath = getRootFilePath();
        // For example <root>/DingDong/<serial>/, so each peephole gets its own folder.
        return rootPath+ "DingDong/" +peepHoleSn+ File.separator;
    }

    public boolean createDirectory(String filePath) {
        // Returns true if the folder already exists or mkdirs creates it. A null path, or a failed
        // mkdirs, returns false, and capture then shows the failure toast.
        if (filePath == null) {
            return false;
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            } else {
                return file.mkdirs();
            }
        }
    }


    /**
     * 呼叫时的定时器
     */
    protected void addCallTimer() {
        // TimerTask runs on the timer's own thread, so it only posts message 10 and mHandler
        // performs onBackPressed on the main thread. Each call makes a new Timer, so callers
        // cancel the old one first.
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                mHandler.sendMessage(msg);
            }
        }, 30 * 1000);
    }

    public void removeCallTimer() {
        // Nulling the field after cancel makes later calls do nothing, which matters because the
        // playing event, requestOpen and onDestroy all call this.
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    private void addTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }, 8 * 1000);
    }

    private void removeTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // In case 0, obj carries a JSONObject whose "method" field selects the event.
                    JSONObject json = (JSONObject) msg.obj;
                    String method = json.optString("method");
                    if ("videoplay_status_playing".equals(method)) {
                        // The stream is up, so the loading dialog goes and the 30 s back-out is
                        // cancelled.
                        isPlaying = true;
                        dialog.dismiss();
                        removeCallTimer();
                    } else if ("bdylist".equals(method)) {
                        // fastjson maps the reply to PeepHoleListResponse. The first online entry
                        // whose nid equals the serial, ignoring case, gives the uid, and the call
                        // opens on the stored surface. With no match nothing opens and the call
                        // timer ends the screen.
                        PeepHoleListResponse response = JSON.parseObject(json.toString(), PeepHoleListResponse.class);
                        List<PeepHoleListResponse.OnlinesBean> bdylist = response.getOnlines();
                        if (CommonUtils.isListNotEmpty(bdylist)) {
                            for (PeepHoleListResponse.OnlinesBean bean : bdylist) {
                                if (bean.getNid().equalsIgnoreCase(peepHoleSn)) {
                                    uid = bean.getBid();
                                    if (hasVideo) {
                                        callId = icvss.brivaroOpenCall(uid, surface);
                                    } else {
                                        callId = icvss.brivaroOpenCall(uid, surface);
                                    }
                                    break;
                                }
                            }
                        }else{
                            // An empty online list means the peephole is offline. The loading
                            // dialog stays up until the 30 s call timer closes the screen.
                            showToast(R.string.toast_device_offline);
                            return;
                        }
                    }
                    break;
                case 1000:
                    int currentSn = msg.arg1;
                    // obj carries the updated device map. Only a DoorModel with the pending lock's
                    // id and state "on" counts as a finished command.
                    ArrayMap<Integer, DeviceModel> datas = (ArrayMap<Integer, DeviceModel>) msg.obj;
                    for (int i = 0; i < datas.size(); i++) {
                        DeviceModel deviceModel = datas.valueAt(i);
                        if (deviceModel instanceof DoorModel) {
                            DoorModel dm = (DoorModel) deviceModel;
                            if (doorModel != null &&doorModel.getDevice_id() == dm.getDevice_id()&& "on".equals(dm.getState())) {
                                dialog.dismiss();
                                removeTimer();
                                break;
                            }
                        }
                    }
                    break;

                case 1:
                    // No "on" report arrived within 8 s of sending the door command.
                    dialog.dismiss();
                    showToast(R.string.toast_response_overtime);
                    break;
                case 10:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeVideo(CloseVideo closeVideo) {
        // EventBus delivers this on the main thread. A non-empty sid is closed in the SDK first.
        if (!TextUtils.isEmpty(closeVideo.getSid())) {
            icvss.brivaroCloseCall(closeVideo.getSid());
        }
        // If video was playing, the link is reported as dropped and the screen closes. Otherwise
        // the call is reopened after 2 s with the same uid and surface, and the 30 s call timer
        // still limits the total wait.
        if (isPlaying) {
            showToast(R.string.toast_peephole_connect_dis);
            onBackPressed();
        } else {
            Log.d(TAG, "没有播放就收到close");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hasVideo) {
                        callId = icvss.brivaroOpenCall(uid, surface);
                    } else {
                        callId = icvss.brivaroOpenCall(uid, surface);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Unlocking an SL302 takes two steps. The first request returns a random_code from the
     * gateway, and the typed password is then encrypted with that code before the control command
     * goes out. While video is not yet playing, this also restarts the 30 s call timer, which
     * backs out of the screen when it fires unless the playing event cancels it again.
     */
    private void requestOpen(final DoorModel d, final String pwd) throws JSONException {
        // The loading dialog is shown before the network request and stays up through the
        // random-code round trip.
        dialog.show();
        if (!isPlaying) {
            removeCallTimer();
            addCallTimer();
        }
        String msgId = MsgTool.buildMsgId();
        // The request uses the gateway token rather than the session token used by sendControlCMD.
        mservice.cmd_doorlock_request_open(msgId, userTel, config.getCurrentSn(), gwToken, d.getDevice_id(), new ResponseListener(msgId) {
            @Override
            public void timeout() {
            }

            @Override
            public void onResponse(JSONObject object) {
                super.onResponse(object);
                try {
                    // The code is read from device.random_code. If it is missing, the exception is
                    // printed and no command is sent. Otherwise the typed password is encrypted
                    // with the code and a fixed key and sent as pwd.
                    String randomCode = object.getJSONObject("device").getString("random_code");
                    sendControlCMD(d, AES.realEncrypt(pwd, randomCode, "YOUR_AES_KEY_16B"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
