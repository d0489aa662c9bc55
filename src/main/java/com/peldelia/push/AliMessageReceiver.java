/*
 * Handles callbacks from the Alibaba push SDK. Plain messages are rebroadcast inside the app. An
 * opened notification whose extras mark it as a peephole alert is routed by the screen currently
 * in front: the alert is ignored on the login screen, triggers a login to its gateway from the
 * gateway list, opens the video call when that gateway is already configured, or prompts before
 * switching gateways. Before any gateway login a handled CatEyePush is stored in OfflinePushData.
 */
package com.peldelia.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.login.GatewayListAndOtherDevActivity;
import com.peldelia.login.LoginActivity;
import com.peldelia.product.cateye.control.VideoCallActivity;

import java.util.Map;

import org.json.JSONObject;

public class AliMessageReceiver extends MessageReceiver {

    public static final String TAG = "AliMessageReceiver";

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.d(TAG, "onNotification" + title + "==" + summary);
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Log.d(TAG, "onMessage    " +
                "receive Message: title:" + cPushMessage.getTitle() +
                " , content:" + cPushMessage.getContent() +
                " , messageId:" + cPushMessage.getMessageId() +
                ", traceInfo:" + cPushMessage.getTraceInfo()
        );

        // The action is the package name plus ".MESSAGE_ACTION" and delivery is local, so only
        // receivers registered in this process for that exact action get the CPushMessage under
        // "aliyun_message".
        Intent intent = new Intent(context.getPackageName() + ".MESSAGE_ACTION");
        intent.putExtra("aliyun_message", cPushMessage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.d(TAG, "onNotificationOpened");
        Log.d(TAG, "标题:" + title +
                ";  内容:" + summary + ";  extra:" + extraMap);
        if (!TextUtils.isEmpty(extraMap)) {
            try {
                JSONObject jsonObject = new JSONObject(extraMap);

                // optString returns an empty string for a missing key, so absent fields never
                // throw; an empty msgType simply matches none of the checks below.
                String gatewaySn = jsonObject.optString("gatewaySn");
                String devId = jsonObject.optString("devid");
                String msgType = jsonObject.optString("msgType");
                // Matching is a case-sensitive substring test, so "CatEyeAlarm" matches while
                // "CAT" does not.
                if (msgType.contains("猫眼") || msgType.contains("Cat") || msgType.contains("cat") || msgType.contains("Peephole")) {
                    handlePeepholeNotify(context, gatewaySn, devId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.d(TAG, "onNotificationClickedWithNoAction");
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.d(TAG, "onNotificationRemoved");
    }

    @Override
    protected void onNotificationReceivedInApp(
            Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity,
            String openUrl) {
        Log.d(TAG, "onNotificationReceivedInApp");
    }

    private void handlePeepholeNotify(Context context, String gatewaySn, String devId) {
        LogUtils.d("开始处理猫眼消息");
        Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
        // Screens are compared by exact class name, so a subclass of either activity falls through
        // to the later branches.
        if (currentActivity != null && currentActivity.getClass().getName().equals(LoginActivity.class.getName())) {
            LogUtils.d("登录界面，不处理猫眼消息");
        } else if (currentActivity != null && currentActivity.getClass().getName().equals(GatewayListAndOtherDevActivity.class.getName())) {
            LogUtils.d("网关列表界面收到猫眼消息，登录网关，进入猫眼");
            GatewayListAndOtherDevActivity activity = (GatewayListAndOtherDevActivity) currentActivity;
            OfflinePushData.CatEyePush catEyePush = new OfflinePushData.CatEyePush(gatewaySn, devId);
            // The push is stored, marked handled, before loginGateway is called; the push that
            // AliVendorActivity stores keeps the default of false.
            catEyePush.setHasDeal(true);
            OfflinePushData.getInstance().setCatEyePush(catEyePush);
            activity.fragmentGatewayList.getPresenter().loginGateway(gatewaySn);
        } else if (Config.getInstance().getGatewayInfo() != null) {
            if (Config.getInstance().getGatewayInfo().getGatewayMac().equals(gatewaySn)) {
                LogUtils.d("已登录网关收到猫眼消息，进入猫眼");
                Intent intent = new Intent(context, VideoCallActivity.class);
                // This flag is needed when an activity is started from a non-Activity context such
                // as a receiver's.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // catEyeUid is left empty, so the device is identified only by catEyeMac, which is
                // set to the push's devid.
                intent.putExtra("catEyeUid", "");
                intent.putExtra("catEyeMac", devId);
                context.startActivity(intent);
            } else {
                LogUtils.d("已登录网关收到猫眼消息，猫眼所在网关与当前网关不一致，弹窗提示");
                PopViewHelper.getTipDialog(
                        currentActivity,
                        context.getString(R.string.tip),
                        "猫眼消息网关与当前网关不一致，是否切换？",
                        context.getString(R.string.cancel),
                        context.getString(R.string.confirm),
                        (dialog, which) -> {
                            dialog.dismiss();
                        },
                        (dialog, which) -> {
                            dialog.dismiss();
                            // Confirming unwinds to the gateway list through backToActivity, then
                            // stores the handled push and logs into the alert's gateway, as the
                            // gateway-list branch does.
                            GatewayListAndOtherDevActivity activity = (GatewayListAndOtherDevActivity) ActivityManager.getInstance().backToActivity(GatewayListAndOtherDevActivity.class);
                            OfflinePushData.CatEyePush catEyePush = new OfflinePushData.CatEyePush(gatewaySn, devId);
                            catEyePush.setHasDeal(true);
                            OfflinePushData.getInstance().setCatEyePush(catEyePush);
                            activity.fragmentGatewayList.getPresenter().loginGateway(gatewaySn);
                        }).show();
            }
        }
    }
}
