package com.ixtero.easylink.localjni;

/**
 * Told about a Wi-Fi module found, changed or lost on the local network: state 0 new, 1 changed,
 * 2 gone (see WiFiManager.update).
 */
public interface DevCallBack {
    void devCb(int state, WiFiInfo wifi);
}
