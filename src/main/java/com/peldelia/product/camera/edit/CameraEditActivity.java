/*
 * Shows and edits one camera, looked up by the cameraUid intent extra, and hands the device
 * actions (commit, reboot, delete, parameter setup) to the CameraEditContract presenter. The form
 * is filled from the presenter's queryCamera result. Input is checked locally, and edits are
 * copied into the shared camera field before the presenter is called. Actions that need a
 * connection follow a handshake: cameraNeedConnect starts a connection and arms a timeout,
 * onConnecting and onConnectSuccess act on msgBackType, and both success and onErrorMsg cancel the
 * timeout. Commit and delete report back through distinct setResult codes and then finish the
 * activity.
 */
package com.peldelia.product.camera.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.peldelia.R;
import com.peldelia.product.camera.contract.CameraEditContract;
import com.peldelia.product.camera.ptr.CameraEditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

/**
 * <pre>
 *     desc   : 视频监控设置页面
 * </pre>
 */
public class CameraEditActivity extends BaseMvpActivity<CameraEditContract.Ptr> implements CameraEditContract.View {

    /**
     * Read-only camera id from the launching intent. It is shown in the disabled mEtUid field and
     * is also used to drop the presenter's connect listener when the timeout fires.
     */
    private String cameraUid;
    /**
     * The single Camera object that the form edits and that is passed to every presenter call. It
     * is null when queryCamera finds nothing, which is why each action checks it first.
     */
    private Camera camera;

    private TextView mTvParamSetting;
    private TextView mTvVoiceNet;
    private TextView mTvVoiceNet2;
    private EditText mEtUid;
    private EditText mEtUsername;
    private EditText mEtUserPwd;
    private EditText mEtDeviceName;
    private ImageView mIvPwdEye;
    private TextView mTvRoomName;
    private ImageView mIvEditRoom;
    private Button mBtnReboot;
    private Button mBtnDel;

