/*
 * Shows a camera's firmware version, looks up the newest available one and starts an upgrade on
 * request. initView asks the presenter for the camera's version. onCameraVersion stores and shows
 * it, then asks for the latest version. onLatestVersion saves the download server and firmware
 * path that an update needs and decides whether the update button appears. Confirming the update
 * passes those saved values to updateFirmware and leaves for CameraEditActivity at once.
 */
package com.peldelia.product.camera.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.camera.contract.CameraUpdateContract;
import com.peldelia.product.camera.ptr.CameraUpdatePtr;

public class CameraUpdateActivity extends BaseMvpActivity<CameraUpdateContract.Ptr>
        implements CameraUpdateContract.View {

    private Camera camera;
    private TextView mTvCurVersion;
    private TextView mTvLatestVersion;
    private Button mBtnUpdate;
    /**
     * Set only by onLatestVersion; updateFirmware reads the server and path from these fields.
     */
    private String firmwareDownloadServer;
    private String latestFirmwarePath;
    private String latestVersion;
    /**
     * Set by onCameraVersion and compared with the latest version to decide whether to offer an
     * update.
     */
    private String curVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        camera = getIntent().getParcelableExtra("camera");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_camera_update);
        setTitle(R.string.app_update_firmware);
    }

    @Override
    protected void initView() {
        mTvCurVersion = findViewById(R.id.tv_cur_version);
        mTvLatestVersion = findViewById(R.id.tv_latest_version);
        mBtnUpdate = findViewById(R.id.btn_update);
        getPresenter().getCameraVersion(camera.getCameraUid());


    }

    @Override
    protected void initListener() {
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateTip();
            }
        });
    }

    private void showUpdateTip() {
        PopViewHelper.getTipDialog(this, getString(R.string.app_update_firmware), "该操作会消耗一段时间，升级完成后会重启摄像机，是否升级？", getString(R.string.cancel), getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No result is awaited; navigation happens right after the update request is
                // issued.
                dialog.dismiss();
                getPresenter().updateFirmware(camera.getCameraUid(), firmwareDownloadServer, latestFirmwarePath);
                backToEditActivity();
            }
        }).show();
    }

    private void backToEditActivity() {
        // Starts a new CameraEditActivity with the uid when none is found; otherwise the existing
        // one gets this screen's Camera.
        Activity activity = ActivityManager.getInstance().backToActivity(CameraEditActivity.class);
        if (activity == null) {
            Intent intent = new Intent(this, CameraEditActivity.class);
            intent.putExtra("cameraUid", camera.getCameraUid());
            startActivity(intent);
        }else {
            if (activity instanceof CameraEditActivity) {
                ((CameraEditActivity) activity).updateCameraInfo(camera);
            }
        }
    }

    @Override
    public CameraUpdateContract.Ptr bindPresenter() {
        return new CameraUpdatePtr(this);
    }

    @Override
    public void onCameraVersionReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onCameraVersion(String cameraVersion) {
        curVersion = cameraVersion;
        mTvCurVersion.setText(cameraVersion);
        // Progress from onCameraVersionReq closes before the latest-version lookup, which shows no
        // progress of its own here.
        dismissProgress(null);
        getPresenter().getLatestVersion(cameraVersion);
    }

    @Override
    public void onGetLatestVersion() {

    }

    @Override
    public void onGetLatestVersionFailed(Exception e) {
        // A failed lookup leaves the button in its layout state, since its visibility is set only
        // in onLatestVersion.
        showToast("获取最新版本失败");
    }

    @Override
    public void onLatestVersion(String latestVersion, String latestFirmwarePath, String firmwareDownloadServer) {
        this.latestVersion = latestVersion;
        this.latestFirmwarePath = latestFirmwarePath;
        this.firmwareDownloadServer = firmwareDownloadServer;
        mTvLatestVersion.setText(latestVersion);
        // The button is hidden when no latest version is known or when it equals the current one
        // by exact string match. For example, current "1.2" with latest "1.2" hides it, while
        // latest "1.3", or any other differing string, shows it.
        if (TextUtils.isEmpty(latestVersion)){
            mBtnUpdate.setVisibility(View.GONE);
        }else {
            if (latestVersion.equals(curVersion)){
                mBtnUpdate.setVisibility(View.GONE);
            }else {
                mBtnUpdate.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }
}
