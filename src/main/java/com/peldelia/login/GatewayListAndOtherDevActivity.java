/*
 * Hosts two tabs after login, one for the gateway list and one for NB devices, and sends each data
 * load to whichever fragment is on screen. On refreshUi it first drops the gateway connection. It
 * then chooses one of three paths: a token login, a wait of up to 8 seconds for the server
 * connection, or a load from the local database. Two flags read from the launch intent,
 * needTokenLogin and needCheckServerConnection, each drive that choice once and are then cleared.
 * The serverConnectTimeout task is posted while waiting and removed as soon as server data is
 * requested or the activity is destroyed. The activity also checks for app updates by two routes,
 * asks for the overlay permission, runs the add menu and QR scans, and handles logout and the
 * double back press to exit.
 */
package com.peldelia.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.nb_cache.NbDeviceListHelper;
import com.fentezo.baselib.cache.nb_cache.NbDeviceStatusCache;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.utils.APPPackageUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.RegexUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.baselib.utils.update.OpenMarketUtils;
import com.fentezo.baselib.utils.update.VivoUpdate;
import com.fentezo.uilibs.PopListItemSelectListener;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.activity.ScannerActivity;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.fentezo.uilibs.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;
import com.peldelia.R;
import com.peldelia.app_update.AppUpdateDialog;
import com.peldelia.login.contract.GatewayListAndOtherDevContract;
import com.peldelia.login.fragment.FragmentGatewayList;
import com.peldelia.login.fragment.FragmentNbDevice;
import com.peldelia.login.ptr.GatewayListAndOtherDevPtr;
import com.peldelia.modulesmart.SmartPagerAdapter;
import com.peldelia.push.PushHelper;
import com.peldelia.update.AppUpdateHelper;
import com.peldelia.update.AppUpdateService;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter built in bindPresenter calls back into the View methods onTokenLogin,
 * onTokenLoginSuccess and onTokenLoginFailed.
 */
