/*
 * Singleton facade over IUserModule. It forwards each call unchanged to one UserModuleImpl,
 * created when the singleton is constructed. Callers reach it only through getInstance, because
 * the constructor is private. It keeps no other state, so ordering rules, validation and the
 * timing of listener callbacks are all decided by the delegate.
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

public class UserModule implements IUserModule{
    /**
     * Created eagerly during class initialization. The JVM runs that initialization once, so every
     * getInstance call returns this same object.
     */
    private static final UserModule USER_MODULE = new UserModule();

    /**
     * The single delegate that receives every call. It is created when the singleton is
     * constructed and is never replaced.
     */
    private IUserModule userModule = new UserModuleImpl();

    /**
     * Private, so no second instance or second delegate can be created.
     */
    private UserModule() {

    }

    public static UserModule getInstance() {
        return USER_MODULE;
    }

    /**
     * Arguments are passed on by position. Their meaning follows the interface's order (account,
     * password, UserId, type, phone, Token), not the parameter names used in this method.
     */
    @Override
    public void controlLogin(String account, String password, String token, String code,String UserId, String type, ILoginListener iLoginListener) {
        userModule.controlLogin(account, password, token, code,UserId, type, iLoginListener);
    }

    /**
     * Passed on by position as well. The interface order is account, password, UserId, type,
     * phone, then the listener.
     */
    @Override
    public void controlLogin(String account, String password, String token, String code,String UserId, ILoginListener iLoginListener) {
        userModule.controlLogin(account, password, token, code,UserId, iLoginListener);
    }

    @Override
    public void sendRegisterVerifyCode(String phone, ISendVerifyCodeListener iSendVerifyCodeListener) {
        userModule.sendRegisterVerifyCode(phone, iSendVerifyCodeListener);
    }

    @Override
    public void sendLoginVerifyCode(String account, ISendVerifyCodeListener iSendVerifyCodeListener) {
        userModule.sendLoginVerifyCode(account, iSendVerifyCodeListener);
    }

    @Override
    public void sendResetPwdVerifyCode(String account, ISendVerifyCodeListener iSendVerifyCodeListener) {
        userModule.sendResetPwdVerifyCode(account,iSendVerifyCodeListener);
    }

    @Override
    public void register(String account, String password, String code, IRegisterListener registerListener) {
        userModule.register(account, password, code, registerListener);
    }

    @Override
    public void unRegister(String account, String password, IUnregisterListener iUnregisterListener) {
        userModule.unRegister(account, password, iUnregisterListener);
    }

    @Override
    public void bindWeChatAccount(String account, String password, String code, IAccountBindListener iAccountBindListener) {
        userModule.bindWeChatAccount(account, password, code, iAccountBindListener);
    }

    @Override
    public void loginByWeChat(String openId, IThirdLoginListener thirdLoginListener) {
        userModule.loginByWeChat(openId, thirdLoginListener);
    }

    @Override
    public void bindAlipayAccount(String account, String password, String code, IAccountBindListener iAccountBindListener) {
        userModule.bindAlipayAccount(account, password, code, iAccountBindListener);
    }

    @Override
    public void loginByAlipay(String openId, IThirdLoginListener thirdLoginListener) {
        userModule.loginByAlipay(openId, thirdLoginListener);
    }

    @Override
    public void bindQQAccount(String account, String password, String code, IAccountBindListener iAccountBindListener) {
        userModule.bindQQAccount(account, password, code, iAccountBindListener);
    }

    @Override
    public void loginByQQ(String openId, IThirdLoginListener thirdLoginListener) {
        userModule.loginByQQ(openId, thirdLoginListener);
    }

    @Override
    public void resetPassword(String account, String password, String code, IResetPwdListener iResetPwdListener) {
        userModule.resetPassword(account, password, code, iResetPwdListener);
    }

    @Override
    public void loginWithPassword(String account, String password, ILoginListener iLoginListener) {
        userModule.loginWithPassword(account,password,iLoginListener);
    }

    @Override
    public void loginByToken(String account, String token, ILoginListener iLoginListener) {
        userModule.loginByToken(account,token,iLoginListener);
    }

    /**
     * Passed on in order, so phone arrives as the interface's account argument.
     */
    @Override
    public void loginByCode(String phone, String code, ILoginListener iLoginListener) {
        userModule.loginByCode(phone,code,iLoginListener);
    }

    /**
     * Forwarded positionally. The first argument fills the interface's account slot and the second
     * fills its token slot, regardless of the names used here.
     */
    @Override
    public void regThirdPushToken(String token, String type, IThirdPushRegListener thirdPushRegListener) {
        userModule.regThirdPushToken(token, type, thirdPushRegListener);
    }

    /**
     * The only forwarded call without a listener; anything it resets is decided by the delegate.
     */
    @Override
    public void logout() {
        userModule.logout();
    }


}
