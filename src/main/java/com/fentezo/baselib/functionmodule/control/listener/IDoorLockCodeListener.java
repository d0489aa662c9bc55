/*
 * Response callback that hands over a device id together with its random code string.
 */
package com.fentezo.baselib.functionmodule.control.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IDoorLockCodeListener extends IRespListener {
    void onRandomCode(int device_id,String random_code);
}
