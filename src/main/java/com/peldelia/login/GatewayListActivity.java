/*
 * Shows the account's gateways in a pull-to-refresh swipe list and drives the presenter through
 * the steps that fill it. refreshUi starts a LAN scan and then either fetches the list or logs in
 * by token first; when the server is unreachable it falls back to gateways cached in the database.
 * Presenter callbacks update the shared mData list, the empty-state views and the progress dialog.
 * Handler runnables re-poll the list 10 s after each successful fetch and rescan 8 s after a
 * refreshing scan hit, and onPause removes both. Tapping a row logs into that gateway and opens
 * MainActivity, swiping offers dissolve or quit, and the add icon leads to LAN search or QR
 * binding.
 */
package com.peldelia.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.baselib.utils.APPPackageUtils;
import com.fentezo.baselib.utils.RegexUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.baselib.utils.WifiUtils;
import com.fentezo.baselib.utils.update.OpenMarketUtils;
import com.fentezo.baselib.utils.update.VivoUpdate;
import com.fentezo.uilibs.PopListItemSelectListener;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.activity.ScannerActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.peldelia.MainActivity;
import com.peldelia.R;
import com.peldelia.login.adpter.GatewayListAdapter;
import com.peldelia.login.contract.GatewayListContract;
import com.peldelia.login.ptr.GatewayListPtr;
import com.peldelia.push.OfflinePushData;
import com.peldelia.push.PushHelper;
import com.peldelia.update.AppUpdateHelper;
import com.peldelia.update.AppUpdateService;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GatewayListActivity extends BaseMvpActivity<GatewayListContract.Ptr>
        implements GatewayListContract.View {

    /**
     * Backing list shared with the adapter and returned to the presenter by getGatewaysFromServer;
     * it is refilled in place with clear and addAll, so every holder keeps the same reference.
     */
    private final List<Gateway> mData = new ArrayList<>();
    private SmartRefreshLayout mSrlGateway;
    private SwipeRecyclerView mRvGateway;
    private ConstraintLayout mClNoData;
    private TextView mTvTip;
    private GatewayListAdapter mAdapter;

    /**
     * Stays true until the first list result, list failure, database result or request timeout; it
     * gates the blocking loading dialog, so later background polls update the list without a
     * dialog.
     */
    private boolean isFirstInit = true;
    /**
     * Read from the launching intent; when true, the first refreshUi goes through token login even
     * if the server is already logged in, and the flag is then cleared so this happens once.
     */
    private boolean needTokenLogin ;
    private UIAlertDialog overLayertipDialog;

    /**
     * Armed by waitServerConnect; if no server connection arrives within the delay, it dismisses
     * the progress dialog, toasts the timeout and shows the cached gateways from the database.
     * onServerConnect removes it when the connection does arrive in time.
     */
    private final Runnable serverConnectTimeout = () -> dismissProgress(dialog -> {
        showToast(getString(R.string.server_connect_timeout));
        getPresenter().queryGatewayFromDB();
    });

    /**
     * Posted 10 s after each successful list fetch, and each success posts it again, which forms a
     * polling loop; refreshGatewayList and onPause remove it.
     */
    private final Runnable autoRefreshGwList = () -> getPresenter().getGatewayList();
    /**
     * 扫描网关runnable
     */
    private final Runnable scanGwRunnable = () -> {
        getPresenter().scanGateway(WifiUtils.getInstance(this).isWifiEnable());
    };

    /**
     * Runs when the market update check hands control back; it shows a prompt only if
     * AppUpdateHelper holds update info.
     */
    private final OpenMarketUtils.BwUpdateListener bwUpdateListener = () -> {
        AppUpdateHelper.UpDateInfo appUpdateInfo = AppUpdateHelper.getInstance().getAppUpdateInfo();
        if (appUpdateInfo != null) {
            showAppUpdateTip(appUpdateInfo);
        }
    };
    /**
     * Read from the launching intent; when true and the server is not connected, the first
     * loginToRefresh waits up to 8 s for a connection instead of going straight to the database.
     * It is cleared after that first use.
     */
    private boolean needCheckServerConnection = false;
    /**
     * Gateway picked in the swipe menu and its row index, recorded before the confirm dialog and
     * only written to the log after success.
     */
    private String removeMac ="";
    private int removePos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_gateway_list);
        CameraModule.getInstance().cameraInit(getApplicationContext());
        // The left title button asks for confirmation before logging out.
        addLeftText("退出登录", v -> showLogoutTip());
        Intent intent = getIntent();
        needTokenLogin = intent.getBooleanExtra("needTokenLogin", false);
        needCheckServerConnection = intent.getBooleanExtra("needCheckServerConnection", false);
        // Uploads the push registration token on creation; onTokenLoginSuccess uploads it again
        // after a token login.
        PushHelper.getInstance().uploadDeviceRegisterToken();
    }

    /**
     * Both buttons set close_float_dialog_tag in the userInfo preferences, so after either choice
     * the prompt never returns; the non-null dialog field also stops a second instance within this
     * activity.
     */
    private void showOverLayTip(){
        SharedPreferences sp = SPUtils.getSp("userInfo");
        boolean close = sp.getBoolean("close_float_dialog_tag", false);
        if (!close && overLayertipDialog == null) {
            overLayertipDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip)
                    , "当前未开启悬浮窗权限，是否开启权限在后台接收猫眼来电？"
                    , getString(R.string.cancel), "去开启"
                    , (dialog, which) -> {
                        sp.edit().putBoolean("close_float_dialog_tag", true).apply();
                        dialog.dismiss();
                    }, (dialog, which) -> {
                        sp.edit().putBoolean("close_float_dialog_tag", true).apply();
                        dialog.dismiss();
                        // Opens the system overlay permission page for this app's own package.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, BWRequestCode.SYSTEM_DRAW_OVERLAYS);
                    });
            overLayertipDialog.show();
        }
    }


    private long lastClickTime;


    /**
     * A second back press within 1500 ms logs out of the gateway module, finishes every other
     * activity and ends the process; when a forced logout is flagged, back acts normally.
     */
    @Override
    public void onBackPressed() {
        if (Config.getInstance().isForceLogout()) {
            super.onBackPressed();
            return;
        }

        // Example: a press at uptime 10000 stores 10000; a press at 11200 gives 1200, under 1500,
        // so the app exits; a press at 12000 gives 2000, so the toast shows again and the window
        // restarts.
        long l = SystemClock.uptimeMillis() - lastClickTime;
        if (l < 1500) {
            BwSDK.getGatewayModule().logout();
            ActivityManager.getInstance().finishExceptTop();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
            super.onBackPressed();
        } else {
            showToast("再次点击退出");
            lastClickTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public boolean enableTitleBack() {
        return false;
    }

    /**
     * On confirm, the push token is cleared before the presenter logout runs, and the stack is
     * then unwound back to LoginActivity.
     */
    private void showLogoutTip() {
        UIAlertDialog tipDialog = PopViewHelper.getTipDialog(this
                , getString(R.string.tip), "是否要退出登录？"
                , getString(R.string.cancel)
                , getString(R.string.confirm)
                , (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                    dialog.dismiss();
                    PushHelper.getInstance().clearPushDeviceRegisterToken();
                    getPresenter().logout();
                    ActivityManager.getInstance().backToActivity(LoginActivity.class);
                });
        tipDialog.show();
    }

    /**
     * Shows the connecting progress and arms serverConnectTimeout; the progress is closed either
     * by that runnable or by the token login callbacks that follow onServerConnect.
     */
    private void waitServerConnect(long delay) {
        loadProgress(R.string.server_connectting);
        uiHandler.postDelayed(serverConnectTimeout, delay);
    }


    private void toScanActivity() {
        Intent intent = new Intent(this, ScannerActivity.class);
        // The result comes back in onActivityResult under ACTIVITY_SCAN_QR and is handled by
        // onScanCodeBack.
        intent.putExtra("type", 2);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_SCAN_QR);
    }

    @Override
    protected void initView() {
        setTitle(R.string.app_gateway_list);
        addRightIcon(R.drawable.icon_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListPopView(v);
            }
        });
        mClNoData = findViewById(R.id.cl_no_data);
        mTvTip = findViewById(R.id.tv_tip);
        mSrlGateway = findViewById(R.id.srl_gateway);
        mSrlGateway.setEnableLoadMore(false);
        mRvGateway = findViewById(R.id.rv_gateway);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvGateway.setLayoutManager(layoutManager);
        // The adapter is given mData itself, so later changes need only notifyDataSetChanged.
        mAdapter = new GatewayListAdapter(this, R.layout.app_list_item_gateway, mData);
        createItemMenu();
        mRvGateway.setAdapter(mAdapter);
        checkAppUpdate();
    }

    private void showListPopView(View v) {
        // Position 0 opens LAN search and position 1 opens the QR scanner; other positions do
        // nothing.
        PopViewHelper.getListAttachView(this, v, new String[]{"局域网搜索", "扫描二维码"}, new PopListItemSelectListener() {
            @Override
            public void onSelect(int position, String ItemString) {
                switch (position) {
                    case 0:
                        toGatewaySearchActivity();
                        break;
                    case 1:
                        toScanActivity();
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    private void toGatewaySearchActivity() {
        startActivityForResult(new Intent(this, SearchGatewayActivity.class), BWRequestCode.ACTIVITY_GATEWAY_SCAN);
    }

    private void createItemMenu() {
        // Built per row from the live mData entry: privilege 0 gets the dissolve label, and any
        // other value gets the quit label.
        mRvGateway.setSwipeMenuCreator((leftMenu, rightMenu, i) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(this);
            deleteItem.setText(mData.get(i).getPrivilege() == 0 ? "解散网关" : "退出网关");
            deleteItem.setTextColor(Color.WHITE);
            deleteItem.setHeight(SizeUtils.dp2px(this, 100));
            deleteItem.setWidth(SizeUtils.dp2px(this, 100));
            deleteItem.setBackgroundColor(Color.RED);
            rightMenu.addMenuItem(deleteItem);
        });
        // The menu is closed and the row's mac and index are recorded before the password dialog
        // opens.
        mRvGateway.setOnItemMenuClickListener((menuBridge, i) -> {
            menuBridge.closeMenu();
            Gateway gateway = mData.get(i);
            String mac = gateway.getMac();
            removeMac = mac;
            this.removePos = i;
            showUnBindDialog(mac, gateway.getPrivilege());
        });
    }

    /**
     * A password is required; empty input shows a toast and returns before dismiss, so the dialog
     * stays open. Privilege 0 sends unBindGateway, and anything else sends quitGateway.
     */
    private void showUnBindDialog(String mac, int privilege) {
        String tip = privilege == 0 ? "是否解散该家庭网关？" : "是否退出该家庭网关？";
        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(this);
        editPopDialog.setTitle(getString(R.string.tip))
                .setEditHint("请输入登录密码")
                .setTip(tip)
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    String editStr = editPopDialog.getEditStr();
                    if (TextUtils.isEmpty(editStr)) {
                        showToast(getString(R.string.could_not_empty));
                        return;
                    }
                    dialog.dismiss();
                    if (privilege == 0) {
                        getPresenter().unBindGateway(mac, editStr);
                    } else {
                        getPresenter().quitGateway(mac, editStr);
                    }
                });
        editPopDialog.show();
    }

    /**
     * Closes any open swipe menu, stops the UDP scan and removes the pending poll and rescan, so
     * nothing runs while the screen is hidden; refreshUi starts them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mRvGateway != null) {
            mRvGateway.smoothCloseMenu();
        }
        BwGatewayScanner.stopScan();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(autoRefreshGwList);
            uiHandler.removeCallbacks(scanGwRunnable);
        }
    }

    @Override
    protected void refreshUi() {
        // Scanning starts first, whatever login path follows.
        scanGateways();
        BwConnectionManager.getInstance().connect(null);
        BwConnectionManager.getInstance().releaseGwConnection();
        // A token login requested by the intent takes priority once; otherwise a successful server
        // login fetches the list directly, and any other state goes through loginToRefresh.
        if (needTokenLogin) {
            loginToRefresh();
            needTokenLogin = false;
            return;
        }
        if (Config.getInstance().getServerLoginStatus() == Config.LoginStatus.LOGIN_SUCCESS) {
            refreshGatewayList();
        } else {
            loginToRefresh();
        }
    }

    /**
     * Removes any delayed rescan first, so a direct scan does not stack with a pending one.
     */
    private void scanGateways() {
        uiHandler.removeCallbacks(scanGwRunnable);
        getPresenter().scanGateway(WifiUtils.getInstance(this).isWifiEnable());
    }

    private void refreshGatewayList() {
        // Removing the pending poll first means the next poll is timed from this fetch's success.
        uiHandler.removeCallbacks(autoRefreshGwList);
        getPresenter().getGatewayList();
        scanGateways();
    }

    private void loginToRefresh() {
        // Connected: log in by token. Not connected but asked to check: wait 8 × 1000 = 8000 ms
        // for onServerConnect. Otherwise show the database cache at once.
        if (BwSDK.getBwConnection().isConnected()) {
            needCheckServerConnection = false;
            getPresenter().loginByToken();
        } else {
            if (needCheckServerConnection) {
                waitServerConnect(8 * 1000);
                needCheckServerConnection = false;
            } else {
                getPresenter().queryGatewayFromDB();
            }
        }
    }

    @Override
    protected void releaseResources() {
        Config.getInstance().release();
    }


    @Override
    protected void initListener() {
        // Pull to refresh refetches the list and rescans the LAN.
        mSrlGateway.setOnRefreshListener(refreshLayout -> refreshGatewayList());
        // A row tap logs into that gateway by mac; on success, onLoginGatewaySuccess opens
        // MainActivity.
        mAdapter.setItemClickListener((ptr, holder, view, position) -> {
            Gateway gateway = mData.get(position);
            getPresenter().loginGateway(gateway.getMac());
        });
    }

    @Override
    protected void onReLoginServerSuccess() {
        super.onReLoginServerSuccess();
        // Refreshes only when this screen is in front; otherwise the next refreshUi handles it.
        if (!currentOnTop()) {
            return;
        }
        refreshGatewayList();
    }

    @Override
    public GatewayListContract.Ptr bindPresenter() {
        return new GatewayListPtr(this);
    }

    @Override
    public void onTokenLogin() {
        // The blocking progress is shown only for the first load.
        if (isFirstInit) {
            loadProgress(R.string.app_loading);
        }
    }

    @Override
    public void onTokenLoginSuccess() {
        // The list refresh and token upload happen only while this screen is on top.
        if (currentOnTop()) {
            refreshGatewayList();
            PushHelper.getInstance().uploadDeviceRegisterToken();
        }
    }

    @Override
    public void onTokenLoginFailed(String msg) {
        dismissProgress(dialog -> showLoginFailedTip(msg));
    }

    /**
     * The dialog is not cancelable. Its button clears the cached token and Config, then calls
     * onBackPressed, which exits normally only under a forced logout; otherwise it goes through
     * the double-press check. The dialog is not shown once the activity is finishing.
     */
    private void showLoginFailedTip(String msg) {
        UIAlertDialog tipDialog = PopViewHelper.getTipDialog(this
                , getString(R.string.tip), msg, false);
        Button btRight = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btRight.setText(getString(R.string.known));
        btRight.setOnClickListener(v -> {
            clearCacheToken();
            tipDialog.dismiss();
            onBackPressed();
        });
        if (!getActivity().isFinishing()) {
            tipDialog.show();
        }
    }

    @Override
    public void onBindGatewayRequest() {
        loadProgress(R.string.app_gateway_binding);
    }

    @Override
    public void onBindGateway() {
        // After binding, refreshUi runs again once the dialog has closed, which rescans and
        // reloads the list.
        dismissProgress(dialog -> refreshUi());
    }

    @Override
    public void onScannedGateway(Gateway gateway, boolean refresh) {
        // Results without the refresh flag are ignored; refreshing ones repaint the list and
        // schedule the next scan 8 s later.
        if (!refresh) {
            return;
        }
        uiHandler.postDelayed(scanGwRunnable, 8 * 1000);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Releases Config and removes remote_token from the userInfo preferences, so the token is no
     * longer stored.
     */
    private void clearCacheToken() {
        Config.getInstance().release();
        SharedPreferences sp = SPUtils.getSp("userInfo");
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("remote_token");
        editor.apply();
    }

    @Override
    public void onGetGatewayList() {
        if (isFirstInit) {
            loadProgress(R.string.app_loading);
        }
    }

    @Override
    public void onGetGatewayListSuccess(List<Gateway> gateways) {
        // The next poll is armed before anything else, so polling continues even if this list is
        // empty.
        uiHandler.postDelayed(autoRefreshGwList, 10 * 1000);
        if (isFirstInit) {
            dismissProgress(null);
        }
        if (mSrlGateway != null) {
            mSrlGateway.finishRefresh();
        }

        // Replaced in place so the adapter's reference stays valid.
        mData.clear();
        mData.addAll(gateways);

        isFirstInit = false;

        // A non-empty list shows the list and tip; an empty one hides both and shows the no-data
        // panel.
        if (mData.size() > 0) {
            mClNoData.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            mRvGateway.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mTvTip.setVisibility(View.GONE);
            mRvGateway.setVisibility(View.GONE);
            mClNoData.setVisibility(View.VISIBLE);
        }
        if (isFirstInit) {
            mClNoData.setVisibility(View.GONE);
        }

        //判断悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showOverLayTip();
            }
        }

        // A pending offline cat-eye push triggers a login to its gateway once; marking it handled
        // keeps the 10 s polls from repeating it.
        OfflinePushData.CatEyePush catEyePush = OfflinePushData.getInstance().getCatEyePush();
        if (catEyePush != null && !catEyePush.isHasDeal()) {
            LogUtils.d("有待处理的猫眼离线推送");
            String gatewayMac = catEyePush.getGatewayMac();
            getPresenter().loginGateway(gatewayMac);
            catEyePush.setHasDeal(true);
        }
    }

    private void checkAppUpdate() {
        // The market JSON is parsed into VivoUpdate, and the dialog is built through
        // runOnUiThread. Example: a store code of 12 against an installed 11 shows the dialog, and
        // an equal code shows nothing.
        OpenMarketUtils.checkUpdate(this, bwUpdateListener, json -> {
            VivoUpdate.parseVersionJson(json);
            if (VivoUpdate.VERSION_CODE > APPPackageUtils.getVersionCode(
                    getApplicationContext())) {
                runOnUiThread(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("发现新版本");
                    builder.setMessage("新版本：" + VivoUpdate.VERSION_NAME);
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "立即更新",
                            (dialog, which) -> {
                                VivoUpdate.jumpToAppStoreDetailUpdate(
                                        getApplicationContext());
                            });
                    builder.setNegativeButton("下次再说",
                            (dialog, which) -> dialog.dismiss());
                    builder.create();
                    builder.show();
                });
            }
        });
    }

    /**
     * 展示app更新的更新提示
     *
     * @param info upDateInfo 更新的信息
     */
    private void showAppUpdateTip(AppUpdateHelper.UpDateInfo info) {
        // Without storage permission it requests it and returns with the dialog still open; the
        // info stays in AppUpdateHelper so afterPermissionGranted can start the download. After a
        // download starts, the info is cleared so it does not fire twice.
        UIAlertDialog tipDialog = PopViewHelper.getTipDialog(this, "版本更新-" + info.getVersionName(),
                "有新版APP可以更新，是否更新？", "下次再说",
                "马上更新", (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    if (!hasStoragePermission()) {
                        requestStoragePermission(BWRequestCode.PERMISSION_STORAGE, getString(R.string.permission_tip_download_and_upgrade));
                        return;
                    }
                    dialog.dismiss();
                    startApkDownloadService(info);
                    AppUpdateHelper.getInstance().setAppUpdateInfo(null);
                });
        tipDialog.show();
    }

    /**
     * The service receives the version code, the md5 and the apk URL from the update info.
     */
    private void startApkDownloadService(AppUpdateHelper.UpDateInfo info) {
        Intent intent = new Intent(getActivity(), AppUpdateService.class);
        intent.putExtra("versionCode", info.getVersionCode());
        intent.putExtra("md5", info.getMd5());
        intent.putExtra("apkUrl", info.getUrl());
        startService(intent);
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        AppUpdateHelper.UpDateInfo info = AppUpdateHelper.getInstance().getAppUpdateInfo();
        if (info != null) {
            startApkDownloadService(info);
            AppUpdateHelper.getInstance().setAppUpdateInfo(null);
        }
    }

    @Override
    public void onGetGatewayListFailed(String msg) {
        dismissProgress(null);
        // A failed first load shows the message in a dialog, and later failures just end the
        // refresh animation as failed; both cases then fall back to the database cache.
        if (isFirstInit) {
            showTipDialog(msg);
        } else {
            if (mSrlGateway != null) {
                mSrlGateway.finishRefresh(false);
            }
        }

        isFirstInit = false;

        getPresenter().queryGatewayFromDB();
    }

    @Override
    public void onGatewayListFromDB(List<Gateway> gateways) {
        mData.clear();
        if (gateways != null) {
            mData.addAll(gateways);
        }

        isFirstInit = false;

        if (mData.size() > 0) {
            mClNoData.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            mRvGateway.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mTvTip.setVisibility(View.GONE);
            mRvGateway.setVisibility(View.GONE);
            mClNoData.setVisibility(View.VISIBLE);
        }
        if (isFirstInit) {
            mClNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoginGateway() {
        loadProgress(R.string.app_login_gateway);
    }

    @Override
    public void onLoginGatewaySuccess(int code, boolean isAppUser, String localAddr, boolean isLan) {
        // The LAN flag is stored only after the progress dialog closes, right before MainActivity
        // opens.
        dismissProgress(dialog -> {
            IsLanCache.getInstance().setLan(isLan);
            toMainActivity();
        });
    }

    private void toMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onLoginGatewayFailed(String msg) {
        dismissProgress(dialog -> showTipDialog(msg));
    }

    @Override
    public void onUnBindOrQuitGatewayReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onUnBindOrQuitSuccess() {
        LogUtils.e("解散或退出网关成功 ======== " + "mac = "+ removeMac + ", ======== position = "+removePos);
        dismissProgress(null);
        // The list is reloaded after a dissolve or quit, so the removed gateway disappears.
        refreshGatewayList();
    }

    @Override
    public List<Gateway> getGatewaysFromServer() {
        // Returns the live list, not a copy; changes made through it show in the adapter.
        return mData;
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        // Returning false means the base class does not show its own no-network view here.
        return false;
    }

    @Override
    public void onRequestTimeout() {
        // Ends any refresh animation as failed and clears isFirstInit, so later loads stay silent.
        super.onRequestTimeout();
        if (mSrlGateway != null) {
            mSrlGateway.finishRefresh(false);
        }
        isFirstInit = false;
    }

    @Override
    protected void onLanguageChanged(Locale locale) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // NetSetActivity is also started with ACTIVITY_SCAN_QR, so its result comes back through
        // onScanCodeBack as well.
        switch (requestCode) {
            case BWRequestCode.ACTIVITY_SCAN_QR:
                onScanCodeBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_GATEWAY_SCAN:
                onSearchGatewayBack(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void onScanCodeBack(int resultCode, Intent data) {
        if (resultCode != BWRequestCode.ACTIVITY_RESULT_OK) {
            return;
        }
        if (data != null) {
            String mac = data.getStringExtra("result");
            // Every non-alphanumeric character is stripped; for example, "AA:BB:CC:11:22:33"
            // becomes "AABBCC112233", which is 12 characters long and passes checkGatewayValid.
            mac = mac.replaceAll("[^0-9a-zA-Z]", "");
            if (checkGatewayValid(mac)) {
                int tag = data.getIntExtra("tag", 0);
                // Tag 1 goes straight to the bind confirmation; any other tag, including a missing
                // one read as 0, opens network setup for that mac.
                if (tag == 1) {
                    showGatewayBindDialog(mac);
                } else {
                    Intent intent = new Intent(this, NetSetActivity.class);
                    intent.putExtra("mac", mac);
                    startActivityForResult(intent, BWRequestCode.ACTIVITY_SCAN_QR);
                }
            } else {
                showToast("二维码不合法");
            }
        } else {
            showToast("解析失败");
        }
    }

    /**
     * Confirming asks the presenter to bind this mac; the presenter reports through
     * onBindGatewayRequest and onBindGateway.
     */
    private void showGatewayBindDialog(String mac) {
        UIAlertDialog tipDialog = PopViewHelper.getTipDialog(this, "网关绑定", "是否绑定网关:" + mac + ",该操作会将网关与当前账号绑定，绑定后其他用户将无法绑定，是否继续？",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().bindGateway(mac);
                });
        tipDialog.show();
    }

    private void onSearchGatewayBack(int resultCode, Intent data) {

    }


    /**
     * Rejects null and any length other than 12 before the alphanumeric check.
     */
    private boolean checkGatewayValid(String mac) {
        if (mac == null) {
            return false;
        }
        if (mac.length() != 12) {
            return false;
        }
        return RegexUtils.isOnlyContainNumAndLetter(mac);
    }

    @Override
    protected void onServerConnect() {
        super.onServerConnect();
        // Acts only when the connection is to the server and no login has happened; it cancels the
        // wait timeout before starting the token login.
        if (!Config.getInstance().isCurrentConnectionIsServer()) {
            return;
        }
        if (Config.getInstance().getServerLoginStatus() != Config.LoginStatus.NO_LOGIN) {
            return;
        }

        uiHandler.removeCallbacks(serverConnectTimeout);

        getPresenter().loginByToken();
    }
}
