/*
 * Presenter that signs the saved user back in to the server with the stored token. loginByToken
 * first tells the view a login has begun, then passes the current user name and server token from
 * the shared Config to the SDK, and relays success, failure or timeout to the view through
 * notifyUi.
 */
package com.peldelia.login.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.login.contract.GatewayListAndOtherDevContract;

public class GatewayListAndOtherDevPtr extends BasePresenter<GatewayListAndOtherDevContract.View> implements GatewayListAndOtherDevContract.Ptr {
    public GatewayListAndOtherDevPtr(GatewayListAndOtherDevContract.View view) {
        super(view);
    }

    private Config config = Config.getInstance();

    @Override
    public void loginByToken() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onTokenLogin();
            }
        });
        String userName = config.getCurrentUser();
        String token = config.getServerToken();
        BwSDK.getUserModule().loginByToken(userName, token, new ILoginListener() {
            @Override
            public void success(String s) {
                // The string the SDK returns on success is not used; the view gets only the fact
                // of success.
                notifyUi(()-> getView().onTokenLoginSuccess());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(()-> getView().onTokenLoginFailed(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(()->getView().onRequestTimeout());
            }
        });
    }
}
