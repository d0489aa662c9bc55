/*
 * Runs a live session with one camera uid. onCreate registers this activity as the bridge's play
 * and alarm receiver, then asks the native library to start the stream and send parameters.
 * onDestroy stops recording, talk, audio and the tour before stopping the stream and clearing both
 * receivers. Native callbacks arrive on library threads: they write the latest frame into volatile
 * fields and the renderer directly, and post every view or settings change through uiHandler. Menu
 * and settings actions come from the two fragments or the landscape buttons. A setting is recorded
 * locally only when its native call returns 0; the motion alarm waits for the camera's answer.
 */
package com.peldelia.activity.ipc;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fentezo.bwcamera.utils.AudioPlayer;
import com.fentezo.bwcamera.utils.CustomAudioRecorder;
import com.fentezo.bwcamera.utils.CustomBuffer;
import com.fentezo.bwcamera.utils.CustomBufferData;
import com.fentezo.bwcamera.utils.CustomBufferHead;
import com.fentezo.bwcamera.utils.MyRender;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vstc2.nativecaller.NativeCaller;

/**
 * Live view of an IP camera of the older camera list (extra "camera": an IPCamera that is
 * online). Portrait shows the scene/menu panel (SceneFragment) or the settings panel (SetFragment)
 * under the picture; landscape shows the picture full screen with the landscape menu. The camera
 * answers through the one BridgeService: frames and audio through PlayInterface, alarm settings
 * through AlarmInterface. Snapshots go to Constant.ICP_IMG_DIR and recordings to
 * Constant.IPC_VIDEO_DIR, named "time_uid.ext" so the picture list groups them by camera.
 */
