/*
 * Defines the view and presenter pair for resetting a password: the presenter asks for a reset SMS
 * code and submits the new password, and the view is told when each request starts and when it
 * succeeds.
 */
package com.peldelia.register.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ResetPwdContract {

    interface View extends IView {

        void onSendSmsRequest();

        void onSendSmsSuccess();

        void onReset();

        void onResetSuccess(String account, String token);
    }

    interface Ptr extends IPresenter {

        /**
         * 获取重置验证码
         * @param phone
         */
        void getVerifyCode(String phone);

        /**
         * 重置密码
         * @param userPhone
         * @param newPassword
         * @param verifyCode
         */
        void ResetPwd(String userPhone,String newPassword, String verifyCode);
    }
}
