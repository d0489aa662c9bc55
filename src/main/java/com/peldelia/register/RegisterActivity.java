/*
 * Account sign-up screen: the user enters a phone number, requests an SMS code, then submits the
 * code with a password typed twice. The click handlers validate the fields in a fixed order and
 * pass valid input to the RegisterContract presenter from bindPresenter. The view callbacks show
 * and dismiss a progress dialog. After the SMS is sent, a 60-second CountDownTimer disables the
 * code button and counts down on its label. After a successful sign-up, the account and password
 * are published through UserInfoObservable, and the screen closes once the user confirms.
 */
package com.peldelia.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentezo.baselib.utils.RegexUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.peldelia.R;
import com.peldelia.login.observable.UserInfoObservable;
import com.peldelia.register.contract.RegisterContract;
import com.peldelia.register.ptr.RegisterPtr;

public class RegisterActivity extends BaseMvpActivity<RegisterContract.Ptr> implements RegisterContract.View {
    private EditText mEtPhone;
    private EditText mEtVerifyCode;
    private Button mBtnGetVerifyCode;
    private EditText mEtPwd;
    private EditText mEtConfirmPwd;
    private Button mBtnCommit;
    /**
     * Created in initView, started only from onSendSmsSuccess, and set to null in
     * releaseResources.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_register);
        setTitle(R.string.app_register_account);
    }

    @Override
    protected void initView() {
        mEtPhone =  findViewById(R.id.et_phone);
        mEtVerifyCode =  findViewById(R.id.et_verify_code);
        mBtnGetVerifyCode =  findViewById(R.id.btn_get_verify_code);
        mEtPwd =  findViewById(R.id.et_pwd);
        mEtConfirmPwd =  findViewById(R.id.et_confirm_pwd);
        mBtnCommit =  findViewById(R.id.btn_commit);
        // The first argument is the total duration, 60,000 ms, and the second the tick interval,
        // 1,000 ms.
        countDownTimer = new CountDownTimer(60 * 1000 , 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Uses rounding: 59,600 ms left gives 59.6 and shows 60, while 1,400 ms shows 1.
                String time = Math.round(millisUntilFinished * 1.0f / 1000) + getString(R.string.app_seconds);
                mBtnGetVerifyCode.setText(time);
            }

            @Override
            public void onFinish() {
                // Undoes the disable done in onSendSmsSuccess, so another code can be requested.
                mBtnGetVerifyCode.setText(R.string.app_get_verify_code);
                mBtnGetVerifyCode.setEnabled(true);
            }
        };
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {
        // After cancel, no tick or finish callback touches the button. After nulling,
        // onSendSmsSuccess will not start the timer.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void initListener() {
        // A code request checks only the phone field.
        mBtnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mEtPhone.getText().toString();
                if(phoneInvalid(phone)){
                    return;
                }
                getPresenter().getVerifyCode(phone);
            }
        });
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order is phone, code, password, confirmation. Each failing check has
                // already shown its tip, so the handler just returns, and at most one dialog
                // appears per click.
                String phone = mEtPhone.getText().toString();
                if(phoneInvalid(phone)){
                    return;
                }

                String verifyCode = mEtVerifyCode.getText().toString();
                if(verifyCodeInvalid(verifyCode)){
                    return;
                }

                String pwd = mEtPwd.getText().toString();
                if(pwdInvalid(pwd)){
                    return;
                }

                String confirmPwd = mEtConfirmPwd.getText().toString();
                // Compared exactly and case-sensitively. pwdInvalid is not rerun on confirmPwd,
                // since equality with an already valid pwd is enough.
                if(!pwd.equals(confirmPwd)){
                    //两次密码不一致
                    showTipDialog(R.string.app_tip_pwd_not_match);
                    return;
                }

                getPresenter().register(phone, verifyCode, pwd);
            }
        });
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    /**
     * 密码是否无效
     *
     * @param pwd
     * @return
     */
    private boolean pwdInvalid(String pwd) {
        // true means invalid and a tip was shown. The bounds come from integer resources and are
        // inclusive: for limits 6 and 16, lengths 6 through 16 pass. The letters-and-digits rule
        // is delegated to RegexUtils.isNumberAndLetter.
        boolean result = true;
        if (TextUtils.isEmpty(pwd)) {
            showTipDialog(R.string.app_tip_input_pwd);
        } else if (pwd.length() < getResources().getInteger(R.integer.app_user_pwd_min_length)
                || pwd.length() > getResources().getInteger(R.integer.app_user_pwd_max_length)) {
            showTipDialog(R.string.app_pwd_length_invalid);
        } else if(!RegexUtils.isNumberAndLetter(pwd)) {
            showTipDialog(R.string.app_pwd_only_contain_letter_and_number);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Rejects only an empty code; its length and characters are not checked.
     */
    private boolean verifyCodeInvalid(String verifyCode){
        boolean result = true;
        if(TextUtils.isEmpty(verifyCode)){
            showTipDialog(R.string.app_tip_input_verify_code);
        }else{
            result = false;
        }
        return result;
    }

    /**
     * 手机号是否无效
     *
     * @param phone
     * @return
     */
    private boolean phoneInvalid(String phone) {
        // Length is measured after stripping spaces, so 138 0013 8000 becomes 13800138000, 11
        // characters, and passes. No other test is applied, and the caller keeps the unstripped
        // string.
        boolean result = true;
        if(TextUtils.isEmpty(phone)){
            showTipDialog(R.string.app_tip_input_phone);
        }else{
            String temp = phone.replace(" ", "");
            if (temp.length() == 11) {
                //校验正确
                result = false;
            } else {
                showTipDialog(R.string.app_tip_input_right_phone);
            }
        }
        return result;
    }

    /*
     * region MVP
     * ===============================================================================================
     */


    @Override
    public RegisterContract.Ptr bindPresenter() {
        // Returns a fresh RegisterPtr bound to this view.
        return new RegisterPtr(this);
    }

    @Override
    public void onSendSmsRequest() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onSendSmsSuccess() {
        // Disabling the button and starting the timer wait for the progress dialog's dismiss
        // listener. The null check covers the case where releaseResources has already run.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(countDownTimer != null){
                    mBtnGetVerifyCode.setEnabled(false);
                    countDownTimer.start();
                }
            }
        });
    }

    @Override
    public void onRegister() {
        // The progress dialog stays up until a success callback dismisses it.
        loadProgress(R.string.app_be_registering);
    }

    @Override
    public void onRegisterSuccess(final String account, String pwd, String vc) {
        // Observers get the account and password right away, before the dialog is dismissed and
        // whether or not the user confirms.
        UserInfoObservable.getInstance().notifyUserInfoChange(account, pwd);
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The screen closes only when the user taps confirm on this dialog.
                showTipDialog(R.string.tip, R.string.app_register_success, R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });

    }

    /*
     * endregion
     * ===============================================================================================
     */
}