public class PlayActivity extends BaseActivity implements BridgeService.PlayInterface, BridgeService.AlarmInterface,
        SceneFragment.PlayMenuPortrait, SetFragment.PlaySetPortrait, CustomAudioRecorder.AudioRecordResult {

    /**
     * Start code written into the head of each audio chunk by callBackAudioData.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0xff00ff;
    /** Camera resolution values (PPPPCameraControl type 16) for the three definitions. */
    private static final int RESOLUTION_HIGH = 1;
    private static final int RESOLUTION_GENERAL = 0;
    private static final int RESOLUTION_SPEED = 2;

    // Bound by PlayActivity_ViewBinding.
    GLSurfaceView playSurface;
    ImageView videoViewPortrait;
    ImageView currentStatusIv;
    View progressView;
    TextView recordVideo;
    RelativeLayout topTitlePortrait;
    FrameLayout menuPortrait;
    RelativeLayout bottomMenuLandscape;
    ImageView videoTapeLand;
    ImageView talkLand;
    ImageView audioLand;
    ImageView switchOrientationPortrait;
    TextView highDefinitionLand;
    TextView speedDefinitionLand;
    TextView generalDefinitionLand;

    /**
     * Released in onDestroy, after the camera has been stopped.
     */
    private Unbinder unbinder;
    /**
     * Every callback step that touches views or settings fields is posted through this main-looper
     * handler.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private IPCamera camera;
    private String uid;
    private MyRender myRender;
    private CustomBuffer audioBuffer;
    private AudioPlayer audioPlayer;
    private CustomAudioRecorder audioRecorder;
    private SceneFragment sceneFragment;
    private SetFragment setFragment;
    private boolean setShown;

    /** Latest YUV420 frame, kept for snapshots. */
    private volatile byte[] lastFrame;
    /**
     * Size of lastFrame; takePic reads it together with the frame.
     */
    private volatile int frameWidth;
    private volatile int frameHeight;
    /**
     * Set on the first decoded frame so the views are switched only once. A disconnect resets it,
     * so the next frame hides the status picture again.
     */
    private volatile boolean firstFrameShown;

    /**
     * Flags for what is running; onDestroy stops only what they show as started.
     */
    private boolean audioOn;
    private boolean talkOn;
    private boolean recording;
    private boolean touring;

    private boolean nightVision;
    /**
     * Local copies of the camera settings, read by SetFragment through the getters and overwritten
     * by callBackCameraParamNotify with the camera's values.
     */
    private int definitionFlag = SetFragment.HIGH;
    private int mirrorFlag;
    private int brightnessFlag = SetFragment.MIDDLE;
    private int contrastFlag = SetFragment.MIDDLE;
    private boolean moveAlarm;
    private int moveAlarmLevel = SetFragment.MIDDLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ipc_play);
        unbinder = ButterKnife.bind(this);
        // The "camera" extra must be present; its uid is used in every native call.
        camera = (IPCamera) getIntent().getSerializableExtra("camera");
        uid = camera.getUID();

        // The renderer receives decoded frames straight from callBackVideoData.
        myRender = new MyRender(playSurface);
        playSurface.setRenderer(myRender);
        audioBuffer = new CustomBuffer();
        // The player plays what callBackAudioData adds to audioBuffer.
        audioPlayer = new AudioPlayer(audioBuffer);
        audioRecorder = new CustomAudioRecorder(this);

        sceneFragment = new SceneFragment();
        setFragment = new SetFragment();
        // Both panels are added once and then switched with hide and show, so each keeps its state
        // across switches.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.play_bottom_portrait_fl, sceneFragment)
                .add(R.id.play_bottom_portrait_fl, setFragment)
                .hide(setFragment)
                .commit();

        // The progress view stays up until the first frame arrives.
        progressView.setVisibility(View.VISIBLE);
        recordVideo.setVisibility(View.GONE);
        // Applies the current orientation; onConfigurationChanged handles only later changes.
        setUiByOrientation(getResources().getConfiguration().orientation);

        // The receivers are set before the stream and parameter requests, so the answers to those
        // requests reach this activity.
        BridgeService.setPlayInterface(this);
        BridgeService.setAlarmInterface(this);
        NativeCaller.StartPPPPLivestream(uid, 10, 2);
        NativeCaller.PPPPGetSystemParams(uid, 2);
        NativeCaller.PPPPGetSystemParams(uid, 4);
    }

    @Override
    protected void onDestroy() {
        // Each stop below is guarded by its flag. Recording is closed with an empty path and 0, as
        // in videoTape.
        if (recording) {
            NativeCaller.RecordLocal(uid, "", 0);
        }
        if (talkOn) {
            audioRecorder.StopRecord();
            NativeCaller.PPPPStopTalk(uid);
        }
        // The recorder is released whether or not talk was on.
        audioRecorder.releaseRecord();
        if (audioOn) {
            NativeCaller.PPPPStopAudio(uid);
        }
        audioBuffer.ClearAll();
        audioPlayer.AudioPlayStop();
        if (touring) {
            NativeCaller.PPPPPTZControl(uid, 29);
        }
        // The stream stops before the receivers are cleared. Clearing uiHandler then drops posts
        // already queued by callbacks.
        NativeCaller.StopPPPPLivestream(uid);
        BridgeService.setPlayInterface(null);
        BridgeService.setAlarmInterface(null);
        uiHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        super.onDestroy();
    }

    // ------------------------------------------------------------------ orientation and title

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the layout for the new orientation.
        setUiByOrientation(newConfig.orientation);
    }

    private void setUiByOrientation(int orientation) {
        // Landscape hides the title and the portrait panel, shows the landscape menu and goes full
        // screen; portrait does the reverse.
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        topTitlePortrait.setVisibility(landscape ? View.GONE : View.VISIBLE);
        menuPortrait.setVisibility(landscape ? View.GONE : View.VISIBLE);
        bottomMenuLandscape.setVisibility(landscape ? View.VISIBLE : View.GONE);
        if (landscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The landscape buttons are refreshed from the flags, which may have changed while those
        // buttons were hidden.
        updateLandMenu();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait first; only a back press in portrait leaves the
        // screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    public void titleBack() {
        finish();
    }

    /** Switches the portrait panel between the menu (scenes) and the camera settings. */
    public void titleSet(View view) {
        // The flag is flipped and then applied; del() calls this with a null view to close the
        // settings panel.
        setShown = !setShown;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (setShown) {
            transaction.hide(sceneFragment).show(setFragment);
        } else {
            transaction.hide(setFragment).show(sceneFragment);
        }
        transaction.commit();
    }

    public void switchLand(View view) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void switchPortrait(View view) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** The landscape menu: picture, recording, talk, listen and tour, like the portrait menu. */
    public void menuLand(View view) {
        int id = view.getId();
        if (id == R.id.play_takepic_land) {
            takePic();
        } else if (id == R.id.play_video_tape_land) {
            videoTape();
        } else if (id == R.id.play_talk_land) {
            talk();
        } else if (id == R.id.play_audio_land) {
            audio();
        } else if (id == R.id.play_tour_land) {
            tour();
        }
    }

    public void definitionLand(View view) {
        int id = view.getId();
        if (id == R.id.paly_high_definition_land) {
            definition(SetFragment.HIGH);
        } else if (id == R.id.play_extreme_speed_land) {
            definition(SetFragment.LOW);
        } else if (id == R.id.play_general_definition_land) {
            definition(SetFragment.MIDDLE);
        }
    }

    private void updateLandMenu() {
        videoTapeLand.setSelected(recording);
        talkLand.setSelected(talkOn);
        audioLand.setSelected(audioOn);
        highDefinitionLand.setSelected(definitionFlag == SetFragment.HIGH);
        generalDefinitionLand.setSelected(definitionFlag == SetFragment.MIDDLE);
        speedDefinitionLand.setSelected(definitionFlag == SetFragment.LOW);
    }

    // ------------------------------------------------------------------ menu (SceneFragment)

    @Override
    public void takePic() {
        // The volatile fields are copied to locals, so a frame arriving mid-conversion cannot mix
        // one frame's data with another's size.
        byte[] frame = lastFrame;
        int width = frameWidth;
        int height = frameHeight;
        if (frame == null || width <= 0 || height <= 0) {
            showToast(getString(R.string.ipc_take_pic_failed));
            return;
        }
        // RGB565 uses 2 bytes per pixel; for example, a 1280x720 frame needs 1,843,200 bytes.
        byte[] rgb = new byte[width * height * 2];
        NativeCaller.YUV4202RGB565(frame, rgb, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
        File file = new File(Constant.ICP_IMG_DIR, fileName("jpg"));
        boolean saved = false;
        // The folder is created on demand; if that fails, saved stays false and the failure is
        // reported.
        if (file.getParentFile().exists() || file.getParentFile().mkdirs()) {
            try (OutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 90; the result of compress decides success.
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                saved = false;
            }
        }
        sceneFragment.setTakPicUi(saved);
        showToast(getString(saved ? R.string.ipc_take_pic_success : R.string.ipc_take_pic_failed));
    }

    @Override
    public void videoTape() {
        if (recording) {
            // Recording is cleared whatever the stop call returns.
            NativeCaller.RecordLocal(uid, "", 0);
            recording = false;
        } else {
            File file = new File(Constant.IPC_VIDEO_DIR, fileName("mp4"));
            // Recording counts as started only when the native call returns 0.
            recording = NativeCaller.RecordLocal(uid, file.getAbsolutePath(), 1) == 0;
        }
        recordVideo.setVisibility(recording ? View.VISIBLE : View.GONE);
        sceneFragment.setVideoTapeUi(recording);
        updateLandMenu();
    }

    /** Talking and listening exclude each other, as the camera has one audio channel. */
    @Override
    public void talk() {
        if (talkOn) {
            audioRecorder.StopRecord();
            NativeCaller.PPPPStopTalk(uid);
            talkOn = false;
        } else {
            // Listening is switched off first through the audio() toggle.
            if (audioOn) {
                audio();
            }
            NativeCaller.PPPPStartTalk(uid);
            // talkOn follows the microphone start. If the microphone fails, the talk channel is
            // closed again so the camera is not left talking.
            talkOn = audioRecorder.StartRecord();
            if (!talkOn) {
                NativeCaller.PPPPStopTalk(uid);
            }
        }
        sceneFragment.setTalkUi(talkOn);
        updateLandMenu();
    }

    @Override
    public void audio() {
        if (audioOn) {
            NativeCaller.PPPPStopAudio(uid);
            // The buffer is cleared so audio still queued is not played on the next start.
            audioBuffer.ClearAll();
            audioPlayer.AudioPlayStop();
            audioOn = false;
        } else {
            // talk() calls audio() only while audioOn is set, and that was just checked, so the
            // two toggles cannot call each other in a loop.
            if (talkOn) {
                talk();
            }
            audioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
            NativeCaller.PPPPStartAudio(uid);
            audioOn = true;
        }
        sceneFragment.setAudioUi(audioOn);
        updateLandMenu();
    }

    /** Left-right cruise of the pan/tilt head: 28 starts it, 29 stops it. */
    @Override
    public void tour() {
        // The flag flips before the command is sent; onDestroy sends 29 if the tour is still on.
        touring = !touring;
        NativeCaller.PPPPPTZControl(uid, touring ? 28 : 29);
    }

    @Override
    public void AudioRecordData(byte[] data, int len) {
        // Microphone data is forwarded only while talking.
        if (talkOn) {
            NativeCaller.PPPPTalkAudioData(uid, data, len);
        }
    }

    private String fileName(String extension) {
        // The name is a 14-digit local timestamp, an underscore, the uid and the extension;
        // Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return time + "_" + uid + "." + extension;
    }

    // ------------------------------------------------------------------ settings (SetFragment)

    @Override
    public void nightVision(boolean open) {
        // Sent as control 14 with 1 or 0; the flag and the panel change only when the call returns
        // 0.
        if (NativeCaller.PPPPCameraControl(uid, 14, open ? 1 : 0) == 0) {
            nightVision = open;
            setFragment.setNightModelUi(open);
        }
    }

    @Override
    public void definition(int flag) {
        // LOW maps to 2, MIDDLE to 0 and anything else to 1; callBackCameraParamNotify maps values
        // back the same way.
        int resolution = flag == SetFragment.LOW ? RESOLUTION_SPEED : flag == SetFragment.MIDDLE ? RESOLUTION_GENERAL : RESOLUTION_HIGH;
        if (NativeCaller.PPPPCameraControl(uid, 16, resolution) == 0) {
            definitionFlag = flag;
            setFragment.setDefinitionUi(flag);
            updateLandMenu();
        }
    }

    /** A click toggles one direction: the camera's flip value is vertical (1) plus horizontal (2). */
    @Override
    public void mirror(int flag) {
        // XOR toggles only the clicked bit. Example: with mirrorFlag 1, a click with flag 2 sends
        // 3; a click with flag 1 then sends 2.
        int value = mirrorFlag ^ flag;
        if (NativeCaller.PPPPCameraControl(uid, 5, value) == 0) {
            mirrorFlag = value;
            setFragment.setMirrorUi(value);
        }
    }

    @Override
    public void brightness(int flag) {
        // Brightness is sent as control 1 and contrast as control 2, both with levelValue; the
        // flag is stored only when the call returns 0.
        if (NativeCaller.PPPPCameraControl(uid, 1, levelValue(flag)) == 0) {
            brightnessFlag = flag;
            setFragment.setBrightnessUi(flag);
        }
    }

    @Override
    public void contrastRatio(int flag) {
        if (NativeCaller.PPPPCameraControl(uid, 2, levelValue(flag)) == 0) {
            contrastFlag = flag;
            setFragment.setContrastRatioUi(flag);
        }
    }

    @Override
    public void moveAlarm(boolean open) {
        // Each setter changes one of the two alarm values and resends both, keeping the current
        // value of the other.
        sendAlarmSetting(open, moveAlarmLevel);
    }

    @Override
    public void setMoveAlarmLevel(int level) {
        sendAlarmSetting(moveAlarm, level);
    }

    /**
     * Motion detection on/off and its sensitivity (values[1] and values[2] of the alarm setting:
     * 1 high .. 9 low); the answer comes to callBackSetSystemParamsResult (paramType 18).
     */
    private void sendAlarmSetting(boolean open, int level) {
        // HIGH maps to 1, LOW to 9 and anything else to 5.
        int sensitivity = level == SetFragment.HIGH ? 1 : level == SetFragment.LOW ? 9 : 5;
        // The requested values wait here; moveAlarm and moveAlarmLevel change only when the camera
        // confirms.
        pendingMoveAlarm = open;
        pendingMoveAlarmLevel = level;
        NativeCaller.PPPPAlarmSetting(uid, 0, open ? 1 : 0, sensitivity, 0, 0, 0, 0, 0, 0, 1, 1, 5, 1);
    }

    /**
     * Written by sendAlarmSetting and read when the answer is posted; a second request before that
     * answer overwrites them.
     */
    private boolean pendingMoveAlarm;
    private int pendingMoveAlarmLevel = SetFragment.MIDDLE;

    /** Closes the settings panel and shows the menu again. */
    @Override
    public void del() {
        // Does nothing when the settings panel is not shown.
        if (setShown) {
            titleSet(null);
        }
    }

    @Override
    public boolean getNightVisionFlag() {
        return nightVision;
    }

    @Override
    public int getDefinitionFlag() {
        return definitionFlag;
    }

    @Override
    public int getMirrorFlag() {
        return mirrorFlag;
    }

    @Override
    public int getBrightnessFlag() {
        return brightnessFlag;
    }

    @Override
    public int getContrastRatioFlag() {
        return contrastFlag;
    }

    @Override
    public boolean getMoveAlarm() {
        return moveAlarm;
    }

    @Override
    public int getMoveAlarmLevel() {
        return moveAlarmLevel;
    }

    /** HIGH / MIDDLE / LOW as a camera value 0..255. */
    private static int levelValue(int flag) {
        // HIGH maps to 192, LOW to 64 and anything else to 128.
        return flag == SetFragment.HIGH ? 192 : flag == SetFragment.LOW ? 64 : 128;
    }

    private static int levelFlag(int value) {
        // Inverse buckets: 170 and above is HIGH, below 86 is LOW. So 192, 128 and 64 map back to
        // HIGH, MIDDLE and LOW.
        return value >= 170 ? SetFragment.HIGH : value < 86 ? SetFragment.LOW : SetFragment.MIDDLE;
    }

    // ------------------------------------------------------------------ camera answers (callback threads)

    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int mode, int flip, int osd, int frameRate) {
        // Answers carry a did; those for other cameras are ignored.
        if (!uid.equals(did)) {
            return;
        }
        uiHandler.post(() -> {
            // Mode 1 is read as night vision on. The resolution maps back as in definition(), and
            // the flip value is masked to its two bits.
            nightVision = mode == 1;
            definitionFlag = resolution == RESOLUTION_SPEED ? SetFragment.LOW
                    : resolution == RESOLUTION_GENERAL ? SetFragment.MIDDLE : SetFragment.HIGH;
            mirrorFlag = flip & 3;
            brightnessFlag = levelFlag(brightness);
            contrastFlag = levelFlag(contrast);
            refreshSetPanel();
        });
    }

    @Override
    public void callBackVideoData(String did, byte[] videoBuf, int h264Data, int frameLen, int width, int height) {
        // Only decoded frames, with h264Data 0, are handled here.
        if (!uid.equals(did) || h264Data != 0) {
            return;
        }
        // Still on the callback thread: the frame fields and the renderer are written directly,
        // and only the view changes are posted.
        lastFrame = videoBuf;
        frameWidth = width;
        frameHeight = height;
        myRender.writeSample(videoBuf, width, height);
        if (!firstFrameShown) {
            firstFrameShown = true;
            uiHandler.post(() -> {
                progressView.setVisibility(View.GONE);
                videoViewPortrait.setVisibility(View.GONE);
                currentStatusIv.setVisibility(View.GONE);
                playSurface.setVisibility(View.VISIBLE);
            });
        }
    }

    /** Session status (type 0): anything but online (2) shows the status picture and a message. */
    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
        // Only session status (type 0) is handled; param 2 means online and is ignored.
        if (!uid.equals(did) || msgType != 0 || param == 2) {
            return;
        }
        uiHandler.post(() -> {
            // Reset so the next frame switches the views again.
            firstFrameShown = false;
            progressView.setVisibility(View.GONE);
            currentStatusIv.setVisibility(View.VISIBLE);
            showToast(getString(R.string.IPC_STATUS_DISCONNECT));
        });
    }

    @Override
    public void callBackAudioData(byte[] pcm, int len) {
        // Audio is dropped while listening is off or the player is stopped, so the buffer does not
        // fill.
        if (!audioOn || !audioPlayer.isAudioPlaying()) {
            return;
        }
        // Each chunk is wrapped with its length and the start code before it is buffered.
        CustomBufferHead head = new CustomBufferHead();
        head.length = len;
        head.startcode = AUDIO_BUFFER_START_CODE;
        CustomBufferData data = new CustomBufferData();
        data.head = head;
        data.data = pcm;
        audioBuffer.addData(data);
    }

    @Override
    public void callBackH264Data(byte[] h264, int type, int size) {
        // Raw H264 is not decoded here: the picture comes from the decoded frames.
    }

    @Override
    public void callBackAlarmParams(String did, int information, int armEn, int recordEn, int ioAlarmEn, int inIoAlarm, int outIoAlarm,
                                    int alarmFtpEn, int intelligentDetectEn, int mdRecordTime, int mdAlarmTime, int linkTF, int linkMail,
                                    int linkFtp, int linkSnap, int linkMsg, int linkBeep, int linkIO, int audioAlarmEn, int mailSnap,
                                    int mdAlarmBeepEnable, int noticeIntelligentDetectMode, int mdAlarmMsgLevelLow,
                                    int mdAlarmMsgLevelNormal, int mdAlarmMsgLevelHigh, int visibleLightModel, int motionDetection,
                                    int pirDetection, int oowDetection, int vehicleDetection, int mrdPlatFormEn, int siren,
                                    int videoCoverShelter, int audioException, int smartTip) {
        if (!uid.equals(did)) {
            return;
        }
        uiHandler.post(() -> {
            // Only the arm flag is taken from this answer; the sensitivity level stays as it is.
            moveAlarm = armEn == 1;
            refreshSetPanel();
        });
    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {
        // Only the paramType 18 answer counts. Result 1 commits the pending values; anything else
        // shows a toast and keeps the old ones.
        if (!uid.equals(did) || paramType != 18) {
            return;
        }
        uiHandler.post(() -> {
            if (result == 1) {
                moveAlarm = pendingMoveAlarm;
                moveAlarmLevel = pendingMoveAlarmLevel;
                setFragment.setMoveAlarmUi(moveAlarm);
                setFragment.setMoveAlarmLevelUi(moveAlarmLevel);
            } else {
                showToast(getString(R.string.toast_operation_failed));
            }
        });
    }

    private void refreshSetPanel() {
        // Before the fragment has a view, the refresh is skipped; the values stay in the fields
        // for the getters.
        if (setFragment.getView() == null) {
            return;
        }
        setFragment.setNightModelUi(nightVision);
        setFragment.setDefinitionUi(definitionFlag);
        setFragment.setMirrorUi(mirrorFlag);
        setFragment.setBrightnessUi(brightnessFlag);
        setFragment.setContrastRatioUi(contrastFlag);
        setFragment.setMoveAlarmUi(moveAlarm);
        setFragment.setMoveAlarmLevelUi(moveAlarmLevel);
        updateLandMenu();
    }
}
