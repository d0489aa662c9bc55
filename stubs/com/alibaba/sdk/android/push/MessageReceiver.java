// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), not served by Maven Central: only the members the app calls.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives push events and hands each one to the matching callback. In this stand-in an event is
 * a broadcast to the receiver whose extra "event" names it: "message" (extra "message", a
 * CPushMessage), "notification", "opened", "clicked_no_action" (extras "title", "summary",
 * "extra"), "removed" (extra "messageId").
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String event = intent.getStringExtra("event");
        if (event == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extra = intent.getStringExtra("extra");
        switch (event) {
            case "message":
                Object message = intent.getSerializableExtra("message");
                if (message instanceof CPushMessage) {
                    onMessage(context, (CPushMessage) message);
                }
                break;
            case "notification":
                onNotification(context, title, summary, new HashMap<String, String>());
                break;
            case "opened":
                onNotificationOpened(context, title, summary, extra);
                break;
            case "clicked_no_action":
                onNotificationClickedWithNoAction(context, title, summary, extra);
                break;
            case "removed":
                onNotificationRemoved(context, intent.getStringExtra("messageId"));
                break;
            default:
                break;
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);
}
