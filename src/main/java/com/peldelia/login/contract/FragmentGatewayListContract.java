/*
 * Declares the view and presenter for a gateway list screen. The presenter scans for gateways,
 * fetches the list from the server or the local database, binds, unbinds, quits, logs out and logs
 * into a gateway. The view receives start and result callbacks for most of these operations, for
 * example onLoginGateway followed by onLoginGatewaySuccess or onLoginGatewayFailed. The contract
 * is the same as GatewayListContract minus its token-login calls.
 */
package com.peldelia.login.contract;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface FragmentGatewayListContract {
    interface View extends IView {
        void onBindGatewayRequest();

        void onBindGateway();

        void onGetGatewayList();

        void onGetGatewayListSuccess(List<Gateway> gatewayList);

        void onGetGatewayListFailed(String failed);

        List<Gateway> getGatewaysFromServer();

        void onGatewayListFromDB(List<Gateway> gatewayList);

        void onUnBindOrQuitGatewayReq();

        void onUnBindOrQuitSuccess();

        void onScannedGateway(Gateway gateway, boolean needUpdate);

        void onLoginGateway();

        void onLoginGatewaySuccess(int loginType, boolean isChangeNet, String gwIpAddress, boolean isP2pConnect);

        void onLoginGatewayFailed(String error);
    }

    interface Ptr extends IPresenter {
        void scanGateway(boolean isCache);

        void getGatewayList();

        void queryGatewayFromDB();

        void bindGateway(String bindCode);

        void unBindGateway(String mac, String gwPwd);

        void quitGateway(String mac, String gwPwd);

        void logout();

        void loginGateway(String mac);
    }
}
