package com.fentezo.baselib.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Online status of each cat eye, keyed by the cat eye's name (its MAC). Status 0 is offline; any
 * other value counts as online. A cat eye never reported counts as offline.
 */
public class CatEyeStatusCache {

    private static final CatEyeStatusCache INSTANCE = new CatEyeStatusCache();

    private final ConcurrentHashMap<String, Integer> statusMap = new ConcurrentHashMap<>();

    private CatEyeStatusCache() {
    }

    public static CatEyeStatusCache getInstance() {
        return INSTANCE;
    }

    public void cacheStatus(String catEyeName, int status) {
        if (catEyeName == null) {
            return;
        }
        statusMap.put(catEyeName, status);
    }

    public boolean isOnline(String catEyeName) {
        if (catEyeName == null) {
            return false;
        }
        Integer status = statusMap.get(catEyeName);
        return status != null && status != 0;
    }

    public void clear() {
        statusMap.clear();
    }
}
