/*
 * Collects Wi-Fi settings for the gateway whose MAC arrives in the "mac" extra. Tapping the Wi-Fi
 * name reads the latest scan results from WifiManager into a WlanListAdapter. The checkbox enables
 * or disables the Next button. The eye icon switches the password field between hidden and visible
 * text, keeping the cursor position and text style. wifiManager is set in onCreate and used only
 * from the Wi-Fi name click handler.
 */
package com.peldelia.login;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.R;
import com.peldelia.login.adpter.WlanListAdapter;

import java.util.List;

public class WlanActivity extends BaseActivity {
    String mac;
    EditText etWifiPwd;
    TextView tvWifi;
    CheckBox cbCheck;
    Button btnNext;
    ImageView ivPwdEye;

    WlanListAdapter wlanListAdapter;
    WifiManager wifiManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_wlan);
        mac = getIntent().getStringExtra("mac");

        // WifiManager is taken from the application context so that it is not tied to this
        // activity's context.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initView() {

        setTitle("网关无线配置");
        tvWifi = findViewById(R.id.tvWifi);
        etWifiPwd = findViewById(R.id.etWifiPwd);
        cbCheck = findViewById(R.id.cbCheck);
        btnNext = findViewById(R.id.btnNext);
        ivPwdEye = findViewById(R.id.ivPwdEye);
    }

    @Override
    protected void initListener() {
        tvWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getScanResults returns results of the system's most recent scan; nothing here
                // starts a new scan.
                List<ScanResult> scanResults = wifiManager.getScanResults();
                // A new adapter is created on every tap, so each tap starts from fresh results
                // rather than adding to earlier ones.
                wlanListAdapter = new WlanListAdapter(0);
                wlanListAdapter.setNewInstance(scanResults);
            }
        });

        cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Next is enabled exactly while the checkbox is checked.
                if (b) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        ivPwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current type is compared with the exact hidden-password combination; any
                // other type, including the visible one, switches back to hidden. For example,
                // TEXT | PASSWORD becomes TEXT | VISIBLE_PASSWORD with the open-eye icon.
                int input = etWifiPwd.getInputType();
                // The cursor position is saved so it can be restored after the input type change.
                int pos = etWifiPwd.getSelectionStart();
                if (input == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    etWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivPwdEye.setImageResource(R.drawable.app_login_eye);
                } else {
                    etWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivPwdEye.setImageResource(R.drawable.app_login_eye_close);
                }
                // The text appearance is reapplied because changing a field's input type can
                // change its typeface, and password types can switch to monospace.
                TextViewCompat.setTextAppearance(etWifiPwd, R.style.BwTextStyle_MainText);
                etWifiPwd.setSelection(pos);
            }
        });
    }
}
