/*
 * The activity WeChat opens with its reply, both on a first start and, through onNewIntent, when
 * it is already running. handle() gives the intent to the shared IWXAPI from WeChatHelper, which
 * calls onReq or onResp. A successful auth reply sends its code to WxCodeObservable, and each
 * callback then finishes the screen, which has no view of its own.
 */
package com.peldelia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fentezo.baselib.LogHelper;
import com.peldelia.thirdlogin.wechat.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The activity WeChat opens (<package>.wxapi.WXEntryActivity) with the answer to the login
 * request. A successful SendAuth answer carries the code that is passed to WxCodeObservable.
 */
public class WXEntryActivity extends Activity implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so a later getIntent() returns it instead of the one the activity
        // was first started with.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI wxApi = WeChatHelper.getWxApi();
        boolean handled = false;
        if (wxApi != null) {
            try {
                handled = wxApi.handleIntent(intent, this);
            } catch (Exception e) {
                LogHelper.e("微信回调处理失败：" + e.getMessage());
            }
        }
        // When there is no API, an exception was thrown, or the intent was not taken, no callback
        // will finish the screen, so it is finished here.
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            // A reply with any other error code, such as a cancel or a refusal, is only logged,
            // and the waiting listener gets no code.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                WxCodeObservable.getInstance().notifyCode(((SendAuth.Resp) baseResp).code);
            } else {
                LogHelper.d("微信授权未完成：" + baseResp.errCode);
            }
        }
        finish();
    }
}
