/*
 * Runs the about/settings screen, which shows the app, gateway and coordinator versions, the
 * gateway name, the language and the local cache size, and offers upgrades, data resync, renaming,
 * language switching, cache clearing, account deletion and gateway reboot. Most actions ask for
 * confirmation first and then call the presenter. The presenter reports back through a pair of
 * callbacks: a "...Req" method that opens a progress dialog, and a result method that dismisses it
 * and shows the outcome. Displayed values are kept in fields, and refreshUi copies all of them to
 * the views at once, so a field must be updated before refreshUi runs. Gateway and hub upgrade
 * states can also arrive as pushed messages through onMsgReport, which sends them to the same
 * handlers as the presenter callbacks.
 */
package com.peldelia.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.gateway.GatewayModule;
import com.fentezo.baselib.functionmodule.gateway.messagebean.LanguageType;
import com.fentezo.baselib.functionmodule.version.beans.CoordinatorVersion;
import com.fentezo.baselib.functionmodule.version.beans.GwVersion;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.logs.FileUtils;
import com.fentezo.baselib.utils.APPPackageUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.update.OpenMarketUtils;
import com.fentezo.baselib.utils.update.VivoUpdate;
import com.fentezo.uilibs.LanguageChangeEvent;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.CommonBottomSheetDialog;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.peldelia.R;
import com.peldelia.app_update.AppUpdateDialog;
import com.peldelia.login.LoginActivity;
import com.peldelia.login.WebViewActivity;
import com.peldelia.mine.contract.AboutContract;
import com.peldelia.mine.ptr.AboutPtr;
import com.peldelia.update.AppUpdateHelper;
import com.peldelia.update.AppUpdateService;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseMvpActivity<AboutContract.Ptr> implements AboutContract.View {
    private TextView mTvSoftVer, mTvGwVer, mTvCoordinatorVer, mTvCoordinatorChannel, mTvCoordinatorMac;
    private TextView mTvGwName, mTvGwNameTip, mTvLanguage, mTvCache;
    private ConstraintLayout mClSoftVer, mClGwVer, mClCoordinator, mClDataUpdate, mClGwName, mClLanguage,
            mClUpdateInfo, mClQrCode,mClCache;
    private TextView tvRebootGateway;
    private Button btnUnregister;
    private String appVersionName;//APP版本号
    private String gwName;//网关名称
    private String gwVersionName;//网关版本号
    private String coordinatorVer;//协调器版本号
    private String coordinatorMac;//协调器mac
    private String coordinatorChannel;//协调器channel
    private String language;
    /**
     * Read once in onCreate. It controls whether the QR code row and the gateway name tip are
     * shown, and whether tapping the gateway name opens the rename dialog.
     */
    private boolean gatewayAdmin;
    AppUpdateDialog appUpdateDialog;
    private int versionCode;
    private String url;
    private String md5;
    private String versionName;

    private ConstraintLayout ctlFeedback;

    /**
     * Called by the market check when the in-app download dialog should be used instead. It reads
     * the versionName field when it fires, not when the listener is created, so it shows the most
     * recent value stored by onAppHasNewVersion.
     */
    private final OpenMarketUtils.BwUpdateListener bwUpdateListener = () -> showAppUpdateTip(versionName);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read before the layout is built because initView uses it to set the visibility
        // of the QR code row.
        gatewayAdmin = Config.getInstance().isGatewayAdmin();
        setContentView(R.layout.app_activity_about);
        setTitle(" 关于");

    }

    @Override
    protected void initView() {
        mClSoftVer = findViewById(R.id.cl_soft_ver);
        mClGwVer = findViewById(R.id.cl_gw_ver);
        mClCoordinator = findViewById(R.id.cl_coordinator);
        mClDataUpdate = findViewById(R.id.cl_update_data);
        mClGwName = findViewById(R.id.cl_gw_name);
        mClLanguage = findViewById(R.id.cl_language);
        mClUpdateInfo = findViewById(R.id.cl_update_info);
        mClQrCode = findViewById(R.id.cl_qr_code);
        mClCache = findViewById(R.id.cl_cache);
        mTvSoftVer = findViewById(R.id.tv_soft_ver);
        mTvGwVer = findViewById(R.id.tv_gw_ver);
        mTvCoordinatorVer = findViewById(R.id.tv_coordinator_ver);
        mTvCoordinatorChannel = findViewById(R.id.tv_coordinator_channel);
        mTvCoordinatorMac = findViewById(R.id.tv_coordinator_mac);
        mTvGwName = findViewById(R.id.tv_gw_name);
        mTvGwNameTip = findViewById(R.id.tv_gw_name_tip);
        mTvLanguage = findViewById(R.id.tv_language);
        mTvCache = findViewById(R.id.tv_cache);
        tvRebootGateway = findViewById(R.id.tv_reboot_gateway);
        ctlFeedback = findViewById(R.id.ctl_feedback);
        btnUnregister = findViewById(R.id.btnUnregister);

        // Only gateway admins get the QR code entry. For everyone else it is GONE, so it takes no
        // space in the layout.
        mClQrCode.setVisibility(gatewayAdmin ? View.VISIBLE : View.GONE);

        initData();
    }

    /**
     * Fills the display fields from local sources and then renders them. The gateway and
     * coordinator versions come from the hardware version cache, so they are filled only if that
     * cache already holds data.
     */
    private void initData() {
        appVersionName = APPPackageUtils.getVersionName(this);
        gwName = getPresenter().getCurrentGwName();
        // The language index uses the same order as the options in showLanguageOption: 0 follows
        // the system, 1 is Chinese, 2 is English. Any other stored value is shown as the auto
        // label.
        int languageIndex = Config.getInstance().getLanguageIndex();
        switch (languageIndex) {
            case 0:
                language = getString(R.string.app_language_auto);
                break;
            case 1:
                language = getString(R.string.app_language_chinese);
                break;
            case 2:
                language = getString(R.string.app_language_english);
                break;
            default:
                language = getString(R.string.app_language_auto);
                break;
        }
        // The cache row is set directly here and is not part of refreshUi. It is refreshed again
        // only after a successful clear.
        refreshCache();

        // getFromServer only calls refreshUi. The first render therefore shows the app version,
        // gateway name and language before initGatewayVerInfo adds the hardware versions.
        getFromServer();
        initGatewayVerInfo();
    }

    private void initGatewayVerInfo() {
        // If nothing is cached, this returns without a second render, and the version rows keep
        // what the earlier refreshUi wrote.
        HardVersion mHardVersion = HardVersionCache.getInstance().getHardVersion();
        if (mHardVersion == null) {
            return;
        }
        GwVersion gw = mHardVersion.getGwVersion();
        if (gw != null && gw.getVersion() != null) {
            gwVersionName = gw.getVersion();
        }
        CoordinatorVersion coordinator = mHardVersion.getCoordinatorVersion();
        // When the cache has no coordinator entry, placeholders are shown. Version and channel
        // become "00" and the MAC is empty. The channel "00" then parses as hex and is shown as 0.
        if (coordinator!=null){
            coordinatorVer = coordinator.getVersion();
            coordinatorChannel= coordinator.getChannel();
            coordinatorMac= coordinator.getMac();
        }else {
            coordinatorVer="00";
            coordinatorChannel="00";
            coordinatorMac="";
        }
        refreshUi();
    }

    private void refreshCache() {
        // The presenter returns a byte count, and FileUtils turns it into a human-readable size
        // string.
        String cacheSize = FileUtils.byte2FitMemorySize(getPresenter().getCacheSize());
        mTvCache.setText(cacheSize);
    }

    private void getFromServer() {
        refreshUi();
    }

    /**
     * Pushes every cached field to its view. It can run repeatedly, and any field that is still
     * null is passed to the TextViews as null.
     */
    @Override
    protected void refreshUi() {
        mTvSoftVer.setText(appVersionName);
        mTvGwVer.setText(gwVersionName);
        mTvCoordinatorVer.setText(getString(R.string.app_coordinator_version) + coordinatorVer);
        try {
            // The channel is stored as a hex string and shown in decimal, so "0B" becomes 11 and
            // "1A" becomes 26. A null or non-hex value makes parseInt throw NumberFormatException,
            // and the raw string is shown instead.
            int intChannel=Integer.parseInt(coordinatorChannel,16);
            mTvCoordinatorChannel.setText(getString(R.string.app_coordinator_channel) + intChannel);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mTvCoordinatorChannel.setText(getString(R.string.app_coordinator_channel) + coordinatorChannel);
        }
        mTvCoordinatorMac.setText(getString(R.string.app_coordinator_mac) + coordinatorMac);
        mTvGwName.setText(gwName);
        // The rename tip is shown only to admins, which matches the gate in onGatewayNameClick.
        mTvGwNameTip.setVisibility(gatewayAdmin ? View.VISIBLE : View.GONE);
        mTvLanguage.setText(language);
    }

    @Override
    protected void initListener() {
        mClSoftVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm callback dismisses the dialog and then asks the presenter to check
                // the app version. The result comes back through onCheckAppVersionReq and then one
                // of onCheckFailed, onAppIsNewest or onAppHasNewVersion.
                showActionTip("是否检测更新APP？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        getPresenter().checkAppVersion();
                    }
                });
            }
        });
        mClGwVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionTip(getString(R.string.app_update_gw_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The presenter responds through onGatewayUpdateReq and onGatewayUpdate.
                        // Later states can also be pushed through onMsgReport.
                        getPresenter().gatewayUpdate();
                    }
                });
            }
        });
        mClCoordinator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionTip(getString(R.string.app_update_hub_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Same flow as the gateway upgrade, but through onHubUpdateReq and
                        // onHubUpdate.
                        getPresenter().hubUpdate();
                    }
                });
            }
        });
        mClDataUpdate.setOnClickListener(v -> {
            showActionTip(getString(R.string.app_update_data_tip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Success is reported through onDataUpdateSuccess, which may start a follow-up
                    // query for smart panel child devices.
                    getPresenter().forceUpdateData();
                }
            });
        });
        mClGwName.setOnClickListener(v -> {
            onGatewayNameClick();
        });
        mClLanguage.setOnClickListener(v -> {
            showLanguageOption();
        });
        mClUpdateInfo.setOnClickListener(v -> {
            toAppVersionInfo();
        });
        mClQrCode.setOnClickListener(v -> {
            toGatewayQrCode();
        });
        mClCache.setOnClickListener(v -> {
            showClearCacheTip();
        });
        // The integer passed to WebViewActivity under the "type" extra picks the page: 1 for the
        // user agreement and 2 for the privacy policy.
        findViewById(R.id.cl_user_agreement).setOnClickListener(v -> toWebViewActivity(1));
        findViewById(R.id.cl_user_privacy).setOnClickListener(v -> toWebViewActivity(2));
        btnUnregister.setOnClickListener(v -> showCancelDialog());
        // 意见反馈
        ctlFeedback.setOnClickListener(v -> {
                    // 拨打客服电话
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + "4000000000"));
                    // resolveActivity returns null when no installed app handles ACTION_DIAL, for
                    // example on a device with no phone app. In that case a toast is shown instead
                    // of letting startActivity throw.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        ToastUtil.getInstance().showToast(AboutActivity.this, "无法找到拨号应用");
                    }
                }
        );
        tvRebootGateway.setOnClickListener(v -> {
            // Unlike the other confirmations, this listener does not dismiss the tip dialog
            // itself. On success the flow ends in onRebootGatewaySuccess, which logs out.
            showActionTip("重启网需要重新登录，确定要重启网关吗？", (dialog, which) -> {
                getPresenter().rebootGateway();
            });
        });
    }

    /**
     * Asks for the login password before deleting the account. The request is sent only when the
     * typed text exactly matches the password stored in Config.
     */
    private void showCancelDialog() {
        EditDialog cenPop = PopViewHelper.getEditPopDialog(getActivity());
        cenPop.setTitle("注销");
        cenPop.setTip("你确定要注销账号吗？\n注销账号后会清空该账号关联的所有信息!\n请谨慎注销!");
        cenPop.setEditHint("请输入登录密码");
        cenPop.setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        cenPop.setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
            // 获取登录密码，判断是否一致，一致则调用注销接口
            String pwd = cenPop.getEditStr();
            // The trim applies only to the emptiness check, so input made only of spaces is
            // rejected here. The comparison below uses the untrimmed text, so "abc " does not
            // match a stored "abc".
            if (TextUtils.isEmpty(pwd.trim())) {
                ToastUtil.getInstance().showToast(getActivity(), "请输入密码！！！");
                return;
            } if (!(pwd.equals(Config.getInstance().getUserPwd()))) {
                ToastUtil.getInstance().showToast(getActivity(), "密码错误！！！");
                return;
            } else {
                // 执行注销账号的操作
                getPresenter().unRegister(Config.getInstance().getCurrentUser(), pwd);
            }
        });
        cenPop.show();

    }

    private void showClearCacheTip() {
        AlertDialog tipDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip),
                "该操作将会清除所有猫眼、摄像机在APP本地保存的视频图片，是否继续？",
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The presenter reports through onClearCache and onClearCacheSuccess, and
                        // the second of these re-reads the cache size.
                        getPresenter().clearCache();
                    }
                });
        tipDialog.show();
    }

    private void toGatewayQrCode() {
        Intent intent = new Intent(this, GwQrCodeActivity.class);
        startActivity(intent);
    }

    private void toAppVersionInfo() {
        Intent intent = new Intent(this, AppVersionInfoActivity.class);
        startActivity(intent);
    }

    private void showLanguageOption() {
        CommonBottomSheetDialog bottomSheetDialog = PopViewHelper.getCommonBottomSheetDialog(this);
        // The option positions 0, 1 and 2 match the switch in changeLanguage and the stored index
        // read in initData.
        bottomSheetDialog.setOptions("跟随系统", "中文", "English")
                .setOptionClickListener(new CommonBottomSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(String text, int position) {
                               changeLanguage(position);
                        bottomSheetDialog.dismiss();
                    }
                });
        bottomSheetDialog.show();
    }

    private void changeLanguage(int position) {
        // An unexpected position keeps DEFAULT, so the language falls back to following the
        // system.
        LanguageType languageType = LanguageType.DEFAULT;
        switch (position) {
            case 0:
                languageType = LanguageType.DEFAULT;
                break;
            case 1:
                languageType = LanguageType.CHINESE;
                break;
            case 2:
                languageType = LanguageType.ENGLISH;
                break;
            default:
                break;
        }
        // The presenter answers through onSetLanguageReq and onSetLanguageSuccess. The second of
        // these closes this screen.
        getPresenter().setLanguage(languageType);
    }

    private void onGatewayNameClick() {
        // Non-admins can tap the row but nothing happens.
        if (!gatewayAdmin) {
            return;
        }
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle("网关名称修改")
                .setTip("请输入新的网关名称")
                .setEditText(gwName)
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String gatewayName = editDialog.getEditStr();
                        // The raw text is validated first. Only accepted input closes the dialog.
                        // Spaces are then removed before sending, so "Living Room" is sent as
                        // "LivingRoom", and onSetGatewayAliasSuccess displays the alias the
                        // presenter reports.
                        if (checkInputAndToast(gatewayName)) {
                            dialog.dismiss();
                            getPresenter().setGatewayAlias(gatewayName.replace(" ", ""));
                        }
                    }
                });
        editDialog.show();
    }

    /**
     * Shared confirmation dialog. Cancel always dismisses it, and the confirm listener from the
     * caller decides whether it is dismissed.
     */
    private void showActionTip(String tip, DialogInterface.OnClickListener listener) {
        android.app.AlertDialog tipDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip),
                tip,
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                },
                listener);
        tipDialog.show();
    }

    private void toWebViewActivity(int pageType) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("type", pageType);
        startActivity(intent);
    }

    @Override
    public AboutContract.Ptr bindPresenter() {
        return new AboutPtr(this);
    }

    @Override
    public void onCheckAppVersionReq() {
        loadProgress("更新检查中···");
    }

    @Override
    public void onCheckFailed() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showToast("响应失败，请检查网络连接");
            }
        });
    }

    @Override
    public void onAppIsNewest() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showTipDialog("已是最新版本！");
            }
        });
    }

    @Override
    public void onAppHasNewVersion(int versionCode, String url, String md5, String versionName,
                                   String newApkDesc) {
        this.versionCode = versionCode;
        this.url = url;
        this.md5 = md5;
        this.versionName = versionName;

        dismissProgress(e -> {
            // The app-store path runs only after the progress dialog has closed. The market result
            // is parsed into static fields on VivoUpdate. A dialog that cannot be cancelled is
            // offered only when that version code is higher than the installed one. The dialog is
            // built on the UI thread because the result callback may arrive on another thread.
            OpenMarketUtils.checkUpdate(AboutActivity.this, bwUpdateListener, result -> {
                VivoUpdate.parseVersionJson(result);
                if (VivoUpdate.VERSION_CODE > APPPackageUtils.getVersionCode(getApplicationContext())) {
                    runOnUiThread(() -> {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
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
                } else {
                    showTipDialog(R.string.app_is_latest_version);
                }
            });
        });
    }

    /**
     * Offers the in-app APK download. Storage permission is requested first if it is missing, and
     * the download then continues in afterPermissionGranted.
     */
    private void showAppUpdateTip(String versionName) {
        appUpdateDialog = AppUpdateDialog.getInstance(getActivity());
        appUpdateDialog.setTips("版本更新-" + versionName + "\n有新版APP可以更新，是否更新？");
        appUpdateDialog.setDownloadListener(() -> {
            if (!hasStoragePermission()){
                requestStoragePermission(BWRequestCode.PERMISSION_STORAGE,getString(R.string.permission_tip_download_and_upgrade));
            }else{
                toDownloadApk();
            }

        });
        appUpdateDialog.show();
    }

    /**
     * Starts the download service with the stored update data and registers a listener that drives
     * the update dialog. Progress text looks like "42% (current/total)", with both sizes formatted
     * by CommonUtils.
     */
    private void toDownloadApk() {
        startApkDownloadService(versionCode,url,md5);
        AppUpdateHelper.getInstance().setAppUpdateInfo(null);
        AppUpdateService.setAppDownloadListener(new AppUpdateService.AppDownloadListener() {
            private AppUpdateService appUpdateService;
            @Override
            public AppUpdateService getAppUpdateService(AppUpdateService appUpdateService) {
                this.appUpdateService = appUpdateService;
                return appUpdateService;
            }

            @Override
            public void onStart(long fileSize) {
                // Both buttons are disabled while downloading. onComplete re-enables only the
                // update button and changes its label, so the dialog cannot be cancelled after the
                // download starts.
                appUpdateDialog.updateBtnCanceleState(false);
                appUpdateDialog.updateBtnUpdadateState(false);
                appUpdateDialog.updateProgress(0);
                appUpdateDialog.setProgressPercent(0 +"%"+" (0K/"+ CommonUtils.byteFitMemorySize(fileSize) +")");
            }

            @Override
            public void onDownload(long currentSize, long fileSize, int process) {
                appUpdateDialog.updateProgress(process);
                appUpdateDialog.setProgressPercent(process
                        +"% ("+CommonUtils.byteFitMemorySize(currentSize)+"/"
                        + CommonUtils.byteFitMemorySize(fileSize)+")");
            }

            @Override
            public void onComplete(String filePath) {
                appUpdateDialog.updateBtnUpdadateState(true);
                appUpdateDialog.updateBtnUpdateText(true);
            }

        });

        AppUpdateHelper.getInstance().setAppUpdateInfo(null);
    }

    private void startApkDownloadService(int versionCode, String url, String md5) {
        // The extra keys "versionCode", "md5" and "apkUrl" are the names the download service
        // reads, so renaming them here alone would break the download.
        Intent intent=new Intent(getActivity(), AppUpdateService.class);
        intent.putExtra("versionCode",versionCode);
        intent.putExtra("md5",md5);
        intent.putExtra("apkUrl",url);
        startService(intent);
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        // Resumes a download that waited for permission. It runs only when the stored versionCode
        // is higher than the installed one. With no update reported, versionCode is still 0 and
        // nothing starts.
        long curVersionCode = APPPackageUtils.getVersionCode(getSelfActivity());
        LogHelper.d("versionCode = " + versionCode + ", curVersion = " + curVersionCode);
        if (versionCode > curVersionCode) {
            toDownloadApk();
        }
    }

    @Override
    public void onGetGwVersionReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGwVersionInfo(HardVersion info) {
        // The progress dialog is closed even when info is null. In that case the rows keep their
        // earlier values.
        dismissProgress(null);
        if (info == null) {
            return;
        }
        GwVersion gw = info.getGwVersion();
        // Unlike initGatewayVerInfo, a missing coordinator entry keeps the previous values instead
        // of writing placeholders.
        if (gw != null) {
            gwVersionName = gw.getVersion();
        }
        CoordinatorVersion hub = info.getCoordinatorVersion();
        if (hub != null) {
            coordinatorVer = hub.getVersion();
            coordinatorChannel= hub.getChannel();
            coordinatorMac= hub.getMac();
        }
        refreshUi();
    }

    @Override
    public void onDataUpdateReq() {
        loadProgress(R.string.data_updating);
    }

    @Override
    public void onDataUpdate(String name) {
        // Each step name reported during the sync replaces the progress text by calling
        // loadProgress again, without closing the dialog.
        loadProgress(name);
    }

    @Override
    public void onDataUpdateSuccess() {
        // The success toast waits for the progress dialog to close, but the device query below
        // runs immediately.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showToast(getString(R.string.app_data_update_success));
            }
        });
        //存在智能面板设备时查询其子设备
        DeviceDao deviceDao = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao();
                List<Device> deviceList = deviceDao.queryBuilder()
                        .where(DeviceDao.Properties.ProductType.eq("smart panel")).list();
        if (deviceList != null && deviceList.size() > 0) {
            // This opens a new progress dialog through onQuerySmartPanelChildDeviceReq, and
            // onQuerySmartPanelChildDevice closes it.
            getPresenter().querySmartPanelChildDevice();
        }
    }

    @Override
    public void onGatewayUpdateReq() {
        loadProgress(R.string.app_loading_gw_update);
    }

    @Override
    public void onGatewayUpdate(final int state) {
        // State 1 means a download is in progress. The progress dialog stays open and only its
        // text changes. Every other state first closes the progress dialog and then shows its
        // result in the dismiss callback, so the two dialogs never overlap.
        if (state == 1) {
            judgeGatewayUpdateState(state);
        } else {
            dismissProgress(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    judgeGatewayUpdateState(state);
                }
            });
        }
    }

    /**
     * Maps a gateway upgrade state to a tip dialog or progress text. Unknown states are ignored.
     * With the default dismiss path in onGatewayUpdate, an unknown state still closes the progress
     * dialog but shows nothing.
     */
    private void judgeGatewayUpdateState(int state) {
        switch (state) {
            case -2://md5校验失败
                showTipDialog(R.string.app_gw_hard_md5_failed);
                break;
            case -1://下载失败
                showTipDialog(R.string.app_gw_hard_download_failed);
                break;
            case 0://已是最新版本
                showTipDialog(R.string.app_is_latest_version);
                break;
            case 1://发现新版本，下载中
                loadProgress(R.string.app_gw_hard_downloading);
                break;
            case 2://非空闲状态请稍后再升级
                showTipDialog(R.string.app_gw_on_update);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHubUpdateReq() {
        loadProgress(R.string.app_loading_hub_update);
    }

    @Override
    public void onHubUpdate(final int state) {
        // For the hub, states 1 (downloading) and 2 (upgrading) keep the progress dialog open.
        // Terminal states such as 201 or 202 close it first.
        if (state == 1 || state == 2) {
            judgeHubUpdateState(state);
        } else {
            dismissProgress(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    judgeHubUpdateState(state);
                }
            });
        }
    }

    @Override
    public void onSetGatewayAliasReq() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onSetGatewayAliasSuccess(String gatewayAlias) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The name is updated only after the progress dialog has closed, so the new alias
                // appears once the user can see the row again.
                gwName = gatewayAlias;
                refreshUi();
            }
        });
    }

    @Override
    public void onSetLanguageReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onSetLanguageSuccess(LanguageType languageType) {
        Locale locale;
        // Maps the selected language to a Locale. DEFAULT uses the JVM default locale read at this
        // moment.
        switch (languageType) {
            case DEFAULT:
                locale = Locale.getDefault();
                break;
            case CHINESE:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case ENGLISH:
                locale = Locale.ENGLISH;
                break;
            default:
                locale = Locale.getDefault();
                break;
        }
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The locale change is broadcast, and then this screen finishes so it does not
                // stay open with text in the old language.
                LanguageChangeEvent.getInstance().onLanguageChange(locale);
                finish();
            }
        });
    }

    @Override
    public void onClearCache() {
        loadProgress("清除缓存中···");
    }

    @Override
    public void onClearCacheSuccess() {
        dismissProgress(null);
        // Re-reads and shows the cache size after clearing, which gives the only visible
        // confirmation.
        refreshCache();
    }

    @Override
    public void onQuerySmartPanelChildDeviceReq() {
        loadProgress("处理数据中···");
    }

    @Override
    public void onQuerySmartPanelChildDevice(boolean hasChild) {
        dismissProgress(null);
    }

    @Override
    public void onUnregisterLoading() {
        loadProgress("正在注销账号");
    }

    @Override
    public void onUnregisterSuccess() {
        // Logs out and returns to the login screen. If backToActivity returns null, a new
        // LoginActivity is started.
        dismissProgress(e -> {
            ToastUtil.getInstance().showToast(getApplicationContext(), "注销成功");
            // 注销账号，退出登录.
            GatewayModule.getInstance().logout();
            if (ActivityManager.getInstance().backToActivity(LoginActivity.class)==null) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onUnregisterFailure(String message) {
        dismissProgress(e -> {
            ToastUtil.getInstance().showToast(getApplicationContext(), message);
        });
    }

    @Override
    public void onRebootGatewayLoading() {
        loadProgress("正在发送重启指令");
    }

    @Override
    public void onRebootGatewaySuccess() {
        // Unlike account deletion, logout and navigation happen right away, without waiting for
        // the progress dialog to close.
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getSelfActivity(), "指令发送成功");
        GatewayModule.getInstance().logout();
        if (ActivityManager.getInstance().backToActivity(LoginActivity.class)==null) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRebootGatewayFailure(String message) {
        dismissProgress(e -> {
            ToastUtil.getInstance().showToast(getSelfActivity(), message);
        });
    }

    /**
     * Maps a hub upgrade state to a tip dialog or progress text. States 1001 and 1002 come from
     * the gateway's network status, and unknown values are ignored.
     */
    private void judgeHubUpdateState(int state) {
        switch (state) {
            case -2://md5校验失败
                showTipDialog(R.string.app_hub_md5_failed);
                break;
            case -1://下载失败
                showTipDialog(R.string.app_hub_hard_download_failed);
                break;
            case 0://已是最新版本
                showTipDialog(R.string.app_is_latest_version);
                break;
            case 1://发现新版本，下载中
                loadProgress(R.string.app_hub_hard_downloading);
                break;
            case 2://升级中
                loadProgress(R.string.app_hub_on_update);
                break;
            case 201://升级完成
                showTipDialog(R.string.app_hub_update_success);
                break;
            case 202://升级失败
                showTipDialog(R.string.app_hub_update_failed);
                break;
            case 1001://网关没有联网
                showTipDialog(R.string.app_hub_no_net);
                break;
            case 1002:
                showTipDialog(R.string.app_hub_netting);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMsgReport(String catalog, String command, int code, String data) {
        super.onMsgReport(catalog, command, code, data);
        // Pushed reports are handled only while this screen is on top, so upgrade dialogs never
        // open behind another screen.
        if (!currentOnTop()) {
            return;
        }
        if ("version_mgmt".equals(catalog)) {
            if ("request_gw_update".equals(command)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optInt returns 0 when "update_state" is missing or not numeric. Such a
                    // report is treated as state 0 and shows the "latest version" tip.
                    int updateState = jsonObject.optInt("update_state");
                    onGatewayUpdate(updateState);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("request_hub_update".equals(command)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int updateState = jsonObject.optInt("update_state");
                    onHubUpdate(updateState);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        // The update dialog is released before the activity is torn down, so it is not kept alive
        // after this activity.
        AppUpdateDialog.destroy(getActivity());
        super.onDestroy();
    }

}
