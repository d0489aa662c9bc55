/*
 * A single String result serves both the query path and the set path of
 * queryOrSetSmartAirSwitchParameters.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ISmartAirSwitchParametersQueryAndSetListener extends IRespListener {
    void onQueryOrSetSmartAirSwitchParameters(String parameters);
}
