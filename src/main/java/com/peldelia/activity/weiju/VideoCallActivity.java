/*
 * Runs one intercom video call. If a "toNumber" extra is present it places an outgoing call;
 * otherwise it takes over the incoming call kept in MainApplication.evVoipCall. Outgoing calls are
 * placed on a background HandlerThread, while accept, snapshot and hangup each run on a throwaway
 * Thread. UI changes from those threads and from the SDK's call-state callback are posted to the
 * main looper. The shared evVoipCall field links all paths, and on CONNECTED the state callback
 * reveals the control panels and aligns the mic, speaker and video toggles with the SDK. Buttons
 * also send cloud unlock and elevator commands built from the monitor info or the caller's
 * payload.
 */
package com.peldelia.activity.weiju;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evideo.voip.sdk.EVVideoView;
import com.evideo.voip.sdk.EVVoipAccount;
import com.evideo.voip.sdk.EVVoipCall;
import com.evideo.voip.sdk.EVVoipCallParams;
import com.evideo.voip.sdk.EVVoipException;
import com.evideo.voip.sdk.EVVoipManager;
import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.CommandCallback;
import com.evideo.weiju.command.elevator.ElevatorCallCommand;
import com.evideo.weiju.command.unlock.CloudUnlockByGroupCommand;
import com.evideo.weiju.command.unlock.CloudUnlockCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.voip.MonitorInfo;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.constants.WeiJuConstant;
import com.fentezo.cateye.util.FileHelper;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_weiju_videocall)
public class VideoCallActivity extends BaseActivity {


    /**
     * Log tag for the unlock diagnostics; handleCall logs under its own literal tag instead.
     */
    private static final String TAG = "VideoCallActivity";

    @ViewInject(R.id.call_info)
    private TextView call_info;

    /**
     * 按钮
     */
    @ViewInject(R.id.btn_minc)
    private Button btn_minc;
    @ViewInject(R.id.btn_mute)
    private Button btn_mute;
    @ViewInject(R.id.btn_video)
    private Button btn_video;
    @ViewInject(R.id.btn_capture)
    private Button btn_capture;
    @ViewInject(R.id.btn_hangupCall)
    private Button btn_hangupCall;
    @ViewInject(R.id.btn_doorlock)
    private Button btn_doorlock;
    @ViewInject(R.id.btn_receive)
    private Button btn_receive;
    @ViewInject(R.id.btn_zhaoti)
    private Button btn_zhaoti;

    /**
     * 控制面板
     */
    @ViewInject(R.id.ll_video_contorl_1)
    private LinearLayout ll_video_contorl_1;
    @ViewInject(R.id.ll_video_contorl_2)
    private LinearLayout ll_video_contorl_2;

    /**
     * Render target handed to both EVVoipManager.call and accept; it is looked up as a fragment
     * and hidden in onCreate.
     */
    private EVVideoView displayView;

    /**
     * VOIP线程
     */
    private HandleThread handleThread;
    /**
     * Bound to the EVVoipSDK thread's looper; only the outgoing call setup is posted through it,
     * and onDestroy clears its queue before the thread quits.
     */
    private Handler myHandler;
    /**
     * Main-looper handler used to hop back to the UI thread from the SDK thread and from the
     * call-state callback.
     */
    private Handler mainHandler;


    private boolean isApplyRemoteMicrophoneOn = false;

    /**
     * 声音文件处理
     */
    private SoundPool soundPool;
    /**
     * Stream of the looping ringtone, set once the sample finishes loading; it is stopped by any
     * button press and again in onDestroy.
     */
    private int streamId;

    /**
     * The current call, assigned asynchronously on the outgoing path and synchronously on the
     * incoming path. It is cleared on the main thread after hangup, which is why nearly every
     * reader checks it for null first.
     */
    public EVVoipCall evVoipCall;
    /**
     * Intent extra that decides whether the unlock button is shown; when the extra is absent the
     * button is visible.
     */
    public static final String KEY_BTN_UNLOCK_VISIBLE = "btn_unlock_visible";
    private Button mButton;
    /**
     * Number to dial; a non-empty value selects the outgoing path in handleCall.
     */
    private String toNumber;
    /**
     * Passed only to the cloud unlock command on the outgoing path.
     */
    private String apartmentId;
    /**
     * Needed on the outgoing path: its name labels the call, and its device code and community id
     * address the unlock request.
     */
    private MonitorInfo monitorInfo;

