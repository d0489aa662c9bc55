/*
 * Drives a ZigBee network build from the view. It reports the start of the request, asks the
 * gateway module to build the network with the given timeout, and passes the success, failure and
 * timeout callbacks to matching view methods through notifyUi.
 */
package com.peldelia.mine.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.gateway.listener.IZigBeeNetworkBuildListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.mine.contract.BuildZigBeeContract;

public class BuildZigBeePtr extends BasePresenter<BuildZigBeeContract.View> implements BuildZigBeeContract.Ptr {
    public BuildZigBeePtr(BuildZigBeeContract.View view) {
        super(view);
    }

    @Override
    public void buildZigBeeNet(int timeout) {

        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onBuildZigBeeNetReq();
            }
        });


        // timeout is passed straight to the SDK, so its unit and range are whatever
        // buildZigBeeNetwork expects. The success callback carries no data, so the view learns
        // only that the request succeeded.
        BwSDK.getGatewayModule().buildZigBeeNetwork(timeout, new IZigBeeNetworkBuildListener() {
            @Override
            public void onBuildRespSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onBuildZigBeeNetRespSuccess();
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String message) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });

    }
}
