package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IGwUserPermissionListener extends IRespListener {
    /**
     * Delivers the user's admin flag together with the device list.
     */
    void onUserPermission(boolean isAdmin, List<Device> devices);
}
