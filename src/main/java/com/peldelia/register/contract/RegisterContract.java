/*
 * Defines the callbacks a registration screen and its presenter exchange: the presenter requests
 * an SMS code and registration, and reports progress and results back through the view methods.
 */
package com.peldelia.register.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface RegisterContract {

    interface View extends IView {

        void onSendSmsRequest();

        void onSendSmsSuccess();

        void onRegister();

        void onRegisterSuccess(String account, String password, String token);
    }

    interface Ptr extends IPresenter {
        /**
         * 获取注册短信验证码
         * @param phone
         */
        void getVerifyCode(String phone);

        /**
         * 注册
         * @param verifyCode
         */
        void register(String account,String password, String verifyCode);
    }
}
