package com.peldelia.update;

/**
 * Holds the newer app version found by the update check (SplashActivity) until a screen offers it
 * (LoginActivity, the gateway lists, AboutActivity). null means there is nothing to offer.
 */
public class AppUpdateHelper {

    private static AppUpdateHelper sAppUpdateHelper;

    private UpDateInfo appUpdateInfo;

    private AppUpdateHelper() {
    }

    public static synchronized AppUpdateHelper getInstance() {
        if (sAppUpdateHelper == null) {
            sAppUpdateHelper = new AppUpdateHelper();
        }
        return sAppUpdateHelper;
    }

    public synchronized UpDateInfo getAppUpdateInfo() {
        return appUpdateInfo;
    }

    public synchronized void setAppUpdateInfo(UpDateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    /**
     * One entry of the update server's version.json: {versionCode, url, md5, versionName, content}.
     */
    public static class UpDateInfo {
        private final int versionCode;
        private final String url;
        private final String md5;
        private final String versionName;
        private final String content;

        public UpDateInfo(int versionCode, String url, String md5, String versionName, String content) {
            this.versionCode = versionCode;
            this.url = url;
            this.md5 = md5;
            this.versionName = versionName;
            this.content = content;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getContent() {
            return content;
        }
    }
}
