/*
 * Pairs a view that is told whether binding a cat eye succeeded or failed, with a failure message,
 * and a presenter that registers the bind-request listener.
 */
package com.peldelia.product.cateye.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface AddCatEyeContract {

    /**
     * 视图模块契约
     */
    interface View extends IView {

        void onBindSuccess();

        void onBindFailed(String msg);
    }


    /**
     * 业务模块契约
     */
    interface Ptr extends IPresenter {

        void addBindReqListener();
    }
}
