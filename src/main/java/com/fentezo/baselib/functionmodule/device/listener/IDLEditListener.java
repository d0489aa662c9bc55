/*
 * Success callback for editDoorLockId in IDeviceModule; it carries no payload.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IDLEditListener extends IRespListener {
    void onEditSuccess();
}
