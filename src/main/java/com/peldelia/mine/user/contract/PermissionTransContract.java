/*
 * Lets a view ask its presenter to move admin rights to the given user, and get request and done
 * callbacks.
 */
package com.peldelia.mine.user.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface PermissionTransContract {

    interface View extends IView{
        void onTransAdminReq();
        void onTransAdmin();
    }

    interface Ptr extends IPresenter{
        void transAdmin(final String userId, final String username);
    }
}
