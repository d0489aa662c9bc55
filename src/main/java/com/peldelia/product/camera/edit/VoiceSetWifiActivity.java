/*
 * Sends Wi-Fi setup data over two channels at once. The first is the native smart-connection
 * library driven through JniLoader. The second is a VoicePlayer sound that carries a shortened
 * router BSSID and the password. checkAllPermission finds the BSSID the same way as in
 * VoiceSetWifi2Activity, then getSendMac scans nearby access points and stores the bytes to send
 * in mSendMac. On click, toSendVoice starts the native broadcast, plays the sound through
 * sendSonic and runs a ten-second timer whose end stops both channels and clears sendFlag.
 * releaseResources cancels the timer and stops a running broadcast, while onStop only stops the
 * player.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.GpsUtils;
import com.fentezo.baselib.utils.WifiUtils;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.mediatek.demo.smartconnection.JniLoader;
import com.peldelia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

public class VoiceSetWifiActivity extends BaseActivity {

    private EditText mEtWifiName;
    private EditText mEtWifiPwd;
    private Button mBtnVoiceNet;

    /**
     * Created with the activity, unlike the native loader, which init creates.
     */
    private VoicePlayer player = new VoicePlayer();


    private WifiUtils wifiUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_voice_set_wifi);
        setTitle("声波入网");
    }

    @Override
    protected void refreshUi() {

    }

    /**
     * Created in init and used later by toSendVoice, the timer and releaseResources.
     */
    private JniLoader jniLoader;

    @Override
    protected void initView() {
        mEtWifiName = findViewById(R.id.et_wifi_name);
        mEtWifiPwd = findViewById(R.id.et_wifi_pwd);
        mBtnVoiceNet = findViewById(R.id.btn_voice_net);

        wifiUtils = WifiUtils.getInstance(this);

        init();

        if (!wifiUtils.isWifiEnable()) {
            showWifiConnectTip();
        } else {
            checkAllPermission();
        }
    }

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
        int result = JniLoader.LoadLib();
        LogHelper.d("Load Smart Connection Library Result " + result);
        jniLoader = new JniLoader();
        // Library and protocol versions are read from the native side for logging only.
        String version = String.valueOf(jniLoader.GetLibVersion());
        version += ",protoVersion" + jniLoader.GetProtoVersion();
        LogHelper.d("libVersion:" + version);
    }

    //检查位置权限

    private void checkAllPermission() {
        // Both fine and coarse location are required here, while afterAppSetting checks only fine
        // location; if coarse is still missing, this method asks again.
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            requestPermission(REQUEST_CODE_LOCATION_PERMISSION,
                    "wifi信息作为声波入网的必要条件，为了实现声波入网功能，需要访问您的位置权限后获取wifi信息，如果您拒绝开启，将无法使用此功能！",
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            //检查GPS是否开启
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean isOpen = GpsUtils.isGpsEnable(VoiceSetWifiActivity.this);
                if (!isOpen) {
                    showTipDialog();
                    return;
                }
            }

            WifiInfo wifiInfo = wifiUtils.getConnectedWifi();
            String name = wifiInfo.getSSID();

            int length = name.length();
            if (length > 2 && (name.charAt(0) == '"') && (name.charAt(length - 1) == '"'))
                name = name.substring(1, length - 1);
            mEtWifiName.setText(name);
            // Kept local and handed to getSendMac rather than stored, so only its shortened form
            // survives.
            String wifiMacAddress = wifiInfo.getBSSID();

            if (TextUtils.isEmpty(wifiMacAddress) || wifiMacAddress.equals("00:00:00:00:00:00")) {
                //获取不到mac地址时重新扫描一次
                List<ScanResult> resultList = wifiUtils.scanWifi();
                if (resultList != null) {
                    for (ScanResult scanResult : resultList) {
                        if (scanResult.SSID.equals(name)) {
                            wifiMacAddress = scanResult.BSSID;
                            break;
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(wifiMacAddress) || wifiMacAddress.equals("00:00:00:00:00:00")) {
                showToast("未获取到wifi的Mac地址，请连接wifi后再次尝试");
                // mSendMac is set only on the success path; on failure the activity is being left.
                onBackPressed();
            } else getSendMac(wifiMacAddress);
        }

    }

    /**
     * Reduces the BSSID to the part sent by sound. It splits on colons, keeps the BSSIDs from a
     * fresh scan whose last octet matches the current one, and writes the result to mSendMac.
     */
    private void getSendMac(String macDress) {
        String[] macAddress = macDress.split(":");
        int length = macAddress.length;
        // A second scan, separate from the fallback scan in checkAllPermission; a null result
        // leaves the list empty.
        List<ScanResult> resultList = wifiUtils.scanWifi();
        List<String> sameBSSID = new ArrayList<>();
        if (resultList != null) {
            for (ScanResult scanResult : resultList) {
                sameBSSID.add(scanResult.BSSID);
            }
        }

        // For a normal six-octet BSSID this is 5, the index of the last octet.
        int i = length - 1;
        if (i > -1) {
            // 只保留最后一段与当前mac相同的BSSID
            for (int j = sameBSSID.size() - 1; j > -1; j--) {
                if (!macDress.equals(sameBSSID.get(j))) {
                    String[] tempArray = sameBSSID.get(j).split(":");
                    if (!macAddress[i].equals(tempArray[i])) {
                        sameBSSID.remove(j);
                    }
                }
            }
            // More than one entry means another access point shares the last octet, so the last
            // two octets are sent. For a normal six-octet BSSID the i == 5 branch gives the same
            // result: "aa:bb:cc:dd:ee:ff" → "eeff". A shorter BSSID is sent whole.
            if (sameBSSID.size() != 1 && sameBSSID.size() != 0 && i == 5) {
                mSendMac = macAddress[4] + macAddress[5];
            } else if (i == 5) mSendMac = macAddress[i - 1] + macAddress[i];
            else mSendMac = TextUtils.join("", macAddress);
        }

    }

    /**
     * Hex digits without colons, such as "eeff", later turned into bytes by sendSonic.
     */
    private String mSendMac;

    /**
     * Cancel dismisses and leaves; confirm opens location settings with request code 100, which
     * afterAppSetting matches.
     */
    private void showTipDialog() {
        UIAlertDialog dialog = PopViewHelper.getTipDialog(VoiceSetWifiActivity.this, getString(R.string.tip),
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
                        GpsUtils.toGpsSetting(VoiceSetWifiActivity.this, 100);
                    }
                });
        dialog.show();
    }

    private static final int REQUEST_CODE_LOCATION_PERMISSION = 2;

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
        if (REQUEST_CODE_LOCATION_PERMISSION == requestCode) {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
                checkAllPermission();
            else onBackPressed();
        } else if (100 == requestCode) {
            checkAllPermission();
        }
    }

    @Override
    protected void releaseResources() {
        // Cancelling keeps onFinish from touching the button later, so the broadcast is stopped here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // sendFlag is true only between a successful native start and the timer's end, so the
        // native stop is called only for a broadcast that is running.
        if (sendFlag && jniLoader != null) {
            jniLoader.StopSmartConnection();
        }
    }

    // 是否正在发送声波
    private boolean sendFlag = false;
    /**
     * Null until the first successful start, which is why releaseResources checks it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void initListener() {
        mBtnVoiceNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a send is running, a click only shows a toast and starts nothing new.
                if (sendFlag) {
                    showToast("声波发送中");
                    return;
                }
                toSendVoice();
            }
        });
    }

    /**
     * The order matters: init, set intervals, start, then play the sound. Only after a successful
     * start are sendFlag and the timer set.
     */
    private void toSendVoice() {

        // These two values are only written to the log.
        int keyLen = 0;
        boolean emptyKey = true;
        String logInitRetValue = String.format(Locale.getDefault(), "init Smart key-len=%d, key-emp=%b", keyLen, emptyKey);
        Log.e("SmartConnection", logInitRetValue);

        String dstAddr = "";

        byte sendV1 = 1;
        byte sendV4 = 1;
        byte sendV5 = 1;
        logInitRetValue = String.format(Locale.getDefault(), "init Smart key=%s, sendV1=%d, sendV4=%d, sendV5=%d", dstAddr, sendV1, sendV4, sendV5);
        Log.e("SmartConnection", logInitRetValue);

        // A nonzero result returns before any sound or timer, leaving sendFlag false so the button
        // can be pressed again.
        int retValue = jniLoader.InitSmartConnection(dstAddr, "0xff 0xff 0xff 0xff 0xff 0xff", sendV1, sendV4, sendV5);

        Log.e("SmartConnection", "init return retValue=" + retValue);
        if (retValue != 0) {
            return;
        }

        // Both intervals work out to 0 / 1000 = 0.0.
        float sendI = Float.valueOf(0) / 1000.0f;
        float sendN = Float.valueOf(0) / 1000.0f;

        Log.e("SmartConnection", String.format(Locale.getDefault(), "Send Smart oI=%s, nI=%s", sendI, sendN));
        jniLoader.SetSendInterval(sendI, sendN);

        String encrypt = "";
        String ssid = mEtWifiName.getText().toString();
        String pwd = mEtWifiPwd.getText().toString();
        // The SSID comes from the text field, which the user may have edited, while the sound uses
        // mSendMac from the detected BSSID.
        retValue = jniLoader.StartSmartConnection(ssid, pwd, encrypt);
        // Plays the sound before the start result is checked.
        sendSonic(mSendMac, pwd.toString());
        Log.e("SmartConnection", "start return retValue=" + retValue);
        if (retValue != 0) {
            LogUtils.e("fenghui", "Failed to Stop smart connection");
            return;
        }
        sendFlag = true;
        countDownTimer = new CountDownTimer(10 * 1000, 1 * 1000) {

            @Override
            public void onTick(long l) {
                // 9985 ms left rounds to 10, shown as "10s".
                int sec = Math.round(1.0f * l / 1000);
                mBtnVoiceNet.setText("声波发送中···" + sec + "s");
            }

            @Override
            public void onFinish() {
                //发送结束 停止发声
                if (jniLoader.StopSmartConnection() != 0) {
                    LogUtils.d("fenghui", "Failed to Stop smart connection");
                }
                player.stop();
                sendFlag = false;
                mBtnVoiceNet.setText("发送声波");

            }
        };
        countDownTimer.start();
    }


    /**
     * Turns the hex string into bytes, for example "eeff" into {0xEE, 0xFF}, copies one to six of
     * them into sendByte, and plays them with the trimmed password. More than six bytes shows an
     * "unsupported device" toast and plays nothing.
     */
    private void sendSonic(String mac, String key) {
        byte sendByte[] = null;
        byte macByte[] = null;
        try {
            macByte = HexString2Bytes(mac);
            printHexString(macByte);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (macByte.length > 6) {
            showToast("设备不支持");
            return;
        } else if (macByte.length == 2) {
            sendByte = new byte[]{macByte[0], macByte[1]};
        } else if (macByte.length == 3) {
            sendByte = new byte[]{macByte[0], macByte[1], macByte[2]};
        } else if (macByte.length == 4) {
            sendByte = new byte[]{macByte[0], macByte[1], macByte[2], macByte[3]};
        } else if (macByte.length == 5) {
            sendByte = new byte[]{macByte[0], macByte[1], macByte[2], macByte[3], macByte[4]};
        } else if (macByte.length == 6) {
            sendByte = new byte[]{macByte[0], macByte[1], macByte[2], macByte[3], macByte[4], macByte[5]};
        } else if (macByte.length == 1) {
            sendByte = new byte[]{macByte[0]};
        }
        // 19 frequencies from 6500 to 6500 + 18 * 200 = 10100 in steps of 200.
        int[] freql = new int[19];
        freql[0] = 6500;
        for (int i = 0; i < 18; i++)
            freql[i + 1] = freql[i] + 200;
        player.setFreqs(freql);
        // Only this sound gets the password with surrounding spaces trimmed; StartSmartConnection
        // received it untrimmed.
        byte[] smartdata = DataEncoder.encodeMacWiFi(sendByte, key.trim());
        player.play(smartdata, 10, 1000);

    }


    /**
     * Reads two characters per byte, so "eeff" gives two bytes and a trailing odd character is
     * ignored. A non-hex character makes Byte.decode throw, and sendSonic catches the exception.
     */
    private static byte[] HexString2Bytes(String src) {
        byte[] ret = new byte[src.length() / 2];
        byte[] tmp = src.getBytes();
        for (int i = 0; i < src.length() / 2; i++) {
            ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
        }
        return ret;
    }

    /**
     * The high digit is shifted into the top nibble, and XOR then acts as OR because the low
     * nibble is zero. For 'e','e': 14 << 4 = 224, cast to byte 0xE0, XOR 14 gives 0xEE.
     */
    private static byte uniteBytes(byte src0, byte src1) {
        byte _b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();
        byte ret = (byte) (_b0 ^ _b1);
        return ret;
    }

    /**
     * Prints each byte as two uppercase hex digits after "aaa" to standard output, so {0xEE, 0x0F}
     * prints "aaaEE aaa0F ".
     */
    private static void printHexString(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            System.out.print("aaa" + hex.toUpperCase() + " ");
        }
        System.out.println("");
    }

    @Override
    protected void onStop() {
        // Only the sound stops here; the native broadcast and the timer run on until the timer
        // ends or releaseResources runs.
        super.onStop();

        if (player != null)
            player.stop();

    }
}
