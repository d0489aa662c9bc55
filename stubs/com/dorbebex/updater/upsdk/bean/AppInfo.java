// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.bean;

/**
 * A version of an app offered for update: names, version code (digits) and name, description, size,
 * forced ("Y"), channels, where it was found, an optional patch (downloadType 1) and whether the
 * dialog is to be shown at once.
 */
public class AppInfo implements Cloneable {
    private String appName;
    private String packageName;
    private String versionCode;
    private String versionName;
    private String iconAddr;
    private String desc;
    private long apkSize;
    private String forced;
    private String pkgChannel;
    private String subChannel;
    private boolean fromSdk;
    private boolean fromAppMarket;
    private PatchInfo patchInfo;
    private int downloadType;
    private boolean showRemindDirectly;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setIconAddr(String iconAddr) {
        this.iconAddr = iconAddr;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public String getForced() {
        return forced;
    }

    public void setForced(String forced) {
        this.forced = forced;
    }

    public void setPkgChannel(String pkgChannel) {
        this.pkgChannel = pkgChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setFromSdk(boolean fromSdk) {
        this.fromSdk = fromSdk;
    }

    public void setFromAppMarket(boolean fromAppMarket) {
        this.fromAppMarket = fromAppMarket;
    }

    public void setPatchInfo(PatchInfo patchInfo) {
        this.patchInfo = patchInfo;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public boolean isShowRemindDirectly() {
        return showRemindDirectly;
    }

    @Override
    public AppInfo clone() {
        try {
            AppInfo copy = (AppInfo) super.clone();
            if (patchInfo != null) {
                copy.patchInfo = patchInfo.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
