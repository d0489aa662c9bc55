/*
 * Reads and writes the gateway's network settings as an IPConfigBean. getIPConfig and setIPConfig
 * work independently: each announces its start to the view, calls the gateway module and relays
 * the result, failure message or timeout through notifyUi. Neither method calls the other, so the
 * view decides whether to read current settings before writing new ones.
 */
package com.peldelia.mine.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayGetNetListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewaySetNetListener;
import com.fentezo.baselib.functionmodule.gateway.messagebean.IPConfigBean;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.mine.contract.IPConfigContract;

public class IPConfigPtr extends BasePresenter<IPConfigContract.View> implements IPConfigContract.Ptr {
    public IPConfigPtr(IPConfigContract.View view) {
        super(view);
    }


    /**
     * onGetIPConfig only marks the start of the request; the settings themselves arrive later
     * through onIPConfigBack.
     */
    @Override
    public void getIPConfig() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetIPConfig();
            }
        });
        BwSDK.getGatewayModule().getNetWork(new IGatewayGetNetListener() {
            @Override
            public void onGetSuccess(final IPConfigBean ipConfigBean) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onIPConfigBack(ipConfigBean);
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

    /**
     * The bean goes to setNetWork exactly as given, and this presenter does not check its fields.
     */
    @Override
    public void setIPConfig(IPConfigBean ipConfigBean) {

        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSetIPConfig();
            }
        });

        BwSDK.getGatewayModule().setNetWork(ipConfigBean, new IGatewaySetNetListener() {
            @Override
            public void onSetSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSetIPConfigSuccess();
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
