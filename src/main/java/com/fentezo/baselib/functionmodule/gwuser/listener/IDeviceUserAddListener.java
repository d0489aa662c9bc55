package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * Success callback for adding a device user, on top of IRespListener.
 */
public interface IDeviceUserAddListener extends IRespListener {
    void onDeviceUserAdd();
}
