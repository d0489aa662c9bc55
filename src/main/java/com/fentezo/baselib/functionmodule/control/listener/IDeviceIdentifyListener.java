/*
 * Response callback for device identify that carries no data, so the listener learns only that a
 * reply came.
 */
package com.fentezo.baselib.functionmodule.control.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IDeviceIdentifyListener extends IRespListener {
    void onIdentify();
}
