/*
 * Implements the user module's account operations against the server. Each public call fills a
 * request message through MsgGenerator with a BaseMsgCreator, sends it with BwConnectionManager,
 * and handles the reply in a BwBaseMsgListener subclass that parses the JSON with GlobalGson. The
 * control, password, token and code logins set the shared Config login status to WAIT_TO_LOGIN
 * first and set LOGIN_FAILED on failure or timeout. Their success paths, like those of the
 * third-party logins and account binding, go through cacheUserLoginInfo, which copies phone,
 * password, token and status into both the Config singleton and the "userInfo" SharedPreferences.
 * Third-party logins return a ticket when no phone is bound, and the caller passes that ticket to
 * the matching bind method. resetPassword and logout remove cached credentials, and a successful
 * unRegister also ends the gateway session and disconnects.
 */
package com.fentezo.baselib.functionmodule.user;

import android.content.SharedPreferences;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.Config.LoginStatus;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.gateway.GatewayModule;
import com.fentezo.baselib.functionmodule.user.listener.IAccountBindListener;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.baselib.functionmodule.user.listener.IRegisterListener;
import com.fentezo.baselib.functionmodule.user.listener.IResetPwdListener;
import com.fentezo.baselib.functionmodule.user.listener.ISendVerifyCodeListener;
import com.fentezo.baselib.functionmodule.user.listener.IThirdLoginListener;
import com.fentezo.baselib.functionmodule.user.listener.IThirdPushRegListener;
import com.fentezo.baselib.functionmodule.user.listener.IUnregisterListener;
import com.fentezo.baselib.functionmodule.user.message.common.LoginMsg;
import com.fentezo.baselib.functionmodule.user.message.resp.AccountBindRespMsg;
import com.fentezo.baselib.functionmodule.user.message.resp.LoginByCodeRespMsg;
import com.fentezo.baselib.functionmodule.user.message.resp.LoginRespMsg;
import com.fentezo.baselib.functionmodule.user.message.resp.RegisterRespMsg;
import com.fentezo.baselib.functionmodule.user.message.resp.ThirdLoginRespMsg;
import com.fentezo.baselib.functionmodule.user.message.send.AccountBindSendMsg;
import com.fentezo.baselib.functionmodule.user.message.send.GetVerifyCodeSendMsg;
import com.fentezo.baselib.functionmodule.user.message.send.LoginByCodeSendMsg;
import com.fentezo.baselib.functionmodule.user.message.send.LoginSendMsg;
import com.fentezo.baselib.functionmodule.user.message.send.RegisterSendMsg;
import com.fentezo.baselib.functionmodule.user.message.send.ResetPwdSendMsg;
import com.fentezo.baselib.functionmodule.user.message.send.ThirdLoginSendMsg;
import com.fentezo.baselib.functionmodule.user.message.send.ThirdPushRegSendMsg;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.DeviceUtils;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.utils.SPUtils;
import com.google.gson.JsonObject;

/**
 * Declares no fields. The state its methods change is kept in the Config singleton and the
 * "userInfo" SharedPreferences, both reached statically, so results outlive the call that produced
 * them.
 */
public class UserModuleImpl extends BaseModule implements IUserModule {
    /**
     * Derives the device id from the MAC address with the colons removed, then delegates to the
     * full controlLogin. For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
     */
    @Override
    public void controlLogin(String userId, String pwd, String appId, String channelId, String namePrefix, ILoginListener loginListener) {
        controlLogin(userId, pwd, appId, channelId, namePrefix, DeviceUtils.getMacAddress().replace(":", ""), loginListener);
    }

