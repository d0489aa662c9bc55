/*
 * Gates the engineering debug flow behind a password screen. onCreate records "isProjectDebug" as
 * true in the "userInfo" preferences, and initView pre-fills the field with the last accepted
 * password. On each resume the force-logout flag is cleared and a server connection is started if
 * none is up. The check button compares the trimmed input with a fixed project password; on a
 * match it saves that password and opens the gateway search screen. The switch link clears the
 * debug flag and goes back to the normal login screen.
 */
package com.peldelia.debug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.peldelia.R;
import com.peldelia.login.LoginActivity;

/**
 * 进入工程调试的密码输入界面
 */

public class DebugLoginActivity extends BaseMvpActivity {
    private Button mBtnCheck;
    private EditText mEtPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_login_debug);
        // Set on every creation, so the debug mode stays recorded until the switch link writes
        // false.
        SPUtils.getSp("userInfo").edit().putBoolean("isProjectDebug", true).apply();
    }

    @Override
    protected void initView() {
        setTitle("工程调试");

        mEtPwd = findViewById(R.id.et_pwd);
        mBtnCheck = findViewById(R.id.btn_check);
        initProjectDebugPwd();
    }

    /**
     * 上次进入工程调试时的密码
     */
    private void initProjectDebugPwd() {
        // The empty default means nothing was saved yet, and the field is then left blank.
        String projectDebugPwd = SPUtils.getSp("userInfo").getString("ProjectDebugPwd", "");
        if (!TextUtils.isEmpty(projectDebugPwd)) {
            mEtPwd.setText(projectDebugPwd);
        }
    }

    @Override
    protected void onResume() {
        // Runs before the base class's onResume, on every return to this screen.
        Config.getInstance().setForceLogout(false);
        if (!BwSDK.getBwConnection().isSeverConnected()) {
            BwSDK.getBwConnection().connect(null);
        }
        super.onResume();
    }

    @Override
    protected void initListener() {
        //跳转回登录界面
        findViewById(R.id.tv_switch).setOnClickListener(v -> {
            // The flag is cleared before LoginActivity starts, and finish() removes this screen so
            // Back from login does not return to it.
            SPUtils.getSp("userInfo").edit()
                    .putBoolean("isProjectDebug", false).apply();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            finish();
        });
        mBtnCheck.setOnClickListener(v -> {
            // Trimming makes input like "  abc " compare as "abc", so an all-space entry counts as
            // empty.
            String mPwd = mEtPwd.getText().toString().trim();
            if (TextUtils.isEmpty(mPwd)) {
                ToastUtil.getInstance().showToast(getApplicationContext(), "请输入工程密码");
                return;
            }
            if (TextUtils.isEmpty(mPwd) || !mPwd.equals("<PROJECT_DEBUG_PASSWORD>")) {
                ToastUtil.getInstance().showToast(getApplicationContext(), "请输入正确的工程密码");
                return;
            }
            //网关搜索界面
            toDebugSearchGatewayActivity(mPwd);
        });
    }

    /**
     * 跳转到网关搜索界面
     */
    private void toDebugSearchGatewayActivity(String projectPwd) {
        // Saved only after a successful match, so initProjectDebugPwd can pre-fill only a password
        // that passed the check; this screen stays open beneath the search screen.
        SPUtils.getSp("userInfo").edit().putString("ProjectDebugPwd", projectPwd).apply();
        startActivity(new Intent(this, DebugSearchGatewayActivity.class));
    }

    @Override
    public boolean useBaseTitle() {
        return true;
    }

    @Override
    public IPresenter bindPresenter() {
        return null;
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

}
