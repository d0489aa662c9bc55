/*
 * Declares the login view and presenter: the presenter logs in by password, by code, or through
 * WeChat, QQ or Alipay, and requests codes. The view receives progress, success, failure and
 * unbound-user callbacks.
 */
package com.peldelia.login.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface LoginContract {
    interface View extends IView {
        void onSeverNoConnect();

        void onLoginSuccess(String token);

        void onLoginFailed(String error);

        void onLogin();

        /**
         * Receives the login type and openId, the same pair that BindAccountContract.bindAccount
         * accepts as type and openid.
         */
        void onUserNoBind(int loginType, String openId);

        void onRequestSendCode();

        void  onSendCode();

        void onLoginByThirdRequest();

        void onLoginByThirdSuccess(String openId, String nickname);
    }

    interface Ptr extends IPresenter {
        void loginByPwd(String phone, String pwd);

        void loginByCode(String phone, String code);

        void getCode(String phone);

        void loginByWeChat(String code);

        void loginByQQ(String openId);

        void loginByAlipay(String authCode);
    }
}