    /**
     * True while video is enabled; set from the SDK on CONNECTED and flipped by btn_video.
     */
    private boolean videoOn;
    /**
     * Holds the opposite of the SDK microphone state: true while the microphone is disabled, so a
     * btn_minc press with micOn true turns the microphone on.
     */
    private boolean micOn;
    /**
     * True while the speaker is enabled; set from the SDK on CONNECTED and flipped by btn_mute.
     */
    private boolean speakerOn;

    private String photoPath = Environment.getExternalStorageDirectory() + File.separator + "evideo_voip_shot.jpg";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout and the @ViewInject fields, so it must run before any view
        // field below is touched.
        x.view().inject(this);

        displayView = (EVVideoView) getFragmentManager()
                .findFragmentById(R.id.display_view);
        displayView.setVisibility(View.INVISIBLE);
        mainHandler = new Handler(Looper.getMainLooper());

        // The thread must be started before getLooper, which returns null for an unstarted thread
        // and otherwise blocks until the looper exists, so myHandler is ready before handleCall
        // posts to it.
        handleThread = new HandleThread();
        handleThread.start();
        myHandler = new Handler(handleThread.getLooper());
        /**
         *  显示门锁按钮
         */
        boolean buttonVisible = getIntent().getBooleanExtra(KEY_BTN_UNLOCK_VISIBLE, true);
        if (buttonVisible) {
            btn_doorlock.setVisibility(View.VISIBLE);
        } else {
            btn_doorlock.setVisibility(View.GONE);
        }
        monitorInfo = (MonitorInfo) getIntent().getSerializableExtra("monitorInfo");
        toNumber = getIntent().getStringExtra("toNumber");
        apartmentId = getIntent().getStringExtra("apartmentId");
        // Runs last so that displayView, both handlers and the intent-derived fields are set
        // before a call is placed or adopted.
        handleCall();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while an outgoing call is still being placed on the SDK thread and evVoipCall is
        // still null.
        if (evVoipCall != null) {
            evVoipCall.resumeIfPaused();
        }
    }

    /**
     * 外播或来电处理
     */
    private void handleCall() {
        Log.i("videocall----", "toNumber: " + toNumber);
        // TextUtils.isEmpty treats null and "" alike, so a missing extra takes the incoming
        // branch.
        if (!TextUtils.isEmpty(toNumber)) {
            //如果电话号码不为空 则是外播
            mDialog.show();
            // The call is placed on the SDK thread rather than the UI thread; the dialog shown
            // just above is dismissed by the state callback on CONNECTED or END.
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    EVVoipCallParams evVoipCallParams = new EVVoipCallParams();
                    evVoipCallParams.setDisplay(displayView);
                    try {
                        evVoipCall = EVVoipManager.call(toNumber, evVoipCallParams);
                        // Both callbacks are registered only after call() returns, because each
                        // setup method does nothing while evVoipCall is null.
                        setupCallStateCallback();
                        setupApplyMicrophoneCallback();
                        // Views may only be touched on the main thread; the direction check also
                        // guards against a null call object.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (evVoipCall != null && EVVoipCall.CallDirection.OUTGOING == evVoipCall.getDirection()) {
                                    call_info.setText(getString(R.string.call) + "[" + monitorInfo.getName() + "]");
                                    ll_video_contorl_1.setVisibility(View.VISIBLE);
                                    ll_video_contorl_2.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } catch (EVVoipException e) {
                        e.printStackTrace();
                        // If the call cannot be placed, the activity is ended from the SDK thread.
                        finish();
                    }
                }
            });
        } else {
            /**
             * 来电
             * 如果是来电 则初始化SoundPool
             */
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
            final int id = soundPool.load(this, R.raw.incoming_call, 1);
            // Playback starts from the load-complete callback because play needs a loaded sample;
            // a loop value of -1 repeats the ringtone until stop is called.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    streamId = soundPool.play(id, 1.0f, 1.0f, 0, -1, 1);
                }
            });
            /**
             * 将SDK返回的evVoipCall进行赋值
             */
            evVoipCall = MainApplication.evVoipCall;
            setupCallStateCallback();
            setupApplyMicrophoneCallback();
            if (evVoipCall != null && EVVoipCall.CallDirection.INCOMING == evVoipCall.getDirection()) {
                call_info.setText(getString(R.string.incoming_telegram) + "[" + evVoipCall.getRemoteAccount().getDisplayName() + "]");
            }
            btn_receive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 申请麦克风使用权监听
     */
    private void setupApplyMicrophoneCallback() {
        if (evVoipCall != null) {
            evVoipCall.setApplyRemoteMicrophoneCallback(new EVVoipCall.ApplyRemoteMicrophoneCallback() {

                @Override
                public void onTimeout() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onRelease() {
                }
            });
        }
    }

    /**
     * 通话状态监听
     */
    private void setupCallStateCallback() {
        if (evVoipCall != null) {
            evVoipCall.setCallStateCallback(new EVVoipCall.CallStateCallback() {
                @Override
                public void onState(EVVoipCall.CallState state, EVVoipCall.EndReason reason) {
                    // States are re-posted to mainHandler because they drive view changes; a state
                    // arriving after hangup has cleared the field is dropped.
                    if (evVoipCall != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // INCOMING and OUTGOING need no change here, because handleCall
                                // already set the label and the panels for those cases.
                                if (EVVoipCall.CallState.INCOMING == state) {
                                    return;
                                } else if (EVVoipCall.CallState.OUTGOING == state) {
                                    return;
                                } else if (EVVoipCall.CallState.CONNECTED == state) {
                                    // Connected: drop the progress dialog, replace the answer
                                    // button with both control panels, then make each toggle flag,
                                    // label and icon match what the SDK reports.
                                    mDialog.dismiss();
                                    btn_receive.setVisibility(View.GONE);
                                    ll_video_contorl_1.setVisibility(View.VISIBLE);
                                    ll_video_contorl_2.setVisibility(View.VISIBLE);
                                    //判断当前是否为静音模式 以及给按钮重新赋值
                                    Drawable muteBottomDrawable = null;
                                    if (evVoipCall.isSpeakerEnabled()) {
                                        speakerOn = true;
                                        btn_mute.setText(getString(R.string.speaker_open));
                                        muteBottomDrawable = VideoCallActivity.this.getResources().getDrawable(R.mipmap.mute_on);
                                    } else {
                                        speakerOn = false;
                                        btn_mute.setText(getString(R.string.speaker_off));
                                        muteBottomDrawable = VideoCallActivity.this.getResources().getDrawable(R.mipmap.mute_off);
                                    }
                                    // setCompoundDrawables draws the drawable within its own
                                    // bounds, so the bounds are set to its minimum size first;
                                    // without them the icon would have empty bounds.
                                    muteBottomDrawable.setBounds(0, 0, muteBottomDrawable.getMinimumWidth(), muteBottomDrawable.getMinimumHeight());
                                    btn_mute.setCompoundDrawables(null, muteBottomDrawable, null, null);

                                    //判断当前麦克风状态 以及给按钮重新赋值
                                    Drawable mincBottomDrawable = null;
                                    // An enabled microphone stores micOn false and shows the
                                    // mic_off label and icon, matching the inverted meaning of
                                    // micOn.
                                    if (evVoipCall.isMicrophoneEnabled()) {
                                        micOn = false;
                                        btn_minc.setText(getString(R.string.mic_off));
                                        mincBottomDrawable = VideoCallActivity.this.getResources().getDrawable(R.mipmap.mic_off);
                                    } else {
                                        micOn = true;
                                        btn_minc.setText(getString(R.string.mic_on));
                                        mincBottomDrawable = VideoCallActivity.this.getResources().getDrawable(R.mipmap.mic_on);
                                    }
                                    mincBottomDrawable.setBounds(0, 0, mincBottomDrawable.getMinimumWidth(), mincBottomDrawable.getMinimumHeight());
                                    btn_minc.setCompoundDrawables(null, mincBottomDrawable, null, null);


                                    //判断当前视频是否开启 以及给按钮重新赋值
                                    Drawable videoBottomDrawable = null;
                                    if (evVoipCall.isEnableVideo()) {
                                        videoOn = true;
                                        btn_video.setText(getString(R.string.video_on));
                                        videoBottomDrawable = VideoCallActivity.this.getResources().getDrawable(R.mipmap.video_on);
                                    } else {
                                        videoOn = false;
                                        btn_video.setText(getString(R.string.video_off));
                                        videoBottomDrawable = VideoCallActivity.this.getResources().getDrawable(R.mipmap.video_off);
                                    }
                                    videoBottomDrawable.setBounds(0, 0, videoBottomDrawable.getMinimumWidth(), videoBottomDrawable.getMinimumHeight());
                                    btn_video.setCompoundDrawables(null, videoBottomDrawable, null, null);
                                } else if (EVVoipCall.CallState.END == state) {
                                    // Ended: dismiss the dialog and map the end reason to a toast;
                                    // a null or NONE reason shows nothing, and finishActivity runs
                                    // for every reason.
                                    mDialog.dismiss();
                                    if (reason == null || EVVoipCall.EndReason.NONE == reason) {
                                    } else if (EVVoipCall.EndReason.BUSY == reason) {
                                        showToast("对方忙");
                                    } else if (EVVoipCall.EndReason.NOTFOUND == reason) {
                                        showToast("对方不在线");
                                    } else if (EVVoipCall.EndReason.TIMEOUT == reason) {
                                        showToast("呼叫超时");
                                    } else if (EVVoipCall.EndReason.REJECTED == reason) {
                                        showToast("挂断电话");
                                    } else if (EVVoipCall.EndReason.UNKNOW == reason) {
                                        showToast("未知错误");
                                    }
                                    finishActivity();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private String getCamPath() {
        // The root from FileHelper is concatenated as returned, so it decides whether a separator
        // comes before "WeiJu"; the result ends with a separator.
        String userPath = FileHelper.getRootFilePath();
        return userPath + "WeiJu" + File.separator;
    }

    @Event({R.id.btn_doorlock, R.id.btn_receive, R.id.btn_capture, R.id.btn_minc, R.id.btn_mute, R.id.btn_video, R.id.btn_hangupCall, R.id.btn_zhaoti})
    private void onClick(View view) {
        // Any button press stops the incoming ringtone first, including unlock and capture.
        if (soundPool != null) {
            soundPool.stop(streamId);
        }
        switch (view.getId()) {
            case R.id.btn_doorlock:
                // 开锁
                if (evVoipCall != null) {
                    EVVoipAccount remoteAccount = evVoipCall.getRemoteAccount();
                    String device_code = null;
                    int cid = 0;
                    String group = null;
                    // Outgoing calls take the target from monitorInfo and add apartmentId, while
                    // incoming calls read device code, community id and group from the caller's
                    // payload. On either branch, a zero community id or an empty device code
                    // returns without sending a request or showing a toast.
                    if (EVVoipCall.CallDirection.OUTGOING == evVoipCall.getDirection()) {
                        device_code = monitorInfo.getDevice_code();
                        cid = monitorInfo.getCommunity_id();
                        if (cid == 0 || TextUtils.isEmpty(device_code)) {
                            return;
                        }
                        Log.i(TAG, "cid:" + cid + " code:" + device_code);
                        CloudUnlockCommand unlockCommand = new CloudUnlockCommand(getApplication(),
                                cid, device_code, apartmentId);
                        unlockCommand.setCallback(new CommandCallback() {
                            @Override
                            public void onSuccess() {
                                showToast(getString(R.string.unlock_successfully));
                            }

                            @Override
                            public void onFailure(CommandError error) {
                                showToast(getString(R.string.unlock_failed) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
                            }
                        });
                        // WeijuManage runs the command; on failure the toast appends the text
                        // WeiJuConstant maps from the error status.
                        WeijuManage.execute(unlockCommand);
                    } else if (EVVoipCall.CallDirection.INCOMING == evVoipCall.getDirection()) {
                        if (remoteAccount == null || remoteAccount.getPayLoad() == null) return;
                        device_code = remoteAccount.getPayLoad().getDeviceCode();
                        cid = remoteAccount.getPayLoad().getCid();
                        group = remoteAccount.getPayLoad().getGroup();
                        if (cid == 0 || TextUtils.isEmpty(device_code)) return;
                        Log.i(TAG, "cid:" + cid + " code:" + device_code + " group:" + group);
                        CloudUnlockByGroupCommand commandByGroup = new CloudUnlockByGroupCommand(getApplicationContext(), cid, device_code, group);
                        commandByGroup.setCallback(new CommandCallback() {
                            @Override
                            public void onSuccess() {
                                showToast(getString(R.string.unlock_successfully));
                            }

                            @Override
                            public void onFailure(CommandError error) {
                                showToast(getString(R.string.unlock_failed) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
                            }
                        });
                        WeijuManage.execute(commandByGroup);
                    }
                }
                break;
            case R.id.btn_hangupCall:
                // Only hands off to finishActivity; the SDK hangup itself is issued from
                // onDestroy.
                finishActivity();
                break;
            case R.id.btn_receive:
                mDialog.show();
                // accept runs off the UI thread with displayView as its render target; the state
                // callback dismisses the dialog on CONNECTED or END, and a thrown EVVoipException
                // is only printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (evVoipCall != null) evVoipCall.accept(displayView);
                        } catch (EVVoipException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            case R.id.btn_capture:
                String path = getCamPath();
                // Continues only if createDirectory reports success for the snapshot folder.
                boolean isCreated = FileHelper.createDirectory(path);
                if (isCreated) {
                    // join concatenates the parts with no separator; for example, a path ending in
                    // "WeiJu/" and time 1234567890123 give "WeiJu/1234567890123.jpg" under the
                    // root.
                    final String pathName = StringUtils.join(new String[]{path, System.currentTimeMillis() + "", ".jpg"});
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (evVoipCall != null) evVoipCall.snapshot(new File(pathName));
                        }
                    }).start();
                    // The toast names the directory and is shown as soon as the snapshot thread is
                    // started.
                    showToast(getString(R.string.toast_captrue_success) + path);
                } else {
                    showToast(getString(R.string.toast_captrue_failed));
                }
                break;
            case R.id.btn_minc:
                if (evVoipCall != null) {
                    Drawable mincBottomDrawable = null;
                    // micOn true means the microphone is currently off, so this branch enables it,
                    // clears the flag and shows the mic_off label and icon.
                    if (micOn) {
                        micOn = false;
                        evVoipCall.enableMicrophone(true);
                        btn_minc.setText(R.string.mic_off);
                        mincBottomDrawable = VideoCallActivity.this.getResources().getDrawable(R.mipmap.mic_off);
                    } else {
                        micOn = true;
                        evVoipCall.enableMicrophone(false);
                        btn_minc.setText(R.string.mic_on);
                        mincBottomDrawable = VideoCallActivity.this.getResources().getDrawable(R.mipmap.mic_on);
                    }
                    mincBottomDrawable.setBounds(0, 0, mincBottomDrawable.getMinimumWidth(), mincBottomDrawable.getMinimumHeight());
                    btn_minc.setCompoundDrawables(null, mincBottomDrawable, null, null);
                }
                break;
            case R.id.btn_mute:
                if (evVoipCall != null) {
                    Drawable muteBottomDrawable = null;
                    // The flag and the SDK speaker are flipped together, then the label and icon
                    // are swapped, with bounds set as in the CONNECTED handler.
                    if (speakerOn) {
                        speakerOn = false;
                        evVoipCall.enableSpeaker(false);
                        btn_mute.setText(R.string.speaker_off);
                        muteBottomDrawable = VideoCallActivity.this.getResources().getDrawable(R.mipmap.mute_off);
                    } else {
                        speakerOn = true;
                        evVoipCall.enableSpeaker(true);
                        btn_mute.setText(R.string.speaker_open);
                        muteBottomDrawable = VideoCallActivity.this.getResources().getDrawable(R.mipmap.mute_on);
                    }
                    muteBottomDrawable.setBounds(0, 0, muteBottomDrawable.getMinimumWidth(), muteBottomDrawable.getMinimumHeight());
                    btn_mute.setCompoundDrawables(null, muteBottomDrawable, null, null);
                }
                break;
            case R.id.btn_video:
                if (evVoipCall != null) {
                    Drawable videoBottomDrawable = null;
                    // Same pattern as the speaker toggle: flag and SDK video state change together
                    // before the label and icon follow.
                    if (videoOn) {
                        videoOn = false;
                        evVoipCall.enableVideo(false);
                        btn_video.setText(getString(R.string.video_off));
                        videoBottomDrawable = VideoCallActivity.this.getResources().getDrawable(R.mipmap.video_off);
                    } else {
                        videoOn = true;
                        evVoipCall.enableVideo(true);
                        btn_video.setText(getString(R.string.video_on));
                        videoBottomDrawable = VideoCallActivity.this.getResources().getDrawable(R.mipmap.video_on);
                    }
                    videoBottomDrawable.setBounds(0, 0, videoBottomDrawable.getMinimumWidth(), videoBottomDrawable.getMinimumHeight());
                    btn_video.setCompoundDrawables(null, videoBottomDrawable, null, null);
                }
                break;
            case R.id.btn_zhaoti:
                if (evVoipCall != null) {
                    String device_code;
                    int community_id;
                    String group;
                    // The elevator request uses the caller's payload for community id, group and
                    // device code; a call with no payload only shows an unsupported toast.
                    EVVoipAccount remoteAccount = evVoipCall.getRemoteAccount();
                    if (remoteAccount.getPayLoad() == null) {
                        showToast("不支持");
                    } else {
                        device_code = remoteAccount.getPayLoad().getDeviceCode();
                        community_id = remoteAccount.getPayLoad().getCid();
                        group = remoteAccount.getPayLoad().getGroup();
                        ElevatorCallCommand elevatorCallCommand = new ElevatorCallCommand(getApplicationContext(), community_id, group, device_code);
                        elevatorCallCommand.setCallback(new CommandCallback() {
                            @Override
                            public void onSuccess() {
                                showToast("招梯成功");
                            }

                            @Override
                            public void onFailure(CommandError commandError) {
                                showToast("招梯失败:" + commandError.getMessage());
                            }
                        });
                        WeijuManage.execute(elevatorCallCommand);
                    }
                }
                break;
        }
    }

    private void hangup() {
        // The hangup runs on a new thread, and evVoipCall is then cleared on the main looper only
        // after hangup returns. A fresh main-looper Handler is used, so onDestroy's
        // removeCallbacksAndMessages on mainHandler does not drop this post.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (evVoipCall != null) {
                        evVoipCall.hangup();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                evVoipCall = null;
                            }
                        });
                    }
                } catch (EVVoipException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Hangup starts first, then the ringtone is stopped and released. Pending SDK-thread work
        // is removed before its looper quits, and queued UI posts on mainHandler are discarded.
        hangup();
        if (soundPool != null) {
            soundPool.stop(streamId);
            soundPool.release();
        }
        if (myHandler != null) myHandler.removeCallbacksAndMessages(null);
        if (handleThread != null) handleThread.quit();
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Named background HandlerThread that runs the outgoing call setup one task at a time through
     * myHandler.
     */
    private class HandleThread extends HandlerThread {

        public HandleThread() {
            super("EVVoipSDK", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

}
