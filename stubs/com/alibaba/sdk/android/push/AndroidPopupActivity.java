// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), not served by Maven Central: only the members the app calls.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity a system notification of a phone maker's push channel opens. Once it is created it
 * passes the notification to onSysNoticeOpened: extras "title" and "summary", and every other
 * String extra as the extra map.
 */
public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        String title = null;
        String summary = null;
        Map<String, String> extraMap = null;
        if (extras != null) {
            title = extras.getString("title");
            summary = extras.getString("summary");
            extraMap = new HashMap<>();
            for (String key : extras.keySet()) {
                if ("title".equals(key) || "summary".equals(key)) {
                    continue;
                }
                Object value = extras.get(key);
                if (value instanceof String) {
                    extraMap.put(key, (String) value);
                }
            }
        }
        onSysNoticeOpened(title, summary, extraMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
