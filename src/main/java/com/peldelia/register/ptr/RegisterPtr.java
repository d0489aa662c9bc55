/*
 * Drives registration by passing phone, password and code to the SDK user module and relaying its
 * listener callbacks to the view. Both methods first tell the view a request has begun and then
 * start the SDK call. Success, failure and timeout each reach the view only through notifyUi. No
 * state is kept besides the view held by the base presenter, so the two calls can be made in any
 * order.
 */
package com.peldelia.register.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.user.listener.IRegisterListener;
import com.fentezo.baselib.functionmodule.user.listener.ISendVerifyCodeListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.register.contract.RegisterContract;

public class RegisterPtr extends BasePresenter<RegisterContract.View> implements RegisterContract.Ptr {

    public RegisterPtr(RegisterContract.View view) {
        super(view);
    }

    @Override
    public void getVerifyCode(String phone) {
        // The in-progress callback is issued before the SDK request starts, so the view can show a
        // waiting state.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSendSmsRequest();
            }
        });
        BwSDK.getUserModule().sendRegisterVerifyCode(phone, new ISendVerifyCodeListener() {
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

            // The SDK's timeout message is dropped, and the view only learns that the request
            // timed out.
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
    public void register(final String userPhone,final String password, String verifyCode) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRegister();
            }
        });
        // The phone number given to this method is what the SDK receives as the account.
        BwSDK.getUserModule().register(userPhone,password, verifyCode, new IRegisterListener() {
            @Override
            public void onRegisterSuccess(final String account1,String password,final String token) {
                // The view gets the phone number captured from this call as the account, along
                // with the password and token the listener reported, rather than account1.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRegisterSuccess(userPhone,password,token);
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
