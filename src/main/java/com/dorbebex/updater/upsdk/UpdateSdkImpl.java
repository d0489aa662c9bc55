/*
 * Checks for a newer version of the host app through two sources and then drives the update prompt
 * for a result. The app market path asks the market's content provider first and falls back to
 * AppMarketRequest, while the system updater path uses SystemUpdaterRequest; each caches the first
 * AppInfo it finds in a static field and reports through a Callback. A later handleUpdateWith...
 * call throttles repeats, checks the cached AppInfo against the installed version, may query the
 * updater's status provider on a single worker thread, and posts the update dialog to the main
 * thread. All state is static and shared by every caller: the cached AppInfo objects, the request
 * timestamp, the loading flag, the updating status and version, and the last dialog. A check call
 * must fill the cache before the matching handle call, or a result code of 0 ends with 3005.
 */
package com.dorbebex.updater.upsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorbebex.updater.upsdk.api.AppResponseInfo;
import com.dorbebex.updater.upsdk.api.Callback;
import com.dorbebex.updater.upsdk.api.InteractionCallback;
import com.dorbebex.updater.upsdk.api.UpdateListener;
import com.dorbebex.updater.upsdk.bean.AppInfo;
import com.dorbebex.updater.upsdk.bean.AppInfoData;
import com.dorbebex.updater.upsdk.bean.PatchInfo;
import com.dorbebex.updater.upsdk.request.AppMarketRequest;
import com.dorbebex.updater.upsdk.request.SystemUpdaterRequest;
import com.dorbebex.updater.upsdk.util.InfoConverter;
import com.dorbebex.updater.upsdk.util.VersionUtils;
import com.dorbebex.updater.upsdk.util.UpdaterUtils;
import com.dorbebex.updater.upsdk.util.UpdateDialogHelper;
import com.dorbebex.updater.upsdk.util.JsonUtils2;
import com.dorbebex.updater.upsdk.util.Logger2;
import com.dorbebex.updater.upsdk.util.ThreadUtils;
import com.dorbebex.updater.upsdk.util.NetworkUtils;
import com.dorbebex.updater.upsdk.util.ToastUtils;
import com.dorbebex.updater.upsdk.util.MainThreadRunner;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Has no instance state: every method is static, so all callers share the caches, the throttle and
 * the dialog reference.
 */
public class UpdateSdkImpl {
    /**
     * 上次请求的时间
     */
    public static volatile long lastRequestTime;

    /**
     * 请求是否正在执行
     */
    public static volatile boolean loading;

    /**
     * Log tag used by every Logger2 call here.
     */
    private static final String TAG = "UpdateSDKImpl";

    /**
     * Starts at -1, which is not one of the codes isUpdatingStatus accepts, so the local "already
     * updating" check fails until setCurrentStatus is called.
     */
    private static volatile int currentStatus = -1; // 当前升级状态

    /**
     * Set only through setUpdatingVersion; null or empty makes isUpdatingVersion return false.
     */
    private static volatile String updatingVersion; // 当前升级版本号

    /**
     * Written by notifyFoundNewVersion and cleared when the market reports an error or no newer
     * version; handleUpdateWithAppMarket reads it.
     */
    private static AppInfo appMarketInfo; // 应用市场查询的更新信息
    /**
     * Written by querySystemUpdater on success and cleared on "no newer version";
     * handleUpdateWithSystemUpdater reads it.
     */
    private static AppInfo systemUpdaterInfo; // 系统更新服务查询的更新信息
    /**
     * Held weakly so that a closed dialog can be collected; showUpdateDialog uses it to dismiss
     * the previous dialog before showing a new one.
     */
    private static WeakReference<Dialog> dialogRef; // 升级提醒窗引用

    /**
     * 设置当前升级状态
     *
     * @param currentStatus
     */
    public static void setCurrentStatus(int currentStatus) {
        UpdateSdkImpl.currentStatus = currentStatus;
    }

    /**
     * 获取是否正在执行
     *
     * @return
     */
    public static boolean isLoading() {
        return loading;
    }

    /**
     * 升级版本号是否一致
     *
     * @param versionCode 待升级版本号
     * @return
     */
    public static boolean isUpdatingVersion(String versionCode) {
        Logger2.info(TAG, "updating version=" + updatingVersion + " newVersion=" + versionCode);
        // Compares the text exactly, so "120" and "0120" do not match.
        return !TextUtils.isEmpty(updatingVersion) && updatingVersion.equals(versionCode);
    }

