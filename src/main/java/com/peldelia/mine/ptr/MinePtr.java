/*
 * Presenter that forwards logout requests to the SDK: logoutGateway logs out the gateway module
 * only, and logoutServer does that first and then logs out the user module.
 */
package com.peldelia.mine.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.mine.contract.MineContract;

public class MinePtr extends BasePresenter<MineContract.View> implements
        MineContract.Ptr {

    public MinePtr(MineContract.View view) {
        super(view);
    }

    @Override
    public void logoutGateway() {
        BwSDK.getGatewayModule().logout();
    }

    @Override
    public void logoutServer() {
        logoutGateway();
        BwSDK.getUserModule().logout();
    }
}
