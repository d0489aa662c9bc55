package com.peldelia.activity.ipc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.serviceImpl.IPCameraService;

import vstc2.nativecaller.NativeCaller;

/**
 * Settings of one camera of the older camera list (extra "camera": an IPCamera): name, uid, user
 * and password can be edited and saved, the camera restarted, its user settings opened
 * (SettingUserActivity) or the camera removed. Saving and removing answer the caller with result
 * 202 and "flag" "save" (with "camera" the new and "oldCamera" the old entry) or "delete" (with
 * "camera").
 */
public class SettingMainActivity extends BaseActivity {

    public static final int RESULT_CAMERA_CHANGED = 202;

    // Bound by SettingMainActivity_ViewBinding.
    Button mbtnParamSetting;
    EditText mEditUID;
    EditText mEditUser;
    EditText mEditPwd;
    EditText mEditName;

    private Unbinder unbinder;
    private IPCamera camera;
    private IPCameraService ipCameraService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_setting_main);
        unbinder = ButterKnife.bind(this);
        ipCameraService = new IPCameraService();
        camera = (IPCamera) getIntent().getSerializableExtra("camera");
        mEditName.setText(camera.getName());
        mEditUID.setText(camera.getUID());
        mEditUser.setText(camera.getUserName());
        mEditPwd.setText(camera.getUserPwd());
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    public void titleBack() {
        finish();
    }

    /** Opens the camera's user settings (administrator name and password on the camera). */
    public void paramsSetting() {
        Intent intent = new Intent(this, SettingUserActivity.class);
        intent.putExtra("cameraid", camera.getUID());
        intent.putExtra("camera_user", camera.getUserName());
        intent.putExtra("camera_pwd", camera.getUserPwd());
        startActivity(intent);
    }

    public void cameraRestart() {
        if (NativeCaller.PPPPRebootDevice(camera.getUID()) == 0) {
            showToast(R.string.toast_successful_operation);
        } else {
            showToast(R.string.toast_device_offline);
        }
    }

    /**
     * Stores the edited entry (dashes removed from the uid); when uid, user or password changed
     * the camera is reconnected with the new ones.
     */
    public void save() {
        String uid = mEditUID.getText().toString().trim().replace("-", "");
        String user = mEditUser.getText().toString().trim();
        String pwd = mEditPwd.getText().toString();
        String name = mEditName.getText().toString().trim();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(user) || TextUtils.isEmpty(name)) {
            showToast(R.string.toast_parse_error);
            return;
        }
        IPCamera newCamera = new IPCamera(camera.getLoginUserName(), name, uid, user, pwd, camera.getStatus(), camera.getSn());
        newCamera.setSnapshot(camera.getSnapshot());
        boolean reconnect = !uid.equalsIgnoreCase(camera.getUID()) || !user.equals(camera.getUserName())
                || !pwd.equals(camera.getUserPwd() == null ? "" : camera.getUserPwd());
        ipCameraService.updateIpCamera(db, camera, newCamera);
        if (reconnect) {
            ipCameraService.stopPPPAsync(camera.getUID());
            newCamera.setStatus(-1);
            ipCameraService.startPPP(uid, user, pwd);
        }
        Intent intent = new Intent();
        intent.putExtra("camera", newCamera);
        intent.putExtra("oldCamera", camera);
        intent.putExtra("flag", "save");
        setResult(RESULT_CAMERA_CHANGED, intent);
        finish();
    }

    /** Asks first, then removes the camera from the list and disconnects it. */
    public void delete() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.ipc_delete_camera_confirm)
                .setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    ipCameraService.delIPCamera(db, camera);
                    ipCameraService.stopPPPAsync(camera.getUID());
                    Intent intent = new Intent();
                    intent.putExtra("camera", camera);
                    intent.putExtra("flag", "delete");
                    setResult(RESULT_CAMERA_CHANGED, intent);
                    finish();
                })
                .show();
    }
}
