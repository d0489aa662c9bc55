/*
 * Connects the view to the device module's single query-or-set call. Each request first tells the
 * view it is loading, then passes the arguments to the SDK with a listener. That listener uses the
 * captured type to send success and failure to either the query or the edit callbacks, while a
 * timeout goes to the shared onRequestTimeout. Every view call is posted through notifyUi.
 */
package com.peldelia.product.smart_air_switch.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.SmartAirSwitchParameters;
import com.fentezo.baselib.functionmodule.device.listener.ISmartAirSwitchParametersQueryAndSetListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.smart_air_switch.contract.DeviceEditSmartAirSwitchParametersContract;

import java.util.List;

public class SmartAirSwitchParametersPtr extends BasePresenter<DeviceEditSmartAirSwitchParametersContract.View>
        implements DeviceEditSmartAirSwitchParametersContract.Ptr {

    public SmartAirSwitchParametersPtr(DeviceEditSmartAirSwitchParametersContract.View view) {
        super(view);
    }

    @Override
    public void queryOrSetSmartAirSwitchParameters(final int type, int begin, List<SmartAirSwitchParameters> setParamers) {
        // A type other than Type_Query or Type_Set shows no loading state, but the SDK request
        // below is still sent.
        notifyUi(() -> {
            if (type == SmartAirSwitchParameters.Type_Query) {
                getView().onQuerySmartAirSwitchParametersLoading();
            } else if (type == SmartAirSwitchParameters.Type_Set) {
                getView().onEditSmartAirSwitchParametersLoading();
            }
        });
        BwSDK.getDeviceModule().queryOrSetSmartAirSwitchParameters(type, begin, setParamers, new ISmartAirSwitchParametersQueryAndSetListener() {
            @Override
            public void onQueryOrSetSmartAirSwitchParameters(String mac) {
                notifyUi(() -> {
                    if (type == SmartAirSwitchParameters.Type_Query) {
                        getView().onQuerySmartAirSwitchParametersSuccess(mac);
                    } else if (type == SmartAirSwitchParameters.Type_Set) {
                        getView().onEditSmartAirSwitchParametersSuccess(mac);
                    }
                });
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> {
                    if (type == SmartAirSwitchParameters.Type_Query) {
                        getView().onQuerySmartAirSwitchParametersFailure(errMsg);
                    } else if (type == SmartAirSwitchParameters.Type_Set) {
                        getView().onEditSmartAirSwitchParametersFailure(errMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String errMsg) {
                // Timeouts ignore type, so query and edit both end in the same view callback.
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
