package com.fentezo.baselib.cache;

import com.fentezo.baselib.beans.Gateway;

import java.util.ArrayList;
import java.util.List;

/**
 * Gateways found by the last LAN scan. The scanner stores its result when the scan stops; the
 * gateway list looks a gateway up by MAC to log in over the LAN. Caching null empties it.
 */
public class GatewayScanCache {

    private static final GatewayScanCache INSTANCE = new GatewayScanCache();

    private final List<Gateway> scannedGateways = new ArrayList<>();

    private GatewayScanCache() {
    }

    public static GatewayScanCache getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the cached result with a copy of the list, so the scanner may reuse its own list.
     *
     * @param gateways the scan result, or null to clear
     */
    public synchronized void cacheScannedGateway(List<Gateway> gateways) {
        scannedGateways.clear();
        if (gateways != null) {
            for (Gateway gateway : gateways) {
                if (gateway != null) {
                    scannedGateways.add(gateway);
                }
            }
        }
    }

    /**
     * @return the scanned gateway with this MAC (case is ignored), or null
     */
    public synchronized Gateway getScannedGateway(String mac) {
        if (mac == null) {
            return null;
        }
        for (Gateway gateway : scannedGateways) {
            if (mac.equalsIgnoreCase(gateway.getMac())) {
                return gateway;
            }
        }
        return null;
    }
}
