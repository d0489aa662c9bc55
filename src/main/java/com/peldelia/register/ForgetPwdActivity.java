/*
 * Password-reset screen: the user enters a phone number, requests an SMS code, then submits the
 * code with a new password typed twice. The click handlers validate the fields in a fixed order
 * and pass valid input to the ResetPwdContract presenter created in bindPresenter. The view
 * callbacks show and dismiss a progress dialog. After the SMS is sent, a 60-second CountDownTimer
 * disables the code button and shows the seconds left. After a reset, the new credentials go out
 * through UserInfoObservable before the screen closes. releaseResources cancels and nulls the
 * timer, and the send-success callback checks for that null.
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
import com.peldelia.register.contract.ResetPwdContract;
import com.peldelia.register.ptr.ResetPwdPtr;

public class ForgetPwdActivity extends BaseMvpActivity<ResetPwdContract.Ptr> implements ResetPwdContract.View {
    private EditText mEtPhone;
    private EditText mEtVerifyCode;
    private Button mBtnGetVerifyCode;
    private EditText mEtPwd;
    private EditText mEtConfirmPwd;
    private Button mBtnCommit;
    /**
     * Built in initView, started only from onSendSmsSuccess, and cleared in releaseResources.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_forget_pwd);
        setTitle(R.string.app_forget_pwd);
    }

    @Override
    protected void initView() {
        mEtPhone =  findViewById(R.id.et_phone);
        mEtVerifyCode =  findViewById(R.id.et_verify_code);
        mBtnGetVerifyCode =  findViewById(R.id.btn_get_verify_code);
        mEtPwd =  findViewById(R.id.et_pwd);
        mEtConfirmPwd =  findViewById(R.id.et_confirm_pwd);
        mBtnCommit =  findViewById(R.id.btn_commit);
        // 60,000 ms in total, ticking every 1,000 ms.
        countDownTimer = new CountDownTimer(60 * 1000 , 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds rather than truncates: 59,600 ms left gives 59.6, shown as 60, and 58,400
                // ms shows 58.
                String time = Math.round(millisUntilFinished * 1.0f / 1000) + getString(R.string.app_seconds);
                mBtnGetVerifyCode.setText(time);
            }

            @Override
            public void onFinish() {
                // Restores the label and re-enables the button that onSendSmsSuccess disabled,
                // allowing another code request.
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
        // Cancelling stops later ticks from touching the button. Nulling makes a late
        // onSendSmsSuccess skip starting the timer.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void initListener() {
        // Only the phone number is checked before a code is requested; the other fields may still
        // be empty.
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
                // The checks run in the order phone, code, password, confirmation. The first
                // failure shows its own tip and returns, so each click shows at most one dialog.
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
                // An exact, case-sensitive match. confirmPwd needs no pwdInvalid check of its own,
                // because it must equal pwd, which has already passed.
                if(!pwd.equals(confirmPwd)){
                    showTipDialog(R.string.app_tip_pwd_not_match);
                    return;
                }

                getPresenter().ResetPwd(phone, verifyCode, pwd);
            }
        });
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    /**
     * Returns true when the password is invalid, after showing the matching tip. Length bounds are
     * inclusive and read from integer resources: with a minimum of 6 and a maximum of 16, lengths
     * 6 and 16 pass while 5 and 17 fail. Character content is left to
     * RegexUtils.isNumberAndLetter.
     */
    private boolean pwdInvalid(String pwd){
        boolean result = true;
        if(TextUtils.isEmpty(pwd)){
            showTipDialog(R.string.app_tip_input_pwd);
        }else if(pwd.length() < getResources().getInteger(R.integer.app_user_pwd_min_length)
                || pwd.length() > getResources().getInteger(R.integer.app_user_pwd_max_length)){
            showTipDialog(R.string.app_pwd_length_invalid);
        }else if(!RegexUtils.isNumberAndLetter(pwd)){
            showTipDialog(R.string.app_pwd_only_contain_letter_and_number);
        }else{
            result = false;
        }
        return result;
    }

    /**
     * Only emptiness is tested; there is no length or digit check.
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
     * Spaces are removed before the length test, so 138 0013 8000 counts as 11 and passes. Length
     * is the only test. Callers still pass the original string, spaces included, to the presenter.
     */
    private boolean phoneInvalid(String phone) {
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
    public ResetPwdContract.Ptr bindPresenter() {
        // Each call creates a new ResetPwdPtr bound to this view.
        return new ResetPwdPtr(this);
    }

    @Override
    public void onSendSmsRequest() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onSendSmsSuccess() {
        // The timer starts only once the progress dialog has been dismissed. The null check skips
        // the start after releaseResources has run.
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
    public void onReset() {
        loadProgress(R.string.app_pwd_reseting);
    }

    @Override
    public void onResetSuccess(final String account, final String password) {
        // Sent before the dialog is dismissed, so observers get the account and new password even
        // if the success dialog is never confirmed.
        UserInfoObservable.getInstance().notifyUserInfoChange(account, password);
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // finish runs only after the user taps confirm on the success dialog.
                showTipDialog(R.string.tip, R.string.app_pwd_reset_success, R.string.confirm, new DialogInterface.OnClickListener() {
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
