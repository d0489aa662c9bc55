/*
 * Lets the user change a camera's login account and password. The Camera comes in as the "camera"
 * parcelable extra, and its current credentials fill the two fields. The title confirm icon
 * validates the fields and asks for confirmation before calling changeUserInfo. The contract
 * callbacks then run in order: onSettingReq shows progress; a successful onSettingCallBack reboots
 * the camera, copies the new credentials into the local Camera and commits it; onCommitSuccess
 * closes progress and shows a reboot notice that returns to CameraEditActivity. A failed setting
 * closes progress and shows a toast.
 */
package com.peldelia.product.camera.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.utils.TextUtils;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.camera.contract.CameraUserContract;
import com.peldelia.product.camera.ptr.CameraUserPtr;

public class CameraSettingUserActivity extends BaseMvpActivity<CameraUserContract.Ptr>
        implements CameraUserContract.View {

    private EditText mEtUsername;
    private EditText mEtPwd;
    /**
     * Camera being edited; its credentials are overwritten after a successful setting, and it is
     * the object handed back to CameraEditActivity.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set whatever the base class runs
        // during that call.
        camera = getIntent().getParcelableExtra("camera");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_camera_setting_pwd);
        setTitle("用户设置");
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkParamToCommit();
            }
        });
    }

    @Override
    protected void initView() {
        mEtUsername = findViewById(R.id.et_user_name);
        mEtPwd = findViewById(R.id.et_pwd);
        // Without a camera extra the fields stay empty and the user must type both values.
        if (camera != null) {
            mEtUsername.setText(camera.getCameraAccount());
            mEtPwd.setText(camera.getCameraPassword());
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * Each check toasts and returns, so when both fields are empty only the username message
     * appears.
     */
    private void checkParamToCommit() {
        String username = mEtUsername.getText().toString();
        String pwd = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        showSettingTip(camera.getCameraUid(), username, pwd);

    }

    /**
     * Only the confirm button sends the change; cancel just dismisses and leaves the camera
     * untouched.
     */
    private void showSettingTip(String cameraUid, String username, String pwd) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "修改用户信息会重启摄像机，是否继续?", getString(R.string.cancel), getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getPresenter().changeUserInfo(cameraUid, username, pwd);
            }
        }).show();
    }

    @Override
    public void onCommitReq() {

    }

    /**
     * Progress opened by onSettingReq stays up through reboot and commit, and the tip appears only
     * once it is dismissed, so the two dialogs never overlap.
     */
    @Override
    public void onCommitSuccess() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showSuccessToTipReboot();
            }
        });

    }

    private void showSuccessToTipReboot() {
        showTipDialog(getString(R.string.tip), "用户信息设置成功，摄像机会在稍后进行重启，请耐心等待。", getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                backToEditActivity();
            }
        });
    }

    /**
     * With no CameraEditActivity to return to, a new one is started with just the uid; otherwise
     * the existing one receives the updated Camera.
     */
    private void backToEditActivity() {
        Activity activity = ActivityManager.getInstance().backToActivity(CameraEditActivity.class);
        if (activity == null) {
            Intent intent = new Intent(this, CameraEditActivity.class);
            intent.putExtra("cameraUid", camera.getCameraUid());
            startActivity(intent);
        } else {
            if (activity instanceof CameraEditActivity) {
                ((CameraEditActivity) activity).updateCameraInfo(camera);
            }
        }
    }

    @Override
    public void onSettingReq() {
        loadProgress(R.string.app_in_setting);
    }

    @Override
    public void onSettingCallBack(boolean isSuccess,String account,String pwd) {
        if (isSuccess){
            onSettingSuccess(account,pwd);
        }else {
            onSettingFailed();
        }
    }

    private void onSettingFailed() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showToast("用户信息设置失败");
            }
        });
    }

    /**
     * Credentials come from the callback, not the fields, and are written into camera before
     * commitCameraInfo so the committed object carries them; progress stays open for
     * onCommitSuccess to close.
     */
    private void onSettingSuccess(String account, String pwd) {
        getPresenter().rebootCamera(camera.getCameraUid());
        camera.setCameraAccount(account);
        camera.setCameraPassword(pwd);
        getPresenter().commitCameraInfo(camera);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    public CameraUserContract.Ptr bindPresenter() {
        return new CameraUserPtr(this);
    }

    @Override
    protected void releaseResources() {

    }
}
