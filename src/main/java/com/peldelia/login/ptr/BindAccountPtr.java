/*
 * Presenter that binds a third-party account to the current user through the SDK user module.
 * bindAccount first tells the view a request has started, then picks one of three SDK bind calls
 * by bindType. Each call's listener relays success, failure or timeout back to the view, and every
 * view call goes through notifyUi.
 */
package com.peldelia.login.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.user.listener.IAccountBindListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.login.contract.BindAccountContract;

public class BindAccountPtr extends BasePresenter<BindAccountContract.View>
        implements BindAccountContract.Ptr {

    public BindAccountPtr(BindAccountContract.View view) {
        super(view);
    }

    /**
     * bindType selects the provider: 1 WeChat, 2 QQ, 3 Alipay. Any other value makes no SDK call
     * and sends no result callback, so the view only ever receives onBindAccountReq.
     */
    @Override
    public void bindAccount(String platformName, String accessToken, int bindType, String nickName) {
        // The request-started callback is sent before the SDK call is issued, so the view can show
        // progress ahead of any result.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onBindAccountReq();
            }
        });

        // The three strings are forwarded in the same order to every helper, so each helper's
        // parameter names, not these, say how the SDK reads them; for example bindWeChat receives
        // platformName as unionId and nickName as accessToken.
        switch (bindType) {
            case 1:
                bindWeChat(platformName, accessToken, nickName);
                break;
            case 2:
                bindQQ(platformName, accessToken, nickName);
                break;
            case 3:
                bindAlipay(platformName, accessToken, nickName);
                break;
        }
    }

    /**
     * 绑定qq账号
     */
    private void bindQQ(String platformName, String accessToken, String nickName) {
        // QQ binding, reached for bindType 2. onBindSuccess hands the returned user name and token
        // to the view.
        BwSDK.getUserModule().bindQQAccount(platformName, accessToken, nickName,
                new IAccountBindListener() {
                    // Parameters are final so the anonymous Runnable can capture them; the same
                    // listener shape is repeated in the Alipay and WeChat helpers.
                    @Override
                    public void onBindSuccess(final String userName, final String token) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onBindAccount(userName, token);
                            }
                        });
                    }

                    // Failure text from the SDK goes to the view unchanged.
                    @Override
                    public void onFailed(final String failedMsg) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onErrorMsg(failedMsg);
                            }
                        });
                    }

                    // The SDK's timeout text is dropped; the view only learns that a timeout
                    // happened.
                    @Override
                    public void onTimeout(final String timeoutMsg) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onRequestTimeout();
                            }
                        });
                    }
                });
    }

    /**
     * 绑定alipay账号
     */
    private void bindAlipay(String openId, String accessToken, String refreshToken) {
        // Alipay binding, reached for bindType 3, with the same result mapping as QQ: success to
        // onBindAccount, failure message to onErrorMsg, timeout to onRequestTimeout.
        BwSDK.getUserModule().bindAlipayAccount(openId, accessToken, refreshToken,
                new IAccountBindListener() {
                    @Override
                    public void onBindSuccess(final String userName, final String token) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onBindAccount(userName, token);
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
                    public void onTimeout(final String timeoutMsg) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onRequestTimeout();
                            }
                        });
                    }
                });
    }

    /**
     * 绑定微信账号
     */
    private void bindWeChat(String unionId, String openId, String accessToken) {
        // WeChat binding, reached for bindType 1; results reach the view exactly as in the QQ and
        // Alipay helpers.
        BwSDK.getUserModule().bindWeChatAccount(unionId, openId, accessToken,
                new IAccountBindListener() {
                    @Override
                    public void onBindSuccess(final String userName, final String token) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onBindAccount(userName, token);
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
                    public void onTimeout(final String timeoutMsg) {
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
