/*
 * Starts the zone screen. onCreate initialises the SDK and opens a connection, then a chain of
 * callbacks logs in to the server, logs in to the gateway and requests the device list, each step
 * only after the previous one reports success. Failures and timeouts in the login steps only show
 * a toast, which ends the chain. Separately, the init button attaches a one-page ViewPager adapter
 * that shows the single ZoneFragment created in initView.
 */
package com.peldelia.zonemodule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.bwconnection.IConnectListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.zonemodule.ui.ZoneFragment;

public class ZoneMainActivity extends BaseActivity {

    private Button mBtnInit;
    private ViewPager mVpMain;
    private ZoneFragment zoneFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zone_activity_zone_main);

        BwSDK.init(getApplication(), "010");      //初始化SDK

        //连接模块
        BwSDK.getBwConnection().connect(new IConnectListener() {
            @Override
            public void onConnectSuccess(String mode) {
                loginServer();
            }

            @Override
            public void onConnectFailed(Throwable e) {
            }
        });
    }

    //登录服务器
    private void loginServer() {
        BwSDK.getUserModule().loginWithPassword("13800000000", "YOUR_PASSWORD", new ILoginListener() {

            @Override
            public void success(String result) {
                showToast("登录成功");
                loginGateway();
            }

            @Override
            public void onFailed(String msg) {
                showToast("登录失败：" + msg);
            }

            @Override
            public void onTimeout(String result) {
                showToast("登录失败，响应超时");
            }
        });
    }

    //登录网关
    private void loginGateway() {
        BwSDK.getGatewayModule().loginGateway("000000000000", new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int forceBack, boolean isCheck, String gatewaySn) {
                showToast("网关登录成功000000000000");
                // This is the last link of the chain: the device list is requested only after the
                // gateway accepts the login.
                BwSDK.getDeviceModule().getAllDevice(null);
            }

            @Override
            public void onFailed(String msg) {
                showToast("网关登录失败：" + msg);
            }

            @Override
            public void onTimeout(String result) {
                showToast("网关登录失败,响应超时");
            }
        });
    }


    @Override
    protected void initView() {
        mBtnInit = (Button) findViewById(R.id.btn_init);
        mVpMain = (ViewPager) findViewById(R.id.vp_main);

        // The fragment is built once here and reused by the pager adapter. initListener
        // dereferences mBtnInit, so it has to run after initView has assigned it.
        zoneFragment = new ZoneFragment();
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initListener() {
        mBtnInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFragment();
            }
        });
    }

    private void initFragment() {
        // Each click installs a new adapter with a count of one whose getItem returns the same
        // zoneFragment instance, so the pager holds exactly one page.
        mVpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return zoneFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public boolean useBaseTitle() {
        return false;
    }
}
