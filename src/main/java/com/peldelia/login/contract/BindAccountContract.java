/*
 * View and presenter pair for account binding: bindAccount on the presenter, with a request-start
 * callback and a result callback on the view.
 */
package com.peldelia.login.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface BindAccountContract {
    interface View extends IView {
        void onBindAccountReq();

        void onBindAccount(String account, String message);
    }

    interface Ptr extends IPresenter {
        void bindAccount(String phone, String code, int type, String openid);
    }
}
