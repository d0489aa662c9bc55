/*
 * Presenter that asks the SDK gateway-user module to transfer the administrator role from one user
 * to another. It signals the view when the request starts and maps success, failure and timeout
 * onto separate view callbacks.
 */
package com.peldelia.mine.user.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwAdminTransListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.mine.user.contract.PermissionTransContract;

public class PermissionTransPtr extends BasePresenter<PermissionTransContract.View>
        implements PermissionTransContract.Ptr {
    public PermissionTransPtr(PermissionTransContract.View view) {
        super(view);
    }

    @Override
    public void transAdmin(String userId, String userTargetId) {
        notifyUi(() -> {
            getView().onTransAdminReq();
        });
        // Both IDs are passed to the SDK unchanged in the order received, with the current user
        // first and the target second.
        BwSDK.getGwUserModule().transAdmin(userId, userTargetId, new IGwAdminTransListener() {
            @Override
            public void onTransSuccess() {
                notifyUi(() -> {
                    getView().onTransAdmin();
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
                    getView().onRequestTimeout();
                });
            }
        });
    }
}
