/*
 * Rings for an incoming doorbell call from a cat-eye camera and lets the user hang up, answer by
 * voice or video, or open a door lock. The camera uid comes in as an intent extra and is matched
 * against the presenter's camera list to get catEyeMac, which the answer and unlock buttons need
 * before they act. A 30-second timer leaves the screen if nobody answers, and each button press
 * first stops the looping ring. Unlocking asks the presenter for a lock bound to the camera, or
 * else offers a picker of all locks, then uses either a wake check or a password dialog handler.
 * Presenter callbacks close the progress spinner and report success, failure or timeout.
 */
package com.peldelia.product.cateye.control;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.BottomDoorLockListDialog;
import com.fentezo.uilibs.dialog.OpenDoorInputDialog;
import com.fentezo.uilibs.image.ImageLoader;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonElement;
import com.lxj.xpopup.util.KeyboardUtils;
import com.peldelia.R;
import com.peldelia.biometric.IOpenDoorListener;
import com.peldelia.biometric.IPwdSaveFailedCallback;
import com.peldelia.biometric.IPwdSaveSuccessCallback;
import com.peldelia.biometric.OpenDoorDialogHandler;
import com.peldelia.product.cateye.contract.InCallContract;
import com.peldelia.product.cateye.ptr.InCallPtr;
import com.peldelia.product.doorlock.util.DoorLockHelper;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class InComingActivity extends BaseMvpActivity<InCallContract.Ptr> implements InCallContract.View {
    /**
     * Starts empty and is replaced in onCreate by the "uid" extra; every camera-list and preview
     * callback compares against it.
     */
    private String uid = "";

    private ImageView mIvPreview;
    private TextView mTvFrom;
    private Button mBtnHangup;
    private Button mBtnVoice;
    private Button mBtnVideo;
    private Button mBtnOpenDoor;
    /**
     * Stays null until onCatEyeList finds the camera whose uid matches, so the voice, video and
     * unlock buttons only show a toast before then.
     */
    private String catEyeMac;
    private String sessionId;
    private SoundPool soundPool;
    /**
     * Holds 0 until the ring sound finishes loading and play returns a real stream id.
     */
    private int streamId;
    /**
     * Runs back navigation once the no-answer delay passes; each answer or unlock button cancels
     * it.
     */
    private Runnable noRespTimeout = new Runnable() {
        @Override
        public void run() {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getStringExtra("uid");
        sessionId = getIntent().getStringExtra("sessionId");
        setContentView(R.layout.app_activity_in_coming);
        initData();
        // The result comes back asynchronously through onCatEyeList, which fills catEyeMac and the
        // caller label.
        getPresenter().getCatEyeList();
        // 30 * 1000 = 30000 ms, so an unanswered call closes after thirty seconds.
        addTimer(30 * 1000, noRespTimeout);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated launch removes the pending timeout before adding a new one, so the thirty
        // seconds restart from the newest call.
        removeTimer(noRespTimeout);
        addTimer(30 * 1000, noRespTimeout);

    }

    private void initData() {
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        // The loaded sound is not played here, because a sample that has not finished loading
        // cannot play yet.
        final int soundId = soundPool.load(this, R.raw.incoming_call, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Loop count -1 repeats the ring until stopSound or releaseResources stops this
                // stream, at full left and right volume and normal rate.
                streamId = soundPool.play(soundId, 1, 1, 0, -1, 1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        mIvPreview = (ImageView) findViewById(R.id.iv_preview);
        mTvFrom = (TextView) findViewById(R.id.tv_from);
        mBtnHangup = (Button) findViewById(R.id.btn_hangupCall);
        mBtnVoice = (Button) findViewById(R.id.btn_voice);
        mBtnVideo = (Button) findViewById(R.id.btn_video);
        mBtnOpenDoor = (Button) findViewById(R.id.btn_doorlock);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {
        // Stops the ring and frees the pool; after release the pool must not be used again.
        if (soundPool != null) {
            soundPool.stop(streamId);
            soundPool.release();
        }

    }

    /**
     * Only stops the ringing stream and keeps the pool alive, so releaseResources can still
     * release it later.
     */
    private void stopSound() {
        if (soundPool != null) {
            soundPool.stop(streamId);
        }
    }

    @Override
    protected void initListener() {
        // Hanging up does not cancel the timeout; it leaves the screen through the same path the
        // timeout uses.
        mBtnHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSound();
                onBackPressed();
            }
        });
        mBtnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSound();
                // The timeout is cancelled before the catEyeMac check, so if the list has not
                // arrived yet the screen stays open until the user presses again.
                removeTimer(noRespTimeout);
                if (catEyeMac == null) {
                    showToast("暂未获取到猫眼列表");
                    return;
                }
                toVideoCall(false);
            }
        });
        mBtnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSound();
                removeTimer(noRespTimeout);
                if (catEyeMac == null) {
                    showToast("暂未获取到猫眼列表");
                    return;
                }
                toVideoCall(true);
                // Only the video path finishes this screen after starting the call; the voice path
                // leaves it on the back stack.
                finish();
            }
        });
        mBtnOpenDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSound();
                removeTimer(noRespTimeout);
                if (catEyeMac == null) {
                    showToast("暂未获取到猫眼列表");
                    return;
                }
                tryToOpenDoor();
            }
        });
    }

    private void toVideoCall(boolean showVideo) {
        // VideoCallActivity gets the camera uid, its MAC and whether to show video, with voice
        // answering passing false.
        Intent intent = new Intent(this, VideoCallActivity.class);
        intent.putExtra("catEyeUid", uid);
        intent.putExtra("catEyeMac", catEyeMac);
        intent.putExtra("showVideo", showVideo);
        startActivity(intent);
    }

    private void tryToOpenDoor() {
        // A lock bound to this camera is opened directly; without one, every lock from the
        // presenter is offered in a picker.
        Device device = getPresenter().queryBindLock(catEyeMac);
        if (device != null) {
            onGetBindDoorLock(device);
        } else {
            onAllDoorLock(getPresenter().queryAllDoorLock());
        }
    }

    @Override
    public boolean useBaseTitle() {
        return false;
    }

    @Override
    public InCallContract.Ptr bindPresenter() {
        return new InCallPtr(this);
    }

    @Override
    public void onCatEyeList(List<CatEye> catEyes) {
        // A null or empty list is ignored, which leaves catEyeMac null and the buttons blocked.
        if (catEyes == null || catEyes.size() == 0) return;
        for (CatEye catEye : catEyes) {
            // The first camera with a matching uid wins, and its name is kept as catEyeMac.
            if (uid.equals(catEye.getUid())) {
                catEyeMac = catEye.getName();
                String tempName = catEye.getNick();
                // The nickname labels the caller and falls back to catEyeMac when empty, so nick
                // "Front" shows as "[Front]" followed by a new line and the call text.
                if (TextUtils.isEmpty(tempName)) {
                    tempName = catEyeMac;
                }
                mTvFrom.setText("[" + tempName + "]\n门铃来电···");
                break;
            }
        }
    }

    @Override
    public void onPreview(String catEyeUid, String fileId) {
        // Previews from other cameras are ignored, so only this caller's snapshot is loaded into
        // the image view.
        if (!uid.equals(catEyeUid)) return;
        URL previewUrl = getPresenter().getRecordUrl(catEyeUid, fileId);
        ImageLoader.loadImage(this, mIvPreview, previewUrl);
    }

    @Override
    public void onGetBindDoorLock(Device device) {
        doOpenDoor(device);
    }

    private void doOpenDoor(final Device device) {
        final int deviceId = device.getDeviceId();
        // Models that must be awake are opened directly with no password, but only when the cached
        // device status reports a nonzero "wake" value.
        if (DoorLockHelper.needWakeToOpen(device.getDeviceModel())) {
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
            JsonElement jsonElement = statusInfo == null || statusInfo.getDeviceStatus() == null
                    ? null : statusInfo.getDeviceStatus().get("wake");
            // A status of {"wake":1} sends the open request, while {"wake":0}, a missing key or no
            // cached status shows a toast asking the user to wake the lock first.
            if (jsonElement != null && jsonElement.getAsInt() != 0) {
                getPresenter().openDoorLock(deviceId);
            } else {
                showToast("请先唤醒门锁再开锁");
            }
        } else {
            // Other models go through the shared open-door handler, which collects the password
            // and hands it back through doOpenReq to ask the presenter for an open code.
            OpenDoorDialogHandler.handleOpenDoor(this, deviceId, device.getDeviceName(), new IOpenDoorListener() {
                @Override
                public void doOpenReq(int deviceId, String pwd) {
                    getPresenter().getDoorLockCodeToOpen(deviceId, pwd);
                }

                @Override
                public void onTipToast(String msg) {
                    showToast(msg);
                }
            });
        }
    }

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
                String psw = editDialog.getEditStr();
                if (TextUtils.isEmpty(psw)) {
                    showToast("请输入开锁密码");
                    return;
                }
                if (psw.length() < 6) {
                    showToast("密码长度不能小于6位");
                    return;
                }
                if (psw.length() > 10) {
                    showToast("密码长度不能大于10位");
                    return;
                }
                dialog.dismiss();
                getPresenter().getDoorLockCodeToOpen(deviceId, psw);
            }
        });
        editDialog.show();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 弹出键盘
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

    @Override
    public void onAllDoorLock(List<Device> deviceList) {
        // With no locks at all, a toast is shown and no picker is built.
        if (deviceList == null || deviceList.size() == 0) {
            showToast("没有可以开锁的门锁");
            return;
        }
        final BottomDoorLockListDialog doorLockListDialog = PopViewHelper.getBottomDoorLockListDialog(this);
        doorLockListDialog.setData(deviceList);
        doorLockListDialog.setOnDoorLockClickListener(new BottomDoorLockListDialog.OnDoorLockClickListener() {
            @Override
            public void onDoorLockClick(Device device) {
                // The picker closes before the open flow starts, so the wake toast or password
                // dialog is not stacked on top of it.
                doorLockListDialog.dismiss();
                doOpenDoor(device);
            }
        });
        doorLockListDialog.show();
    }

    @Override
    public void onDeviceControlReq() {
        // A progress spinner stays up while a control request is pending; onDeviceControl and the
        // success, timeout and error paths close it.
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceControl(int rspType) {
        dismissProgress(null);
    }

    @Override
    public void onDoorLockOpenSuccess(final int deviceId) {
        // The spinner closes first, and the success tip appears only if the handler reports
        // through its save callback that the password was saved.
        dismissProgress(null);
        OpenDoorDialogHandler.onDeviceControlSuccess(deviceId, new IPwdSaveSuccessCallback() {
            @Override
            public void onSaveSuccess() {
                showTipDialog("开锁成功,手机指纹开锁已启用");
            }
        });
    }

    @Override
    public void onDoorLockOpenFailed(int errorCode, String msg) {
        // The handler returns true when it has taken over the failure tied to enabling fingerprint
        // unlock, and then reports through its own callback; otherwise the plain error message is
        // shown.
        if (!OpenDoorDialogHandler.onFailedWhenEnableFinger(errorCode, msg, new IPwdSaveFailedCallback() {
            @Override
            public void onOpenDoorFailed(String msg) {
                //保存密码失败需提示用户
                onErrorMsg(msg);
            }
        })) {
            onErrorMsg(msg);
        }
    }

    @Override
    public void onDoorLockOpenTimeout(final int deviceId) {
        // The timeout is handled only after the spinner has been dismissed, so the toast appears
        // once the progress view is gone.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The device id is passed where the failure path passes an error code, with a
                // fixed timeout message; if the handler does not take it, the same message is
                // shown as a toast.
                if (!OpenDoorDialogHandler.onFailedWhenEnableFinger(deviceId, "响应超时", new IPwdSaveFailedCallback() {
                    @Override
                    public void onOpenDoorFailed(String msg) {
                        //保存密码失败需提示用户
                        showToast(msg);
                    }
                })) {
                    showToast("响应超时");
                }

            }
        });
    }
}