    /**
     * Armed by cameraNeedConnect and cancelled by removeConnectTimeout. If it runs first, it
     * closes the progress dialog, shows a timeout toast and asks the presenter to remove the
     * connect listener for cameraUid.
     */
    private Runnable cameraConnectTimeout = new Runnable() {
        @Override
        public void run() {
            dismissProgress(null);
            showToast("响应超时");
            getPresenter().removeCameraConnectListener(cameraUid);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that any base-class step that runs during
        // super.onCreate already sees the id.
        cameraUid = getIntent().getStringExtra("cameraUid");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_camera_edit);
        // May return null. The title and form then stay empty, and later actions stop at their
        // "camera does not exist" toast.
        camera = getPresenter().queryCamera(cameraUid);
        if (camera != null) {
            setTitle(camera.getCameraName());
            setCameraInfo(camera);
        }

        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkParamToCommit();
            }
        });
    }

    /**
     * 检查参数是否有效 并提交
     */
    private void checkParamToCommit() {
        String deviceId = mEtUid.getText().toString();
        String username = mEtUsername.getText().toString();
        String userPwd = mEtUserPwd.getText().toString();
        String deviceName = mEtDeviceName.getText().toString();
        // The texts are read first, but nothing is written unless camera exists.
        if (camera == null) {
            showToast("摄像机不存在!");
            return;
        }
        // Only when all four fields pass are the edits copied into camera, and that happens before
        // commitCameraInfo. If the commit later fails, the in-memory camera still holds the edited
        // values.
        if (checkInputParams(deviceId, username, userPwd, deviceName)) {
            camera.setCameraName(deviceName);
            camera.setCameraUid(deviceId);
            camera.setCameraAccount(username);
            camera.setCameraPassword(userPwd);
            getPresenter().commitCameraInfo(camera);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first empty field. For example, with both
     * username and password empty, only the username toast appears and false is returned.
     */
    private boolean checkInputParams(String deviceId, String username, String userPwd, String deviceName) {
        if (TextUtils.isEmpty(deviceId)) {
            showToast("设备ID不能为空!");
            return false;
        }

        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空!");
            return false;
        }

        if (TextUtils.isEmpty(userPwd)) {
            showToast("密码不能为空!");
            return false;
        }

        if (TextUtils.isEmpty(deviceName)) {
            showToast("设备名不能为空!");
            return false;
        }

        return true;
    }

    @Override
    protected void initView() {
        mTvParamSetting = findViewById(R.id.tv_param_setting);
        mTvVoiceNet = findViewById(R.id.tv_voice);
        mTvVoiceNet2 = findViewById(R.id.tv_voice2);

        mEtUid = findViewById(R.id.et_device_id);
        mEtUsername = findViewById(R.id.et_user_name);
        mEtUserPwd = findViewById(R.id.et_user_pwd);
        mEtDeviceName = findViewById(R.id.et_device_name);
        mIvPwdEye = findViewById(R.id.iv_pwd_eye);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mIvEditRoom = findViewById(R.id.iv_edit_room);

        mBtnReboot = findViewById(R.id.btn_reboot);
        mBtnDel = findViewById(R.id.btn_del);

        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);
        // The id field is filled from the intent and disabled, so the user cannot change deviceId.
        // If the extra is missing, the field is empty and checkInputParams rejects every commit at
        // its first check.
        mEtUid.setText(cameraUid);
        mEtUid.setEnabled(false);
        // setCameraInfo returns early on null, so calling it before camera has been loaded does
        // nothing.
        setCameraInfo(camera);
    }

    /**
     * Replaces the camera reference and refreshes the form, so later commit, reboot and delete
     * calls act on the new object.
     */
    public void updateCameraInfo(Camera camera) {
        this.camera = camera;
        setCameraInfo(camera);
    }

    private void setCameraInfo(Camera camera) {
        if (camera == null) {
            return;
        }
        mEtUsername.setText(camera.getCameraAccount());
        mEtUserPwd.setText(camera.getCameraPassword());
        mEtDeviceName.setText(camera.getCameraName());
        // A null or empty room name is shown as an empty string instead of being passed to
        // setText.
        String roomName = camera.getRoomName();
        if (TextUtils.isEmpty(roomName)) {
            mTvRoomName.setText("");
        } else {
            mTvRoomName.setText(roomName);
        }
    }

    @Override
    protected void initListener() {
        mIvPwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor position is saved here so it can be put back after the input type
                // changes.
                int inputType = mEtUserPwd.getInputType();
                int selectionStart = mEtUserPwd.getSelectionStart();
                // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 | 128), the masked type
                // the else branch sets. Any other input type counts as visible, so the next tap
                // masks the field again.
                if (inputType == 129) {
                    mEtUserPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mIvPwdEye.setImageResource(R.drawable.app_login_eye);
                } else {
                    mEtUserPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvPwdEye.setImageResource(R.drawable.app_login_eye_close);
                }
                // The text appearance is applied again after the input type switch so the field
                // keeps the same style whether masked or visible.
                TextViewCompat.setTextAppearance(mEtUserPwd, R.style.BwTextStyle_MainText);
                mEtUserPwd.setSelection(selectionStart);
            }
        });
        mIvEditRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseRoomActivity();
            }
        });

        mTvParamSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInputSetCameraInfo also writes the typed username and password into camera,
                // so beforeSetting receives the edited credentials even though nothing has been
                // committed.
                if (checkInputSetCameraInfo()) {
                    getPresenter().beforeSetting(camera);
                }
            }
        });

        mTvVoiceNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each voice pairing screen opens only after the user confirms its tip dialog;
                // cancel just closes the dialog.
                PopViewHelper.getTipDialog(CameraEditActivity.this,
                        getString(R.string.tip),
                        "使用声波和SmartLink技术，配置摄像机的WiFi",
                        getString(R.string.cancel),
                        getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                toVoiceNetIn();
                            }
                        }).show();
            }
        });
        mTvVoiceNet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopViewHelper.getTipDialog(CameraEditActivity.this,
                        getString(R.string.tip),
                        "新一代的声波入网技术，新一代摄像机使用该方式入网",
                        getString(R.string.cancel),
                        getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                toVoiceNetIn2();
                            }
                        }).show();
            }
        });

        mBtnReboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same credential check and write-back as parameter setup. The reboot
                // itself waits for the confirm dialog.
                if (checkInputSetCameraInfo()) {
                    showRebootTip();
                }
            }
        });
        mBtnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelTip();
            }
        });
    }

    private void toVoiceNetIn() {
        startActivity(new Intent(this, VoiceSetWifiActivity.class));
    }

    private void toVoiceNetIn2() {
        startActivity(new Intent(this, VoiceSetWifi2Activity.class));
    }

    /**
     * check entered username & pwd
     */
    private boolean checkInputSetCameraInfo() {
        String username = mEtUsername.getText().toString();
        String userPwd = mEtUserPwd.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空!");
            return false;
        }

        if (TextUtils.isEmpty(userPwd)) {
            showToast("密码不能为空!");
            return false;
        }
        // The camera check comes after the field checks, so empty fields are reported first even
        // when no camera exists.
        if (camera == null) {
            showToast("摄像机不存在!");
            return false;
        }
        // Side effect: camera is changed here without a commit, and the change stays in memory for
        // later actions.
        camera.setCameraAccount(username);
        camera.setCameraPassword(userPwd);
        return true;
    }

    private void toParamSettings() {
        Intent intent = new Intent(this, CameraParamSettingActivity.class);
        // Sent as the "camera" extra; CameraParamSettingActivity reads the same key with
        // getParcelableExtra.
        intent.putExtra("camera", camera);
        startActivity(intent);
    }

    private void showRebootTip() {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                "该操作会重启摄像机,是否继续？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sends the reboot directly; if a connection is needed, onConnectSuccess
                        // with type 2 calls rebootCamera again.
                        getPresenter().rebootCamera(camera);
                    }
                }).show();
    }

    private void showDelTip() {
        // Checked before the dialog is built, so delCamera is only ever called with a non-null
        // camera.
        if (camera == null) {
            showToast("摄像机不存在!");
            return;
        }
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                "是否要删除该摄像机？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().delCamera(camera);
                    }
                }).show();
    }

    private void toChooseRoomActivity() {
        if (camera == null) {
            showToast("摄像机不存在!");
            return;
        }
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // Passes the current room id for preselection. The choice comes back through
        // onActivityResult under ACTIVITY_CHOOSE_ROOM.
        intent.putExtra("selectRoomId", camera.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public CameraEditContract.Ptr bindPresenter() {
        return new CameraEditPtr(this);
    }

    @Override
    public void cameraNeedConnect(int msgBackType) {
        // msgBackType is passed to connectCamera and comes back in onConnecting and
        // onConnectSuccess. The timeout is armed with 30000 at the same moment.
        getPresenter().connectCamera(camera, msgBackType);
        addTimer(30000, cameraConnectTimeout);
    }

    @Override
    public void onConnecting(int msgBackType) {
        // Only type 3 (the path that opens parameter settings) shows the connecting progress;
        // other types show nothing here.
        if (msgBackType != 3) {
            return;
        }
        loadProgress(R.string.connecting);
    }

    @Override
    public void onConnectSuccess(int msgBackType) {
        // The timeout is cancelled before any branch runs, so cameraConnectTimeout cannot fire
        // after a successful connection.
        removeConnectTimeout();
        // Type 1 resumes the commit, type 2 resumes the reboot, type 3 closes the progress dialog
        // and opens parameter settings, and -1 only closes the progress dialog. Any other value
        // does nothing.
        switch (msgBackType) {
            case 1:
                getPresenter().commitCameraInfo(camera);
                break;
            case 2:
                getPresenter().rebootCamera(camera);
                break;
            case 3:
                dismissProgress(null);
                toParamSettings();
                break;
            case -1:
                dismissProgress(null);
                break;
            default:
                break;
        }
    }

    private void removeConnectTimeout() {
        removeTimer(cameraConnectTimeout);
    }

    @Override
    public void onCommitReq() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onCommitSuccess() {
        // finish runs inside the dismiss listener, so the result is set and the screen closes only
        // after the progress dialog has gone.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(BWRequestCode.ACTIVITY_RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onDelReq() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDelSuccess() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Deletion uses its own result code so the caller can tell it apart from an edit.
                setResult(BWRequestCode.ACTIVITY_RESULT_DEL);
                finish();
            }
        });
    }

    @Override
    public void onRebootSend() {
        loadProgress("指令发送中");
    }

    @Override
    public void onRebootSendSuccess() {
        // After a reboot the activity stays open; the tip is shown once the progress dialog has
        // been dismissed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showTipDialog("重启指令已发送，请等待摄像机重新启动");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the room chooser's result is handled here; other request codes go to super alone.
        if (requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            onChooseRoomBack(resultCode, data);
        }
    }

    private void onChooseRoomBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        // If the chooser returns no room id, the id defaults to -1.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        // camera is not null here because toChooseRoomActivity only launches the chooser when it
        // exists. The room change stays in memory until the next commitCameraInfo.
        camera.setRoomId(roomId);
        camera.setRoomName(roomName);
        mTvRoomName.setText(roomName);
    }

    @Override
    public void onErrorMsg(String msg) {
        // The timeout is cancelled before the base handling so that an error is not followed by a
        // second timeout toast.
        removeConnectTimeout();
        super.onErrorMsg(msg);
    }
}
