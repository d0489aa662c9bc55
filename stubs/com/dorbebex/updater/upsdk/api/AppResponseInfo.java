// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.api;

/**
 * Result of an update check: resultCode 0 means a newer version was found (its version code and
 * name, the update information as JSON, description and whether the update is forced); any other
 * code is the reason there is none (1 no newer version, 2 invalid context, 4 no network, 10 not
 * supported, 23 stopped by the user).
 */
public class AppResponseInfo {
    private final int resultCode;
    private final String resultMessage;
    private final String versionCode;
    private final String versionName;
    private final String updateInfo;
    private final String desc;
    private final boolean forced;

    public AppResponseInfo(int resultCode) {
        this(resultCode, "");
    }

    public AppResponseInfo(int resultCode, String resultMessage) {
        this(resultCode, resultMessage, null, null, null, null, false);
    }

    public AppResponseInfo(int resultCode, String resultMessage, String versionCode, String versionName, String updateInfo,
                           String desc, boolean forced) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.updateInfo = updateInfo;
        this.desc = desc;
        this.forced = forced;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDesc() {
        return desc;
    }

}
