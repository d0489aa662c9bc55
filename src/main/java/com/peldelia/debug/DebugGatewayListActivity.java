/*
 * Shows the user's gateway list and moves them on to a chosen gateway. A presenter does the work
 * and reports back through the contract callbacks in this class. refreshUi starts a LAN scan and
 * reconnects to the cloud service, then either logs in by token or reloads the list. On the shared
 * uiHandler, each list success re-posts a 10-second refresh and each changed scan result re-posts
 * an 8-second rescan; onPause removes both. If the server is not yet connected, an 8-second
 * timeout falls back to gateways stored in the database, unless onServerConnect cancels it and
 * logs in first.
 */
package com.peldelia.debug;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.fentezo.uilibs.utils.PopViewHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.peldelia.MainActivity;
import com.peldelia.R;
import com.peldelia.login.NetSetActivity;
import com.peldelia.login.SearchGatewayActivity;
import com.peldelia.login.adpter.GatewayListAdapter;
import com.peldelia.login.contract.GatewayListContract;
import com.peldelia.login.ptr.GatewayListPtr;
import com.peldelia.push.OfflinePushData;
import com.peldelia.push.PushHelper;
import com.peldelia.update.AppUpdateHelper;
import com.peldelia.update.AppUpdateService;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gateway list page
 */

public class DebugGatewayListActivity extends BaseMvpActivity<GatewayListContract.Ptr> implements GatewayListContract.View {


    private SmartRefreshLayout mSrlGateway;
    private SwipeRecyclerView mRvGateway;
    private ConstraintLayout mClNoData;
    /**
     * One list instance backs the adapter; callbacks clear and refill it in place, so the adapter
     * keeps the same reference. The swipe menu and row clicks look up gateways in it by adapter
     * position.
     */
    private final List<Gateway> mData = new ArrayList<>();
    private GatewayListAdapter mAdapter;
    private TextView mTvTip;
    /**
     * Kept so that showOverLayTip builds and shows the overlay prompt at most once per activity
     * instance.
     */
    private UIAlertDialog overLayertipDialog;

    /**
     * True until the first list result, database result or request timeout arrives. While true,
     * token login and list loading show a blocking progress dialog, and a list failure shows an
     * error dialog instead of only ending the pull-to-refresh.
     */
    private boolean isFirstInit = true;
    /**
     * Read from the launching intent; refreshUi uses it once to force a token login even when the
     * login status already reads as successful.
     */
    private boolean needTokenLogin;
    private boolean needCheckServerConnection;//Whether to wait for the server connection before the token login

    /**
     * Posted by waitServerConnect. If it runs before onServerConnect removes it, it closes the
     * progress dialog, shows a timeout toast and loads gateways from the database.
     */
    private final Runnable serverConnectTimeout = () -> dismissProgress(dialog -> {
        showToast(getString(R.string.server_connect_timeout));
        getPresenter().queryGatewayFromDB();
    });
    //Timed refresh of the gateway list
    private final Runnable autoRefreshGwList = () -> getPresenter().getGatewayList();
    //Timed scan for the gateway
    private final Runnable scanGwRunnable = () -> getPresenter().scanGateway(WifiUtils.getInstance(DebugGatewayListActivity.this).isWifiEnable());

