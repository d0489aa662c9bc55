/*
 * Launch screen. On first run it shows a modal privacy consent dialog; later runs skip it. After
 * consent it initializes the SDK, push, the third-party login helper and the camera module, sets
 * the gateway reconnect listener and starts the gateway connection. It also begins an update
 * check. After a one-second delay it forwards to either the debug login or the normal login,
 * loading saved credentials into Config first. Declining consent closes the app without
 * initializing anything.
 */
package com.peldelia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.utils.APPPackageUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.utils.AppKillBySystemHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.debug.DebugLoginActivity;
import com.peldelia.login.LoginActivity;
import com.peldelia.login.WebViewActivity;
import com.peldelia.push.PushHelper;
import com.peldelia.thirdlogin.wechat.WeChatHelper;
import com.peldelia.update.AppUpdateHelper;

import per.goweii.anylayer.AnyLayer;

public class SplashActivity extends BaseActivity {


    /**
     * Holds the delayed hand-off to toNext. releaseResources clears it and sets it to null.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置手动杀死后台不重启
        AppKillBySystemHelper.getInstance().setKillBySystem(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_splash);
        xiaomi();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The layout goes straight to the AppCompat delegate, so the superclass's setContentView
        // override does not run for this screen.
        getDelegate().setContentView(layoutResID);
    }

    private void init() {
        // 初始化SDK
        BwSDK.init(getApplication(), "010");
        // 注册推送
        PushHelper.getInstance().registerPush(getApplication());
        // 注册微信
        WeChatHelper.registerApp(getApplication(), "YOUR_WECHAT_APP_ID");
        //摄像机初始化
        CameraModule.getInstance().cameraInit(getApplicationContext());
        /**
         * app启动,尝试连接网关
         */
        BwSDK.getBwConnection().setGwReconnectListener(new CustomGwReconnectListener());
        BwSDK.getBwConnection().connect(null);
        // 查询应用更新
        checkAppUpdate();
        //延迟1s后跳转
        SplashActivity activity = this;
        // The one-second delay starts after the connection and update requests are issued, not
        // after they finish. If releaseResources clears the handler first, toNext never runs.
        handler.postDelayed(() -> activity.toNext(), 1000);
    }

    private void xiaomi(){
        // isFirst defaults to true, so a fresh install shows the dialog. Only the agree button
        // writes false.
        if (SPUtils.getSp("userInfo").getBoolean("isFirst", true)) {
            AnyLayer.dialog(this)
                    .contentView(R.layout.app_layout_splash_dialog)
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .gravity(Gravity.CENTER)
                    .backgroundColorRes(R.color.app_device_type_filter_bg_color)
                    .bindData(layer -> {
                        TextView tvContent = layer.getView(R.id.tvContent);
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                                "欢迎您使用" + getString(R.string.app_name) + "客户端！" +
                                        "\n为了更好地为您提供智能家居管理等相关服务，我们会根据您使用服务的具体功能需要，" +
                                        "收集必要的用户信息。您可通过阅读");
                        SpannableString spannableStringWeb = new SpannableString("《隐私政策》");
                        spannableStringWeb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                Intent intent = new Intent(SplashActivity.this,
                                        WebViewActivity.class);
                                // The type extra selects the page in WebViewActivity: 2 for the
                                // privacy policy link and 1 for the user agreement below.
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            }
                        }, 0, spannableStringWeb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringWeb.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.app_themeColor)), 0, spannableStringWeb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.append(spannableStringWeb);
                        spannableString.append("和");
                        spannableStringWeb = new SpannableString("《用户协议》");
                        spannableStringWeb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                Intent intent = new Intent(SplashActivity.this,
                                        WebViewActivity.class);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            }
                        }, 0, spannableStringWeb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringWeb.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.app_themeColor)), 0, spannableStringWeb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.append(spannableStringWeb);
                        spannableString.append("了解我们收集、使用、存储和共享个人信息的情况，以及对您个人隐私的保护措施。"
                                + getString(R.string.app_name) + "客户端深知个人信息对您的重要性，" +
                                "我们将以最高标准遵守法律法规要求，尽全力保护您的个人信息安全。\n\n如您同意，请点击“同意并继续”" +
                                "开始使用" + getString(R.string.app_name) + "客户端。");
                                // LinkMovementMethod makes the clickable spans respond to taps.
                                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                        tvContent.setText(spannableString);
                    })
                    .onClick((layer, view) -> {
                        int id = view.getId();
                        if (id == R.id.btnDisagree) {
                            // Declining only finishes the screen. The SDK and connection are never
                            // initialized, and isFirst stays true, so the dialog shows again on
                            // the next launch.
                            finish();
                        } else if (id == R.id.btnAgree) {
                            SPUtils.getSp("userInfo").edit()
                                    .putBoolean("isFirst", false)
                                    .apply();
                            layer.dismiss();
                            // The consent flag is written before init runs, so a crash during init
                            // will not ask again.
                            init();
                        }
                    }, R.id.btnDisagree, R.id.btnAgree)
                    .show();
        } else {
            init();
        }
    }

    private void toNext() {
        // In project-debug mode the saved credentials are not loaded, and the debug login opens
        // instead.
        if (SPUtils.getSp("userInfo").getBoolean("isProjectDebug", false)) {
            startActivity(new Intent(this, DebugLoginActivity.class));
            finish();
            return;
        }

        SharedPreferences sp = SPUtils.getSp("userInfo");
        String token = sp.getString("remote_token", null);
        String username = sp.getString("userTel", null);
        // Token and username default to null, but password defaults to an empty string.
        String password = sp.getString("userPwd", "");

        Config config = Config.getInstance();
        config.setCurrentUser(username);
        config.setServerToken(token);
        config.setUserPwd(password);

        Intent intent = new Intent(this, LoginActivity.class);

        // The token login extra is set only when both token and username are non-empty. A missing
        // token with a saved username still opens the plain login.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(username)) {
            intent.putExtra("needTokenLogin", true);
        }
        startActivity(intent);
        finish();
    }

    private void checkAppUpdate() {
        HttpUtils.get(getAppUpdatePath(), new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String json) {
                // A failed request is ignored, so startup continues without update info.
                parseUpDateStr(json);
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    private void parseUpDateStr(String json) {
        JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
        // Each of the five fields is read directly from the root object, so the response must
        // contain all of them.
        int versionCode = jsonObject.get("versionCode").getAsInt();
        String versionName = jsonObject.get("versionName").getAsString();
        String url = jsonObject.get("url").getAsString();
        String md5 = jsonObject.get("md5").getAsString();
        String content = jsonObject.get("content").getAsString();

        int currentVersionCode = APPPackageUtils.getVersionCode(this);
        // An update is recorded only for a strictly higher version code. For example, a server
        // value of 12 against an installed 11 stores the info, while 11 against 11 stores nothing.
        // Showing the update is left to AppUpdateHelper.
        if (versionCode > currentVersionCode) {
            AppUpdateHelper.UpDateInfo info = new AppUpdateHelper.UpDateInfo(versionCode, url, md5, versionName, content);
            AppUpdateHelper.getInstance().setAppUpdateInfo(info);
        }
    }

    private String getAppUpdatePath() {
        SharedPreferences sp = SPUtils.getSp("server_info");
        String updateUrl = "http://" + "update.example" + ":2234/g/";
        String path = sp.getString("check_update_path", "");
        // An empty or missing saved path falls back to the built-in one. The base URL ends with a
        // slash, so the path is appended without its own leading slash.
        if (TextUtils.isEmpty(path)) {
            path = "peldelia/upgrade/android/version.json";
        }
        return updateUrl + path;
    }

    @Override
    protected void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean clearFullScreenFlag() {
        return false;
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    @Override
    public boolean useBaseTitle() {
        return false;
    }
}
