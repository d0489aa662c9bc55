/*
 * Screen that collects a phone number and password, checks them locally, and hands them with the
 * intent's thirdType and ticket extras to the presenter. The presenter reports back through
 * onBindAccountReq, which shows a progress dialog, and then onBindAccount, which opens the gateway
 * list once that dialog is dismissed and closes this screen. While the listener registered in
 * initView is active, UserInfoObservable can refill both fields. A link opens the register screen.
 */
package com.peldelia.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.peldelia.R;
import com.peldelia.login.contract.BindAccountContract;
import com.peldelia.login.observable.UserInfoObservable;
import com.peldelia.login.ptr.BindAccountPtr;
import com.peldelia.register.RegisterActivity;

public class BindAccountActivity extends BaseMvpActivity<BindAccountContract.Ptr> implements BindAccountContract.View {

    private EditText mEtPhone;
    private EditText mEtPwd;
    private ImageView mIvPwdEye;
    private TextView mTvRegister;
    private Button mBtnBindToLogin;
    private int thirdType;
    private String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ticket = getIntent().getStringExtra("ticket");
        // Falls back to 1 when the launching intent carries no thirdType extra.
        thirdType = intent.getIntExtra("thirdType", 1);
        setContentView(R.layout.app_activity_bind_account);
    }

    @Override
    protected void initView() {
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        mIvPwdEye = (ImageView) findViewById(R.id.iv_pwd_eye);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mBtnBindToLogin = (Button) findViewById(R.id.btn_bind_to_login);
        setTitle(R.string.app_bind_phone);

        // The listener is keyed by this class's name, and releaseResources removes it under the
        // same key. Updates are posted with runOnUiThread, so callers may notify from any thread.
        UserInfoObservable.getInstance().addUserInfoListener(getClass().getName(), new UserInfoObservable.UserInfoListener() {
            @Override
            public void onUserInfoChange(String phone, String pwd) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mEtPhone.setText(phone);
                        mEtPwd.setText(pwd);
                    }
                });
            }
        });
    }

    @Override
    protected void releaseResources() {
        UserInfoObservable.getInstance().removeUserInfoListener(getClass().getName());
    }

    @Override
    protected void initListener() {
        mIvPwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int inputTypeValue = mEtPwd.getInputType();
                int start = mEtPwd.getSelectionStart();
                // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, the value the else branch
                // sets. So a masked field becomes visible, and any other input type becomes
                // masked.
                if (inputTypeValue == 129) {
                    mEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mIvPwdEye.setImageResource(R.drawable.app_login_eye);
                } else {
                    mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvPwdEye.setImageResource(R.drawable.app_login_eye_close);
                }
                // Re-applies the text style after the input type change, and then restores the
                // cursor position that was read before the change.
                TextViewCompat.setTextAppearance(mEtPwd, R.style.BwTextStyle_MainText);
                mEtPwd.setSelection(start);
            }
        });

        mBtnBindToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInputToBind();
            }
        });

        mTvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toRegisterActivity();
            }
        });
    }

    private void toRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Checks the phone field first and stops at the first failure, so at most one tip dialog
     * appears. The presenter is called only when both checks pass.
     */
    private void checkInputToBind() {
        String phone = mEtPhone.getText().toString();
        if (accountInvalid(phone)) {
            return;
        }
        String pwd = mEtPwd.getText().toString();
        if (pwdInvalid(pwd)) {
            return;
        }
        getPresenter().bindAccount(phone, pwd, thirdType, ticket);
    }

    private boolean pwdInvalid(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            showTipDialog(R.string.app_tip_input_pwd);
            return true;
        }
        return false;
    }

    /**
     * Spaces are ignored only for the length check. For example, "138 0000 0000" counts as 11
     * characters and passes, but the raw string with its spaces is what gets sent to the
     * presenter. Only the length is checked, not whether the characters are digits.
     */
    private boolean accountInvalid(String account) {
        if (TextUtils.isEmpty(account)) {
            showTipDialog(R.string.app_tip_input_phone);
            return true;
        }
        if (account.replace(" ", "").length() != 11) {
            showTipDialog(R.string.app_tip_input_right_phone);
            return true;
        }
        return false;
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    public BindAccountContract.Ptr bindPresenter() {
        return new BindAccountPtr(this);
    }

    @Override
    public void onBindAccountReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onBindAccount(String account, String pwd) {
        // Navigation waits for the progress dialog to finish dismissing, so the next screen does
        // not open over it.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                toGateway();
            }
        });
    }

    private void toGateway() {
        Intent intent = new Intent(this, GatewayListAndOtherDevActivity.class);
        startActivity(intent);
        // Finishing this screen removes it from the back stack, so pressing back from the gateway
        // list does not return here.
        finish();
    }
}