    /**
     * The market update check calls this; it shows the in-app download prompt only while
     * AppUpdateHelper holds update info.
     */
    private final OpenMarketUtils.BwUpdateListener bwUpdateListener = () -> {
        AppUpdateHelper.UpDateInfo updateInfo = AppUpdateHelper.getInstance().getAppUpdateInfo();
        if (updateInfo != null) {
            showAppUpdateTip(updateInfo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_activity_gateway_list);

        CameraModule.getInstance().cameraInit(getApplicationContext());
        addLeftText("退出登录", view -> showLogoutTip());

        Intent intent = getIntent();
        // Both flags default to false when the launcher does not set them.
        needTokenLogin = intent.getBooleanExtra("needTokenLogin", false);
        needCheckServerConnection = intent.getBooleanExtra("needCheckServerConnection", false);

        // The push registration token is uploaded here and again after each token login that
        // succeeds while this page is on top.
        PushHelper.getInstance().uploadDeviceRegisterToken();
    }

    /**
     * Both buttons set close_float_dialog_tag in the userInfo preferences, so once the user
     * chooses either one the prompt is not shown again, even on later launches. The positive
     * button opens the system overlay settings for this package under SYSTEM_DRAW_OVERLAYS.
     */
    private void showOverLayTip() {
        SharedPreferences sp = SPUtils.getSp("userInfo");
        boolean closeDialogTag = sp.getBoolean("close_float_dialog_tag", false);
        if (!closeDialogTag && overLayertipDialog == null) {
            overLayertipDialog = PopViewHelper.getTipDialog(DebugGatewayListActivity.this, getString(R.string.tip),
                    "当前未开启悬浮窗权限，是否开启权限在后台接收猫眼来电？",
                    getString(R.string.cancel), "去开启",
                    (dialog, which) -> {
                        sp.edit().putBoolean("close_float_dialog_tag", true).apply();
                        dialog.dismiss();
                    },
                    (dialog, which) -> {
                        sp.edit().putBoolean("close_float_dialog_tag", true).apply();
                        dialog.dismiss();
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, BWRequestCode.SYSTEM_DRAW_OVERLAYS);
                    }
            );
            overLayertipDialog.show();
        }
    }

