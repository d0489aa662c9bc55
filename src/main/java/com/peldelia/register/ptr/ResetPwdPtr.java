/*
 * Handles password reset by sending a reset SMS code request and then the new password through the
 * SDK user module. Each method tells the view a request has started before calling the SDK. Every
 * listener outcome goes to the view through notifyUi: success to a dedicated callback, failure as
 * an error message, and timeout as a bare timeout notice.
 */
package com.peldelia.register.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.user.listener.IResetPwdListener;
import com.fentezo.baselib.functionmodule.user.listener.ISendVerifyCodeListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.register.contract.ResetPwdContract;

public class ResetPwdPtr  extends BasePresenter<ResetPwdContract.View> implements ResetPwdContract.Ptr {

    public ResetPwdPtr(ResetPwdContract.View view) {
        super(view);
    }

    @Override
    public void getVerifyCode(String phone) {
        // Fires before the SDK call, so the view can show a sending state while the code request
        // is in flight.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSendSmsRequest();
            }
        });
        BwSDK.getUserModule().sendResetPwdVerifyCode(phone, new ISendVerifyCodeListener() {
            @Override
            public void onSendSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSendSmsSuccess();
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            // Only the fact of the timeout reaches the view, and its message is discarded.
            @Override
            public void onTimeout(String message) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void ResetPwd(final String userPhone,final String newPassword, String verifyCode) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onReset();
            }
        });
        // The phone number is final because the success callback reports it back to the view.
        BwSDK.getUserModule().resetPassword(userPhone,newPassword, verifyCode, new IResetPwdListener() {
            @Override
            public void onResetSuccess(String account1,final String password) {
                // The view's onResetSuccess gets this call's phone number first and the password
                // string from the listener second, and the listener's account1 is not passed on.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onResetSuccess(userPhone,password);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String message) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }
}
