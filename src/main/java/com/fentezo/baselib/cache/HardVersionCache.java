package com.fentezo.baselib.cache;

import com.fentezo.baselib.functionmodule.version.beans.CoordinatorVersion;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;

/**
 * Gateway and coordinator versions of the logged-in gateway, as last read by
 * version_mgmt/hard_ver_query.
 */
public class HardVersionCache {

    private static final HardVersionCache INSTANCE = new HardVersionCache();

    private volatile HardVersion hardVersion;

    private HardVersionCache() {
    }

    public static HardVersionCache getInstance() {
        return INSTANCE;
    }

    public void cacheHardVersion(HardVersion hardVersion) {
        this.hardVersion = hardVersion;
    }

    /**
     * @return the cached versions, or null before the first query after login
     */
    public HardVersion getHardVersion() {
        return hardVersion;
    }

    /**
     * An old gateway cannot take sys_mode "on" and needs a concrete mode. The SDK treats the
     * coordinators zd322, zd323 and zd332 as the current hardware (see DeviceUpdateUtil); a
     * gateway whose coordinator model is known and is none of these counts as old. With no
     * cached version or model the gateway is not counted as old.
     */
    public boolean isOldGateway() {
        HardVersion version = hardVersion;
        if (version == null) {
            return false;
        }
        CoordinatorVersion coordinator = version.getCoordinatorVersion();
        if (coordinator == null) {
            return false;
        }
        String model = coordinator.getModel();
        if (model == null || model.trim().isEmpty()) {
            return false;
        }
        model = model.toLowerCase();
        return !(model.contains("zd322") || model.contains("zd323") || model.contains("zd332"));
    }

    public void clearCache() {
        hardVersion = null;
    }
}
