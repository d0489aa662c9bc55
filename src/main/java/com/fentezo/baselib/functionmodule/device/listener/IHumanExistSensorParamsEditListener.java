/*
 * Returns the human presence sensor edit result as a raw String for the caller to parse.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IHumanExistSensorParamsEditListener extends IRespListener {
    void onEditHumanExistSensorParams(String info);
}
