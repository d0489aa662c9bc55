/*
 * Presenter that fetches the gateway's user list from the SDK and hands it to the view, first
 * signalling the view that the request is under way.
 */
package com.peldelia.mine.user.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.GwUser;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.mine.user.contract.UserManageContract;

import java.util.List;

public class UserManagePtr extends BasePresenter<UserManageContract.View> implements UserManageContract.Ptr {
    public UserManagePtr(UserManageContract.View view) {
        super(view);
    }

    @Override
    public void getUserList() {
        notifyUi(() -> {
            getView().onGetUserListReq();
        });
        // The list arrives on the listener and is passed to the view unfiltered, as the same
        // object the SDK delivered.
        BwSDK.getGwUserModule().getUserList(new IGwUserQueryListener() {
            @Override
            public void onGetGwUserList(List<GwUser> gwUserList) {
                notifyUi(() -> {
                    getView().onGetUserListSuccess(gwUserList);
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> {
                    // The timeout message is dropped, so only failures carry the SDK's text to the
                    // view.
                    getView().onRequestTimeout();
                });
            }
        });
    }
}
