package com.fentezo.baselib.cache;

import com.fentezo.baselib.beans.Zone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Security zones of the logged-in gateway, keyed by zone id in the order they arrived. The zone
 * query fills it (one part of the reply after another), edits and reports update single zones,
 * and reconnects and logouts clear it. The cached Zone objects are handed out as they are, so a
 * change made on them (such as the defence flag) stays in the cache.
 */
public class ZoneCache {

    private static final ZoneCache INSTANCE = new ZoneCache();

    private final Map<Integer, Zone> zoneMap = new LinkedHashMap<>();

    private ZoneCache() {
    }

    public static ZoneCache getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the zones to the cache; a zone already cached under the same id is replaced.
     */
    public synchronized void cacheZoneList(List<Zone> zoneList) {
        if (zoneList == null) {
            return;
        }
        for (Zone zone : zoneList) {
            if (zone != null) {
                zoneMap.put(zone.getZoneId(), zone);
            }
        }
    }

    /**
     * @return a new list of the cached zones (empty, never null, when nothing is cached)
     */
    public synchronized List<Zone> getAllCachedZone() {
        return new ArrayList<>(zoneMap.values());
    }

    public synchronized boolean hasCache() {
        return !zoneMap.isEmpty();
    }

    public synchronized void updateCacheByZoneId(int zoneId, Zone zone) {
        if (zone == null) {
            zoneMap.remove(zoneId);
        } else {
            zoneMap.put(zoneId, zone);
        }
    }

    public synchronized void clearCache() {
        zoneMap.clear();
    }
}
