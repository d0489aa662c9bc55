/*
 * Presenter that searches for gateways with the static BwGatewayScanner and binds one by product
 * id through the BwSDK gateway module. Found gateways go to the view one at a time until the
 * scanner reports that it has stopped.
 */
package com.peldelia.login.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayBindListener;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.login.contract.SearchGatewayContract;

public class SearchGatewayPtr extends BasePresenter<SearchGatewayContract.View> implements SearchGatewayContract.Ptr {

    public SearchGatewayPtr(SearchGatewayContract.View view) {
        super(view);
    }

    @Override
    public void scanGateway() {
        // The scanner's state is static, so a scan already running, started from anywhere, makes
        // this request report an error instead of starting a second scan.
        if (BwGatewayScanner.isScanning()) {
            notifyUi(() -> getView().onScanError("正在搜索"));
        } else {
            notifyUi(() -> getView().onGatewayScan());
            // Each found gateway is reported on its own; duplicates are not filtered here.
            BwGatewayScanner.scanGateway(new BwGatewayScanner.ScanCallBack() {
                @Override
                public void onScanGateway(Gateway gateway) {
                    notifyUi(() -> getView().onScannedGateway(gateway));
                }

                @Override
                public void onStopScan() {
                    notifyUi(() -> getView().onStopScan());
                }
            });
        }
    }

    @Override
    public void stopScanGateway() {
        // Nothing is sent to the view here; any stop notice comes from the running scan's
        // onStopScan callback.
        BwGatewayScanner.stopScan();
    }

    @Override
    public void bindGateway(String productId) {
        notifyUi(() -> getView().onBindGatewayReq());
        BwSDK.getGatewayModule().bindGateway(productId, new IGatewayBindListener() {
            @Override
            public void onBindSuccess() {
                notifyUi(() -> getView().onBindGatewaySuccess());
            }

            @Override
            public void onFailed(String msg) {
                // Bind failures use the view's generic error message rather than a bind-specific
                // one.
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
