/*
 * Contract for finding and binding a gateway: start or stop a scan, with each discovered gateway
 * delivered through onScannedGateway, then bind it with a password.
 */
package com.peldelia.login.contract;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface SearchGatewayContract {
    interface View extends IView {
        void onGatewayScan();

        void onStopScan();

        void onScannedGateway(Gateway scannedGateway);

        void onScanError(String msg);

        void onBindGatewayReq();

        void onBindGatewaySuccess();
    }

    interface Ptr extends IPresenter {
        void scanGateway();

        void stopScanGateway();

        void bindGateway(String bindPwd);
    }
}
