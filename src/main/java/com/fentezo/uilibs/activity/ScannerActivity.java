/*
 * Hosts a ZXing scanner view that reads any barcode type, asks for camera permission in onCreate
 * when it is missing, and finishes with the decoded text. The preview starts in onStart, after the
 * permission is granted, or on return from app settings, and stops in onStop. Denying the
 * permission, or coming back from settings still without it, closes the screen. A successful scan
 * vibrates, returns the text under SCAN_RESULT with result code BWRequestCode.ACTIVITY_RESULT_OK,
 * and finishes.
 */
package com.fentezo.uilibs.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.R;

import java.util.List;

public class ScannerActivity extends BaseActivity implements QRCodeView.Delegate {
    private ZXingView zXingView;
    private TextView tvFlashLight;
    private TextView tvTip;
    /**
     * Flash state is tracked here rather than read back from the scanner view, so it assumes every
     * toggle goes through the click listener.
     */
    private boolean flashLightOn = false;
    public static final String SCAN_RESULT = "result";
    public static final int PERMISSION_REQ = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        // PERMISSION_REQ is what afterAppSetting later compares against to spot the return from
        // the settings screen.
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermission(PERMISSION_REQ, "为了实现识别设备二维码，并快速添加或绑定设备，需要访问您的相机权限，如果您拒绝开启，将无法使用上诉上述功能！", Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void initView() {
        setTitle("扫一扫");
        // The "type" extra picks the tip text: 1 and 2 each set their own prompt, and any other
        // value, including a missing extra (0), keeps the layout's text.
        int type = getIntent().getIntExtra("type", 0);
        tvFlashLight = findViewById(R.id.tv_flash_light);
        tvTip = findViewById(R.id.tvTip);
        if (type == 1){
            tvTip.setText("请扫描终端控制器二维码");
        }else if (type == 2){
            tvTip.setText("请扫描网关设备二维码");
        }
        zXingView = findViewById(R.id.scanner_view);
        zXingView.changeToScanQRCodeStyle();
        // Passing null hint data along with BarcodeType.ALL lets the scanner report any supported
        // barcode type, not just QR codes.
        zXingView.setType(BarcodeType.ALL, null);
        zXingView.setDelegate(this);
    }

    @Override
    protected void releaseResources() {
        if (zXingView != null) {
            zXingView.onDestroy();
        }
    }

    @Override
    protected void initListener() {
        tvFlashLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zXingView != null) {
                    if (flashLightOn) {
                        zXingView.closeFlashlight();
                        flashLightOn = false;
                    } else {
                        zXingView.openFlashlight();
                        flashLightOn = true;
                    }
                }
            }
        });
    }

    @Override
    protected void afterPermissionDenied(int requestCode, @NonNull List<String> perms) {
        super.afterPermissionDenied(requestCode, perms);
        finish();
    }

    @Override
    protected void afterPermissionGranted(int requestCode, @NonNull List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        if (zXingView != null) {
            zXingView.startCamera();
            zXingView.startSpotAndShowRect();
        }
    }

    /**
     * Only the return that matches PERMISSION_REQ is handled, because afterAppSetting runs for
     * every activity result.
     */
    @Override
    protected void afterAppSetting(int requestCode) {
        super.afterAppSetting(requestCode);
        if (requestCode == PERMISSION_REQ){
            if (!hasPermission(Manifest.permission.CAMERA)){
                finish();
            } else {
                if (zXingView != null) {
                    zXingView.startCamera();
                    zXingView.startSpotAndShowRect();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (zXingView != null) {
            zXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
            zXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (zXingView != null) {
            zXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        }
    }

    /**
     * The first result ends the activity, so at most one code is returned per launch, along with a
     * fixed "tag" extra of 1.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        LogHelper.d("QR-Code:" + result);
        vibrate();
        Intent intent = new Intent();
        intent.putExtra(SCAN_RESULT, result);
        intent.putExtra("tag", 1);
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

    /**
     * Vibrates for 200 ms as tactile confirmation of a scan.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        LogHelper.d("QR-Code: onCameraAmbientBrightnessChanged  " + isDark);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogHelper.d("QR-Code: onScanQRCodeOpenCameraError");
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    @Override
    protected void refreshUi() {

    }
}
