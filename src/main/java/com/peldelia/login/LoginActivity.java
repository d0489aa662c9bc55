/*
 * Runs the login screen: password login or SMS-code login, plus QQ, WeChat and Alipay
 * authorisation, with validated input handed to the presenter from bindPresenter. Presenter
 * callbacks follow one pattern: request callbacks show a progress dialog, and result callbacks
 * dismiss it and then open the gateway list or the bind-account screen, or show the error.
 * loginType picks which of the two input groups is visible and which fields the login button
 * reads. At creation the activity either jumps straight to the gateway list for token login or
 * checks for an app update, which can download the APK through a service once storage permission
 * is held. Long-press and multi-click targets open server configuration, log settings and a debug
 * login screen; saving configuration rewrites the stored server info and reconnects.
 */
package com.peldelia.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.TextViewCompat;

import com.alipay.sdk.app.OpenAuthTask;
import com.fentezo.baselib.BuildConfig;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.bwconnection.IBwConnection;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.utils.APPPackageUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.baselib.utils.update.OpenMarketUtils;
import com.fentezo.baselib.utils.update.VivoUpdate;
import com.fentezo.uilibs.MultiClickListener;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.CusEditDialog;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.fentezo.uilibs.widget.LongPressView;
import com.peldelia.R;
import com.peldelia.app_update.AppUpdateDialog;
import com.peldelia.debug.DebugLoginActivity;
import com.peldelia.login.contract.LoginContract;
import com.peldelia.login.observable.UserInfoObservable;
import com.peldelia.login.ptr.LoginPtr;
import com.peldelia.register.ForgetPwdActivity;
import com.peldelia.register.RegisterActivity;
import com.peldelia.thirdlogin.alipay.AlipayHelper;
import com.peldelia.thirdlogin.tencent.QQHelper;
import com.peldelia.thirdlogin.wechat.WeChatHelper;
import com.peldelia.update.AppUpdateHelper;
import com.peldelia.update.AppUpdateService;

import java.util.List;
import java.util.Locale;

/**
 * 登录
 */
public class LoginActivity extends BaseMvpActivity<LoginContract.Ptr> implements LoginContract.View {

    private ImageView mIvAppIcon;
    private LongPressView mLongPressView;
    private LongPressView mLongPressLog;
    private TextView mTvLoginByPwd;
    private TextView mTvLoginByCode;
    private TextView mTvIndicatorPwd;
    private TextView mTvIndicatorCode;
    private EditText mEtAccount;
    private EditText mEtPwd;
    private ImageView mIvClearAccount;
    private ImageView mIvPwdEye;
    private TextView mTvForgetPwd;
    private TextView mTvRegister;
    private Button mBtnLogin;
    private Group mConsGpLoginByPwd;
    private EditText mEtPhone;
    private TextView mTvGetCode;
    private EditText mEtCode;
    private Group mConsGpLoginByCode;
    private CheckBox mCheckBox;
    private TextView mTvUserAgreement;
    private TextView mTvPrivacy;
    private ImageView mIvLoginByQq;
    private ImageView mIvLoginByWechat;
    private ImageView mIvLoginByAlipay;
    /**
     * Created in initView with a 60 s run and a 1 s tick, started from onSendCode, and cancelled
     * and nulled in releaseResources.
     */
    private CountDownTimer countDownTimer;
    AppUpdateDialog appUpdateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the layout is set so that the caller can skip the update check and go
        // straight to token login.
        boolean needTokenLogin = getIntent().getBooleanExtra("needTokenLogin", false);
        setContentView(R.layout.app_activity_login);

