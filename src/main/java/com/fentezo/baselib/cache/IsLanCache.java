package com.fentezo.baselib.cache;

/**
 * Whether the current gateway session was opened over the LAN (direct TCP to the gateway) rather
 * than through the cloud server.
 */
public class IsLanCache {

    private static final IsLanCache INSTANCE = new IsLanCache();

    private volatile boolean lan;

    private IsLanCache() {
    }

    public static IsLanCache getInstance() {
        return INSTANCE;
    }

    public void setLan(boolean lan) {
        this.lan = lan;
    }

    public boolean isLan() {
        return lan;
    }
}
