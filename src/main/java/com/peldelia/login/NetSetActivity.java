/*
 * Shows the gateway MAC received in the "mac" extra and offers two ways to connect it. Tapping LAN
 * returns the MAC to the caller as "result" with "tag" 1, then closes. Tapping Wi-Fi passes the
 * same MAC on to WlanActivity and closes this screen. refreshUi writes to tvMac, so it relies on
 * initView having assigned it first.
 */
package com.peldelia.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.R;

public class NetSetActivity extends BaseActivity {
    String mac;
    TextView tvMac;
    ImageView ivLan;
    ImageView ivWlan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_net_set);
        // mac is null if the caller sent no extra; it is still shown and forwarded as is.
        mac = getIntent().getStringExtra("mac");
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {
        tvMac.setText(mac);
    }

    @Override
    protected void initView() {
        setTitle("网络配置");

        tvMac = findViewById(R.id.tvMac);
        ivLan = findViewById(R.id.ivLan);
        ivWlan = findViewById(R.id.ivWifi);
    }

    @Override
    protected void initListener() {
        ivLan.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("result", mac);
            // Tag 1 marks the LAN choice for the caller that reads this result.
            intent.putExtra("tag", 1);
            setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
            finish();
        });

        ivWlan.setOnClickListener(view -> {
            Intent intent = new Intent(this, WlanActivity.class);
            intent.putExtra("mac", mac);
            startActivity(intent);
            // Finishing here means a back press from WlanActivity skips this screen.
            finish();
        });
    }
}