public class GatewayListAndOtherDevActivity  extends BaseMvpActivity<GatewayListAndOtherDevPtr>
        implements GatewayListAndOtherDevContract.View{

    /**
     * Filled in by GatewayListAndOtherDevActivity_ViewBinding from the layout set in onCreate.
     */
    @BindView(R.id.tabLayout)
    TabLayout           tabLayout;
    @BindView(R.id.viewPager)
    NoScrollViewPager   viewPager;

    /**
     * Index order must match the fragment order in initFragment: page 0 is the gateway list and
     * page 1 is NB devices.
     */
    private String[] titles = {"网关", "NB设备"};
    private SmartPagerAdapter mSmartPagerAdapter;
    public FragmentGatewayList fragmentGatewayList;
    private FragmentNbDevice fragmentNbDevice;
    /**
     * Read from the intent and used up by loginToRefresh, which clears it so the 8-second server
     * wait happens at most once.
     */
    public boolean needCheckServerConnection = false;
    public boolean isFirstInit = false;
    private UIAlertDialog overLayertipDialog;
    /**
     * Uptime of the last unconfirmed back press, compared against a 1500 ms window in
     * onBackPressed.
     */
    private long lastClickTime;
    /**
     * When true, the next refreshUi forces a token login and then clears the flag, so later
     * refreshes follow the server login status instead.
     */
    public boolean needTokenLogin;
    // 等待服务器连接超时后，改为从数据库获取数据
    private final Runnable serverConnectTimeout =()-> {
        // The progress is dismissed first, and the toast and database load run in its dismissal
        // callback.
        dismissProgress(di->{
            showToast(getString(R.string.server_connect_timeout));
            getDataFromDb();
        });
    };
    /**
     * Called by OpenMarketUtils; it shows the in-app download dialog only when AppUpdateHelper is
     * holding update info.
     */
    private final OpenMarketUtils.BwUpdateListener bwUpdateListener = new OpenMarketUtils.BwUpdateListener() {
        @Override
        public void bwUpdatePath() {
            appUpdateInfo = AppUpdateHelper.getInstance().getAppUpdateInfo();
            if (appUpdateInfo != null) {
                showAppUpdateTip(appUpdateInfo);
            }
        }
    };
    private AppUpdateHelper.UpDateInfo appUpdateInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_gatewaylist_otherdevice);
        CameraModule.getInstance().cameraInit(getApplicationContext());
        addLeftText("退出登录", v -> showLogoutTip());
        addRightIcon(R.drawable.icon_add, v -> showListPopView(v));
        Intent intent = getIntent();
        needTokenLogin = intent.getBooleanExtra("needTokenLogin", false);
        needCheckServerConnection = intent.getBooleanExtra("needCheckServerConnection", false);
        // When a token login is still pending, the push token is uploaded later, in
        // onTokenLoginSuccess.
        if (!needTokenLogin)
            PushHelper.getInstance().uploadDeviceRegisterToken();
        // Settings.canDrawOverlays exists only from API 23, so older devices are never prompted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDrawOverlays = Settings.canDrawOverlays(this);
            if (!canDrawOverlays) {
                showOverLayTip();
            }
        }
    }

    @Override
    public GatewayListAndOtherDevPtr bindPresenter() {
        return new GatewayListAndOtherDevPtr(this);
    }

    @Override
    protected void initView() {
        initFragment();
        checkAppUpdate();
    }

    /**
     * The list order fixes the page indexes that showListPopView and onScanCodeBack test (0 is
     * gateways, 1 is NB devices).
     */
    private void initFragment() {
        fragmentGatewayList = FragmentGatewayList.newInstance();
        fragmentNbDevice = FragmentNbDevice.newInstance();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(fragmentGatewayList);
        fragments.add(fragmentNbDevice);
        mSmartPagerAdapter = new SmartPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(mSmartPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public boolean enableTitleBack() {
        return false;
    }

    AppUpdateDialog appUpdateDialog;
    /**
     * Two update routes: bwUpdateListener shows the in-app download dialog, and the JSON callback
     * compares the store version code with the installed one. For example, remote 42 against
     * installed 41 shows the dialog, while 41 against 41 shows nothing.
     */
    private void checkAppUpdate() {
        OpenMarketUtils.checkUpdate(this, bwUpdateListener, json ->{
            VivoUpdate.parseVersionJson(json);
            if (VivoUpdate.VERSION_CODE > APPPackageUtils.getVersionCode(getApplicationContext())){
                // The dialog is built on the UI thread through runOnUiThread, where Android
                // requires view work to happen.
                runOnUiThread(()->{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("发现新版本");
                    builder.setMessage("新版本："+VivoUpdate.VERSION_NAME);
                    // Not cancelable, so only the two buttons can close it.
                    builder.setCancelable(false);
                    builder.setPositiveButton("立即更新", (dialog, which) -> {
                        VivoUpdate.jumpToAppStoreDetailUpdate(getApplicationContext());
                    });
                    builder.setNegativeButton("下次再说", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.create();
                    builder.show();
                });
            }
        });
    }

    /**
     * Without storage permission, the download button requests it and returns;
     * afterPermissionGranted resumes the download once the permission is granted.
     */
    private void showAppUpdateTip(AppUpdateHelper.UpDateInfo appUpdateInfo) {
        appUpdateDialog = AppUpdateDialog.getInstance(getActivity());
        appUpdateDialog.setTips("版本更新-" + appUpdateInfo.getVersionName() + "\n" + "有新版APP可以更新，是否更新？");
        appUpdateDialog.setDownloadListener(() -> {
            boolean hasPermission = hasStoragePermission();
            if (!hasPermission) {
                requestStoragePermission(BWRequestCode.PERMISSION_STORAGE, getString(R.string.permission_tip_download_and_upgrade));
                return;
            }
            toDownloadApk();
        });
        appUpdateDialog.show();
    }

    /**
     * Starts the download service with appUpdateInfo, clears the info stored in AppUpdateHelper so
     * it is not offered again, and registers a listener that drives the dialog's progress and
     * buttons.
     */
    private void toDownloadApk() {
        startApkDownloadService(appUpdateInfo);
        AppUpdateHelper.getInstance().setAppUpdateInfo(null);
        AppUpdateService.setAppDownloadListener(new AppUpdateService.AppDownloadListener() {

            AppUpdateService appUpdateService;

            @Override
            public AppUpdateService getAppUpdateService(AppUpdateService service) {
                appUpdateService = service;
                return appUpdateService;
            }

            @Override
            public void onStart(long total) {
                // Both buttons stay disabled during the download so it cannot be cancelled or
                // restarted.
                appUpdateDialog.updateBtnCanceleState(false);
                appUpdateDialog.updateBtnUpdadateState(false);
                appUpdateDialog.updateProgress(0);
                appUpdateDialog.setProgressPercent("0% (0K/" + CommonUtils.byteFitMemorySize(total) + ")");
            }

            @Override
            public void onDownload(long progress, long total, int percent) {
                // For example, 512000 of 1024000 bytes at percent 50 shows "50% (a/b)", where a
                // and b are byteFitMemorySize of the two byte counts.
                appUpdateDialog.updateProgress(percent);
                appUpdateDialog.setProgressPercent(percent + "% (" + CommonUtils.byteFitMemorySize(progress) + "/" + CommonUtils.byteFitMemorySize(total) + ")");
            }

            @Override
            public void onComplete(String path) {
                // Only the update button is enabled again, with its text changed; cancel stays
                // disabled.
                appUpdateDialog.updateBtnUpdadateState(true);
                appUpdateDialog.updateBtnUpdateText(true);
            }
        });
        AppUpdateHelper.getInstance().setAppUpdateInfo(null);
    }

    /**
     * The service receives the version code, the MD5 and the APK URL as intent extras.
     */
    private void startApkDownloadService(AppUpdateHelper.UpDateInfo appUpdateInfo) {
        Intent i = new Intent(getActivity(), AppUpdateService.class);
        i.putExtra("versionCode", appUpdateInfo.getVersionCode());
        i.putExtra("md5", appUpdateInfo.getMd5());
        i.putExtra("apkUrl", appUpdateInfo.getUrl());
        startService(i);
    }

    /**
     * Shown only while the stored flag is unset and no dialog exists yet; either button stores the
     * flag, so the user is asked only once.
     */
    private void showOverLayTip() {
        SharedPreferences sp = SPUtils.getSp("userInfo");
        boolean isCloseDialog = sp.getBoolean("close_float_dialog_tag", false);

        if (!isCloseDialog){
            if (overLayertipDialog == null){
                overLayertipDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip), "当前未开启悬浮窗权限，是否开启权限在后台接收猫眼来电？",
                        getString(R.string.cancel), "去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sp.edit().putBoolean("close_float_dialog_tag",true).apply();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sp.edit().putBoolean("close_float_dialog_tag",true).apply();
                                dialog.dismiss();
                                // Opens the system overlay-permission screen scoped to this
                                // package.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, BWRequestCode.SYSTEM_DRAW_OVERLAYS);
                            }
                        });
                overLayertipDialog.show();
            }
        }
    }

    /**
     * The menu items depend on the current page, and the page index is captured so a selection is
     * read against the page at the time the menu opened. For example, page 0 choice 1 and page 1
     * choice 0 both open the scanner.
     */
    private void showListPopView(View v) {
        // Any page other than 0 or 1 gets an empty menu.
        String[] items = new String[0];
        final int item = viewPager.getCurrentItem();
        if (item == 0){
            items = new String[]{"局域网搜索","扫描二维码"};
        } else if (item == 1){
            items = new String[]{"扫码添加NB设备"};
        }
        PopViewHelper.getListAttachView(this,v, items, new PopListItemSelectListener() {
            @Override
            public void onSelect(int i, String text) {
                if (item == 0){
                    if (i == 0){
                        toGatewaySearchActivity();
                    } else if (i == 1){
                        toScanActivity();
                    }
                } else if (item == 1){
                    if (i == 0){
                        toScanActivity();
                    }
                }
            }
        }).show();

    }

    private void toGatewaySearchActivity() {
        Intent intent = new Intent(this, SearchGatewayActivity.class);
        startActivityForResult(intent,BWRequestCode.ACTIVITY_GATEWAY_SCAN);
    }

    private void toScanActivity() {
        Intent intent = new Intent(this, ScannerActivity.class);
        intent.putExtra("type",2);
        startActivityForResult(intent,BWRequestCode.ACTIVITY_SCAN_QR);
    }

    /**
     * When a logout is forced, back works normally. Otherwise two presses within 1500 ms log out
     * of the gateway and end the process. For example, presses at uptime 10000 and 11200 exit,
     * while a second press at 11600 only shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {

        if (Config.getInstance().isForceLogout()){
            super.onBackPressed();
            return;
        }
        // 双击一下退出
        if (SystemClock.uptimeMillis() - lastClickTime < 1500){
            BwSDK.getGatewayModule().logout();
            ActivityManager.getInstance().finishExceptTop();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
            super.onBackPressed();
        }else {
            showToast("再次点击退出");
            lastClickTime = SystemClock.uptimeMillis();
        }
    }

    // 退出登录
    private void showLogoutTip() {
        // Confirming clears the push token, logs the user out, returns to LoginActivity and clears
        // both NB device caches.
        PopViewHelper.getTipDialog(this, getString(R.string.tip),"是否要退出登录？",
                getString(R.string.cancel),getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    PushHelper.getInstance().clearPushDeviceRegisterToken();
                    BwSDK.getUserModule().logout();
                    ActivityManager.getInstance().backToActivity(LoginActivity.class);
                    NbDeviceListHelper.getInstance().clear();
                    NbDeviceStatusCache.getInstance().clearCache();
                }).show();
    }

    @Override
    protected void refreshUi() {
        // 先去断开网关连接
        BwConnectionManager.getInstance().connect(null);
        // Dropping the connection happens before any login or data load, so neither runs on the
        // previous gateway connection.
        BwConnectionManager.getInstance().releaseGwConnection();
        // The token login is used once and the flag is cleared before returning.
        if (needTokenLogin) {
            loginToRefresh();
            needTokenLogin = false;
            return;
        }
        //  服务器登录成功，就去从服务器获取数据，
        //  否则重新token登录刷新
        if (Config.getInstance().getServerLoginStatus() == Config.LoginStatus.LOGIN_SUCCESS) {
            getDataFromServer();
        } else {
            loginToRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Three outcomes: when connected, a token login; when not connected and a check was requested,
     * an 8-second wait; otherwise a database load.
     */
    private void loginToRefresh() {
        if (BwSDK.getBwConnection().isConnected()) {
            // token登录
            needCheckServerConnection = false;
            getPresenter().loginByToken();
        }else {
            // 如果未连接，看是否需要等待服务器连接。
            //  否则就从数据库获取数据
            if (needCheckServerConnection){
                waitServerConnect(8000);
                // Cleared so that later refreshes without a connection go straight to the
                // database.
                needCheckServerConnection = false;
            } else {
                getDataFromDb();
            }
        }
    }

    /**
     * The progress shown here is dismissed either by serverConnectTimeout after the delay or by
     * getDataFromServer if server data is requested first.
     */
    private void waitServerConnect( int time) {
        loadProgress(R.string.server_connectting);
        uiHandler.postDelayed(serverConnectTimeout, time);
    }


    @Override
    protected void releaseResources() {
        Config.getInstance().release();
    }

    /**
     * True for any server login status other than LOGIN_SUCCESS.
     */
    private boolean userNoLoginServer() {
        return Config.getInstance().getServerLoginStatus() != Config.LoginStatus.LOGIN_SUCCESS;
    }

    @Override
    protected void onReLoginServerSuccess() {
        super.onReLoginServerSuccess();
        // getDataFromServer also cancels any pending connection timeout.
        getDataFromServer();
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        AppUpdateHelper.UpDateInfo appUpdateInfo = AppUpdateHelper.getInstance().getAppUpdateInfo();
        if (appUpdateInfo != null) {
            this.appUpdateInfo = appUpdateInfo;
            toDownloadApk();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case BWRequestCode.PERMISSION_STORAGE:
                if (hasStoragePermission()){
                    toDownloadApk();
                } else {
                    ToastUtil.getInstance().showToast(getActivity(), "您已拒绝相关权限");
                }
                break;
            case BWRequestCode.ACTIVITY_SCAN_QR:
                onScanCodeBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_GATEWAY_SCAN:
                onSearchGatewayBack(resultCode, data);
                break;
        }
    }

    private void onSearchGatewayBack(int resultCode, Intent data) {

    }

    /**
     * Only ACTIVITY_RESULT_OK is handled. The scanned text is reduced to letters and digits, so
     * "AB:CD:EF:01:23:45" becomes "ABCDEF012345", 12 characters, which passes checkGatewayValid.
     */
    private void onScanCodeBack(int resultCode, Intent data) {
        switch (resultCode){
            case BWRequestCode.ACTIVITY_RESULT_OK:
                if (data != null){
                    String result = data.getStringExtra("result");
                    // 去掉所有非字母数字的符号
                    result = result.replaceAll("[^0-9a-zA-Z]", "");

                    final int item = viewPager.getCurrentItem();
                    if (item == 0) {
                        if (checkGatewayValid(result)){
                            // A tag extra of 1 asks to bind the gateway; any other value, or no
                            // tag, opens NetSetActivity with the MAC.
                            if (data.getIntExtra("tag",0)== 1)
                                showGatewayBindDialog(result);
                            else {
                                Intent intent = new Intent(GatewayListAndOtherDevActivity.this, NetSetActivity.class);
                                intent.putExtra("mac", result);
                                startActivityForResult(intent, BWRequestCode.ACTIVITY_SCAN_QR);
                            }
                        } else {
                            showToast("二维码不合法");
                        }
                    } else if (item == 1) {
                        // On the NB page only emptiness is checked here; the serial number itself
                        // is validated by the fragment.
                        if (TextUtils.isEmpty(result)){
                            showToast("二维码不合法");
                            return;
                        }
                        if (fragmentNbDevice == null) {
                            return;
                        }
                        fragmentNbDevice.checkDeviceSnValid(result);
                    }
                } else
                    showToast("解析失败");
                break;
        }
    }

    /**
     * Returns the adapter's current fragment, or null when the adapter has none.
     */
    private Fragment getCurFragment() {
        Fragment curFragment = mSmartPagerAdapter.getCurrentFragment();
        if (curFragment == null) {
            return null;
        }
        return curFragment;
    }

    @Override
    public void onTokenLogin() {
        // token登录，首次初始化时显示进度条
        if (isFirstInit) {
            loadProgress(R.string.app_loading);
        }
    }

    @Override
    public void onTokenLoginSuccess() {
        // Ignored unless this activity is on top; the push token skipped in onCreate is uploaded
        // here.
        if (currentOnTop()) {
            getDataFromServer();
            PushHelper.getInstance().uploadDeviceRegisterToken();
        }
    }

    @Override
    public void onTokenLoginFailed(String msg) {
        // The failure tip is shown only after the progress has been dismissed.
        dismissProgress(di->{
            showLoginFailedTip(msg);
        });
    }

    /**
     * A non-cancelable tip whose OK button clears the stored remote token and then goes back; it
     * is not shown if the activity is finishing.
     */
    private void showLoginFailedTip(String msg) {
        UIAlertDialog commonTipDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip), msg,false);
        Button okBtn = commonTipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okBtn.setText(getString(R.string.known));
        okBtn.setOnClickListener(v -> {
            // 清除本地远程账号token并返回
            clearCacheToken();
            commonTipDialog.dismiss();
            // Follows the same rules as a user back press: a plain back when a logout is forced,
            // otherwise the double-press check.
            onBackPressed();
        });
        if (!getActivity().isFinishing()) {
            commonTipDialog.show();
        }
    }

    /**
     * Releases the Config state and removes the remote_token entry from the userInfo preferences.
     */
    private void clearCacheToken() {
        Config.getInstance().release();
        SharedPreferences.Editor edit = SPUtils.getSp("userInfo").edit();
        edit.remove("remote_token");
        edit.apply();
    }

    /**
     * The timeout and progress are cleared first, so the database fallback cannot also run once
     * server data is requested. The on-screen fragment is matched by its simple class name.
     */
    private void getDataFromServer() {
        uiHandler.removeCallbacks(serverConnectTimeout);
        dismissProgress(null);
        if (currentOnTop()) {
            Fragment curFragment = mSmartPagerAdapter.getCurrentFragment();
            if (curFragment == null) {
                return;
            }
            String classSimpleName = curFragment.getClass().getSimpleName();
            if (FragmentGatewayList.class.getSimpleName().equals(classSimpleName)) {
                // 刷新服务器网关列表
                fragmentGatewayList.refreshGatewayList();
            } else if (FragmentNbDevice.class.getSimpleName().equals(classSimpleName)) {
                fragmentNbDevice.getNbDevListFromServer();
            }
        }
    }

    String TAG = "GatewayListAndOtherDevActivity";
    /**
     * Any current fragment other than the gateway list falls through to the NB database load.
     */
    private void getDataFromDb() {
        if (getCurFragment() == null){
            Log.e(TAG, "------------ getDataFromDb -------------getCurFragment() == null");
            return;
        }
        if (getCurFragment().getClass().getSimpleName().equals(FragmentGatewayList.class.getSimpleName())) {
            fragmentGatewayList.queryGatewayFromDB();
        } else {
            fragmentNbDevice.getNbDevListFromDB();
        }
    }

    /**
     * Valid only if the text is non-null, exactly 12 characters long and made of letters and
     * digits only. For example, "ABCDEF012345" passes, while an 11-character string fails.
     */
    private boolean checkGatewayValid(String result) {
        if (result == null) {
            return false;
        }
        if (result.length() != 12) {
            return false;
        }
        return RegexUtils.isOnlyContainNumAndLetter(result);
    }

    /**
     * Confirming hands the scanned MAC to the gateway fragment's bindGateway; nothing happens if
     * that fragment is null.
     */
    private void showGatewayBindDialog(String result) {
        PopViewHelper.getTipDialog(this, "网关绑定", "是否绑定网关:" + result +
                ",该操作会将网关与当前账号绑定，绑定后其他用户将无法绑定，是否继续？", getString(R.string.cancel),
                getString(R.string.confirm), (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                    dialog.dismiss();
                    if (fragmentGatewayList == null) {
                        return;
                    }
                    fragmentGatewayList.bindGateway(result);
                }).show();
    }

    @Override
    protected void onMsgReport(String msg, String onlineSNStr, int connectWay, String gwMac) {
        super.onMsgReport(msg, onlineSNStr, connectWay, gwMac);
        // Reports are forwarded only while the NB fragment's user-visible hint is set.
        if (fragmentNbDevice != null && fragmentNbDevice.getUserVisibleHint()) {
            fragmentNbDevice.onMsgReport(msg, onlineSNStr, connectWay, gwMac);
        }
    }

    @Override
    protected void onDestroy() {
        AppUpdateDialog.destroy(getActivity());
        // The timeout is removed so it cannot run its toast and database load on a destroyed
        // activity.
        uiHandler.removeCallbacks(serverConnectTimeout);
        super.onDestroy();
    }
}
