/*
 * Startup and test screen for the module. onCreate initialises the SDK and connects, and a
 * successful connection leads to a password login, then a gateway login, then requests for all
 * devices, scenes, linkages and timers. Each step starts only from the success callback of the
 * step before it. A failure or timeout shows a toast, or for the connection nothing at all, and
 * the chain stops there. A button adds SmartControlFragment into the fl_fragment container.
 */
package com.peldelia.modulesmart;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.bwconnection.IConnectListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.uilibs.activity.BaseActivity;

public class SmartMainActivity extends BaseActivity {

    private Button btnTest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_smart_main);
        // The SDK is set up here, before the connection and module getters below are used.
        BwSDK.init(getApplication(), "010");
        BwSDK.getBwConnection().connect(new IConnectListener() {
            @Override
            public void onConnectSuccess(String data) {
                loginServer();
            }

            // A failed connection is ignored, so neither login runs and the user sees nothing.
            @Override
            public void onConnectFailed(Throwable t) {

            }
        });
    }

    private void loginServer() {
        BwSDK.getUserModule().loginWithPassword("10000000000", "PASSWORD_PLACEHOLDER", new ILoginListener() {
            @Override
            public void success(String data) {
                showToast("登录成功");
                // The gateway login runs only after the server login succeeds.
                loginGateway();
            }

            @Override
            public void onFailed(String error) {
                showToast("登录失败：" + error);
            }

            @Override
            public void onTimeout(String sourceData) {
                showToast("登录失败，响应超时");
            }
        });
    }

    private void loginGateway() {
        Config instance = Config.getInstance();
        instance.getCurrentUser();
        instance.getServerToken();
        BwSDK.getGatewayModule().loginGateway("0000000000aa", new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int permission, boolean isLock, String errorData) {
                showToast("网关登录成功0000000000aa");
                // No listener is passed to these fetches, so this activity handles none of their
                // results.
                BwSDK.getDeviceModule().getAllDevice(null);
                BwSDK.getSceneModule().getAllScene(null);
                BwSDK.getLinkageModule().getAllLinkage(null);
                BwSDK.getTimerModule().getAllTimer(null);
            }

            @Override
            public void onFailed(String error) {
                showToast("网关登录失败：" + error);
            }

            @Override
            public void onTimeout(String sourceData) {
                showToast("网关登录失败,响应超时");
            }
        });
    }


    @Override
    protected void initView() {
        btnTest = findViewById(R.id.btn_smart_test);
    }

    @Override
    protected void initListener() {
        // Each tap adds another SmartControlFragment to fl_fragment on top of any earlier ones,
        // because the transaction uses add rather than replace.
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFragment();
            }
        });
    }

    @Override
    public boolean useBaseTitle() {
        return false;
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    private void initFragment() {
        SmartControlFragment fragment = new SmartControlFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_fragment, fragment)
                .commit();
    }
}