    @Override
    public boolean enableTitleBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes the page directly only after a forced logout; otherwise it asks for
        // confirmation, and confirming logs out through the presenter and finishes.
        if (Config.getInstance().isForceLogout()) {
            super.onBackPressed();
        } else {
            showLogoutTip();
        }
    }

    private void showLogoutTip() {
        UIAlertDialog tipDialog = PopViewHelper.getTipDialog(DebugGatewayListActivity.this,
                getString(R.string.tip), "是否要退出登录？",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().logout();
                    finish();
                });
        tipDialog.show();
    }

    @Override
    protected void onLanguageChanged(Locale locale) {

    }

    /**
     * 等待服务器连接 超时时间到之后，仅从数据库中查询网关返回
     */
    private void waitServerConnect(int timeout) {
        // loginToRefresh calls this with 8000, so the page shows the connecting progress and falls
        // back to the database after 8 seconds unless onServerConnect removes the callback first.
        loadProgress(R.string.server_connectting);
        uiHandler.postDelayed(serverConnectTimeout, timeout);
    }

    private void toScanActivity() {
        Intent intent = new Intent(this, ScannerActivity.class);
        // The scanner returns under ACTIVITY_SCAN_QR, and onScanCodeBack handles the result.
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

        mClNoData = (ConstraintLayout) findViewById(R.id.cl_no_data);
        mTvTip = (TextView) findViewById(R.id.tv_tip);

        mSrlGateway = (SmartRefreshLayout) findViewById(R.id.srl_gateway);
        mSrlGateway.setEnableLoadMore(false);// Cancel the pull-up load

        mRvGateway = (SwipeRecyclerView) findViewById(R.id.rv_gateway);
        // Create a line manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvGateway.setLayoutManager(layoutManager);
        mAdapter = new GatewayListAdapter(this, R.layout.app_list_item_gateway, mData);
        // The menu creator is installed before setAdapter, which is the order the swipe list
        // library expects.
        createItemMenu();
        mRvGateway.setAdapter(mAdapter);

        // The update check runs once each time the views are built.
        checkAppUpdate();
    }

    private void showListPopView(View view) {
        // The switch below maps index 0 to LAN search and index 1 to QR scanning, so it must
        // follow this array order.
        String[] list = new String[]{"局域网搜索", "扫描二维码",};
        PopViewHelper.getListAttachView(this, view, list, new PopListItemSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                switch (position) {
                    case 0:
                        toGatewaySearchActivity();
                        break;
                    case 1:
                        toScanActivity();
                        break;
                }
            }
        }).show();
    }

    private void toGatewaySearchActivity() {
        startActivityForResult(new Intent(this, SearchGatewayActivity.class), BWRequestCode.ACTIVITY_GATEWAY_SCAN);
    }

    private void createItemMenu() {
        // Adds one red 100dp-square item to the right-side menu of each row. Rows with privilege 0
        // get the dissolve label; any other value gets the quit label.
        mRvGateway.setSwipeMenuCreator((SwipeMenu leftMenu, SwipeMenu rightMenu, int itemPosition) -> {
            SwipeMenuItem menuItem = new SwipeMenuItem(DebugGatewayListActivity.this);
            menuItem.setText(mData.get(itemPosition).getPrivilege() == 0 ? "解散网关" : "退出网关");
            menuItem.setTextColor(Color.WHITE);
            menuItem.setHeight(SizeUtils.dp2px(DebugGatewayListActivity.this, 100));
            menuItem.setWidth(SizeUtils.dp2px(DebugGatewayListActivity.this, 100));
            menuItem.setBackgroundColor(Color.RED);
            // The item goes into the right-side menu
            rightMenu.addMenuItem(menuItem);
        });

        // The menu closes before the dialog opens. The row's MAC and privilege decide which
        // request the dialog sends.
        mRvGateway.setOnItemMenuClickListener((SwipeMenuBridge menuBridge, int position) -> {
            menuBridge.closeMenu();
            Gateway gateway = mData.get(position);
            showUnBindDialog(gateway.getMac(), gateway.getPrivilege());
        });
    }

    /**
     * Requires the login password. Empty input shows a toast and returns without dismissing, so
     * the user can type again. As with the menu label, privilege 0 calls unBindGateway and any
     * other value calls quitGateway.
     */
    private void showUnBindDialog(String mac, int privilege) {
        String content = privilege == 0 ? "是否解散该家庭网关？" : "是否退出该家庭网关？";
        EditDialog dialog = PopViewHelper.getEditPopDialog(DebugGatewayListActivity.this);
        dialog.setTitle(getString(R.string.tip)).setEditHint("请输入登录密码").setTip(content).setOnNegativeClick(getString(R.string.cancel), (dialog1, which) -> dialog1.dismiss()).setOnPositiveClick(getString(R.string.confirm), (dialog2, which) -> {
            String pwdStr = dialog.getEditStr();
            if (TextUtils.isEmpty(pwdStr)) {
                showToast(getString(R.string.could_not_empty));
                return;
            }
            dialog2.dismiss();
            if (privilege == 0) {
                getPresenter().unBindGateway(mac, pwdStr);
            } else {
                getPresenter().quitGateway(mac, pwdStr);
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRvGateway != null) {
            mRvGateway.smoothCloseMenu();
        }

        // Scanning stops and both timed runnables are removed, so no refresh or rescan runs while
        // the page is paused. The next refreshUi starts them again.
        BwGatewayScanner.stopScan();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(autoRefreshGwList);
            uiHandler.removeCallbacks(scanGwRunnable);
        }
    }

    @Override
    protected void refreshUi() {
        // Order: scan first, then reconnect to the cloud and release the gateway connection, then
        // choose a token login or a plain list fetch.
        scanGateways();
        //Re-link cloud service
        BwConnectionManager.getInstance().connect(null);
        BwConnectionManager.getInstance().releaseGwConnection();

        if (needTokenLogin) {
            loginToRefresh();
            // Cleared after one use, so later refreshes decide by the server login status alone.
            needTokenLogin = false;
        } else {
            if (Config.getInstance().getServerLoginStatus() == Config.LoginStatus.LOGIN_SUCCESS) {
                refreshGatewayList();
            } else {
                loginToRefresh();
            }
        }
    }


    /**
     * Scan the net
     */
    private void scanGateways() {
        // Removes any pending rescan before scanning now, so a direct scan and a delayed one do
        // not both run.
        uiHandler.removeCallbacks(scanGwRunnable);
        getPresenter().scanGateway(WifiUtils.getInstance(DebugGatewayListActivity.this).isWifiEnable());
    }

    /**
     * Refresh the gateway list
     */
    private void refreshGatewayList() {
        // Drops the pending 10-second refresh before a manual one; the next success posts it
        // again.
        uiHandler.removeCallbacks(autoRefreshGwList);
        getPresenter().getGatewayList();
        scanGateways();
    }

    /**
     * A connected server gets a token login. A disconnected one waits up to 8000 ms if
     * needCheckServerConnection is set; otherwise gateways come from the database. The first two
     * branches clear the flag, so the wait happens at most once.
     */
    private void loginToRefresh() {
        if (BwSDK.getBwConnection().isConnected()) {
            needCheckServerConnection = false;
            getPresenter().loginByToken();
        } else {
            if (needCheckServerConnection) {
                waitServerConnect(8000);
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
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh uses the same path as other refreshes. The success, failure and timeout
        // callbacks each end the refresh animation.
        mSrlGateway.setOnRefreshListener((RefreshLayout refreshLayout) -> refreshGatewayList());

        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            Gateway gateway = mData.get(position);
            // Tapping a row logs into that gateway by MAC; onLoginGatewaySuccess then opens
            // MainActivity.
            getPresenter().loginGateway(gateway.getMac());
        });
    }

    @Override
    protected void onReLoginServerSuccess() {
        super.onReLoginServerSuccess();
        // The list is refreshed only when this page is on top, so no list request starts from
        // behind another screen.
        if (currentOnTop()) {
            refreshGatewayList();
        }
    }

    @Override
    public GatewayListContract.Ptr bindPresenter() {
        return new GatewayListPtr(this);
    }

    @Override
    public void onTokenLogin() {
        // Only the first load blocks with a progress dialog; later token logins run silently.
        if (isFirstInit) {
            loadProgress(R.string.app_loading);
        }
    }

    @Override
    public void onTokenLoginSuccess() {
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
     * The positive button is relabelled and rewired: it clears Config and the stored remote_token,
     * then goes back through onBackPressed, which asks to log out unless a forced logout is set.
     * The dialog is not shown while the activity is finishing.
     */
    private void showLoginFailedTip(String msg) {
        UIAlertDialog tipDialog = PopViewHelper.getTipDialog(DebugGatewayListActivity.this, getString(R.string.tip), msg, false);
        Button button = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setText(getString(R.string.known));
        button.setOnClickListener(view -> {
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
        // After binding, the full refreshUi flow runs again so the new gateway can appear.
        dismissProgress(dialog -> refreshUi());
    }

    @Override
    public void onScannedGateway(Gateway gw, boolean hasChanged) {
        // A rescan is scheduled only when the result changed. After a scan with no change nothing
        // is re-posted, and periodic scanning stops until scanGateways runs again.
        if (hasChanged) {
            uiHandler.postDelayed(scanGwRunnable, 8000);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears Config and removes remote_token from the userInfo preferences, so the stored token is
     * gone for later token logins.
     */
    private void clearCacheToken() {
        Config.getInstance().release();
        SharedPreferences mSp = SPUtils.getSp("userInfo");
        SharedPreferences.Editor edit = mSp.edit();
        edit.remove("remote_token");
        edit.apply();
    }

    @Override
    public void onGetGatewayList() {
        if (isFirstInit) {
            loadProgress(R.string.app_loading);
        }
    }

    @Override
    public void onGetGatewayListSuccess(List<Gateway> gatewaysList) {
        // Each success schedules autoRefreshGwList, which calls getGatewayList again, so successes
        // form a 10-second loop. onPause or refreshGatewayList removes the pending run.
        uiHandler.postDelayed(autoRefreshGwList, 10000);

        if (isFirstInit) {
            dismissProgress(null);
        }

        if (mSrlGateway != null) {
            mSrlGateway.finishRefresh();
        }

        mData.clear();
        mData.addAll(gatewaysList);
        isFirstInit = false;
        // A non-empty list shows the tip and the rows; an empty one hides both and shows the
        // no-data panel.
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

        // Overlay permission exists only from API 23 (M), so older devices skip both the check and
        // the prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            showOverLayTip();
        }

        OfflinePushData instance = OfflinePushData.getInstance();
        OfflinePushData.CatEyePush catEyePush = instance.getCatEyePush();
        // A pending cat-eye offline push leads to a login to that push's gateway. setHasDeal(true)
        // marks it handled so later 10-second refreshes do not log in again.
        if (catEyePush != null && !catEyePush.isHasDeal()) {
            LogUtils.d("有待处理的猫眼离线推送");
            //有待处理的猫眼推送
            String gatewayMac = catEyePush.getGatewayMac();
            getPresenter().loginGateway(gatewayMac);
            catEyePush.setHasDeal(true);
        }
    }

    /**
     * 检查app 版本更新
     */
    private void checkAppUpdate() {
        // Two paths: bwUpdateListener shows the in-app download prompt, and the JSON callback
        // compares the parsed version code with the installed one. runOnUiThread builds the store
        // dialog on the main thread, whatever thread delivers the JSON.
        OpenMarketUtils.checkUpdate(this, bwUpdateListener, json -> {
            VivoUpdate.parseVersionJson(json);
            // For example, a parsed code of 12 against an installed 11 shows the dialog; 11 or
            // lower shows nothing.
            if (VivoUpdate.VERSION_CODE > APPPackageUtils.getVersionCode(getApplicationContext())) {
                runOnUiThread(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("发现新版本");
                    builder.setMessage("新版本：" + VivoUpdate.VERSION_NAME);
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

    private void showAppUpdateTip(AppUpdateHelper.UpDateInfo upDateInfo) {
        UIAlertDialog tipDialog = PopViewHelper.getTipDialog(DebugGatewayListActivity.this, "版本更新-" + upDateInfo.getVersionName(), "有新版APP可以更新，是否更新？", "下次再说", "马上更新",
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    // Without storage permission it requests permission and returns, leaving the
                    // dialog open and the update info kept. afterPermissionGranted then starts the
                    // download from that saved info.
                    if (!hasStoragePermission()) {
                        requestStoragePermission(1, getString(R.string.permission_tip_download_and_upgrade));
                        return;
                    }
                    dialog.dismiss();
                    startApkDownloadService(upDateInfo);
                    // Clearing the info keeps afterPermissionGranted from starting a second
                    // download.
                    AppUpdateHelper.getInstance().setAppUpdateInfo(null);
                });
        tipDialog.show();
    }

    private void startApkDownloadService(AppUpdateHelper.UpDateInfo upDateInfo) {
        Intent updateService = new Intent(getActivity(), AppUpdateService.class);
        updateService.putExtra("versionCode", upDateInfo.getVersionCode());
        updateService.putExtra("md5", upDateInfo.getMd5());
        updateService.putExtra("apkUrl", upDateInfo.getUrl());
        startService(updateService);
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        // This runs for any granted request code and starts the download whenever update info is
        // still pending.
        AppUpdateHelper.UpDateInfo updateInfo = AppUpdateHelper.getInstance().getAppUpdateInfo();
        if (updateInfo != null) {
            startApkDownloadService(updateInfo);
            AppUpdateHelper.getInstance().setAppUpdateInfo(null);
        }
    }

    @Override
    public void onGetGatewayListFailed(String error) {
        // Only the first failure shows an error dialog; later ones just end the pull-to-refresh as
        // failed. Either way the list falls back to the database, and no auto-refresh is posted,
        // so the 10-second loop pauses until the next refresh.
        dismissProgress(null);

        if (isFirstInit) {
            showTipDialog(error);
        } else {
            if (mSrlGateway != null) {
                mSrlGateway.finishRefresh(false);
            }
        }
        isFirstInit = false;

        getPresenter().queryGatewayFromDB();
    }

    @Override
    public void onGatewayListFromDB(List<Gateway> gatewaySet) {
        // A null set from the database is treated as an empty list.
        mData.clear();
        if (gatewaySet != null) {
            mData.addAll(gatewaySet);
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
    public void onLoginGatewaySuccess(int firmwareVersion, boolean isNewFirmware, String deviceMac, boolean isSupportSpt) {
        dismissProgress(dialog -> {
            // The LAN flag is set before MainActivity opens, after the progress dialog has been
            // dismissed.
            IsLanCache.getInstance().setLan(true);
            toMainActivity();
        });
    }

    private void toMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onLoginGatewayFailed(String error) {
        dismissProgress(dialog -> showTipDialog(error));
    }

    @Override
    public void onUnBindOrQuitGatewayReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onUnBindOrQuitSuccess() {
        dismissProgress(null);
        // The list is reloaded so the unbound or quit gateway drops out.
        refreshGatewayList();
    }

    @Override
    public List<Gateway> getGatewaysFromServer() {
        // The presenter gets the live list that backs the adapter.
        return mData;
    }


    @Override
    public void onRequestTimeout() {
        super.onRequestTimeout();
        // When the request times out to this point, the first request is over

        if (mSrlGateway != null) {
            mSrlGateway.finishRefresh(false);
        }
        // A timeout also ends first-load mode, so later failures no longer show the error dialog.
        isFirstInit = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the scanner and NetSetActivity return with ACTIVITY_SCAN_QR, so a result from
        // network setup also goes through onScanCodeBack.
        switch (requestCode) {
            case BWRequestCode.ACTIVITY_SCAN_QR:
                onScanCodeBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_GATEWAY_SCAN:
                onSearchGatewayBack(resultCode, data);
                break;
        }
    }

    private void onScanCodeBack(int resultCode, Intent data) {
        switch (resultCode) {
            case BWRequestCode.ACTIVITY_RESULT_OK:
                if (data != null) {
                    //Receive data from the scanning results
                    String result = data.getStringExtra("result");
                    // Strips everything except letters and digits. For example,
                    // "AB:CD:EF:01:23:45" becomes "ABCDEF012345", which is 12 characters and
                    // passes checkGatewayValid.
                    result = result.replaceAll("[^0-9a-zA-Z]", "");
                    boolean valid = checkGatewayValid(result);
                    if (valid) {
                        int tag = data.getIntExtra("tag", 0);
                        // Tag 1 asks to bind a shared gateway. Any other tag, including the
                        // default 0, starts network setup with the code as the MAC.
                        if (tag == 1) {
                            //分享绑定
                            showGatewayBindDialog(result);
                        } else {
                            //初始化网关
                            Intent netSetIntent = new Intent(this, NetSetActivity.class);
                            netSetIntent.putExtra("mac", result);
                            startActivityForResult(netSetIntent, BWRequestCode.ACTIVITY_SCAN_QR);
                        }

                    } else {
                        showToast("二维码不合法");
                    }

                } else {
                    // The scan failed
                    showToast("解析失败");
                }
                break;
            default:
                break;
        }
    }

    private void onSearchGatewayBack(int resultCode, Intent data) {

    }

    private void showGatewayBindDialog(String result) {
        // The dialog warns that binding ties the gateway to this account. Confirming calls
        // bindGateway, and the presenter then reports through onBindGatewayRequest and
        // onBindGateway.
        UIAlertDialog dialog = PopViewHelper.getTipDialog(this, "网关绑定", "是否绑定网关:" + result + ",该操作会将网关与当前账号绑定，绑定后其他用户将无法绑定，是否继续？", getString(R.string.cancel), getString(R.string.confirm),
                (dialog1, which) -> dialog1.dismiss(),
                (dialog12, which) -> {
                    dialog12.dismiss();
                    getPresenter().bindGateway(result);
                });
        dialog.show();
    }

    /**
     * A gateway code is valid when it has 12 characters, all digits or letters.
     */
    private boolean checkGatewayValid(String code) {
        if (code == null) {
            return false;
        }
        // For example, 11 or 13 characters fail here before the letter-and-digit check runs.
        if (code.length() != 12) {
            return false;
        }
        return RegexUtils.isOnlyContainNumAndLetter(code);
    }

    @Override
    protected void onServerConnect() {
        super.onServerConnect();
        // Only when the current connection is the server and no login has happened does it cancel
        // the database fallback and log in by token; otherwise the pending timeout stays armed.
        if (Config.getInstance().isCurrentConnectionIsServer() && Config.getInstance().getServerLoginStatus() == Config.LoginStatus.NO_LOGIN) {
            uiHandler.removeCallbacks(serverConnectTimeout);
            getPresenter().loginByToken();
        }
    }
}
