/*
 * Returns the queried human presence sensor parameters as a raw String for the caller to parse.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IHumanExistSensorParamsQueryListener extends IRespListener {
    void onQueryHumanExistSensorParams(String parameters);
}
