package com.fentezo.baselib.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Room id of each cat eye (peephole), keyed by the cat eye's name (its MAC). The gateway's camera
 * list and room edits fill it; the cat eye list reads it back. -1 means no room is cached.
 */
public class CatEyeRoomCache {

    private static final CatEyeRoomCache INSTANCE = new CatEyeRoomCache();

    private final ConcurrentHashMap<String, Integer> roomMap = new ConcurrentHashMap<>();

    private CatEyeRoomCache() {
    }

    public static CatEyeRoomCache getInstance() {
        return INSTANCE;
    }

    public void cacheRoomInfo(String catEyeName, int roomId) {
        if (catEyeName == null) {
            return;
        }
        roomMap.put(catEyeName, roomId);
    }

    /**
     * @return the cached room id, or -1 when none is cached for this name
     */
    public int getRoomInfo(String catEyeName) {
        if (catEyeName == null) {
            return -1;
        }
        Integer roomId = roomMap.get(catEyeName);
        return roomId == null ? -1 : roomId;
    }

    public void removeRoomInfo(String catEyeName) {
        if (catEyeName == null) {
            return;
        }
        roomMap.remove(catEyeName);
    }

    public void clear() {
        roomMap.clear();
    }
}
