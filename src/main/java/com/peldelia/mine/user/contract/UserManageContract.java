/*
 * Links the member list screen to its presenter: one call loads the members, and the view gets a
 * start callback and then the loaded list.
 */
package com.peldelia.mine.user.contract;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface UserManageContract {

    interface View extends IView{

        void onGetUserListReq();
        void onGetUserListSuccess(List<GwUser> gwUserList);
    }

    interface Ptr extends IPresenter{
        /**
         * 获取用户列表数据
         */
        void getUserList();

    }
}
