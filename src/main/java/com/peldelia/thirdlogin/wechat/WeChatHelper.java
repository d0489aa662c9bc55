/*
 * Wraps the WeChat open SDK. registerApp builds a shared IWXAPI and registers the app ID with it.
 * requestAuthor sends a user-info authorization request, and the returned code comes back through
 * WxCodeObservable. registerApp must run before the other methods, because they use the static API
 * object.
 */
package com.peldelia.thirdlogin.wechat;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.peldelia.wxapi.WxCodeObservable;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatHelper {
    private static IWXAPI sWxApi;


    public static void registerApp(Application application, final String appID) {
        sWxApi = WXAPIFactory.createWXAPI(application, appID, true);
        sWxApi.registerApp(appID);
        // Each time WeChat broadcasts its refresh action, this receiver registers the same app ID
        // again with the stored API.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sWxApi.registerApp(appID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    }

    public static IWXAPI getWxApi() {
        return sWxApi;
    }

    public static boolean isWxInstalled() {
        return sWxApi.isWXAppInstalled();
    }

    public static void requestAuthor(final CodeListener codeListener) {
        // The listener is set before the request goes out, so a returned code has somewhere to go.
        // After delivering the first code it calls release on the observable, so each request
        // serves one code.
        WxCodeObservable.getInstance().setCodeListener(new WxCodeObservable.CodeListener() {
            @Override
            public void onGetCode(String code) {
                if (codeListener != null) {
                    codeListener.onGetCode(code);
                }
                WxCodeObservable.getInstance().release();
            }
        });
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        sWxApi.sendReq(req);
    }

    public interface CodeListener {
        void onGetCode(String code);
    }
}
