/*
 * Declares the view and presenter for a gateway list screen that can also log in by token. The
 * presenter scans for gateways, fetches the list from the server or the local database, binds,
 * unbinds, quits, logs out, logs in by token and logs into a gateway. Most operations report to
 * the view as a start callback followed by a success or failure callback, as with onTokenLogin,
 * then onTokenLoginSuccess or onTokenLoginFailed. The view also receives scanned gateways one at a
 * time, and can hand back the list it holds from the server.
 */
package com.peldelia.login.contract;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface GatewayListContract {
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

        void onTokenLogin();

        void onTokenLoginSuccess();

        void onTokenLoginFailed(String msg);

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

        void loginByToken();

        void loginGateway(String mac);
    }
}
