// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.request;

import android.content.Context;

import com.dorbebex.updater.upsdk.bean.AppInfoData;

/** Asks the system update server for newer versions of a package (see UpdateServerClient). */
public final class SystemUpdaterRequest {
    private SystemUpdaterRequest() {
    }

    public static AppInfoData requestAppInfo(Context context, String packageName) {
        return UpdateServerClient.query("updater", packageName, false);
    }
}
