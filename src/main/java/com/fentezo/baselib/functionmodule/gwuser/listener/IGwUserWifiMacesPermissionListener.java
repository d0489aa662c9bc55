package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IGwUserWifiMacesPermissionListener extends IRespListener {
    /**
     * Delivers Wi-Fi permission entries as plain strings, not Device objects.
     */
    void onUserWifiPermission(List<String> userWifiList);
}
