/*
 * Contract for account operations: the login variants, verification-code requests, registration
 * and unregistration, WeChat/Alipay/QQ binding and login, password reset, push-token registration
 * and logout. Every operation except logout takes a listener parameter, and the result is reported
 * through that listener rather than returned. Implementations here are UserModule and the
 * UserModuleImpl it delegates to.
 */
package com.fentezo.baselib.functionmodule.user;

import com.fentezo.baselib.functionmodule.user.listener.IAccountBindListener;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.baselib.functionmodule.user.listener.IRegisterListener;
import com.fentezo.baselib.functionmodule.user.listener.IResetPwdListener;
import com.fentezo.baselib.functionmodule.user.listener.ISendVerifyCodeListener;
import com.fentezo.baselib.functionmodule.user.listener.IThirdLoginListener;
import com.fentezo.baselib.functionmodule.user.listener.IThirdPushRegListener;
import com.fentezo.baselib.functionmodule.user.listener.IUnregisterListener;

public interface IUserModule {
    /**
     * The two controlLogin overloads differ only by the trailing Token argument. Callers must keep
     * this positional order, because implementations receive the arguments by position.
     */
    void controlLogin(String account, String password,String UserId, String type,String phone,String Token, ILoginListener iLoginListener);
    /**
     * Same as the overload above, but without a Token argument.
     */
    void controlLogin(String account, String password,String UserId, String type,String phone,ILoginListener iLoginListener);

    //获取注册验证码
    void sendRegisterVerifyCode(String phone, ISendVerifyCodeListener iSendVerifyCodeListener);

    //获取登录验证码
    void sendLoginVerifyCode(String account, ISendVerifyCodeListener iSendVerifyCodeListener);

    //修改密码验证码
    void sendResetPwdVerifyCode(String account, ISendVerifyCodeListener iSendVerifyCodeListener);

    //注册
    void register(String account, String password, String code, IRegisterListener registerListener);

    //销毁
    void unRegister(String account, String password, IUnregisterListener iUnregisterListener);

    //微信绑定
    void bindWeChatAccount(String account, String password,String code,IAccountBindListener iAccountBindListener);

    //微信登录
    void loginByWeChat(String openId, IThirdLoginListener thirdLoginListener);

    //支付宝绑定
    void bindAlipayAccount(String account, String password,String code,IAccountBindListener iAccountBindListener);

    //支付宝登录
    void loginByAlipay(String openId, IThirdLoginListener thirdLoginListener);

    //QQ绑定
    void bindQQAccount(String account, String password,String code,IAccountBindListener iAccountBindListener);

    //QQ登录
    void loginByQQ(String openId, IThirdLoginListener thirdLoginListener);

    //修改密码
    void resetPassword(String account, String password, String code,IResetPwdListener iResetPwdListener);

    //账户名密码登录
    void loginWithPassword(String account,String password,ILoginListener iLoginListener);

    //Código de token de acceso
    void loginByToken(String account,String token,ILoginListener iLoginListener);

    //Ingrese el código de verificación de acceso

    void loginByCode(String account,String code,ILoginListener iLoginListener);

    //Envio de token para enviar notificaciones
    void regThirdPushToken(String account, String token, IThirdPushRegListener thirdPushRegListener);

    //注销
    void logout();


}
