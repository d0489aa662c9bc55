/*
 * Opens the app from a system notification through the Alibaba push SDK's popup activity and
 * always hands off to SplashActivity, finishing itself. When the extras name a gateway, a device
 * and a peephole message type, it first stores a CatEyePush in the OfflinePushData singleton. Any
 * other or incomplete payload just starts the splash screen.
 */
package com.peldelia.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.fentezo.baselib.logs.LogUtils;
import com.peldelia.R;
import com.peldelia.SplashActivity;

import java.util.Map;

public class AliVendorActivity extends AndroidPopupActivity {

    public static final String TAG = "AliVendorActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_splash);
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        Log.d(TAG, "标题:" + title + ",内容:" + summary + "附加参数数量：" + (extraMap == null ? 0 : extraMap.size()));
        if (extraMap != null) {
            for (String key : extraMap.keySet()) {
                Log.d(TAG, key + "--" + extraMap.get(key));
            }
        }

        if (extraMap != null) {
            String gatewaySn = extraMap.get("gatewaySn");
            String devId = extraMap.get("devid");
            String msgType = extraMap.get("msgType");
            // All three extras are required; a notification missing any one of them is treated
            // like an ordinary one.
            if (msgType == null || gatewaySn == null || devId == null) {
                startActivity(new Intent(this, SplashActivity.class));
                this.finish();
                return;
            }
            // This uses the same case-sensitive substring test as AliMessageReceiver.
            if (msgType.contains("猫眼") || msgType.contains("Cat") || msgType.contains("cat") || msgType.contains("Peephole")) {
                handlePeepholeNotify(this, gatewaySn, devId);
            } else {
                startActivity(new Intent(this, SplashActivity.class));
                this.finish();
            }
        } else {
            startActivity(new Intent(this, SplashActivity.class));
            this.finish();
        }

    }

    private void handlePeepholeNotify(Context context, String gatewaySn, String devId) {
        LogUtils.d(TAG,"进入猫眼流程");
        Intent intent = new Intent(this, SplashActivity.class);
        // hasDeal stays false here, while AliMessageReceiver marks its stored push as handled; the
        // push is set before SplashActivity starts.
        OfflinePushData.CatEyePush catEyePush = new OfflinePushData.CatEyePush(gatewaySn, devId);
        OfflinePushData.getInstance().setCatEyePush(catEyePush);
        startActivity(intent);
        this.finish();
    }
}
