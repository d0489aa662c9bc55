// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), not served by Maven Central: only the members the app calls.
package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * The push service: registering the device gives it a device id, which the app uploads to its
 * server as the push target.
 */
public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
