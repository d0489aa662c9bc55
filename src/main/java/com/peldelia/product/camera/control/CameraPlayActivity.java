/*
 * Shows a camera's live video and hosts three panels (scenes, settings, tour) in a shared
 * container below it. Frames come from the presenter through onLivePlayData, are pushed into a
 * VideoFramePool at 15 fps and drawn by MyRender on the GLSurfaceView. Snapshot and preset
 * requests from the panels only set flags; the next frame that arrives is handed to the presenter
 * and the flags are cleared. Swipes on the video become pan/tilt commands. A button switches
 * between portrait, with a 16:9 video above the panels, and full-screen landscape, which hides the
 * panels and title bar.
 */
package com.peldelia.product.camera.control;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.bwcamera.utils.MyRender;
import com.fentezo.bwcamera.utils.VideoFramePool;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.peldelia.R;
import com.peldelia.product.camera.contract.CameraPlayContract;
import com.peldelia.product.camera.ptr.CameraPlayPtr;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

/**
 * Besides the View callbacks, it takes interaction callbacks from the settings, scene and tour
 * fragments it hosts.
 */
public class CameraPlayActivity extends BaseMvpActivity<CameraPlayContract.Ptr> implements CameraPlayContract.View, CameraSetFragment.CameraSetInteraction, CameraSceneFragment.CameraSceneInteraction, CameraTourFragment.TourInteraction {
    private FrameLayout frameLayout;
    private ImageView mIvScreenSwitch;
    private GLSurfaceView mGlSView;
    private ConstraintLayout mClContainer;
    private AVLoadingIndicatorView mLoadingView;
    private Device device;
    private Camera camera;
    private VideoFramePool framePool;
    private MyRender myRender;
    private CameraSceneFragment cameraSceneFragment;
    private CameraTourFragment cameraTourFragment;
    private CameraSetFragment cameraSetFragment;
    private Fragment currentFragment;
    /**
     * One-shot requests read in onLivePlayData; each is cleared as soon as a frame takes it, so
     * one request gives exactly one capture.
     */
    private boolean needCapture = false;
    private boolean inRecording = false;
    /**
     * presetPosition is -1 whenever no preset capture is pending; onPresetPosition sets it along
     * with needCaptureTour.
     */
    private boolean needCaptureTour = false;
    private int presetPosition = -1;
    private String cameraUid;
    //初始竖屏
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    private GestureDetector gestureDetector;
    /**
     * A fling must travel more than this many pixels along its main axis before a PTZ command is
     * sent.
     */
    private int minDistance = 80;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // cameraUid (the device MAC) and camera are set before super.onCreate, because initView
        // reads both to build the fragments, start the stream and check the password.
        device = getIntent().getParcelableExtra("device");
        cameraUid = device.getDeviceMac();
        camera = getPresenter().queryCamera(cameraUid);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_camera_play);
        setTitle(device.getDeviceName());
        // The settings icon toggles: from the settings panel it goes back to scenes, from any
        // other panel (scenes or tour) it opens settings.
        addRightIcon(R.drawable.icon_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment == cameraSetFragment) {
                    transFragment(cameraSceneFragment);
                } else {
                    transFragment(cameraSetFragment);
                }
            }
        });

    }

    /**
     * Hides whichever panel is current and shows the new one. currentFragment is the only record
     * of what is visible, so every switch must go through here; asking for the panel already shown
     * does nothing.
     */
    private void transFragment(Fragment fragment) {
        if (currentFragment == fragment) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        currentFragment = fragment;
    }

    @Override
    protected void initView() {
        mLoadingView = findViewById(R.id.load_view);
        mLoadingView.show();
        mClContainer = findViewById(R.id.cl_container);
        mGlSView = findViewById(R.id.surface_view);
        mIvScreenSwitch = findViewById(R.id.iv_screen_switch);
        frameLayout = findViewById(R.id.fl_function);

        // The pool is given the renderer, set to 15 fps and started before the renderer is
        // attached, so it is running by the time frames arrive.
        myRender = new MyRender(mGlSView);
        framePool = new VideoFramePool(myRender);
        framePool.setFrameRate(15);
        framePool.start();
        mGlSView.setRenderer(myRender);

        cameraSceneFragment = CameraSceneFragment.newInstance(cameraUid);
        cameraSetFragment = CameraSetFragment.newInstance(cameraUid);
        cameraTourFragment = CameraTourFragment.newInstance(cameraUid);

        // All three panels are added once and then only shown or hidden, so each keeps its state
        // when switched; the scene panel is visible first, matching currentFragment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_function, cameraSceneFragment);
        fragmentTransaction.add(R.id.fl_function, cameraSetFragment);
        fragmentTransaction.add(R.id.fl_function, cameraTourFragment);
        fragmentTransaction.hide(cameraSetFragment).hide(cameraTourFragment).show(cameraSceneFragment);
        fragmentTransaction.commit();
        currentFragment = cameraSceneFragment;
        // The time overlay is turned on before the stream starts, both keyed by cameraUid.
        getPresenter().setTimeShow(cameraUid, true);
        getPresenter().startLivePlay(cameraUid);
        // Warns when the stored password is still the initial value named in the tip text.
        if (camera.getCameraPassword().equals("888888")) showAlertTip();
    }


    private void showAlertTip() {
        showTipDialog("该摄像机密码为初始化密码,为了您的信息安全，建议您修改密码后再使用！");
    }

    @Override
    protected void releaseResources() {
        // The stream is stopped before the frame pool is exited, so the presenter stops delivering
        // frames to a pool that is shutting down.
        getPresenter().stopLivePlay(cameraUid);
        if (framePool != null) {
            framePool.exit();
        }
    }

    @Override
    protected boolean onlyPortrait() {
        return false;
    }

    @Override
    protected void initListener() {
        mGlSView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transFragment(cameraSceneFragment);
            }
        });

        mIvScreenSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only requests a rotation; the layout is changed later in
                // onConfigurationChanged, which also updates mOrientation.
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        });

        // The longer axis of the swipe decides between horizontal and vertical. Example: a swipe
        // from (300,200) to (150,210) gives x=150 and y=10; x is larger, start X is greater than
        // end X, and 150 > 80, so ptzRight is sent. Each command passes isPressed true.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float OrgX = e1.getX();
                float EndX =
                        e2.getX();
                float OrgY = e1.getY();
                float EndY = e2.getY();
                float x = OrgX > EndX ? OrgX - EndX : EndX - OrgX;
                float y = OrgY > EndY ? OrgY - EndY : EndY - OrgY;
                if (x > y) {
                    if (OrgX > EndX && x > minDistance) {
                        LogHelper.d("手势右到左");
                        getPresenter().ptzRight(cameraUid, true);
                    } else if (OrgX < EndX && x > minDistance) {
                        LogHelper.d("手势左到右");
                        getPresenter().ptzLeft(cameraUid, true);
                    }

                } else {
                    // Upward swipes (start Y greater than end Y) send ptzDown, and downward swipes
                    // send ptzUp.
                    if (OrgY > EndY && y > minDistance) {
                        LogHelper.d("手势下到上");
                        getPresenter().ptzDown(cameraUid, true);
                    } else if (OrgY < EndY && y > minDistance) {
                        LogHelper.d("手势上到下");
                        getPresenter().ptzUp(cameraUid, true);
                    }

                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

        mGlSView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the view still handles the touch itself, which keeps the click
                // listener that returns to the scene panel working.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Each orientation rebuilds its constraints from the container's current set, so switching
        // back and forth does not pile up changes.
        mOrientation = newConfig.orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            changeUIToPortrait();
        } else {
            changeUIToLandscape();
        }
    }

    private void changeUIToPortrait() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mIvScreenSwitch.setImageResource(R.drawable.icon_screen_full);
        if (titleBarView != null) titleBarView.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);
        // Portrait keeps the video at 16:9 and drops its bottom constraint, so height follows
        // width and the panel container shows below.
        ConstraintSet cSet = new ConstraintSet();
        cSet.clone(mClContainer);
        cSet.setDimensionRatio(mGlSView.getId(), "16:9");
        cSet.clear(mGlSView.getId(), ConstraintSet.BOTTOM);
        cSet.applyTo(mClContainer);
    }

    private void changeUIToLandscape() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mIvScreenSwitch.setImageResource(R.drawable.icon_screen_no_full);
        if (titleBarView != null) titleBarView.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        ConstraintSet cSet = new ConstraintSet();
        cSet.clone(mClContainer);
        // Landscape drops the ratio and pins the bottom to the parent, so the video fills the
        // full-screen window.
        cSet.setDimensionRatio(mGlSView.getId(), null);
        cSet.connect(mGlSView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        cSet.applyTo(mClContainer);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    public CameraPlayContract.Ptr bindPresenter() {
        return new CameraPlayPtr(this);
    }

    /**
     * Set by the first frame so the loading spinner is hidden only once.
     */
    private boolean hasPlay = false;

    /**
     * Every frame goes to the pool for display first; a pending capture then uses that same
     * frame's bytes and size.
     */
    @Override
    public void onLivePlayData(byte[] data, int dataType, int frameType, int width, int height) {
        if (!hasPlay) {
            mLoadingView.hide();
            hasPlay = true;
        }
        framePool.pushBytes(data, frameType, width, height);
        if (needCapture) {
            needCapture = false;
            getPresenter().capture(data, width, height, Config.getInstance().getCurrentUser(), cameraUid);
        }
        // needCaptureTour is cleared even when presetPosition is -1, so a flag without a position
        // is dropped rather than kept.
        if (needCaptureTour) {
            needCaptureTour = false;
            if (presetPosition != -1) {
                getPresenter().capturePresetPosition(data, width, height, Config.getInstance().getCurrentUser(), cameraUid, presetPosition);
                presetPosition = -1;
            }
        }
    }

    @Override
    public void onCaptureCallback(boolean success) {
        if (success) {
            showToast("拍照成功！");
        } else {
            showToast("照片保存失败！");
        }
    }

    @Override
    public void onCapturePresetPosition(boolean success) {
        // Reloads the tour panel's presets whether or not the capture worked.
        cameraTourFragment.loadPresetPosition();
    }


    @Override
    public void onBrightness(int value) {

    }

    @Override
    public void onContrastRatio(int value) {
    }

    @Override
    public void onDetectionSensitivity(int value) {
    }

    @Override
    public void onDefinition(int value) {
    }

    @Override
    public void onListener(boolean isOpen) {
    }

    @Override
    public void onMirror(int value) {
    }

    @Override
    public void onMotionDetection(boolean isOpen) {

    }

    @Override
    public void onNightVision(boolean isOpen) {

    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only returns to portrait; while recording it refuses to leave;
        // otherwise the activity closes as usual.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            return;
        }
        if (inRecording) {
            showToast("本地录像中，请先停止再退出！");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCapture() {
        // The capture itself happens on the next frame in onLivePlayData.
        needCapture = true;
    }

    @Override
    public void onRecord(boolean isRec) {
        inRecording = isRec;
    }

    @Override
    public void onCheckTalkPermission() {
        // Without the microphone permission, talk starts only after it is granted, through
        // afterPermissionGranted.
        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
            if (cameraSceneFragment != null) {
                cameraSceneFragment.startTalk();
            }
        } else {
            requestPermission(3, getString(R.string.permission_tip_cateye_speek), Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    protected void afterPermissionGranted(int requestCode, @NonNull List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        if (cameraSceneFragment != null) {
            cameraSceneFragment.startTalk();
        }
    }

    @Override
    protected void afterPermissionDenied(int requestCode, @NonNull List<String> perms) {
        super.afterPermissionDenied(requestCode, perms);
    }

    @Override
    public void onSpeak(boolean isTalking) {

    }

    @Override
    public void onTour() {
        transFragment(cameraTourFragment);
    }

    @Override
    public void onPresetPosition(int position) {
        // Both values are used and reset by the next frame in onLivePlayData.
        needCaptureTour = true;
        presetPosition = position;
    }
}
