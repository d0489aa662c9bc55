/*
 * Builds a QR code that holds WiFi credentials, the gateway's MAC and a user password. Opening the
 * screen runs checkAllPermission, which needs fine location granted and, on Android 8.0 and later,
 * location services switched on before it reads the connected SSID into the name field. Each
 * failed step stops the check there; the permission or settings callbacks run it again on return,
 * or leave the screen on refusal. The button validates the three fields, encodes them with the
 * gateway MAC as JSON and renders that as a 200dp bitmap.
 */
package com.peldelia.mine;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.utils.GpsUtils;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.baselib.utils.WifiUtils;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.QRUtils;
import com.google.gson.JsonObject;
import com.peldelia.R;

import java.util.List;

public class GwQrCodeActivity extends BaseActivity {

    private EditText mEtWifiName;
    private EditText mEtWifiPwd;
    private EditText mEtUserPwd;
    private Button mBtnCreateQrCode;
    private ImageView mIvQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_gw_qr_code);
    }

    @Override
    protected void initView() {
        mEtWifiName = findViewById(R.id.et_wifi_name);
        mEtWifiPwd = findViewById(R.id.et_wifi_pwd);
        mEtUserPwd = findViewById(R.id.et_user_pwd);
        mBtnCreateQrCode = findViewById(R.id.btn_generate_qr_code);
        mIvQrCode = findViewById(R.id.iv_qr_code);
        checkAllPermission();
    }

    /**
     * 检查权限
     */
    private void checkAllPermission() {
        // 1 检查定位权限是否同意，未同意则请求
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Returns right after asking: afterPermissionGranted reruns this method and
            // afterPermissionDenied leaves the screen, so the SSID is read only once permission is
            // held.
            requestPermission(BWRequestCode.PERMISSION_FINE_LOCATION,
                    "wifi信息作为网关二维码生成的必要条件，为了网关二维码生成功能，需要访问您的位置权限后获取wifi信息，" +
                            "如果您拒绝开启，将无法使用该功能！",
                    Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }
        // 2 检查定位是否开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below API 26 this step is skipped and the SSID is read without checking location
            // services.
            boolean isGpsEnable = GpsUtils.isGpsEnable(this);
            if (!isGpsEnable) {
                showTipDialog();
                return;
            }
        }
        // 3 已获取定位权限，定位已开启，可以获取wifi名称了
        WifiUtils wifiUtils = WifiUtils.getInstance(this);
        String connectedWifiSSID = wifiUtils.getConnectedWifiSSID();
        int length = connectedWifiSSID.length();
        // An SSID wrapped in double quotes, e.g. "Home" with its quotes (6 characters), becomes
        // Home. A value of 2 characters or fewer, such as just the two quotes, is kept unchanged.
        if (connectedWifiSSID.length() > 2 && connectedWifiSSID.charAt(0) == '\"' && connectedWifiSSID.charAt(length - 1) == '\"') {
            connectedWifiSSID = connectedWifiSSID.substring(1, length - 1);
        }
        mEtWifiName.setText(connectedWifiSSID);
    }

    private void showTipDialog() {
        // Cancel leaves the screen. Confirm opens the system location settings with
        // SYSTEM_SETTING_LOCATION, which afterAppSetting uses to run checkAllPermission again.
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "开启定位服务，以搜索附近Wi-Fi，是否开启位置服务？", getString(R.string.cancel), getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GpsUtils.toGpsSetting(GwQrCodeActivity.this, BWRequestCode.SYSTEM_SETTING_LOCATION);
            }
        }).show();
    }

    @Override
    protected void initListener() {
        mBtnCreateQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }
        });
    }

    /**
     * 输入合法校验
     */
    private void checkInput() {
        // The checks run in field order and stop at the first empty field, so each tap shows at
        // most one toast.
        String wifiName = mEtWifiName.getText().toString();
        if (TextUtils.isEmpty(wifiName)) {
            showToast("请输入WiFi名称");
            return;
        }
        String wifiPwd = mEtWifiPwd.getText().toString();
        if (TextUtils.isEmpty(wifiPwd)) {
            showToast("请输入WiFi密码");
            return;
        }
        String userPwd = mEtUserPwd.getText().toString();
        if (TextUtils.isEmpty(userPwd)) {
            showToast("请输入用户密码");
            return;
        }
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        // With no stored gateway info, the MAC goes into the code as an empty string.
        String sn = "";
        if (gatewayInfo != null) {
            sn = gatewayInfo.getGatewayMac();
        }
        // 生成二维码
        generateQrCode(wifiName, wifiPwd, sn, userPwd);
    }

    /**
     * 生成二维码
     *
     * @param wifiName WiFi名称
     * @param wifiPwd  WiFi密码
     * @param sn       网关mac
     * @param userPwd  用户密码
     */
    private void generateQrCode(String wifiName, String wifiPwd, String sn, String userPwd) {
        // 生成json字符串
        String string = getJsonStr(wifiName, wifiPwd, sn, userPwd);
        // The size is 200dp converted to pixels for this screen's density. Setting the image is
        // posted with runOnUiThread, so it happens on the main thread whichever thread the
        // listener runs on.
        QRUtils.generateQrCode(string, SizeUtils.dp2px(this, 200.0F), new QRUtils.OnQrCodeListener() {
            @Override
            public void onGenerateQrCode(Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvQrCode.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * 拼接json字符串
     *
     * @param wifiName WiFi名称
     * @param wifiPwd  WiFi密码
     * @param sn       网关mac
     * @param userPwd  用户密码
     * @return 二维码内容
     */
    private String getJsonStr(String wifiName, String wifiPwd, String sn, String userPwd) {
        // Builds an object with a fixed company value, ssid and pwd at the top and a data object
        // holding gw_sn and pwd, e.g.
        // {"company":…,"ssid":"Home","pwd":"wifi123","data":{"gw_sn":"…","pwd":"user1"}}. The two
        // pwd keys sit at different levels: the WiFi password is outside and the user password is
        // inside.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("company", "FENTEZO");
        jsonObject.addProperty("ssid", wifiName);
        jsonObject.addProperty("pwd", wifiPwd);
        JsonObject jsonObjectData = new JsonObject();
        jsonObjectData.addProperty("gw_sn", sn);
        jsonObjectData.addProperty("pwd", userPwd);
        jsonObject.add("data", jsonObjectData);
        return jsonObject.toString();
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        checkAllPermission();
    }

    @Override
    protected void afterPermissionDenied(int requestCode, List<String> perms) {
        super.afterPermissionDenied(requestCode, perms);
        onBackPressed();
    }

    @Override
    protected void afterAppSetting(int requestCode) {
        super.afterAppSetting(requestCode);
        // On return from app settings the location permission is checked again: if granted, the
        // full check reruns, and if still missing, the screen closes. A return from location
        // settings reruns the check, which shows the location dialog again if location is still
        // off.
        if (BWRequestCode.PERMISSION_FINE_LOCATION == requestCode) {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkAllPermission();
            } else {
                onBackPressed();
            }
        } else if (BWRequestCode.SYSTEM_SETTING_LOCATION == requestCode) {
            checkAllPermission();
        }
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }
}