    /**
     * 是否处于下载中
     */
    public static boolean isUpdatingStatus(int status) {
        Logger2.info(TAG, "current status=" + status);
        // Only status codes 2009, 2003, 2004 and 2011 count as in progress; any other value,
        // including the initial -1, returns false.
        return 2009 == status || 2003 == status
                || 2004 == status
                || 2011 == status;
    }

    /**
     * 请求应用更新信息
     */
    public static void checkAppMarketUpdate(Context context, final Callback callback) {
        // Validation errors are reported on the caller's thread, before any worker is started.
        if (context == null || context.getApplicationContext() == null) {
            Logger2.warn(TAG, "context is invalid");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }
        final Context appContext = context.getApplicationContext();
        // Gives code 10 here, the same code that checkSystemUpdaterUpdate gives for an unsupported
        // updater version.
        if (!UpdaterUtils.isAppMarketInstalled(appContext)) {
            Logger2.warn(TAG, "app market is not installed");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(10));
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Logger2.warn(TAG, "network is not available");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(4));
            }
            return;
        }

        // The query does provider and network I/O, so it runs on ThreadUtils.execute; its result
        // reaches the callback on that worker thread, not the caller's thread.
        ThreadUtils.execute(() -> queryUpdateFromAppMarket(appContext, callback, context));
    }

    /**
     * 请求系统更新服务的应用更新信息
     */
    public static void checkSystemUpdaterUpdate(Context context, final Callback callback) {
        // Same validation order as checkAppMarketUpdate, plus a check that the user has not
        // stopped the updater (code 23) before the network check.
        if (context == null || context.getApplicationContext() == null) {
            Logger2.warn(TAG, "context is invalid");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (!UpdaterUtils.isUpdaterVersionSupported(appContext)) {
            Logger2.warn(TAG, "updater version is not support");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(10));
            }
            return;
        }
        if (UpdaterUtils.isUpdaterStoppedByUser(appContext)) {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Logger2.warn(TAG, "network is not available");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(4));
            }
            return;
        }

        // Passes the original context too, because querySystemUpdater reads the installed version
        // through it.
        ThreadUtils.execute(() -> querySystemUpdater(context, appContext, callback));
    }

    private static void queryUpdateFromAppMarket(Context appContext, Callback callback,
                                                 Context context) {
        // Falls through to AppMarketRequest when the provider query is not supported, when it
        // returns a null bundle, or when it returns resultCode 6.
        if (UpdaterUtils.isAppMarketQuerySupported(appContext)) { // 应用市场支持查询更新接口
            Logger2.info(TAG, "queryUpdateFromAppMarket");
            Bundle bundle = queryAppMarketUpdateInfo(appContext);
            if (bundle != null) {
                // A bundle without resultCode gives -1, which is neither 0 nor 6, so the caller
                // gets -1 and the cache is cleared.
                int resultCode = bundle.getInt("resultCode", -1);
                String resultMsg = bundle.getString("resultMessage");
                String resultData = bundle.getString("resultData");
                Logger2.info(TAG, "result code=" + resultCode + " message=" + resultMsg);
                if (resultCode != 6) { // 6：版本不支持，走sdk逻辑查询更新
                    if (resultCode == 0) {
                        // Goes from the provider's JSON string to AppInfo; when parsing fails, a
                        // partly filled AppInfo is still reported as found.
                        AppInfo appInfo = parseAppInfo(resultData);
                        notifyFoundNewVersion(appInfo, callback);
                    } else {
                        appMarketInfo = null;
                        if (callback != null) {
                            callback.onCall(new AppResponseInfo(resultCode, resultMsg));
                        }
                    }
                    return;
                }
            } else {
                Logger2.warn(TAG, "query update from app market, bundle is null");
            }
        }
        // 调用sdk自有逻辑查询更新
        long currentVerCode = VersionUtils
                .parseVersion(VersionUtils.formatVersion(VersionUtils.getAppVersion(context, context.getPackageName())));
        // currentVerCode is the installed version after formatVersion and parseVersion, so it can
        // be compared as a number with the parsed server versionCode.
        Logger2.info(TAG, "request app info form app market, " + currentVerCode);
        AppInfoData data = AppMarketRequest.requestAppInfo(appContext, appContext.getPackageName());
        // Gives code 1 for a null response, an empty list, an empty versionCode, or a version that
        // is not higher.
        if (isNoNewerVersion(data, currentVerCode)) {
            appMarketInfo = null;
            String msg = data == null ? "appInfoData is null"
                    : "respondCode:" + data.getRespondCode() + ", msg:" + data.getMessage();
            Logger2.info(TAG, "code=1 " + msg);
            if (callback != null) {
                callback.onCall(new AppResponseInfo(1, msg));
            }
            return;
        }
        // get(0) is reachable only when isNoNewerVersion returned false, which needs a non-null,
        // non-empty list.
        AppInfo appInfo = data.getData().get(0);
        notifyFoundNewVersion(appInfo, callback);
    }

    /**
     * Builds an AppInfo from the provider's resultData and marks it as coming from the app market
     * rather than the SDK request. Any exception is caught and logged, and the fields set before
     * it stay set.
     */
    private static AppInfo parseAppInfo(String resultData) {
        AppInfo appInfo = new AppInfo();
        try {
            JSONObject object = new JSONObject(resultData);
            appInfo.setAppName(JsonUtils2.optString(object, "appName"));
            appInfo.setPackageName(JsonUtils2.optString(object, "pkgName"));
            appInfo.setVersionCode(JsonUtils2.optString(object, "versionCode"));
            appInfo.setVersionName(JsonUtils2.optString(object, "versionName"));
            appInfo.setIconAddr(JsonUtils2.optString(object, "iconAddr"));
            appInfo.setDesc(JsonUtils2.optString(object, "desc"));
            appInfo.setApkSize(JsonUtils2.optLong(object, "apkSize"));
            appInfo.setForced(JsonUtils2.optString(object, "forced"));
            appInfo.setPkgChannel(JsonUtils2.optString(object, "pkgChannel"));
            appInfo.setSubChannel(JsonUtils2.optString(object, "subChannel"));
            appInfo.setFromSdk(false);
            appInfo.setFromAppMarket(true);
            // Only patchSize is read from patchInfo; having the object at all switches
            // downloadType to 1.
            JSONObject patch = JsonUtils2.optJSONObject(object, "patchInfo");
            if (patch != null) {
                PatchInfo patchInfo = new PatchInfo();
                appInfo.setPatchInfo(patchInfo);
                appInfo.setDownloadType(1); // 存在补丁包
                patchInfo.setPatchSize(JsonUtils2.optLong(patch, "patchSize"));
            }
        } catch (Throwable e) {
            Logger2.error(TAG, "parseAppInfo error " + e);
        }
        return appInfo;
    }

    /**
     * 应用市场查询相关信息
     */
    private static Bundle queryAppMarketUpdateInfo(Context context) {
        // Returns the provider's reply, or null when no client can be acquired or any call fails.
        ContentProviderClient providerClient = null;
        Bundle bundle = null;
        try {
            Uri uri = Uri.parse(context.getString(R.string.app_market_provider_uri_string));
            // An unstable client does not tie this process to the provider process; the finally
            // block closes it on every path.
            providerClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (providerClient != null) {
                String method = "queryAppUpdateInfo";
                String arg = "";
                Bundle extras = new Bundle();
                extras.putString("packageName", context.getPackageName());
                // Sends the caller's package and this SDK's build version so that the provider can
                // answer for this app.
                extras.putString("sdkVersion", String.valueOf(BuildConfig.versionCode));
                bundle = providerClient.call(method, arg, extras);
            }
        } catch (Throwable e) {
            Logger2.error(TAG, "queryUpdateFromAppMarket error  " + e.toString());
        } finally {
            UpdaterUtils.closeClient(providerClient);
        }
        return bundle;
    }

    /**
     * 处理应用市场返回的升级信息
     *
     * @param context   Context
     * @param isSlient  是否静默模式 true：静默模式
     * @param appInfo   升级数据
     * @param listener  失败回调监听器
     */
    public static void handleUpdateWithAppMarket(Context context, boolean isSlient,
                                                 AppResponseInfo appInfo,
                                                 InteractionCallback listener) {
        Logger2.info(TAG, "handleUpdateWithAppMarket");
        // Checks the response against appMarketInfo, the cache that the app market check fills; no
        // UpdateListener is passed on this path.
        processUpdateResponse(context, isSlient, appInfo, appMarketInfo, listener, null);
    }

    /**
     * 处理通过SDK查询出的升级信息
     *
     * @param context              Context
     * @param isSlient             是否静默模式 true：静默模式
     * @param appInfo              升级数据
     * @param listener             失败回调监听器
     * @param updateCallbackRemind 升级详情回调
     */
    public static void handleUpdateWithSystemUpdater(Context context, boolean isSlient,
                                                     AppResponseInfo appInfo,
                                                     InteractionCallback listener, UpdateListener updateCallbackRemind) {
        Logger2.info(TAG, "handleUpdateWithSystemUpdater");
        // Same flow as the market variant but reads systemUpdaterInfo and forwards the
        // UpdateListener to the dialog.
        processUpdateResponse(context, isSlient, appInfo, systemUpdaterInfo, listener, updateCallbackRemind);
    }

    /**
     * 查询应用升级状态
     *
     * @param context 上下文
     * @return 查询结果
     */
    private static Bundle queryUpdateStatus(Context context) {
        // Asks the system updater's provider for this package's current update state; returns null
        // when no provider is found or the call throws, and always closes the client.
        ContentProviderClient client = null;
        Bundle bundle = null;
        try {
            Uri uri = Uri.parse(context.getString(R.string.sys_updater_provider_uri_string));
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null) {
                Bundle params = new Bundle();
                params.putString("packageName", context.getPackageName());
                params.putString("sdkVersion", String.valueOf(BuildConfig.versionCode));
                bundle = client.call("queryAppUpdateStatus", "", params);
            }
        } catch (Throwable e) {
            Logger2.error(TAG, "queryAppUpdateStatus error " + e);
        } finally {
            UpdaterUtils.closeClient(client);
        }
        return bundle;
    }

    /**
     * 是否不存在更新版本
     *
     * @param appInfoData 应用升级信息
     * @param currentVerCode 当前所安装的应用版本号
     * @return true：无更新版本
     */
    private static boolean isNoNewerVersion(AppInfoData appInfoData, long currentVerCode) {
        // Returns true for every "no update" case and logs why; false only when the first entry's
        // parsed versionCode is strictly greater. For example, if the installed version parses to
        // 5, a server value that parses to 5 gives true and one that parses to 6 gives false.
        String msg;
        if (appInfoData == null) {
            msg = "appInfoData is null";
        } else if (appInfoData.getData() == null) {
            msg = "appInfoData data is null";
        } else if (appInfoData.getData().isEmpty()) {
            msg = "appInfoData data is empty";
        } else {
            AppInfo appInfo = appInfoData.getData().get(0);
            String newVerCode = appInfo.getVersionCode();
            if (TextUtils.isEmpty(newVerCode)) {
                msg = "appInfoData verCode is empty";
            } else {
                long newVerCodeLong = VersionUtils.parseVersion(newVerCode);
                if (currentVerCode < newVerCodeLong) {
                    return false;
                }
                msg = "newVerCode=" + newVerCodeLong + " localVersion=" + currentVerCode;
            }
        }
        Logger2.info(TAG, msg);
        return true;
    }

    /**
     * Builds the response reported to the callback: result 0, version fields, converted info,
     * description, and forced, which is true only when forced is exactly "Y".
     */
    private static void notifyFoundNewVersion(final AppInfo appInfo, Callback callback) {
        Logger2.info(TAG, "find new version, " + appInfo.getVersionCode());
        AppResponseInfo responseInfo = new AppResponseInfo(0, "", appInfo.getVersionCode(),
                appInfo.getVersionName(), InfoConverter.convert(appInfo), appInfo.getDesc(), "Y".equals(appInfo.getForced()));
        // Caches the AppInfo so that handleUpdateWithAppMarket can read it later; both market
        // paths come through here.
        appMarketInfo = appInfo;
        if (callback != null) {
            callback.onCall(responseInfo);
        }
    }

    /**
     * Same decision as the SDK fallback in queryUpdateFromAppMarket, but it caches into
     * systemUpdaterInfo instead of appMarketInfo.
     */
    private static void querySystemUpdater(Context context, Context appContext, Callback callback) {
        long currentVerCode = VersionUtils
                .parseVersion(VersionUtils.formatVersion(VersionUtils.getAppVersion(context, context.getPackageName())));
        Logger2.info(TAG, "request app info form system updater, localVersion=" + currentVerCode);
        // 向系统更新服务查询版本信息
        AppInfoData data = SystemUpdaterRequest.requestAppInfo(appContext, appContext.getPackageName());
        if (isNoNewerVersion(data, currentVerCode)) {
            systemUpdaterInfo = null;
            String msg = data == null ? "appInfoData is null"
                    : "respondCode:" + data.getRespondCode() + ", msg:" + data.getMessage();
            Logger2.info(TAG, "code=1 " + msg);
            if (callback != null) {
                callback.onCall(new AppResponseInfo(1, msg));
            }
            return;
        }
        // 有更新，通知客户端
        AppInfo appInfo = data.getData().get(0);
        Logger2.info(TAG, "find new version, " + appInfo.getVersionCode());
        AppResponseInfo responseInfo = new AppResponseInfo(0, "", appInfo.getVersionCode(),
                appInfo.getVersionName(), InfoConverter.convert(appInfo), appInfo.getDesc(), "Y".equals(appInfo.getForced()));
        systemUpdaterInfo = appInfo;
        if (callback != null) {
            callback.onCall(responseInfo);
        }
    }

    private static void processUpdateResponse(Context context, boolean isSlient,
                                               AppResponseInfo appInfo, AppInfo appMarketInfoData,
                                               InteractionCallback listener,
                                               UpdateListener updateCallbackRemind) {
        // elapsedRealtime keeps counting during sleep and does not change with the wall clock, so
        // the interval cannot go negative when the clock is changed.
        long currentTime = SystemClock.elapsedRealtime();
        long interval = currentTime - lastRequestTime;
        final boolean local_loading = isLoading();
        Logger2.info(TAG, "interval=" + interval + ", loading=" + local_loading);
        // Rejects with 3018 when the last call was under 1 s ago, or under 5 s ago while loading.
        // For example, 800 ms is rejected; 3000 ms is rejected if loading and accepted if not;
        // 6000 ms is always accepted.
        if (interval < 1000 || (local_loading && interval < 5000)) {
            Logger2.info(TAG, "onInteractionEnd code=" + 3018);
            if (listener != null) { // 短时间内重复调用
                listener.onInteractionEnd(3018);
            }
            return;
        }
        // The timestamp and the loading flag are set before the context is checked, so even a call
        // that fails validation starts a new throttle window. loading is cleared by
        // setLoading(false), which notifyInteractionEnd calls.
        lastRequestTime = SystemClock.elapsedRealtime();
        setLoading(true);

        //判断context
        if (context == null || context.getApplicationContext() == null) {
            Logger2.error(TAG, "context is invalid");
            notifyInteractionEnd(listener, 3015);
            return;
        }
        final Context finalContext = context.getApplicationContext();
        // An Activity context only needs to be alive; any other context shows the dialog as a
        // global window and needs overlay permission.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                Logger2.error(TAG, "activity is null or finishing");
                showErrorMessage(finalContext, finalContext.getString(R.string.update_get_info_fail), isSlient, listener);
                notifyInteractionEnd(listener, 3001);
                return;
            }
        } else {
            //使用全局弹窗，还需判断是否获得了全局弹窗权限
            if (!Settings.canDrawOverlays(context)) {
                Logger2.error(TAG, "no permission draw overlays");
                showErrorMessage(finalContext, finalContext.getString(R.string.update_get_info_fail), isSlient, listener);
                notifyInteractionEnd(listener, 3016);
                return;
            }
        }

        if (appInfo == null) {
            Logger2.warn(TAG, "responseInfo is invalid");
            showErrorMessage(finalContext, finalContext.getString(R.string.update_get_info_fail), isSlient, listener);
            notifyInteractionEnd(listener, 3002);
            return;
        }

        // Only codes 4 and 0 get their own handling; every other result code ends with 3004 and
        // the "no new version" message.
        int responseCode = appInfo.getResultCode();
        switch (responseCode) {
            case 4:
                Logger2.warn(TAG, "network is not available");
                showErrorMessage(finalContext, finalContext.getString(R.string.app_list_net_not_connect_des), isSlient, listener);
                notifyInteractionEnd(listener, 3003);
                return;
            case 0: {
                // Result code 0 from the caller is not enough: the cache from the matching check
                // call must hold an AppInfo with a package name.
                if (appMarketInfoData == null || TextUtils.isEmpty(appMarketInfoData.getPackageName())) {
                    Logger2.warn(TAG, "appInfo is invalid");
                    showErrorMessage(finalContext, finalContext.getString(R.string.update_no_new_version), isSlient, listener);
                    notifyInteractionEnd(listener, 3005);
                    return;
                }
                // 当前版本
                long currentVerCode = VersionUtils.parseVersion(VersionUtils.formatVersion(
                        VersionUtils.getAppVersion(finalContext, finalContext.getPackageName())));
                // 更新版本号
                long cacheVerCode = VersionUtils.parseVersion(appMarketInfoData.getVersionCode());
                // Checks again against the version installed now, so an app updated after the
                // check ends with 3006. For example, a cached value of 12 with 12 installed is
                // rejected.
                if (currentVerCode >= cacheVerCode) {
                    Logger2.warn(TAG, "currentVerCode=" + currentVerCode + " cacheVerCode=" + cacheVerCode);
                    showErrorMessage(finalContext, finalContext.getString(R.string.update_no_new_version), isSlient, listener);
                    notifyInteractionEnd(listener, 3006);
                    return;
                }

                final AppInfo appInfoData = appMarketInfoData.clone();
                // When isShowRemindDirectly is set, the updating-status checks are skipped and the
                // AppInfo's own downloadType is used.
                if (appInfoData.isShowRemindDirectly()) {
                    postShowUpdateDialog(context, appInfoData, isSlient, appInfoData.getDownloadType(), listener, updateCallbackRemind);
                    return;
                }
                // Uses only the state set through setCurrentStatus and setUpdatingVersion; both
                // must match for the 3014 message.
                if (isUpdatingStatus(currentStatus) && isUpdatingVersion(appInfoData.getVersionCode())) {
                    // 当前版本正在升级中
                    showErrorMessage(finalContext, finalContext.getString(R.string.update_message_updating), isSlient, listener);
                    notifyInteractionEnd(listener, 3014);
                    return;
                }
                // Without status query support the dialog is shown through showUpdateRemind, which
                // forces downloadType 0.
                if (!UpdaterUtils.isQueryStatusSupported(finalContext)) { // 不支持应用状态查询,直接显示提示框
                    Logger2.info(TAG, "query app status not support");
                    showUpdateRemind(context, appInfoData, isSlient, listener, updateCallbackRemind);
                    return;
                }
                // The status query is a blocking provider call, so it runs on the single-thread
                // executor; the dialog is posted back to the main thread from there.
                ThreadUtils.executeSingle(() -> handleAppUpdateStatus(appInfoData, finalContext, isSlient, listener, context, updateCallbackRemind));
                break;
            }
            default:
                showErrorMessage(finalContext, finalContext.getString(R.string.update_no_new_version), isSlient, listener);
                notifyInteractionEnd(listener, 3004);
                break;
        }
    }

    /**
     * The parameter named context receives the application context and is used for the provider
     * query and messages, while finalContext receives the caller's context and is used for
     * dialogs.
     */
    private static void handleAppUpdateStatus(AppInfo appInfoData, Context context, boolean notNotify,
                                               InteractionCallback listener, Context finalContext,
                                               UpdateListener updateCallback) {
        int downloadType = appInfoData.getDownloadType();
        // Starts from the AppInfo's downloadType; the bundle can override it, and a null bundle
        // leaves it as is.
        Bundle bundle = queryUpdateStatus(context);
        if (bundle != null) {
            Logger2.info(TAG, "queryAppUpdateStatus result="
                    + bundle.getInt("resultCode", -1));
            boolean SDKInitiatedUpdate = bundle.getBoolean("SDK_INITIATED_UPDATE", false);
            int state = bundle.getInt("APP_UPDATE_STATUS", -1);
            long updateVersion = bundle.getLong("APP_UPDATE_VERSION", -1);
            if (state != 2012) { // 状态为2012时不再获取下载类型
                // Keeps the current downloadType when the key is absent.
                downloadType = bundle.getInt("APP_UPDATE_DOWNLOAD_TYPE", downloadType);
            }
            boolean supportMobileNet = bundle.getBoolean("supportMobileNet", false);
            Logger2.info(TAG, "sdkInitiatedUpdate=" + SDKInitiatedUpdate + " state=" + state + " updateVersion=" + updateVersion + " downloadType=" + downloadType + " supportMobileNet=" + supportMobileNet);
            // updateVersion is a long turned into text, so 120 matches versionCode "120" but not
            // "1.2.0"; a missing key gives "-1".
            if (SDKInitiatedUpdate && isUpdatingStatus(state) && String.valueOf(updateVersion).equals(appInfoData.getVersionCode())) {
                //下载中：SDK主动触发的下载中 && 版本号一致
                showErrorMessage(context, context.getString(R.string.update_message_updating), notNotify, listener);
                notifyInteractionEnd(listener, 3014);
                // Reports 3014 and then still opens the downloading dialog, so the user sees
                // progress instead of a new update prompt.
                UpdateDialogHelper.showDownloadingDialog(finalContext, false, appInfoData, supportMobileNet, listener, updateCallback);
                return;
            }
        } else {
            Logger2.warn(TAG, "bundle is null");
        }
        // 显示升级提示框
        postShowUpdateDialog(finalContext, appInfoData, notNotify, downloadType, listener, updateCallback);
    }

    /**
     * 设置当前升级版本号
     *
     * @param currentVersion 当前升级版本号
     */
    public static void setUpdatingVersion(String currentVersion) {
        UpdateSdkImpl.updatingVersion = currentVersion;
    }

    /**
     * Always posts the message to listener.onToastShow on the main thread when a listener exists,
     * and shows a toast directly only when isSlient is true.
     */
    public static void showErrorMessage(final Context context, final String message, boolean isSlient, InteractionCallback listener) {
        if (listener != null) {
            MainThreadRunner.post(() -> showToast(listener, message));
        }
        if (isSlient) {
            ToastUtils.showToast(context, message);
        }
    }

    private static void showToast(InteractionCallback listener, String message) {
        listener.onToastShow(message);
    }

    public static void setLoading(boolean loading) {
        UpdateSdkImpl.loading = loading;
    }

    /**
     * Clears loading after the listener call, so a new request is throttled only by the 1 s rule
     * from then on.
     */
    public static void notifyInteractionEnd(InteractionCallback listener, int code) {
        Logger2.info(TAG, "onInteractionEnd code=" + code);
        if (listener != null) {
            listener.onInteractionEnd(code);
        }
        setLoading(false);
    }

    /**
     * Posts to the main thread because showUpdateDialog creates and dismisses views; callers may
     * be on worker threads.
     */
    public static void postShowUpdateDialog(final Context context, AppInfo appInfo,
                                             boolean isSlient, int downloadType, InteractionCallback listener,
                                             UpdateListener updateCallback) {
        MainThreadRunner.post(() -> showUpdateDialog(appInfo, downloadType, context, isSlient, listener, updateCallback));
    }

    /**
     * Dismisses the previous dialog first so that only one update dialog is open; a failure to
     * dismiss is logged and does not stop the new dialog.
     */
    private static void showUpdateDialog(AppInfo appInfo, int downloadType, Context context,
                                         boolean isSlient, InteractionCallback listener, UpdateListener updateCallback) {
        try {
            if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
                Logger2.info(TAG, "dismiss last dialog");
                dialogRef.get().dismiss();
            }
        } catch (Throwable e) {
            Logger2.warn(TAG, "dismiss dialog catch error," + e);
        }

        try {
            // Writes the chosen downloadType into the AppInfo passed in before the dialog reads
            // it.
            appInfo.setDownloadType(downloadType);
            Dialog dialog = UpdateDialogHelper.showUpdateDialog(context, appInfo, isSlient, listener, updateCallback);
            dialogRef = new WeakReference<>(dialog);
        } catch (Throwable e) {
            Logger2.errorWithThrowable(TAG, "showRemind error", e);
            String msg = context.getApplicationContext().getString(R.string.update_get_info_fail);
            showErrorMessage(context.getApplicationContext(), msg, isSlient, listener);
            // A failure to build the dialog ends the interaction with 3017 and clears loading.
            notifyInteractionEnd(listener, 3017);
        }
    }

    public static void showUpdateRemind(Context context, AppInfo appInfo,
                                        boolean notNotify, InteractionCallback listener, UpdateListener updateCallback) {
        // Always uses downloadType 0, whatever the AppInfo holds.
        postShowUpdateDialog(context, appInfo, notNotify, 0, listener, updateCallback);
    }
}