    /**
     * Logs in a control device. The account id and password travel in the JSON payload, while the
     * message sender and the cached user name are namePrefix followed by deviceId. On success the
     * token is cached under that user name, and userId is stored separately under
     * "userLoginPhone".
     */
    @Override
    public void controlLogin(final String userId, final String pwd, String appId, String channelId, String namePrefix, String deviceId, final ILoginListener loginListener) {
        // Marks the login as pending before anything is sent. In this method the status leaves
        // WAIT_TO_LOGIN only through the success or failure callbacks below.
        Config.getInstance().setServerLoginStatus(Config.LoginStatus.WAIT_TO_LOGIN);
        // The payload is built outside the creator and captured as final so that createDetailMsg
        // can attach it with setJsonData.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_login_id", userId);
        jsonObject.addProperty("user_pwd", pwd);
        jsonObject.addProperty("appId", appId);
        jsonObject.addProperty("channelID", channelId);
        jsonObject.addProperty("deviceId", deviceId);
        // With namePrefix "ctl_" and deviceId "AABBCCDDEEFF", userName is "ctl_AABBCCDDEEFF". That
        // value is used both as the sender and as the phone passed to cacheUserLoginInfo.
        final String userName = namePrefix + deviceId;
        LoginMsg requestMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<LoginMsg>() {
            @Override
            protected LoginMsg createDetailMsg() {
                LoginMsg loginMsg = new LoginMsg();
                loginMsg.setFrom(userName);
                // Recipient and token are sent empty, as in the other requests here that are made
                // before a login.
                loginMsg.setTo("");
                loginMsg.setToken("");
                loginMsg.setMsgClass("app_auth");
                loginMsg.setMsgName("control_device_login");
                loginMsg.setMsgType("get");
                loginMsg.setJsonData(jsonObject);
                return loginMsg;
            }
        });
        // The anonymous listener receives the caller's listener in its constructor. Success is
        // handled here, and failure and timeout also update the login status.
        BwConnectionManager.getInstance().sendMsg(requestMsg, new BwBaseMsgListener(loginListener) {
            @Override
            protected void onSuccessData(String data) {
                // Parses the reply with the shared Gson instance. If the reply has no result
                // object, the status stays WAIT_TO_LOGIN and the listener is not called.
                LoginRespMsg loginRespMsg = GlobalGson.GSON.fromJson(data, LoginRespMsg.class);
                LoginRespMsg.Result result = loginRespMsg.getResult();
                if (result != null) {
                    String token = result.getToken();
                    // Caching sets LOGIN_SUCCESS, clears the force-logout flag and stores the
                    // token and password. The cached phone is userName, not userId.
                    cacheUserLoginInfo(userName, pwd, token, LoginStatus.LOGIN_SUCCESS);

                    //将登录账号存入SharedPreferences
                    SharedPreferences.Editor editor = SPUtils.getSp("userInfo").edit();
                    // The raw login id is kept under its own key, separate from the "userTel"
                    // entry that cacheUserLoginInfo writes. apply() commits the change
                    // asynchronously.
                    editor.putString("userLoginPhone", userId);
                    editor.apply();

                    // A null listener is allowed. Both preference writes have already happened by
                    // this point.
                    if (loginListener == null) {
                        return;
                    }
                    loginListener.success(token);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                // The base handling runs first and the status becomes LOGIN_FAILED afterwards, so
                // during super.onFailed the status still reads WAIT_TO_LOGIN.
                super.onFailed(code, message);
                Config.getInstance().setServerLoginStatus(Config.LoginStatus.LOGIN_FAILED);
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                // A timeout leaves the login status in the same state as a server-reported
                // failure.
                Config.getInstance().setServerLoginStatus(Config.LoginStatus.LOGIN_FAILED);
            }
        });
    }

