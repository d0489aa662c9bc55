/*
 * Shows a settings menu for the camera passed in the "camera" parcelable extra. Its rows open the
 * WiFi, credential and firmware screens with that same object, and it shows and formats the
 * camera's SD card through the CameraParamContract presenter. SD status is requested when the
 * views are created, cached in sdcardStatus by onSDCardStatus, and that cached value decides
 * whether formatting is offered. After a confirmed format, the status is queried again one second
 * later, and while it reports 4 it is polled every two seconds.
 */
package com.peldelia.product.camera.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.camera.contract.CameraParamContract;
import com.peldelia.product.camera.ptr.CameraParamPtr;

public class CameraParamSettingActivity extends BaseMvpActivity<CameraParamContract.Ptr> implements CameraParamContract.View {

    /**
     * Required: initView and the format callbacks call camera.getCameraUid() without a null check.
     */
    private Camera camera;
    private ConstraintLayout mClWifi;
    private ConstraintLayout mClPwd;
    private ConstraintLayout mClFirmwareUpdate;
    private ConstraintLayout mClFormatSdCard;
    private TextView mTvSDCardStatus;

    /**
     * Stays 0 until the first onSDCardStatus reply, so a format tap before that reply gets the "SD
     * card not inserted" toast.
     */
    private int sdcardStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that base-class steps run during creation can already use
        // it.
        camera = getIntent().getParcelableExtra("camera");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_camera_param_setting);
        setTitle(R.string.settings);

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public CameraParamContract.Ptr bindPresenter() {
        return new CameraParamPtr(this);
    }

    @Override
    protected void initView() {
        mClWifi = findViewById(R.id.cl_wifi);
        mClPwd = findViewById(R.id.cl_pwd);
        mClFirmwareUpdate = findViewById(R.id.cl_update);
        mClFormatSdCard = findViewById(R.id.cl_format_sdcard);
        mTvSDCardStatus = findViewById(R.id.tv_sd_status);

        // This is the first status request; the reply arrives in onSDCardStatus, which updates the
        // label and the cached value.
        getPresenter().getSDCardStatus(camera.getCameraUid());
    }

    @Override
    protected void initListener() {
        mClWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWifiSetting();
            }
        });
        mClPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPwdSetting();
            }
        });

        mClFirmwareUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUpdateFirmware();
            }
        });
        mClFormatSdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status 0 and 4 block formatting. Status 1, 2, 3 and any unknown value go on
                // to the confirm dialog.
                if (sdcardStatus == 0) {
                    showToast("SD卡未插入");
                    return;
                }
                if (sdcardStatus == 4) {
                    showToast("SD卡正在格式化");
                    return;
                }
                showFormTip();
            }
        });
    }

    private void showFormTip() {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                "该操作会格式化摄像机的SD卡，是否继续？",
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
                        getPresenter().formatSDCard(camera.getCameraUid());
                        // The status is queried again 1000 ms after the format request. If the
                        // reply is 4, onSDCardStatus keeps polling on its own.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getPresenter().getSDCardStatus(camera.getCameraUid());
                            }
                        }, 1000);
                    }
                }).show();
    }

    private void toUpdateFirmware() {
        Intent intent = new Intent(this, CameraUpdateActivity.class);
        intent.putExtra("camera", camera);
        startActivity(intent);
    }

    private void toPwdSetting() {
        Intent intent = new Intent(this, CameraSettingUserActivity.class);
        intent.putExtra("camera", camera);
        startActivity(intent);
    }

    private void toWifiSetting() {
        Intent intent = new Intent(this, CameraSettingWifiActivity.class);
        intent.putExtra("camera", camera);
        startActivity(intent);
    }

    @Override
    public void onSDCardStatus(int sdcardStatus) {
        this.sdcardStatus = sdcardStatus;

        String status;
        // Codes 0 to 4 get fixed labels; any other code shows the unknown string but is still
        // cached in sdcardStatus.
        switch (sdcardStatus) {
            case 0:
                status = "SD卡未插入";
                break;
            case 1:
                status = "SD卡已就绪";
                break;
            case 2:
                status = "正在录像";
                break;
            case 3:
                status = "文件错误";
                break;
            case 4:
                status = "格式化中";
                break;
            default:
                status = getString(R.string.unknown);
                break;
        }
        mTvSDCardStatus.setText(status);

        // While the status is 4, another query is scheduled 2000 ms later. Polling stops at the
        // first reply that is not 4.
        if (sdcardStatus == 4) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPresenter().getSDCardStatus(camera.getCameraUid());
                }
            }, 2000);
        }
    }

}
