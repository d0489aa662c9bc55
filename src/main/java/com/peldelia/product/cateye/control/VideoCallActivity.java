/*
 * Runs a live call with a door-viewer device and lets the user open a door lock during that call.
 * The call is driven through the presenter. onCreate reads the device identifiers from the intent.
 * initView then either starts the call or first logs in and fetches the device list to find the
 * device's uid, and onCatEyeList resumes the same path. The call is opened only after microphone
 * permission is held. The session id returned by the presenter is shared by the mute, talk,
 * capture and close actions, and each of them skips its presenter call while it is still null.
 * Presenter callbacks such as onPlaying and the door-lock results update the progress dialog and
 * start or stop the 30-second timeout and the repeating wake command.
 */
package com.peldelia.product.cateye.control;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.cateye.util.FileHelper;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.BottomDoorLockListDialog;
import com.fentezo.uilibs.dialog.OpenDoorInputDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonElement;
import com.lxj.xpopup.util.KeyboardUtils;
import com.peldelia.R;
import com.peldelia.biometric.IOpenDoorListener;
import com.peldelia.biometric.IPwdSaveFailedCallback;
import com.peldelia.biometric.IPwdSaveSuccessCallback;
import com.peldelia.biometric.OpenDoorDialogHandler;
import com.peldelia.product.cateye.contract.VideoCallContract;
import com.peldelia.product.cateye.ptr.VideoCallPtr;
import com.peldelia.product.doorlock.util.DoorLockHelper;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VideoCallActivity extends BaseMvpActivity<VideoCallContract.Ptr> implements VideoCallContract.View {

    private SurfaceView mSurfaceView;
    private Button mBtnHangUp;
    private Button mBtnCapture;
    private Button mBtnMute;
    private Button mBtnOpenDoor;
    private Button mBtnSpeak;
    private CatEye catEye = null;
    private String sessionId;
    private AudioManager audioManager;
    private int currVolume;
    private Surface surface;
    private String catEyeUid;
    private String catEyeBid;
    private String catEyeMac;
    private String catEyeNick;
    private boolean muteFlag = false;
    private boolean showVideo = true;
    /**
     * Scheduled in initView and removed in onPlaying. If playback has not started within 30 s, it
     * waits for the progress dialog to close, shows a timeout toast and leaves through
     * onBackPressed, which also closes any open session.
     */
    private Runnable playTimeout = new Runnable() {
        @Override
        public void run() {
            dismissProgress(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showToast("响应超时,请稍后再试");
                    onBackPressed();
                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so they are set before the base class calls
        // initView. catEyeMac must be present, because its length is read just below.
        catEyeUid = getIntent().getStringExtra("catEyeUid");
        catEyeBid = getIntent().getStringExtra("catEyeBid");
        catEyeMac = getIntent().getStringExtra("catEyeMac");
        catEyeNick = getIntent().getStringExtra("catEyeNick");
        showVideo = getIntent().getBooleanExtra("showVideo", true);
        // A MAC string longer than 20 characters selects the wake-first call path in openUICall
        // and the repeating wake command in onPlaying. A 17-character colon-separated MAC, for
        // example, gives false. The field's initializer runs at construction, so this assignment
        // is not overwritten.
        newCatEye = catEyeMac.length() > 20;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_video_call);
        // The title falls back from the nick extra to the stored nick, then to the stored name.
        // The stored record is consulted only when the extra is null.
        catEye = getPresenter().queryCatEyeInfo(catEyeMac);
        String title = catEyeNick;
        if (title == null) {
            title = catEye.getNick();
            if (title == null) {
                title = catEye.getName();
            }
        }
        setTitle(title);
    }

    @Override
    protected void initView() {
        mSurfaceView = findViewById(R.id.surface_view);
        mBtnHangUp = findViewById(R.id.btn_hangupCall);
        mBtnCapture = findViewById(R.id.btn_capture);
        mBtnMute = findViewById(R.id.btn_mute);
        mBtnOpenDoor = findViewById(R.id.btn_doorlock);
        mBtnSpeak = findViewById(R.id.btn_speak);
        // With video shown, call setup waits for surfaceCreated because openCall and openCallEE
        // are handed the surface. Without video, the surface stays null and setup starts at once.
        // An empty uid means the device is not yet resolved, so the code logs in if needed and
        // then fetches the list, and onCatEyeList supplies the uid.
        if (showVideo) {
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Stored before openUICall runs, since both call variants read this field.
                    surface = holder.getSurface();
                    if (TextUtils.isEmpty(catEyeUid)) {
                        if (getPresenter().isCatEyeLogin()) {
                            getPresenter().getCatEyeList();
                        } else {
                            getPresenter().loginCatEyeServer(VideoCallActivity.this);
                        }
                    } else {
                        checkPermissionsToStartCallUi();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
        } else {
            if (TextUtils.isEmpty(catEyeUid)) {
                if (getPresenter().isCatEyeLogin()) {
                    getPresenter().getCatEyeList();
                } else {
                    getPresenter().loginCatEyeServer(VideoCallActivity.this);
                }
            } else {
                checkPermissionsToStartCallUi();
            }
        }

        // The current music volume is read and written back unchanged. The speaker is forced on
        // only when no wired headset is plugged in.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currVolume = getCurrentVolume();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
        if (!audioManager.isWiredHeadsetOn()) {
            openSpeaker();
        }
        // 30000 ms is the 30 s limit for playback to begin; onPlaying cancels it.
        addTimer(30000, playTimeout);
    }

    /**
     * Refreshes currVolume from the music stream and, only if the speakerphone is off, turns it on
     * and reapplies that same volume. Any exception is printed and swallowed.
     */
    public void openSpeaker() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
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

    /**
     * Mirrors openSpeaker. currVolume is refreshed only when the speakerphone was on, so a call
     * while it is off leaves the saved volume unchanged.
     */
    public void closeSpeaker() {
        try {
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

    /**
     * Microphone permission gates every call start. A grant continues to openUICall, a denial
     * leaves the screen, and returning from app settings runs this check again.
     */
    private void checkPermissionsToStartCallUi() {
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            requestPermission(BWRequestCode.PERMISSION_RECORD_AUDIO, getString(R.string.permission_tip_cateye_speek), Manifest.permission.RECORD_AUDIO);
        } else {
            openUICall();
        }
    }


    @Override
    protected void afterPermissionDenied(int requestCode, List<String> perms) {
        super.afterPermissionDenied(requestCode, perms);
        if (requestCode == BWRequestCode.PERMISSION_RECORD_AUDIO) {
            onBackPressed();
        }
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        if (requestCode == BWRequestCode.PERMISSION_RECORD_AUDIO) {
            openUICall();
        }
    }

    @Override
    protected void afterAppSetting(int requestCode) {
        super.afterAppSetting(requestCode);
        checkPermissionsToStartCallUi();
    }

    private boolean newCatEye = false;

    /**
     * For wake-first devices, sessionId is assigned only inside the wake callback, so until then
     * mute, talk and hang-up skip their session calls. Other devices get their session id
     * synchronously.
     */
    private void openUICall() {
        if (newCatEye) {
            loadProgress(R.string.loading);
            getPresenter().wakeUp(catEyeUid, new IWakeUpListener() {
                @Override
                public void onWakeUp() {
                    sessionId = getPresenter().openCallEE(catEyeUid, catEye.getRole(), surface);
                }
            });
        } else {
            sessionId = getPresenter().openCall(catEyeUid, surface);
        }
    }

    /**
     * Depends on audioManager already being assigned in initView.
     */
    private int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }


    @Override
    protected void refreshUi() {
    }

    /**
     * Once the microphone permission is held, leaving the foreground ends the call through the
     * same path as hang-up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A pause while the permission is not yet held does not end the screen, so a pending
        // permission request can complete.
        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
            onBackPressed();
        }
    }

    @Override
    protected void releaseResources() {
        // Undoes the audio changes by unmuting, restoring the saved volume and turning the
        // speakerphone off. Clearing the handler's callbacks stops the wakeUpRunnable loop.
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
            closeSpeaker();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void initListener() {
        mBtnHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBtnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });

        // muteFlag decides the toggle direction: muted switches to loudspeaker playback, and
        // anything else mutes.
        mBtnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muteFlag) {
                    outPlayAudio();
                } else {
                    mute();
                }
            }
        });

        mBtnOpenDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToOpenDoor();
            }
        });

        mBtnSpeak.setOnTouchListener(new MyOnTouchListener());
    }

    /**
     * The lock bound to this device's MAC is opened directly. Without a bound lock, the user picks
     * one from every known lock.
     */
    private void tryToOpenDoor() {
        Device device = getPresenter().queryBindLock(catEyeMac);
        if (device != null) {
            onGetBindDoorLock(device);
        } else {
            onAllDoorLock(getPresenter().queryAllDoorLock());
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity. wakeUpRunnable reposts
     * itself every 3000 ms after onPlaying, sending a wake command each time, until
     * releaseResources clears it.
     */
    private Handler handler = new Handler();
    private Runnable wakeUpRunnable = new Runnable() {
        @Override
        public void run() {
            getPresenter().sendWakeCmd(catEyeUid);
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * Disables both playback and recording on the session. With no session yet, only the button
     * state and the flag change.
     */
    private void mute() {
        mBtnMute.setSelected(true);
        mBtnMute.setText("静音");
        if (sessionId != null) {
            getPresenter().audioPlayEnable(sessionId, false);
            getPresenter().audioRecordEnable(sessionId, false);
        }
        muteFlag = true;
    }

    /**
     * Recording stays off while playback is re-enabled and routed to the speaker.
     */
    private void outPlayAudio() {
        mBtnMute.setSelected(false);
        mBtnMute.setText("外放");
        if (sessionId != null) {
            getPresenter().audioRecordEnable(sessionId, false);
            getPresenter().audioPlayEnable(sessionId, true);
        }
        openSpeaker();
        muteFlag = false;
    }

    /**
     * The path is the private package path, then "DingDong/", the MAC and a separator. The file
     * name joins the current millis and ".jpg" with no separator, so millis 12345 gives
     * ".../12345.jpg". The success toast follows the presenter call directly, without waiting for
     * any result.
     */
    private void capture() {
        String camPath = getCamPath();
        if (createDirectory(camPath)) {
            String fileUri = StringUtils.join(new String[]{camPath, System.currentTimeMillis() + "", ".jpg"});
            getPresenter().capture(sessionId, catEye.getRole(), fileUri);
            showToast("抓拍成功，图片保存位置：" + fileUri);
        } else {
            showToast("抓拍失败");
        }
    }

    /**
     * Compares the storage state with MEDIA_MOUNTED.
     */
    public boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Uses external storage when mounted and the data directory otherwise. Both results end with
     * "/".
     */
    public String getRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/";
        }
    }

    public String getCamPath() {
        return FileHelper.getPrivatePackagesPath(getActivity()) + "DingDong/" + catEyeMac + File.separator;
    }

    /**
     * Returns false for a null path and true for a path that already exists. Otherwise it returns
     * whether mkdirs succeeded.
     */
    public boolean createDirectory(String filePath) {
        if (filePath == null) return false;
        File file = new File(filePath);
        if (file.exists()) return true;
        //file.mkdir() ==> file 可以创建一个目录，如果父路径不存在，创建失败，同时file.exists()也为false；

        //file.mkdirs() ==> file如果有父目录则创建父目录，然后再创建file目录
        return file.mkdirs();
    }

    /**
     * Shared exit path for hang-up, timeout, pause and permission denial. The session is closed
     * with the bid only when one was opened.
     */
    @Override
    public void onBackPressed() {
        if (sessionId != null) {
            getPresenter().closeCall(catEyeBid, sessionId);
        }
        super.onBackPressed();
    }

    @Override
    public VideoCallContract.Ptr bindPresenter() {
        return new VideoCallPtr(this);
    }

    @Override
    public void onCatEyeLoginReq() {
        loadProgress("正在连接猫眼");
    }

    @Override
    public void onCatEyeLogin() {
        // 猫眼登录成功,请求猫眼列表
        getPresenter().getCatEyeList();
    }

    @Override
    public void onGetCatEyeListReq() {
        loadProgress("正在获取猫眼信息");
    }

    /**
     * The first device whose name equals catEyeMac supplies the uid, nick and title, and the call
     * start continues from here. A null list or no match leaves the screen as it is.
     */
    @Override
    public void onCatEyeList(List<CatEye> catEyes) {
        if (catEyes != null) {
            for (CatEye catEye : catEyes) {
                if (catEye.getName().equals(catEyeMac)) {
                    this.catEye = catEye;
                    catEyeUid = catEye.getUid();
                    catEyeNick = catEye.getNick();
                    setTitle(catEyeNick);
                    checkPermissionsToStartCallUi();
                    return;
                }
            }
        }
    }

    @Override
    public void onPlayReq() {
        loadProgress(R.string.loading);
    }

    /**
     * Playback has begun, so the timeout is cancelled and the progress dialog closed. Wake-first
     * devices then start the periodic wake loop.
     */
    @Override
    public void onPlaying() {
        removeTimer(playTimeout);
        dismissProgress(null);
        if (newCatEye) {
            handler.post(wakeUpRunnable);
        }
    }

    @Override
    public void onGetBindDoorLock(final Device device) {
        doOpenDoor(device);
    }


    /**
     * For models that must be awake, the cached status field "wake" is checked. A missing status,
     * a missing field or a value of 0 stops with a toast, and any other value opens the lock
     * directly. Other models go through OpenDoorDialogHandler, which collects a code and passes it
     * back via doOpenReq.
     */
    private void doOpenDoor(final Device device) {
        int deviceId = device.getDeviceId();
        if (DoorLockHelper.needWakeToOpen(device.getDeviceModel())) {
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
            JsonElement wake = statusInfo == null || statusInfo.getDeviceStatus() == null
                    ? null : statusInfo.getDeviceStatus().get("wake");
            if (wake == null || wake.getAsInt() == 0) {
                showToast("请先唤醒门锁再开锁");
                return;
            }
            getPresenter().openDoorLock(deviceId);
        } else {
            OpenDoorDialogHandler.handleOpenDoor(this, deviceId, device.getDeviceName(), new IOpenDoorListener() {
                @Override
                public void doOpenReq(int deviceId, String openCode) {
                    getPresenter().getDoorLockCodeToOpen(deviceId, openCode);
                }

                @Override
                public void onTipToast(String tip) {
                    showToast(tip);
                }
            });
        }
    }

    /**
     * Digits-only input capped at 10 characters. Empty, shorter than 6 or longer than 10 shows a
     * toast and keeps the dialog open, so "12345" is rejected and "123456" is sent. The 500 ms
     * delay before focusing lets the dialog appear before the soft keyboard is requested.
     */
    private void showPwdDialog(final int deviceId) {
        final OpenDoorInputDialog editDialog = PopViewHelper.getOpenDoorInputDialog(this);
        editDialog.setTitle("开锁密码");
        editDialog.setTip("请输入开锁密码");
        editDialog.setInputDigit(getString(R.string.input_only_number));
        editDialog.setEditHint("密码长度6-10位");
        editDialog.setEditMaxLength(10);
        editDialog.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editDialog.setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        editDialog.setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String editStr = editDialog.getEditStr();
                if (TextUtils.isEmpty(editStr)) {
                    showToast("请输入开锁密码");
                    return;
                }
                if (editStr.length() < 6) {
                    showToast("密码长度不能小于6位");
                    return;
                }
                if (editStr.length() > 10) {
                    showToast("密码长度不能大于10位");
                    return;
                }
                dialog.dismiss();
                getPresenter().getDoorLockCodeToOpen(deviceId, editStr);
            }
        });
        editDialog.show();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText editTextView = editDialog.getEditTextView();
                if (editTextView != null) {
                    editTextView.setFocusable(true);
                    editTextView.setFocusableInTouchMode(true);
                    editTextView.requestFocus();
                    KeyboardUtils.showSoftInput(editTextView);
                }
            }
        }, 500);
    }

    /**
     * A null or empty list only shows a toast. Tapping a lock closes the sheet before doOpenDoor
     * runs, so any wake toast or code dialog appears without the sheet.
     */
    @Override
    public void onAllDoorLock(List<Device> doorLockList) {
        if (doorLockList == null || doorLockList.size() == 0) {
            showToast("没有可以开锁的门锁");
        } else {
            final BottomDoorLockListDialog doorLockListDialog = PopViewHelper.getBottomDoorLockListDialog(this);
            doorLockListDialog.setData(doorLockList);
            doorLockListDialog.setOnDoorLockClickListener(new BottomDoorLockListDialog.OnDoorLockClickListener() {
                @Override
                public void onDoorLockClick(Device device) {
                    doorLockListDialog.dismiss();
                    doOpenDoor(device);
                }
            });
            doorLockListDialog.show();
        }
    }

    @Override
    public void onDeviceControlReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceControl(int isSuccess) {
        dismissProgress(null);
    }

    /**
     * The progress dialog is closed first. The tip dialog appears only if OpenDoorDialogHandler
     * invokes its save-success callback.
     */
    @Override
    public void onDoorLockOpenSuccess(final int deviceId) {
        dismissProgress(null);
        OpenDoorDialogHandler.onDeviceControlSuccess(deviceId, new IPwdSaveSuccessCallback() {
            @Override
            public void onSaveSuccess() {
                showTipDialog("开锁成功,手机指纹开锁已启用");
            }
        });
    }

    /**
     * When onFailedWhenEnableFinger returns false, resultMsg is shown here. When it returns true,
     * any message comes through its callback instead.
     */
    @Override
    public void onDoorLockOpenFailed(final int resultCode, final String resultMsg) {
        if (!OpenDoorDialogHandler.onFailedWhenEnableFinger(resultCode, resultMsg, new IPwdSaveFailedCallback() {
            @Override
            public void onOpenDoorFailed(String errorMsg) {
                onErrorMsg(errorMsg);
            }
        })) {
            onErrorMsg(resultMsg);
        }
    }

    /**
     * The reporting waits until the progress dialog is dismissed. It then follows the same rule as
     * onDoorLockOpenFailed, with toasts in place of onErrorMsg.
     */
    @Override
    public void onDoorLockOpenTimeout(final int deviceId) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!OpenDoorDialogHandler.onFailedWhenEnableFinger(deviceId, "响应超时", new IPwdSaveFailedCallback() {
                    @Override
                    public void onOpenDoorFailed(String errorMsg) {
                        showToast(errorMsg);
                    }
                })) {
                    showToast("响应超时");
                }
            }
        });
    }

    /**
     * Push-to-talk is one-way. While pressed, the microphone records, playback is off and the
     * speakerphone is off. On release, recording stops, playback returns unless muteFlag is set,
     * and the speakerphone is turned back on either way.
     */
    private void callSpeakerSetting(boolean open) {
        if (open) {
            mBtnSpeak.setText("松开 结束");
            mBtnSpeak.setBackgroundResource(R.drawable.bg_btn_pressed);
            if (sessionId != null) {
                getPresenter().audioRecordEnable(sessionId, true);
                getPresenter().audioPlayEnable(sessionId, false);
            }
            closeSpeaker();
        } else {
            mBtnSpeak.setText("按住 说话");
            mBtnSpeak.setBackgroundResource(R.drawable.bg_btn_normal);
            if (sessionId != null) {
                getPresenter().audioRecordEnable(sessionId, false);
                getPresenter().audioPlayEnable(sessionId, muteFlag ? false : true);
            }
            openSpeaker();
        }
    }

    /**
     * Returning true for every event consumes ACTION_DOWN, which is what makes the view deliver
     * the later UP or CANCEL. CANCEL ends talking just as a release does.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    callSpeakerSetting(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    callSpeakerSetting(false);
                    break;
            }
            return true;
        }
    }

    /**
     * An open session is closed before the base class handles the forced logout.
     */
    @Override
    protected void showForceLogout(String tip) {
        if (sessionId != null) {
            getPresenter().closeCall(catEyeBid, sessionId);
        }
        super.showForceLogout(tip);
    }
}
