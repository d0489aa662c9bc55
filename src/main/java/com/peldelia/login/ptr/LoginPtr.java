/*
 * Runs the login screen's requests through BwSDK's user module: password, verification-code and
 * third-party logins, plus sending the code. Each method first tells the view that a request has
 * started, then forwards success, the failure text or a timeout through notifyUi. Only password
 * login writes to the shared Config, storing the account and password that GatewayListPtr later
 * reads, and only password login checks the server connection first. A third-party login can end
 * in a not-bound result, which passes a numeric provider code and a ticket to the view.
 */
package com.peldelia.login.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.baselib.functionmodule.user.listener.ISendVerifyCodeListener;
import com.fentezo.baselib.functionmodule.user.listener.IThirdLoginListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.login.contract.LoginContract;

/**
 * <p>Description 登录业务逻辑处理</p>
 */

public class LoginPtr extends BasePresenter<LoginContract.View> implements LoginContract.Ptr {

    public LoginPtr(LoginContract.View view) {
        super(view);
    }

    /**
     * Account and password are stored in Config before the connection check, so they stay saved
     * even when the method returns early. GatewayListPtr needs this stored password for LAN
     * gateway login.
     */
    @Override
    public void loginByPwd(final String account, String pwd) {
        Config.getInstance().setCurrentUser(account);
        Config.getInstance().setUserPwd(pwd);
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onLogin();
            }
        });
        // Without a server connection no request is sent, so the view receives onLogin followed by
        // onSeverNoConnect and nothing else.
        if (!BwConnectionManager.getInstance().isSeverConnected()) {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onSeverNoConnect();
                }
            });
            return;
        }
        BwSDK.getUserModule().loginWithPassword(account, pwd, new ILoginListener() {
            @Override
            public void success(final String token) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLoginSuccess(token);
                    }
                });
            }

            @Override
            public void onFailed(final String info) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLoginFailed(info);
                    }
                });
            }

            // The serial of the timed-out request is ignored; every timeout in this file maps to
            // the single onRequestTimeout callback.
            @Override
            public void onTimeout(String serial) {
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
     * Unlike loginByPwd, the phone number and code are not stored in Config, and the request is
     * sent without checking the server connection.
     */
    @Override
    public void loginByCode(String phoneNum, String code) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onLogin();
            }
        });
        BwSDK.getUserModule().loginByCode(phoneNum, code, new ILoginListener() {
            @Override
            public void success(final String token) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLoginSuccess(token);
                    }
                });
            }

            // Code-login and password-login failures reach the view through the same
            // onLoginFailed, carrying the SDK's text unchanged.
            @Override
            public void onFailed(final String info) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLoginFailed(info);
                    }
                });

            }

            @Override
            public void onTimeout(String serial) {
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
     * Requests a login verification code for the phone number, sending onRequestSendCode to the
     * view before the request goes out.
     */
    @Override
    public void getCode(String phoneNum) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRequestSendCode();
            }
        });
        BwSDK.getUserModule().sendLoginVerifyCode(phoneNum, new ISendVerifyCodeListener() {
            @Override
            public void onSendSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSendCode();
                    }
                });
            }

            // A send failure is reported through onLoginFailed, the same callback as a rejected
            // login, so the view cannot tell the two apart.
            @Override
            public void onFailed(final String info) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLoginFailed(info);
                    }
                });
            }

            @Override
            public void onTimeout(String serial) {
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
     * Exchanges the authorization code for a login. The three third-party methods share the same
     * view callbacks and differ only in the SDK call and the provider code given to onUserNoBind.
     */
    @Override
    public void loginByWeChat(String code) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onLoginByThirdRequest();
            }
        });
        BwSDK.getUserModule().loginByWeChat(code, new IThirdLoginListener() {
            @Override
            public void onLoginSuccess(String phone, final String token) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLoginByThirdSuccess(phone, token);
                    }
                });
            }

            // The otherWay value from the SDK is not forwarded; the provider code is fixed in each
            // method, and the ticket is passed on for the view's binding step.
            @Override
            public void onNoBindAccount(int otherWay, final String ticket) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // 1: WeChat
                        getView().onUserNoBind(1, ticket);
                    }
                });

            }

            @Override
            public void onFailed(final String info) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLoginFailed(info);
                    }
                });
            }

            @Override
            public void onTimeout(String serial) {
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
     * Same flow as loginByWeChat, using provider code 3 on the not-bound path.
     */
    @Override
    public void loginByAlipay(String code) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onLoginByThirdRequest();
            }
        });
        BwSDK.getUserModule().loginByAlipay(code, new IThirdLoginListener() {
            @Override
            public void onLoginSuccess(String phone, final String token) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLoginByThirdSuccess(phone, token);
                    }
                });
            }

            @Override
            public void onNoBindAccount(int otherWay, final String ticket) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // 3: Alipay
                        getView().onUserNoBind(3, ticket);
                    }
                });
            }

            @Override
            public void onFailed(final String info) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLoginFailed(info);
                    }
                });
            }

            @Override
            public void onTimeout(String serial) {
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
     * Same flow as loginByWeChat, using provider code 2 on the not-bound path.
     */
    @Override
    public void loginByQQ(String code) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onLoginByThirdRequest();
            }
        });
        BwSDK.getUserModule().loginByQQ(code, new IThirdLoginListener() {
            @Override
            public void onLoginSuccess(String phone, final String token) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLoginByThirdSuccess(phone, token);
                    }
                });
            }

            @Override
            public void onNoBindAccount(int otherWay, final String ticket) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // 2: QQ
                        getView().onUserNoBind(2, ticket);
                    }
                });

            }

            @Override
            public void onFailed(final String info) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLoginFailed(info);
                    }
                });
            }

            @Override
            public void onTimeout(String serial) {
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