        if (needTokenLogin) {
            // Both flags are true here, so the gateway list is asked to do token login and to
            // check the server connection; the update check below is skipped entirely.
            toGatewayList(true, true);
        } else {
            // Two callbacks are passed: bwUpdateListener reads the update info held by
            // AppUpdateHelper, and the BwUpdateCallback below parses a raw version response
            // itself.
            OpenMarketUtils.checkUpdate(this, bwUpdateListener, new OpenMarketUtils.BwUpdateCallback() {
                @Override
                public void getBwResponse(String res) {
                    // The parsed version fields are kept in static fields of VivoUpdate and
                    // compared against the installed version code.
                    VivoUpdate.parseVersionJson(res);
                    if (VivoUpdate.VERSION_CODE > APPPackageUtils.getVersionCode(getApplicationContext())) {
                        // The response may arrive off the main thread, so the dialog is built and
                        // shown on the UI thread.
                        runOnUiThread(() -> {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setTitle("发现新版本");
                            dialog.setMessage("新版本：" + VivoUpdate.VERSION_NAME);
                            // Not cancellable, so the user must pick one of the two buttons; only
                            // the positive one leaves for the store page.
                            dialog.setCancelable(false);

                            dialog.setPositiveButton("立即更新", (dialogInterface, i) -> {
                                VivoUpdate.jumpToAppStoreDetailUpdate(getApplicationContext());
                            });
                            dialog.setNegativeButton("下次再说", (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            });
                            dialog.create();
                            dialog.show();
                        });
                    }
                }
            });
        }
    }

    private final OpenMarketUtils.BwUpdateListener bwUpdateListener = () -> {
        this.appUpdateInfo = AppUpdateHelper.getInstance().getAppUpdateInfo();
        if (this.appUpdateInfo != null) {
            showAppUpdateTip(this.appUpdateInfo);
        }
    };

    /**
     * Null until bwUpdateListener finds update info; startApkDownloadService dereferences it, so a
     * download may only start after the tip has been shown.
     */
    private AppUpdateHelper.UpDateInfo appUpdateInfo = null;

    /**
     * Shows the update dialog and defers the download until storage permission is held; otherwise
     * it requests permission and the download resumes from onActivityResult or
     * afterPermissionGranted.
     */
    private void showAppUpdateTip(AppUpdateHelper.UpDateInfo appUpdateInfo) {
        appUpdateDialog = AppUpdateDialog.getInstance(getActivity());
        appUpdateDialog.setTips("版本更新-" + appUpdateInfo.getVersionName() + "\n有新版APP可以更新，是否更新？");
        appUpdateDialog.setDownloadListener(new AppUpdateDialog.DownloadListener() {
            @Override
            public void downloadApk() {
                if (!hasStoragePermission()) {
                    requestStoragePermission(BWRequestCode.PERMISSION_STORAGE, getString(R.string.permission_tip_download_and_upgrade));
                    return;
                }
                toDownloadApk();
            }
        });
        appUpdateDialog.show();
    }


    /**
     * Starts the download service and clears the helper's stored update info;
     * afterPermissionGranted downloads only while that info is non-null, so a second permission
     * callback does not start another download.
     */
    private void toDownloadApk() {
        startApkDownloadService(appUpdateInfo);
        AppUpdateHelper.getInstance().setAppUpdateInfo(null);
        // The listener is static on AppUpdateService and drives this activity's dialog: onStart
        // disables both buttons, onDownload moves the bar, and onComplete re-enables the update
        // button and switches its text.
        AppUpdateService.setAppDownloadListener(new AppUpdateService.AppDownloadListener() {

            private AppUpdateService appUpdateService;

            @Override
            public AppUpdateService getAppUpdateService(AppUpdateService appUpdateService) {
                this.appUpdateService = appUpdateService;
                return appUpdateService;
            }

            @Override
            public void onStart(long length) {
                appUpdateDialog.updateBtnCanceleState(false);
                appUpdateDialog.updateBtnUpdadateState(false);
                appUpdateDialog.updateProgress(0);
                // Shows the starting state, for example "0% (0K/12.5M)" if byteFitMemorySize
                // formats a 12.5 MB length that way.
                appUpdateDialog.setProgressPercent("0% (0K/" + CommonUtils.byteFitMemorySize(length) + ")");
            }

            @Override
            public void onDownload(long downloadLength, long length, int rate) {
                appUpdateDialog.updateProgress(rate);
                // rate is the percentage supplied by the service; both byte counts are passed
                // through byteFitMemorySize for display.
                appUpdateDialog.setProgressPercent(rate + "% (" + CommonUtils.byteFitMemorySize(downloadLength) + "/" + CommonUtils.byteFitMemorySize(length) + ")");
            }

            @Override
            public void onComplete(String filePath) {
                appUpdateDialog.updateBtnUpdadateState(true);
                appUpdateDialog.updateBtnUpdateText(true);
            }
        });
        AppUpdateHelper.getInstance().setAppUpdateInfo(null);
    }

    /**
     * The service receives version code, checksum and URL as extras; appUpdateInfo must be
     * non-null here.
     */
    private void startApkDownloadService(AppUpdateHelper.UpDateInfo appUpdateInfo) {
        Intent intent = new Intent(getActivity(), AppUpdateService.class);
        intent.putExtra("versionCode", appUpdateInfo.getVersionCode());
        intent.putExtra("md5", appUpdateInfo.getMd5());
        intent.putExtra("apkUrl", appUpdateInfo.getUrl());
        startService(intent);
    }

    @Override
    public LoginContract.Ptr bindPresenter() {
        return new LoginPtr(this);
    }


    @Override
    protected void initView() {
        // Views are looked up once here and cached in the fields; the listeners in initListener
        // rely on these fields being set.
        mIvAppIcon = (ImageView) findViewById(R.id.iv_app_icon);
        mLongPressView = (LongPressView) findViewById(R.id.long_press_view);

        mLongPressLog = (LongPressView) findViewById(R.id.long_press_view_log);
        mTvLoginByPwd = (TextView) findViewById(R.id.tv_login_by_pwd);
        mTvLoginByCode = (TextView) findViewById(R.id.tv_login_by_code);
        mTvIndicatorPwd = (TextView) findViewById(R.id.tv_indicator_pwd);
        mTvIndicatorCode = (TextView) findViewById(R.id.tv_indicator_code);

        mEtAccount = (EditText) findViewById(R.id.et_account);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        mIvClearAccount = (ImageView) findViewById(R.id.iv_clear_input_account);
        mIvPwdEye = (ImageView) findViewById(R.id.iv_pwd_eye);
        mTvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        mTvRegister = (TextView) findViewById(R.id.tv_register);

        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mConsGpLoginByPwd = (Group) findViewById(R.id.group_login_by_pwd);

        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mConsGpLoginByCode = (Group) findViewById(R.id.group_login_by_code);

        mCheckBox = (CheckBox) findViewById(R.id.checkBox);
        mTvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        mTvPrivacy = (TextView) findViewById(R.id.tv_privacy);

        mIvLoginByQq = (ImageView) findViewById(R.id.iv_login_by_qq);
        mIvLoginByWechat = (ImageView) findViewById(R.id.iv_login_by_wechat);
        mIvLoginByAlipay = (ImageView) findViewById(R.id.iv_login_by_alipay);

        // Counts down the 60 s before another code may be requested; onFinish restores the label,
        // colour and clickability that onSendCode changed.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds to the nearest second instead of truncating, so a first tick at 59,980 ms
                // shows 60 rather than 59.
                String seconds = (Math.round(millisUntilFinished * 1.0f / 1000)) + getResources().getString(R.string.app_seconds);
                mTvGetCode.setText(seconds);
            }

            @Override
            public void onFinish() {
                mTvGetCode.setText(R.string.app_get_verify_code);
                mTvGetCode.setTextColor(getResources().getColor(R.color.app_themeColor));
                mTvGetCode.setClickable(true);
            }
        };

        // Fills the account and password fields from the stored Config before any listener is
        // attached.
        refreshData();

        // Keyed by class name so releaseResources can remove exactly this listener; any user-info
        // change refills the fields on the UI thread.
        UserInfoObservable.getInstance().addUserInfoListener(getClass().getName(), new UserInfoObservable.UserInfoListener() {
            @Override
            public void onUserInfoChange(String action, String content) {
                runOnUiThread(() -> refreshData());
            }
        });

        ConstraintLayout layoutThirdLogin = findViewById(R.id.layout_third_login);
        // The third-party login row is hidden whenever the view is initialised.
        layoutThirdLogin.setVisibility(View.GONE);
    }

    /**
     * Copies the current user and stored password from Config into the password-login fields;
     * empty values clear the fields.
     */
    private void refreshData() {
        Config config = Config.getInstance();
        String user = config.getCurrentUser();
        String pwd = config.getUserPwd();

        if (!TextUtils.isEmpty(user)) {
            // For this literal account name the method returns early, leaving both fields as they
            // were.
            if (user.equals("maker_account"))
                return;
            mEtAccount.setText(user);

            // For accounts of 1 to 11 characters the cursor is put before the last character; an
            // 11-digit account gets selection index 10. Longer accounts keep the default cursor.
            if (user.length() > 0 && user.length() <= 11)
                mEtAccount.setSelection(user.length() - 1);
        } else mEtAccount.setText("");

        if (!TextUtils.isEmpty(pwd)) {
            mEtPwd.setText(pwd);
        } else mEtPwd.setText("");
    }

    @Override
    protected void onResume() {
        // The force-logout flag is cleared each time this screen resumes, and a dropped server
        // connection is reopened before the base class resumes.
        Config.getInstance().setForceLogout(false);
        if (!BwSDK.getBwConnection().isSeverConnected()) {
            BwSDK.getBwConnection().connect(null);
        }
        super.onResume();
    }

    /**
     * The clear-account icon is shown only in password layout with a non-empty account, matching
     * the rule in the account TextWatcher.
     */
    @Override
    protected void refreshUi() {
        if (loginType == 1) {
            if (mEtAccount.getText().toString().length() > 0) {
                mIvClearAccount.setVisibility(View.VISIBLE);
            } else {
                mIvClearAccount.setVisibility(View.GONE);
            }
        } else {
            mIvClearAccount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void releaseResources() {
        UserInfoObservable.getInstance().removeUserInfoListener(getClass().getName());
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Gate for every login, register and third-party action: it returns true only when the
     * agreement box is ticked, otherwise it shows a tip with both document names in the theme
     * colour and returns false.
     */
    private boolean checkBox() {
        if (mCheckBox.isChecked()) return true;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("您需要同意");
        SpannableString userAgreement = new SpannableString("用户协议");
        SpannableString privacy = new SpannableString("隐私政策");
        userAgreement.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_themeColor)), 0, userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_themeColor)), 0, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The builder ends up holding the lead-in text, the user agreement title, the joining
        // word, the privacy policy title and the closing phrase, in that order; only the two
        // titles carry the colour span.
        spannableStringBuilder.append(userAgreement).append("和").append(privacy).append("才能使用");
        showTipDialog(spannableStringBuilder);
        return false;
    }

    @Override
    protected void initListener() {
        // The debug login screen opens only when the code-login layout is active.
        findViewById(R.id.vDebug).setOnClickListener(new MultiClickListener(8, 2000) {
            @Override
            protected void onOnMultiClick(View v) {
                if (loginType == 2) {
                    Intent intent = new Intent(getActivity(), DebugLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        mTvLoginByPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loginType is set before changeLoginLayout so that refreshUi, called at its end,
                // sees the new mode.
                loginType = 1;
                changeLoginLayout(loginType);
            }
        });


        mTvLoginByCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = 2;
                changeLoginLayout(loginType);
            }
        });


        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Mirrors refreshUi: the clear icon shows while the account field has text. In
            // code-login mode, typing here can still show the icon until refreshUi runs again.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (s.toString().length() > 0) {
                        mIvClearAccount.setVisibility(View.VISIBLE);
                    } else {
                        mIvClearAccount.setVisibility(View.GONE);
                    }
                } else {
                    mIvClearAccount.setVisibility(View.GONE);
                }

            }
        });

        mIvClearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtAccount.getText().clear();
            }
        });

        mIvPwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is saved because setInputType can reset the cursor; it is restored
                // at the end.
                int inputType = mEtPwd.getInputType();
                int selectionStart = mEtPwd.getSelectionStart();

                // Switches between two fixed input type values, and the eye icon is swapped to
                // match the new state.
                if (inputType == 129) {
                    mEtPwd.setInputType(144);
                    mIvPwdEye.setImageResource(R.drawable.app_login_eye);
                } else {
                    mEtPwd.setInputType(129);
                    mIvPwdEye.setImageResource(R.drawable.app_login_eye_close);
                }
                // The text appearance is reapplied after the input type change so that the field
                // keeps the main text style.
                TextViewCompat.setTextAppearance(mEtPwd, R.style.BwTextStyle_MainText);
                mEtPwd.setSelection(selectionStart);
            }
        });


        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mEtPhone.getText().toString();

                // The phone number is checked before asking the presenter, and the presenter
                // reports back through onRequestSendCode and onSendCode.
                if (accountInvalid(account))
                    return;

                getPresenter().getCode(account);
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch reads only the fields of the visible layout and calls checkBox
                // first, so nothing is sent unless the agreement box is ticked.
                if (loginType == 1) {

                    if (checkBox()) {
                        String account = mEtAccount.getText().toString();
                        String pwd = mEtPwd.getText().toString();

                        loginByPwd(account, pwd);
                    }
                } else if (loginType == 2) {
                    if (checkBox()) {
                        String phone = mEtPhone.getText().toString();
                        String code = mEtCode.getText().toString();

                        loginByCode(phone, code);
                    }
                }

            }
        });


        mTvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type extra chooses the document in WebViewActivity: 1 for the user
                // agreement, 2 for the privacy policy.
                toWebViewActivity(1);
            }
        });

        mTvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWebViewActivity(2);
            }
        });

        mTvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
            }
        });

        mTvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration is also gated on the agreement box; the forgot-password screen
                // above is not.
                if (checkBox()) {

                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                }

            }
        });


        mIvLoginByQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkBox()) {

                    loginByQQ();
                }

            }
        });


        mIvLoginByWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox()) {
                    loginByWeChat();
                }
            }
        });

        mIvLoginByAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox()) {

                    loginByAlipay();
                }
            }
        });

        // 配置项弹窗
        mLongPressView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so no click is delivered afterwards.
                showConfigDialog();
                return true;
            }
        });

        mLongPressLog.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toLogSetting();
                return true;
            }
        });

    }

    private void toLogSetting() {
        startActivity(new Intent(this, LogSettingActivity.class));
    }


    private void toWebViewActivity(int type) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * 配置项弹窗
     */
    private void showConfigDialog() {
        Config config = Config.getInstance();
        String host = config.getServerHost();
        int port = config.getServerPort();
        String updateUrl = config.getAppUpdateUrl();
        String appId = config.getAppId();
        // The dialog is pre-filled with the values currently held in Config; onReset and onConfirm
        // both go through saveConfig, and onCancel changes nothing.
        final CusEditDialog cusEditDialog = PopViewHelper.getCustomEditDialog(this);
        cusEditDialog.setServerHost(host)
                .setServerPort(port)
                .setUpdateUrl(updateUrl)
                .setAppId(appId)
                .setButtonClickListener(new CusEditDialog.ButtonClickListener() {
                    @Override
                    public void onReset() {
                        // Reset writes fixed default values instead of the dialog contents.
                        saveConfig("server.example", BuildConfig.SERVER_DEFAULT_PORT, "peldelia/upgrade/android/version.json", "010");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        saveConfig(cusEditDialog.getHost(), cusEditDialog.getPort(), cusEditDialog.getUpdateUrl(), cusEditDialog.getAppId());
                    }
                });
        cusEditDialog.show();
    }

    /**
     * 保存服务器配置
     */
    private void saveConfig(String host, int port, String updateUrl, String appId) {
        // Values are stored under the "server_info" preferences and also set on the in-memory
        // Config, so the current session uses them without rereading storage.
        SharedPreferences sp = SPUtils.getSp("server_info");
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("host", host);
        edit.putInt("port", port);
        edit.putString("check_update_path", updateUrl);
        edit.putString("appId", appId);
        // apply writes to storage asynchronously; the reconnect below reads the host and port from
        // the arguments, not from storage.
        edit.apply();

        Config config = Config.getInstance();
        config.setServerHost(host);
        config.setServerPort(port);
        config.setAppUpdateUrl(updateUrl);
        config.setAppId(appId);

        IBwConnection bwConnection = BwSDK.getBwConnection();
        // The existing connection is released before connecting to the new host and port, so the
        // app does not stay on the old server.
        bwConnection.release();
        bwConnection.connect(host, port, null);
    }

    /**
     * 布局类型
     * 1.密码登录
     * 2.验证码登录
     */
    private int loginType = 1;

    /**
     * 验证码登录
     */
    private void loginByCode(String account, String code) {

        // Validation stops at the first failure and shows one tip dialog, so the user sees at most
        // one message per attempt.
        if (accountInvalid(account))
            return;
        if (codeInvalid(code))
            return;

        getPresenter().loginByCode(account, code);
    }

    /**
     * 密码登录
     */
    private void loginByPwd(String account, String pwd) {
        // Also called from onServerConnect to retry with the current field contents once the
        // server is back.
        if (accountInvalid(account))
            return;
        if (pwdInvalid(pwd))
            return;

        getPresenter().loginByPwd(account, pwd);
    }

    /**
     * 微信
     */
    private void loginByWeChat() {

        boolean wxInstalled = WeChatHelper.isWxInstalled();
        // Without the WeChat app installed, a toast is shown and no authorisation is requested.
        if (!wxInstalled) {
            showToast("未安装微信");
            return;
        }
        // The authorisation code arrives asynchronously and goes straight to the presenter.
        WeChatHelper.requestAuthor(new WeChatHelper.CodeListener() {
            @Override
            public void onGetCode(String code) {
                getPresenter().loginByWeChat(code);
            }
        });
    }

    /**
     * QQ
     */
    private void loginByQQ() {
        // On success the token goes to the presenter and the helper is released; results reach the
        // QQ SDK through handleQQCallback in onActivityResult.
        QQHelper.requestAuthor(LoginActivity.this, new QQHelper.QQLoginCallBack() {
            @Override
            protected void onSuccess(String token) {
                getPresenter().loginByQQ(token);
                QQHelper.release(LoginActivity.this);
            }
        });
    }

    /**
     * 支付宝
     */
    private void loginByAlipay() {
        OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
            @Override
            public void onResult(int resultCode, String resultStr, Bundle bundle) {
                // Only the success code is handled; any other result is ignored without feedback,
                // as is a missing bundle or an empty auth_code.
                if (resultCode == 9000) { // 授权成功
                    if (bundle == null) {
                        return;
                    }

                    String auth_code = bundle.getString("auth_code");
                    // Logs only whether an auth code arrived, not its value.
                    LogHelper.d("alipay_auth_code received: " + !TextUtils.isEmpty(auth_code));

                    if (TextUtils.isEmpty(auth_code)) {
                        return;
                    }

                    // The helper is released only after a usable code has been handed to the
                    // presenter.
                    getPresenter().loginByAlipay(auth_code);
                    AlipayHelper.release();
                }
            }
        };


        AlipayHelper.setOpenAuthCallback(openAuthCallback);
        AlipayHelper.requestAuthor(this);
    }

    /**
     * 验证密码
     */
    private boolean pwdInvalid(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            showTipDialog(R.string.app_tip_input_pwd);
            return true;
        }
        return false;
    }

    /**
     * 验证code
     */
    private boolean codeInvalid(String code) {
        if (TextUtils.isEmpty(code)) {
            showTipDialog(R.string.app_tip_input_verify_code);
            return true;
        }
        return false;
    }

    /**
     * 验证是否有效
     */
    private boolean accountInvalid(String account) {
        // Spaces are stripped before the length check, so "123 4567 8901" passes as 11 digits
        // while "1234567890" fails with the correct-phone tip.
        if (TextUtils.isEmpty(account)) {
            showTipDialog(R.string.app_tip_input_phone);
            return true;
        } else if (account.replace(" ", "").length() != 11) {
            showTipDialog(R.string.app_tip_input_right_phone);
            return true;
        }
        return false;
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden group's space in the layout, so switching modes
     * does not shift the other views.
     */
    private void changeLoginLayout(int type) {
        if (type == 1) {
            TextViewCompat.setTextAppearance(mTvLoginByPwd, R.style.BwTextStyle_LargestText);
            mTvIndicatorPwd.setVisibility(View.VISIBLE);
            mConsGpLoginByPwd.setVisibility(View.VISIBLE);
            mConsGpLoginByPwd.requestLayout();

            TextViewCompat.setTextAppearance(mTvLoginByCode, R.style.BwTextStyle_MainText);
            mTvIndicatorCode.setVisibility(View.INVISIBLE);
            mConsGpLoginByCode.setVisibility(View.INVISIBLE);
            mConsGpLoginByCode.requestLayout();

        } else if (type == 2) {
            // The clear-account icon belongs to password login, so it is hidden when switching to
            // code login.
            mIvClearAccount.setVisibility(View.GONE);

            TextViewCompat.setTextAppearance(mTvLoginByPwd, R.style.BwTextStyle_MainText);
            mTvIndicatorPwd.setVisibility(View.INVISIBLE);
            mConsGpLoginByPwd.setVisibility(View.INVISIBLE);
            mConsGpLoginByPwd.requestLayout();

            TextViewCompat.setTextAppearance(mTvLoginByCode, R.style.BwTextStyle_LargestText);
            mTvIndicatorCode.setVisibility(View.VISIBLE);
            mConsGpLoginByCode.setVisibility(View.VISIBLE);
            mConsGpLoginByCode.requestLayout();

        }
        // Brings the clear-account icon in line with the new mode.
        refreshUi();
    }

    @Override
    public void onRequestSendCode() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onSendCode() {
        // The countdown starts only after the progress dialog is dismissed, and the button stays
        // disabled until onFinish restores it.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mTvGetCode.setTextColor(Color.DKGRAY);
                mTvGetCode.setClickable(false);
                countDownTimer.start();
            }
        });
    }

    @Override
    public void onLogin() {
        loadProgress(R.string.app_user_landing);
    }

    @Override
    public void onLoginSuccess(String result) {
        // Navigation waits for the progress dialog to close; both flags are false because the user
        // has just logged in.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                toGatewayList(false, false);
            }
        });
    }

    private void toGatewayList(boolean needTokenLogin, boolean needCheckServerConnection) {
        Intent intent = new Intent(this, GatewayListAndOtherDevActivity.class);
        intent.putExtra("needTokenLogin", needTokenLogin);
        intent.putExtra("needCheckServerConnection", needCheckServerConnection);
        startActivity(intent);
    }

    /**
     * The message is passed from the presenter and shown after the progress dialog closes.
     */
    @Override
    public void onLoginFailed(final String msg) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showTipDialog(msg);
            }
        });
    }

    @Override
    public void onSeverNoConnect() {
        // Marks a password login waiting for the server; onServerConnect retries it, and otherwise
        // the 8 s timer falls back to the gateway list.
        isWaitPwdLogin = true;
        addTimer(8000, loginByPwdServerConnectTimeout);
    }

    @Override
    protected void onServerConnect() {
        super.onServerConnect();
        // Connection events are ignored while another activity is on top, so the pending retry and
        // its timer stay as they are.
        if (!currentOnTop()) return;

        // The timeout is cancelled first so that it cannot fire after the retry has started.
        removeTimer(loginByPwdServerConnectTimeout);
        if (isWaitPwdLogin) {
            isWaitPwdLogin = false;
            loginByPwd(mEtAccount.getText().toString(), mEtPwd.getText().toString());
        }
    }

    /**
     * Fires 8 s after onSeverNoConnect if the server has not connected; it clears the pending flag
     * and opens the gateway list for token login without a server check.
     */
    private final Runnable loginByPwdServerConnectTimeout = new Runnable() {
        @Override
        public void run() {
            dismissProgress(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isWaitPwdLogin = false;
                    showToast("服务器连接超时,进入局域网连接");
                    toGatewayList(true, false);
                }
            });
        }
    };

    /**
     * True only between onSeverNoConnect and either a server connection or the timeout.
     */
    private boolean isWaitPwdLogin = false;

    @Override
    public void onLoginByThirdRequest() {
        loadProgress(R.string.app_user_landing);
    }

    @Override
    public void onLoginByThirdSuccess(String type, String desc) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                toGatewayList(false, false);
            }
        });
    }

    /**
     * The third-party account has no bound user, so the ticket and third-party type are passed to
     * the bind-account screen.
     */
    @Override
    public void onUserNoBind(int thirdType, String ticket) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                toBindAccount(ticket, thirdType);
            }
        });
    }

    private void toBindAccount(String ticket, int thirdType) {
        Intent intent = new Intent(this, BindAccountActivity.class);
        intent.putExtra("ticket", ticket);
        intent.putExtra("thirdType", thirdType);
        startActivity(intent);
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        // Returning false tells the base class not to handle the no-network UI for this screen.
        return false;
    }

    @Override
    protected void onLanguageChanged(Locale newLocale) {

    }

    @Override
    public boolean useBaseTitle() {
        // Returning false tells the base class that this screen uses no base title bar.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ SDK gets the result before the base class and the permission check see it.
        QQHelper.handleQQCallback(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // This is the return path for the storage permission request made in showAppUpdateTip;
        // when permission is now held, the download starts.
        if (requestCode == BWRequestCode.PERMISSION_STORAGE) {
            if (hasStoragePermission()) {
                toDownloadApk();
            } else {
                ToastUtil.getInstance().showToast(getActivity(), "您已拒绝相关权限");
            }
        }
    }


    @Override
    protected void afterPermissionGranted(int requestCode, List<String> list) {
        super.afterPermissionGranted(requestCode, list);
        if (AppUpdateHelper.getInstance().getAppUpdateInfo() != null) {
            toDownloadApk();
        }
    }

    /**
     * Compares simple class names, so it reports true when the activity on top has the same class
     * name as this one.
     */
    private boolean isForeground() {
        String simpleName = ActivityManager.getInstance().getCurrentActivity().getClass().getSimpleName();
        if (simpleName.equals(getClass().getSimpleName())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases the update dialog tied to this activity before the base class tears the
        // activity down.
        AppUpdateDialog.destroy(getActivity());
        super.onDestroy();
    }
}
