package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IGwUserWifiPermissionListener extends IRespListener {
    /**
     * Delivers Wi-Fi permission entries as Device objects, unlike the Maces variant.
     */
    void onUserWifiPermission(List<Device> deviceList);
}
