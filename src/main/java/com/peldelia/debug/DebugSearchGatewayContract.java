/*
 * Pairs the gateway search presenter's commands (scan, stop scan, log in by MAC) with the view
 * callbacks it reports through: scan start and error, each gateway found, scan stop, and login
 * progress, success and failure.
 */
package com.peldelia.debug;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface DebugSearchGatewayContract {
    interface Ptr extends IPresenter {
        void scanGateway();

        void stopScanGateway();

        void loginGateway(String mac);
    }

    interface View extends IView {
        void onGatewayScan();

        void onScanError(String error);

        void onScannedGateway(Gateway gateway);

        void onStopScan();

        void onLoginGateway();

        void onLoginGatewaySuccess(int newGw, boolean gwVerLess, String token, boolean lanConnect);

        void onLoginGatewayFailed(String error);
    }
}