    /**
     * 向服务器发送获取手机验证码请求
     */
    private void sendPhoneVerifyCode(final String phoneNum, final int codeType, final ISendVerifyCodeListener sendVerifyCodeListener) {
        // Shared by the three verify-code senders, which differ only in the codeType they pass.
        // The phone number goes in the sender field and the type goes in the nested VerifyCode
        // object.
        GetVerifyCodeSendMsg requestMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<GetVerifyCodeSendMsg>() {
            @Override
            protected GetVerifyCodeSendMsg createDetailMsg() {
                GetVerifyCodeSendMsg getVerifyCodeSendMsg = new GetVerifyCodeSendMsg();
                getVerifyCodeSendMsg.setFrom(phoneNum);
                getVerifyCodeSendMsg.setTo("");
                getVerifyCodeSendMsg.setMsgClass("app_auth");
                getVerifyCodeSendMsg.setMsgName("send_sms_code");
                getVerifyCodeSendMsg.setMsgType("get");

                GetVerifyCodeSendMsg.VerifyCode verifyCode = new GetVerifyCodeSendMsg.VerifyCode();
                verifyCode.setType(codeType);
                getVerifyCodeSendMsg.setVerifyCode(verifyCode);
                return getVerifyCodeSendMsg;
            }
        });
        // Only success is handled here, and the reply body is ignored. Failures are left to
        // BwBaseMsgListener's own handling of the listener passed to its constructor.
        BwConnectionManager.getInstance().sendMsg(requestMsg, new BwBaseMsgListener(sendVerifyCodeListener) {
            @Override
            protected void onSuccessData(String data) {
                // Nothing is cached for a code request; the null check only guards the callback.
                if (sendVerifyCodeListener == null) {
                    return;
                }
                sendVerifyCodeListener.onSendSuccess();
            }
        });
    }

    @Override
    public void sendRegisterVerifyCode(String phoneNum, ISendVerifyCodeListener sendVerifyCodeListener) {
        // Type 1 is sent for registration, 2 for login and 4 for password reset. These are the
        // only values passed to sendPhoneVerifyCode in this class.
        sendPhoneVerifyCode(phoneNum, 1, sendVerifyCodeListener);
    }

    @Override
    public void sendLoginVerifyCode(String phoneNum, ISendVerifyCodeListener sendVerifyCodeListener) {
        sendPhoneVerifyCode(phoneNum, 2, sendVerifyCodeListener);
    }

    @Override
    public void sendResetPwdVerifyCode(String phoneNum, ISendVerifyCodeListener sendVerifyCodeListener) {
        sendPhoneVerifyCode(phoneNum, 4, sendVerifyCodeListener);
    }

    /**
     * Registers a phone account with a code obtained through sendRegisterVerifyCode. On success
     * the phone and password are cached with NO_LOGIN and no token, while the returned token goes
     * only to the listener.
     */
    @Override
    public void register(final String phoneNum, final String verifyCode, final String password, final IRegisterListener registerListener) {
        RegisterSendMsg requestMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<RegisterSendMsg>() {
            @Override
            protected RegisterSendMsg createDetailMsg() {
                RegisterSendMsg registerSendMsg = new RegisterSendMsg();
                registerSendMsg.setFrom(phoneNum);
                registerSendMsg.setTo("");
                registerSendMsg.setMsgClass("app_auth");
                registerSendMsg.setMsgName("user_reg_with_code");
                registerSendMsg.setMsgType("get");

                RegisterSendMsg.RegInfo regInfo = new RegisterSendMsg.RegInfo();
                regInfo.setVerifyCode(verifyCode);
                regInfo.setPassword(password);
                // Every request in this class that carries a channel id sends this same literal,
                // except controlLogin, which takes the channel id as a parameter.
                regInfo.setChannelId("030");
                regInfo.setAppId(Config.getInstance().getAppId());
                registerSendMsg.setRegInfo(regInfo);
                return registerSendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(requestMsg, new BwBaseMsgListener(registerListener) {
            @Override
            protected void onSuccessData(String data) {
                RegisterRespMsg registerRespMsg = GlobalGson.GSON.fromJson(data, RegisterRespMsg.class);
                // Expects the reply to carry a registration result object. Its token is handed to
                // the listener below but is not cached.
                String token = registerRespMsg.getRegResult().getToken();

                //服务器注册成功之后，立即将账号数据存入SharedPreferences
                cacheUserLoginInfo(phoneNum, password, null, LoginStatus.NO_LOGIN);

                // The cache write above happens even when no listener is given. Because the status
                // is NO_LOGIN, the force-logout flag and the stored token are left untouched.
                if (registerListener == null) {
                    return;
                }
                registerListener.onRegisterSuccess(phoneNum, password, token);
            }
        });

    }

    /**
     * Deletes the account with a "set" message that carries the current server token and the given
     * password. On success the local session is torn down before the listener is told.
     */
    @Override
    public void unRegister(final String phoneNum, final String password, final IUnregisterListener unregisterListener) {
        RegisterSendMsg requestMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<RegisterSendMsg>() {
            @Override
            protected RegisterSendMsg createDetailMsg() {
                RegisterSendMsg registerSendMsg = new RegisterSendMsg();
                registerSendMsg.setFrom(phoneNum);
                registerSendMsg.setTo("");
                registerSendMsg.setMsgClass("app_auth");
                registerSendMsg.setMsgName("user_unreg");
                registerSendMsg.setMsgType("set");
                // Apart from loginByToken, this is the only request here that fills its token from
                // a value rather than an empty string. The value is read through getConfig() from
                // BaseModule.
                registerSendMsg.setToken(UserModuleImpl.this.getConfig().getServerToken());

                RegisterSendMsg.RegInfo regInfo = new RegisterSendMsg.RegInfo();
                regInfo.setPassword(password);
                registerSendMsg.setRegInfo(regInfo);
                return registerSendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(requestMsg, new BwBaseMsgListener(unregisterListener) {
            @Override
            protected void onSuccessData(String data) {
                //注销账号成功之后，登出网关和用户，以及断开连接
                todoAfterUnregister();
                if (unregisterListener == null) {
                    return;
                }
                unregisterListener.onUnregisterSuccess(phoneNum, password);
            }
        });
    }

    /**
     * Uses type 1, the same type that loginByWeChat sends and reports through onNoBindAccount
     * together with the ticket this method expects.
     */
    @Override
    public void bindWeChatAccount(String phone, String password, String ticket, IAccountBindListener accountBindListener) {
        bindAccount(1, phone, password, ticket, accountBindListener);
    }

    /**
     * Sends the given code as a third_auth_login request with type 1. The reply either logs the
     * user in or, when no phone is bound, returns a ticket for bindWeChatAccount. Unlike the
     * password logins, this method neither sets WAIT_TO_LOGIN first nor overrides the failure
     * callbacks, so a failure leaves the login status unchanged.
     */
    @Override
    public void loginByWeChat(final String weChatCode, final IThirdLoginListener thirdLoginListener) {
        ThirdLoginSendMsg sendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<ThirdLoginSendMsg>() {
            @Override
            protected ThirdLoginSendMsg createDetailMsg() {
                ThirdLoginSendMsg msg = new ThirdLoginSendMsg();
                msg.setFrom("");
                msg.setTo("");
                msg.setToken("");
                msg.setMsgClass("third_auth");
                msg.setMsgName("third_auth_login");
                msg.setMsgType("set");

                ThirdLoginSendMsg.LoginInfo loginInfo = new ThirdLoginSendMsg.LoginInfo();
                // The login type and the matching nested info object are set together: type 1 with
                // setWeChatInfo, 3 with setAlipayInfo and 2 with setQqInfo.
                loginInfo.setType(1);
                ThirdLoginSendMsg.ThirdLoginInfo weChatInfo = new ThirdLoginSendMsg.ThirdLoginInfo();
                weChatInfo.setCode(weChatCode);
                loginInfo.setWeChatInfo(weChatInfo);

                // App id and channel id travel in a separate UserInfo block, not inside the login
                // info.
                ThirdLoginSendMsg.UserInfo userInfo = new ThirdLoginSendMsg.UserInfo();
                userInfo.setAppId(Config.getInstance().getAppId());
                userInfo.setChannelId("030");

                msg.setLoginInfo(loginInfo);
                msg.setUserInfo(userInfo);
                return msg;
            }
        });
        // The reply's loginResp is read without a null check, so the reply is expected to contain
        // it.
        BwConnectionManager.getInstance().sendMsg(sendMsg, new BwBaseMsgListener(thirdLoginListener) {
            @Override
            protected void onSuccessData(String data) {
                ThirdLoginRespMsg respMsg = GlobalGson.GSON.fromJson(data, ThirdLoginRespMsg.class);
                ThirdLoginRespMsg.LoginResp loginResp = respMsg.getLoginResp();

                String phoneNum = loginResp.getPhone();
                String token = loginResp.getToken();
                String ticket = loginResp.getTicket();
                // A phone counts as bound only if it is non-null and non-empty. For example, phone
                // "" with ticket "t1" caches nothing and leads to onNoBindAccount(1, "t1").
                boolean isPhoneBound = !(phoneNum == null || "".equals(phoneNum));
                if (isPhoneBound) {
                    // Password is passed as null, so any password already cached stays in place
                    // while phone, token and LOGIN_SUCCESS are written.
                    cacheUserLoginInfo(phoneNum, null, token, LoginStatus.LOGIN_SUCCESS);
                }

                if (thirdLoginListener == null) {
                    return;
                }
                // The caching above runs whether or not a listener was given; only the choice of
                // callback depends on isPhoneBound.
                if (!isPhoneBound) {
                    thirdLoginListener.onNoBindAccount(1, ticket);
                } else {
                    thirdLoginListener.onLoginSuccess(phoneNum, token);
                }
            }
        });
    }

    /**
     * Uses type 3, the same type that loginByAlipay sends and reports through onNoBindAccount.
     */
    @Override
    public void bindAlipayAccount(String phone, String password, String ticket, IAccountBindListener accountBindListener) {
        bindAccount(3, phone, password, ticket, accountBindListener);
    }

    /**
     * Same flow as loginByWeChat, but with login type 3 and the code placed through setAlipayInfo.
     */
    @Override
    public void loginByAlipay(final String alipayCode, final IThirdLoginListener thirdLoginListener) {
        ThirdLoginSendMsg sendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<ThirdLoginSendMsg>() {
            @Override
            protected ThirdLoginSendMsg createDetailMsg() {
                ThirdLoginSendMsg msg = new ThirdLoginSendMsg();
                msg.setFrom("");
                msg.setTo("");
                msg.setToken("");
                msg.setMsgClass("third_auth");
                msg.setMsgName("third_auth_login");
                msg.setMsgType("set");

                ThirdLoginSendMsg.LoginInfo loginInfo = new ThirdLoginSendMsg.LoginInfo();
                loginInfo.setType(3);
                ThirdLoginSendMsg.ThirdLoginInfo alipayInfo = new ThirdLoginSendMsg.ThirdLoginInfo();
                alipayInfo.setCode(alipayCode);
                loginInfo.setAlipayInfo(alipayInfo);

                ThirdLoginSendMsg.UserInfo userInfo = new ThirdLoginSendMsg.UserInfo();
                userInfo.setAppId(Config.getInstance().getAppId());
                userInfo.setChannelId("030");

                msg.setLoginInfo(loginInfo);
                msg.setUserInfo(userInfo);
                return msg;
            }
        });
        // Reply handling matches loginByWeChat, except that an unbound phone is reported with type
        // 3.
        BwConnectionManager.getInstance().sendMsg(sendMsg, new BwBaseMsgListener(thirdLoginListener) {
            @Override
            protected void onSuccessData(String data) {
                ThirdLoginRespMsg respMsg = GlobalGson.GSON.fromJson(data, ThirdLoginRespMsg.class);
                ThirdLoginRespMsg.LoginResp loginResp = respMsg.getLoginResp();

                String phoneNum = loginResp.getPhone();
                String token = loginResp.getToken();
                String ticket = loginResp.getTicket();
                boolean isPhoneBound = !(phoneNum == null || "".equals(phoneNum));
                if (isPhoneBound) {
                    cacheUserLoginInfo(phoneNum, null, token, LoginStatus.LOGIN_SUCCESS);
                }

                if (thirdLoginListener == null) {
                    return;
                }
                if (!isPhoneBound) {
                    thirdLoginListener.onNoBindAccount(3, ticket);
                } else {
                    thirdLoginListener.onLoginSuccess(phoneNum, token);
                }
            }
        });
    }

    /**
     * Uses type 2, the same type that loginByQQ sends and reports through onNoBindAccount.
     */
    @Override
    public void bindQQAccount(String phone, String password, String ticket, IAccountBindListener accountBindListener) {
        bindAccount(2, phone, password, ticket, accountBindListener);
    }

    /**
     * Same flow as loginByWeChat, but with login type 2 and the code placed through setQqInfo.
     */
    @Override
    public void loginByQQ(final String qqCode, final IThirdLoginListener thirdLoginListener) {
        ThirdLoginSendMsg sendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<ThirdLoginSendMsg>() {
            @Override
            protected ThirdLoginSendMsg createDetailMsg() {
                ThirdLoginSendMsg msg = new ThirdLoginSendMsg();
                msg.setFrom("");
                msg.setTo("");
                msg.setToken("");
                msg.setMsgClass("third_auth");
                msg.setMsgName("third_auth_login");
                msg.setMsgType("set");

                ThirdLoginSendMsg.LoginInfo loginInfo = new ThirdLoginSendMsg.LoginInfo();
                loginInfo.setType(2);
                ThirdLoginSendMsg.ThirdLoginInfo qqInfo = new ThirdLoginSendMsg.ThirdLoginInfo();
                qqInfo.setCode(qqCode);
                loginInfo.setQqInfo(qqInfo);

                ThirdLoginSendMsg.UserInfo userInfo = new ThirdLoginSendMsg.UserInfo();
                userInfo.setAppId(Config.getInstance().getAppId());
                userInfo.setChannelId("030");

                msg.setLoginInfo(loginInfo);
                msg.setUserInfo(userInfo);
                return msg;
            }
        });
        // Reply handling matches loginByWeChat, except that an unbound phone is reported with type
        // 2.
        BwConnectionManager.getInstance().sendMsg(sendMsg, new BwBaseMsgListener(thirdLoginListener) {
            @Override
            protected void onSuccessData(String data) {
                ThirdLoginRespMsg respMsg = GlobalGson.GSON.fromJson(data, ThirdLoginRespMsg.class);
                ThirdLoginRespMsg.LoginResp loginResp = respMsg.getLoginResp();

                String phoneNum = loginResp.getPhone();
                String token = loginResp.getToken();
                String ticket = loginResp.getTicket();
                boolean isPhoneBound = !(phoneNum == null || "".equals(phoneNum));
                if (isPhoneBound) {
                    cacheUserLoginInfo(phoneNum, null, token, LoginStatus.LOGIN_SUCCESS);
                }

                if (thirdLoginListener == null) {
                    return;
                }
                if (!isPhoneBound) {
                    thirdLoginListener.onNoBindAccount(2, ticket);
                } else {
                    thirdLoginListener.onLoginSuccess(phoneNum, token);
                }
            }
        });
    }

    /**
     * 绑定三方账号的公共方法
     *
     * @param type                1:微信；2:QQ；3:支付宝
     * @param phone               手机号码
     * @param password            密码
     * @param ticket              绑定ticket
     */
    private void bindAccount(final int type, final String phone, final String password, final String ticket, final IAccountBindListener accountBindListener) {
        // Builds a third_auth_bind request that pairs a ticket from an unbound third-party login
        // with a phone and password. On success the returned phone and token are cached as
        // LOGIN_SUCCESS, and the password is not cached even though it was sent.
        AccountBindSendMsg sendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<AccountBindSendMsg>() {
            @Override
            protected AccountBindSendMsg createDetailMsg() {
                AccountBindSendMsg msg = new AccountBindSendMsg();
                // The phone appears both as the sender and inside UserInfo, and the token is sent
                // empty.
                msg.setFrom(phone);
                msg.setTo("");
                msg.setToken("");
                msg.setMsgClass("third_auth");
                msg.setMsgName("third_auth_bind");
                msg.setMsgType("set");

                AccountBindSendMsg.AccountBindInfo bindInfo = new AccountBindSendMsg.AccountBindInfo();
                // The type here selects which third-party account the ticket belongs to, so it
                // must match the type of the login that produced the ticket.
                bindInfo.setType(type);
                bindInfo.setTicket(ticket);

                AccountBindSendMsg.UserInfo userInfo = new AccountBindSendMsg.UserInfo();
                userInfo.setAppId(Config.getInstance().getAppId());
                userInfo.setChannelId("030");
                userInfo.setPhone(phone);
                userInfo.setPassword(password);

                msg.setBindInfo(bindInfo);
                msg.setUserInfo(userInfo);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(sendMsg, new BwBaseMsgListener(accountBindListener) {
            @Override
            protected void onSuccessData(String data) {
                AccountBindRespMsg bindRespMsg = GlobalGson.GSON.fromJson(data, AccountBindRespMsg.class);
                AccountBindRespMsg.BindResp bindResp = bindRespMsg.getBindResp();

                // The phone cached and reported is the one the server returns, not the phone
                // argument.
                String phoneNum = bindResp.getPhone();
                String token = bindResp.getToken();
                cacheUserLoginInfo(phoneNum, null, token, LoginStatus.LOGIN_SUCCESS);

                if (accountBindListener == null) {
                    return;
                }
                accountBindListener.onBindSuccess(phoneNum, token);
            }
        });
    }

    /**
     * Resets the password using a code from sendResetPwdVerifyCode. On success the stored password
     * is dropped from both caches, while the phone and token stay as they were.
     */
    @Override
    public void resetPassword(final String phoneNum, final String verifyCode, final String password, final IResetPwdListener resetPwdListener) {
        ResetPwdSendMsg requestMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<ResetPwdSendMsg>() {
            @Override
            protected ResetPwdSendMsg createDetailMsg() {
                ResetPwdSendMsg resetPwdSendMsg = new ResetPwdSendMsg();
                resetPwdSendMsg.setFrom(phoneNum);
                resetPwdSendMsg.setTo("");
                resetPwdSendMsg.setMsgClass("app_auth");
                resetPwdSendMsg.setMsgName("reset_pwd");
                resetPwdSendMsg.setMsgType("get");

                ResetPwdSendMsg.ResetInfo resetInfo = new ResetPwdSendMsg.ResetInfo();
                resetInfo.setPassword(password);
                resetInfo.setVerifyCode(verifyCode);
                resetPwdSendMsg.setResetInfo(resetInfo);
                return resetPwdSendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(requestMsg, new BwBaseMsgListener(resetPwdListener) {
            @Override
            protected void onSuccessData(String data) {
                //账号密码重置成功的时候，清除SharedPreferences中存储的密码缓存，并清空Config单例中的密码缓存
                SharedPreferences sp = SPUtils.getSp("userInfo");
                // Removes "userPwd" from the preferences and then nulls the Config copy, so both
                // stores lose the old password.
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("userPwd");
                editor.apply();
                Config.getInstance().setUserPwd(null);

                if (resetPwdListener == null) {
                    return;
                }
                resetPwdListener.onResetSuccess(phoneNum, password);
            }
        });
    }

    /**
     * Logs in with phone and password. Unlike controlLogin, it sends the password inside a User
     * block together with app id and channel id, and it caches the phone argument itself as the
     * current user.
     */
    @Override
    public void loginWithPassword(final String phone, final String password, final ILoginListener loginListener) {
        // Config is captured once as a final local so that the failure callbacks can reuse it.
        final Config config = Config.getInstance();
        config.setServerLoginStatus(Config.LoginStatus.WAIT_TO_LOGIN);
        LoginSendMsg requestMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<LoginSendMsg>() {
            @Override
            protected LoginSendMsg createDetailMsg() {
                LoginSendMsg loginMsg = new LoginSendMsg();
                loginMsg.setFrom(phone);
                loginMsg.setTo("");
                loginMsg.setMsgClass("app_auth");
                loginMsg.setMsgName("user_login");
                loginMsg.setMsgType("get");

                LoginSendMsg.User user = new LoginSendMsg.User();
                user.setAppId(Config.getInstance().getAppId());
                user.setChannelId("030");
                user.setUserPassword(password);

                loginMsg.setUser(user);
                return loginMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(requestMsg, new BwBaseMsgListener(loginListener) {
            @Override
            protected void onSuccessData(String data) {
                LoginRespMsg loginRespMsg = GlobalGson.GSON.fromJson(data, LoginRespMsg.class);
                LoginRespMsg.Result result = loginRespMsg.getResult();
                // If the reply has no result object, the status stays WAIT_TO_LOGIN and the
                // listener is skipped.
                if (result != null) {
                    String token = result.getToken();
                    // Caches the password that was sent, so a later cacheUserLoginInfo call with a
                    // null password keeps it.
                    cacheUserLoginInfo(phone, password, token, LoginStatus.LOGIN_SUCCESS);
                    if (loginListener == null) {
                        return;
                    }
                    loginListener.success(token);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                // The status is set before the base handling, the opposite order to controlLogin,
                // so super.onFailed already sees LOGIN_FAILED.
                config.setServerLoginStatus(Config.LoginStatus.LOGIN_FAILED);
                super.onFailed(code, message);
            }

            @Override
            public void onTimeout() {
                // Same ordering as onFailed: LOGIN_FAILED is set before the base timeout handling
                // runs.
                config.setServerLoginStatus(Config.LoginStatus.LOGIN_FAILED);
                super.onTimeout();
            }
        });
    }

    /**
     * Logs in again with an existing token sent in the message header. Any successful reply counts
     * as acceptance without being parsed, and the same token is cached and returned to the
     * listener.
     */
    @Override
    public void loginByToken(final String phone, final String token, final ILoginListener loginListener) {
        Config.getInstance().setServerLoginStatus(Config.LoginStatus.WAIT_TO_LOGIN);
        BaseMsg requestMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<BaseMsg>() {
            @Override
            protected BaseMsg createDetailMsg() {
                BaseMsg baseMsg = new BaseMsg();
                baseMsg.setFrom(phone);
                baseMsg.setTo("");
                // The caller supplies the token, typically the "remote_token" value that
                // cacheUserLoginInfo stored after an earlier login.
                baseMsg.setToken(token);
                baseMsg.setMsgClass("app_auth");
                baseMsg.setMsgName("token_login");
                baseMsg.setMsgType("get");
                return baseMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(requestMsg, new BwBaseMsgListener(loginListener) {
            @Override
            protected void onSuccessData(String data) {
                // Password is null, so the stored password is kept. The token is rewritten with
                // the same value, and the status becomes LOGIN_SUCCESS.
                cacheUserLoginInfo(phone, null, token, LoginStatus.LOGIN_SUCCESS);
                if (loginListener == null) {
                    return;
                }
                loginListener.success(token);
            }

            @Override
            public void onFailed(String code, String message) {
                Config.getInstance().setServerLoginStatus(Config.LoginStatus.LOGIN_FAILED);
                super.onFailed(code, message);
            }

            @Override
            public void onTimeout() {
                Config.getInstance().setServerLoginStatus(Config.LoginStatus.LOGIN_FAILED);
                super.onTimeout();
            }
        });
    }

    /**
     * Logs in with an SMS code from sendLoginVerifyCode. The code and channel id go in LoginInfo,
     * and the token is read from the reply's loginResp, which is expected to be present.
     */
    @Override
    public void loginByCode(final String phone, final String code, final ILoginListener loginListener) {
        Config.getInstance().setServerLoginStatus(Config.LoginStatus.WAIT_TO_LOGIN);
        LoginByCodeSendMsg requestMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<LoginByCodeSendMsg>() {
            @Override
            protected LoginByCodeSendMsg createDetailMsg() {
                LoginByCodeSendMsg loginByCodeSendMsg = new LoginByCodeSendMsg();
                loginByCodeSendMsg.setFrom(phone);
                loginByCodeSendMsg.setTo("");
                loginByCodeSendMsg.setMsgClass("app_auth");
                loginByCodeSendMsg.setMsgName("sms_login");
                loginByCodeSendMsg.setMsgType("get");

                LoginByCodeSendMsg.LoginInfo loginInfo = new LoginByCodeSendMsg.LoginInfo();
                loginInfo.setVerifyCode(code);
                loginInfo.setChannelId("030");
                loginByCodeSendMsg.setLoginInfo(loginInfo);
                return loginByCodeSendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(requestMsg, new BwBaseMsgListener(loginListener) {
            @Override
            protected void onSuccessData(String data) {
                LoginByCodeRespMsg loginByCodeRespMsg = GlobalGson.GSON.fromJson(data, LoginByCodeRespMsg.class);
                String token = loginByCodeRespMsg.getLoginResp().getToken();
                // No password is involved, so only phone, token and status are cached.
                cacheUserLoginInfo(phone, null, token, LoginStatus.LOGIN_SUCCESS);
                if (loginListener == null) {
                    return;
                }
                loginListener.success(token);
            }

            @Override
            public void onFailed(String code, String message) {
                Config.getInstance().setServerLoginStatus(Config.LoginStatus.LOGIN_FAILED);
                super.onFailed(code, message);
            }

            @Override
            public void onTimeout() {
                Config.getInstance().setServerLoginStatus(Config.LoginStatus.LOGIN_FAILED);
                super.onTimeout();
            }
        });
    }

    /**
     * Uploads a push registration token for the current user. userNoLoginServer from BaseModule
     * decides whether to stop early, and the request is built and sent only when it returns false.
     */
    @Override
    public void regThirdPushToken(final String pushToken, final String channelId, final IThirdPushRegListener pushRegListener) {
        if (userNoLoginServer(pushRegListener)) {    //用户未登录服务器
            return;
        }

        ThirdPushRegSendMsg sendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<ThirdPushRegSendMsg>() {
            @Override
            protected ThirdPushRegSendMsg createDetailMsg() {
                ThirdPushRegSendMsg msg = new ThirdPushRegSendMsg();
                // Only recipient, class, name and type are filled before the push info; no sender
                // or token is set on this request.
                msg.setTo("");
                msg.setMsgClass("app_auth");
                msg.setMsgName("jpush_regid_upload");
                msg.setMsgType("set");

                ThirdPushRegSendMsg.PushBindInfo pushBindInfo = new ThirdPushRegSendMsg.PushBindInfo();
                pushBindInfo.setPushToken(pushToken);
                pushBindInfo.setChannelId(channelId);
                msg.setPushBindInfo(pushBindInfo);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(sendMsg, new BwBaseMsgListener(pushRegListener) {
            @Override
            protected void onSuccessData(String data) {
                // Only success is handled here, and the reply body is not read.
                if (pushRegListener != null) {
                    pushRegListener.onSuccess();
                }
            }
        });
    }

    /**
     * 公共方法，用于缓存用户登录信息
     *
     * @param phone    电话号码
     * @param password 密码，可为null
     * @param token    服务器token
     * @param status   服务器登录状态
     */
    public void cacheUserLoginInfo(String phone, String password, String token, LoginStatus status) {
        // Writes each non-null argument to both Config and the "userInfo" preferences, and a null
        // argument leaves the previous value in both places. For example, loginByToken passes
        // (phone, null, token, LOGIN_SUCCESS), so the stored password survives while phone and
        // token are overwritten.
        Config config = Config.getInstance();
        config.setServerLoginStatus(status);
        // The force-logout flag is cleared only for LOGIN_SUCCESS. The NO_LOGIN status that
        // register passes leaves the flag as it was.
        if (LoginStatus.LOGIN_SUCCESS == status) {
            config.setForceLogout(false);
        }
        SharedPreferences sp = SPUtils.getSp("userInfo");
        SharedPreferences.Editor editor = sp.edit();

        if (password != null) {
            config.setUserPwd(password);
            editor.putString("userPwd", password);
        }
        // The phone is stored under "userTel", a different key from the "userLoginPhone" that
        // controlLogin writes.
        if (phone != null) {
            config.setCurrentUser(phone);
            editor.putString("userTel", phone);
        }
        if (token != null) {
            config.setServerToken(token);
            editor.putString("remote_token", token);
        }
        // A single apply() commits all of the editor's changes together, asynchronously.
        editor.apply();
    }

    /**
     * Logs out without waiting for the server. The token_logout request is sent with no listener,
     * then the gateway module logs out and Config is released. After that the stored token and
     * password are removed, while "userTel" and "userLoginPhone" remain.
     */
    @Override
    public void logout() {
        // The request is built and handed to the connection manager before Config.release() runs
        // below.
        BaseMsg requestMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<BaseMsg>() {
            @Override
            protected BaseMsg createDetailMsg() {
                BaseMsg baseMsg = new BaseMsg();
                baseMsg.setTo("");
                baseMsg.setMsgClass("app_auth");
                baseMsg.setMsgName("token_logout");
                baseMsg.setMsgType("get");
                return baseMsg;
            }
        });
        //不传回调，因为不需要知道退出结果
        BwConnectionManager.getInstance().sendMsg(requestMsg, null);
        // Unlike the teardown after unRegister, this method does not call disconnect(), so the
        // connection stays open after a logout.
        GatewayModule.getInstance().logout();
        Config.getInstance().release();     //释放配置单例，置空一些属性
        //登出后，需要将token和密码移除
        SharedPreferences sp = SPUtils.getSp("userInfo");
        // Only the token and password keys are removed; the phone keys are kept.
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("remote_token");
        editor.remove("userPwd");
        editor.apply();
    }

    /**
     * 注销账号成功后的收尾操作
     */
    private void todoAfterUnregister() {
        //1.登出网关账号
        BwSDK.getGatewayModule().logout();
        //2.登出服务器账号
        BwSDK.getUserModule().logout();
        //3.断开与服务器之间的连接
        BwConnectionManager.getInstance().disconnect();
    }
}
