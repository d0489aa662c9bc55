/*
 * Reads the phone's current Wi-Fi name and access point BSSID, then plays the BSSID, a fixed group
 * id and a typed password as an encoded sound through VoicePlayer. initView loads the native
 * library and creates the player. It then either shows a blocking dialog when Wi-Fi is off or runs
 * checkAllPermission. That method needs location permission and, from Android O, location services
 * before it fills the name field and sets currentBssid. The permission and settings callbacks call
 * checkAllPermission again, so the checks repeat until they pass or the screen closes. A button
 * click plays the sound for ten seconds, and sendFlag blocks repeat clicks until the timer ends.
 */
package com.peldelia.product.camera.edit;

import android.Manifest;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.utils.GpsUtils;
import com.fentezo.baselib.utils.WifiUtils;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.mediatek.demo.smartconnection.JniLoader2;
import com.peldelia.R;

import java.util.List;

import voice2.encoder.DataEncoder;
import voice2.encoder.VoicePlayer;

public class VoiceSetWifi2Activity extends BaseActivity {

    private EditText mEtWifiName;
    private EditText mEtWifiPwd;
    private Button mBtnVoiceNet;

    /**
     * Created in init and null before it, which stopNewSound checks.
     */
    private VoicePlayer newplayer;

    private WifiUtils wifiUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_voice_set_wifi);
        setTitle("新声波入网");
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mEtWifiName = findViewById(R.id.et_wifi_name);
        mEtWifiPwd = findViewById(R.id.et_wifi_pwd);
        mBtnVoiceNet = findViewById(R.id.btn_voice_net);

        wifiUtils = WifiUtils.getInstance(this);

        // Must run before any click, because startNewSound uses the player created here.
        init();

        if (!wifiUtils.isWifiEnable()) {
            showWifiConnectTip();
        } else {
            checkAllPermission();
        }
    }
    /**
     * The dialog's only button closes the activity, so nothing else on this screen can be reached
     * while Wi-Fi is off.
     */
    private void showWifiConnectTip() {
        UIAlertDialog dialog = PopViewHelper.getTipDialog(this, getString(R.string.tip),
                "该功能需要手机先连接wifi,请先开启并连接wifi", false);
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        btn.setText(R.string.confirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dialog.show();
    }

    private void init() {
        // The load result is only logged; a nonzero value does not stop the flow.
        int result = JniLoader2.LoadLib();
        LogHelper.d("Load Smart Connection Library Result " + result);
        newplayer = new VoicePlayer();
    }
    //检查位置权限

    private void checkAllPermission() {
        // The answer comes back through afterPermissionGranted or afterPermissionDenied, or
        // through afterAppSetting with this request code.
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermission(REQUEST_CODE_LOCATION_PERMISSION,
                    "wifi信息作为声波入网的必要条件，为了实现声波入网功能，需要访问您的位置权限后获取wifi信息，如果您拒绝开启，将无法使用此功能！",
                    Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            //检查GPS是否开启
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean isOpen = GpsUtils.isGpsEnable(VoiceSetWifi2Activity.this);
                if (!isOpen) {
                    // Leaves before reading Wi-Fi; confirming the dialog opens settings with
                    // request code 100, and returning from them re-runs this method through
                    // afterAppSetting.
                    showTipDialog();
                    return;
                }
            }

            WifiInfo wifiInfo = wifiUtils.getConnectedWifi();
            String name = wifiInfo.getSSID();
            int length = name.length();
            // Strips the quotes Android puts around an SSID: "\"Home\"" has length 6 and becomes
            // "Home"; a bare "\"\"" has length 2 and is left as is.
            if (length > 2 && (name.charAt(0) == '"') && (name.charAt(length - 1) == '"'))
                name = name.substring(1, length - 1);
            mEtWifiName.setText(name);
            currentBssid = wifiInfo.getBSSID();
            // An empty BSSID or the all-zero address counts as unknown, so one scan is tried for
            // an access point with the same unquoted name.
            if (TextUtils.isEmpty(currentBssid) || currentBssid.equals("00:00:00:00:00:00")) {
                //获取不到mac地址时重新扫描一次
                List<ScanResult> resultList = wifiUtils.scanWifi();
                if (resultList != null) {
                    for (ScanResult scanResult : resultList) {
                        // The first scan entry whose SSID equals the stripped name supplies the
                        // BSSID.
                        if (scanResult.SSID.equals(name)) {
                            currentBssid = scanResult.BSSID;
                            break;
                        }
                    }
                }
            }
            // This is reached when no BSSID is known and no scan result matched.
            if (TextUtils.isEmpty(currentBssid) || currentBssid.equals("00:00:00:00:00:00")) {
                showToast("未获取到wifi的Mac地址，请连接wifi后再次尝试");
                onBackPressed();
            }
        }

    }
    /**
     * Cancel dismisses and leaves; confirm opens location settings with request code 100, which
     * afterAppSetting matches.
     */
    private void showTipDialog() {
        UIAlertDialog dialog = PopViewHelper.getTipDialog(VoiceSetWifi2Activity.this, getString(R.string.tip),
                "开启定位服务，以搜索附近Wi-Fi，是否开启位置服务？",
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GpsUtils.toGpsSetting(VoiceSetWifi2Activity.this, 100);
                    }
                });
        dialog.show();
    }

    private static final int REQUEST_CODE_LOCATION_PERMISSION = 2;

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        // With permission now held, this call goes on to the location-service check and the Wi-Fi
        // read.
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
        // Re-checks only fine location after the user returns from app settings, and leaves if it
        // is still missing.
        if (REQUEST_CODE_LOCATION_PERMISSION == requestCode) {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
                checkAllPermission();
            else onBackPressed();
        } else if (100 == requestCode) {
            checkAllPermission();
        }
    }

    // 是否允许发送声波
    private boolean sendFlag = true;
    /**
     * A new timer is created on each accepted click.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by checkAllPermission with its colons still in place, and read when the button is
     * clicked.
     */
    private String currentBssid;

    @Override
    protected void initListener() {
        mBtnVoiceNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendFlag) {
                    sendFlag = false;
                    showToast("声波发送中");

                    String Password = mEtWifiPwd.getText().toString();
                    // Colons are removed before sending, so "aa:bb:cc:dd:ee:ff" becomes
                    // "aabbccddeeff".
                    startNewSound("123456", currentBssid.replace(":", ""), Password);
                    countDownTimer = new CountDownTimer(10 * 1000, 1 * 1000) {

                        @Override
                        public void onTick(long l) {
                            // Rounds the remaining milliseconds for display, so 9985 becomes 10
                            // and the label shows "10s".
                            int sec = Math.round(1.0f * l / 1000);
                            mBtnVoiceNet.setText("声波发送中···" + sec + "s");
                        }

                        @Override
                        public void onFinish() {
                            //发送结束 停止发声
                            stopNewSound();
                            // Accepts clicks again only when the ten seconds have run out.
                            sendFlag = true;
                            mBtnVoiceNet.setText("发送声波");

                        }
                    };
                    countDownTimer.start();

                }
            }
        });


    }

    /**
     * Builds 19 frequencies from 6500 to 6500 + 18 * 150 = 9200 in steps of 150. The SSID argument
     * carries the BSSID digits, and the group id is appended to it: "aabbccddeeff" + "123456"
     * gives "aabbccddeeff123456". Any exception is printed, while the caller's timer still runs.
     */
    private void startNewSound(String groupId, String SSID, String pwd) {
        int[] freql = new int[19];
        for (int i = 0; i < 19; i++)
            freql[i] = 6500 + i * 150;
        try {
            newplayer.setFreqs(freql);
            String groupAndSSID = SSID.replace(":", "") + groupId;
            byte[] smartdata = DataEncoder.encodeSSIDWiFi(groupAndSSID, pwd);
            newplayer.play(smartdata, 60, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void stopNewSound() {
        if (newplayer != null)
            newplayer.stop();
    }

    @Override
    protected void onStop() {
        // Stops the sound when the screen is hidden; the timer keeps counting and resets the
        // button when it finishes.
        super.onStop();
        stopNewSound();
    }
}
