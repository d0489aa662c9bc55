/*
 * Defines the view and presenter pair for querying or editing smart air switch parameters. The
 * presenter takes one request, and the view receives a loading, success or failure callback for
 * the matching operation.
 */
package com.peldelia.product.smart_air_switch.contract;

import com.fentezo.baselib.beans.SmartAirSwitchParameters;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface DeviceEditSmartAirSwitchParametersContract {

    interface View extends IView{

        void onQuerySmartAirSwitchParametersSuccess(String begin);

        void onQuerySmartAirSwitchParametersFailure(String error);

        void onQuerySmartAirSwitchParametersLoading();

        void onEditSmartAirSwitchParametersSuccess(String begin);

        void onEditSmartAirSwitchParametersFailure(String error);

        void onEditSmartAirSwitchParametersLoading();
    }

    interface Ptr extends IPresenter{

        /**
         * type chooses query or set; the implementation passes begin and setParamers unchanged to
         * the device module.
         */
        void queryOrSetSmartAirSwitchParameters(int type, int begin, List<SmartAirSwitchParameters> setParamers);
    }
}
