/*
 * Contract for logging in by token: loginByToken on the presenter, with start, success and failure
 * callbacks on the view.
 */
package com.peldelia.login.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface GatewayListAndOtherDevContract {
    interface View extends IView {
        void onTokenLogin();

        void onTokenLoginSuccess();

        void onTokenLoginFailed(String msg);
    }

    interface Ptr extends IPresenter {
        void loginByToken();
    }
}
