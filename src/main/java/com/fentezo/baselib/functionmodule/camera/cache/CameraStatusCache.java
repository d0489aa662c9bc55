/*
 * Keeps one shared, eagerly created record per camera cmd of a numeric network status and of
 * whether live play was requested. Every accessor is synchronized on that single instance, so
 * threads see consistent maps.
 */
package com.fentezo.baselib.functionmodule.camera.cache;

import java.util.HashMap;

public class CameraStatusCache {
    private HashMap<String, Integer> cameraStatusMap;
    private HashMap<String, Boolean> cameraLivePlayReqMap;

    private static final CameraStatusCache CAMERA_STATUS_CACHE = new CameraStatusCache();

    private CameraStatusCache() {
        cameraStatusMap = new HashMap<>();
        cameraLivePlayReqMap = new HashMap<>();
    }

    public static CameraStatusCache getInstance() {
        return CAMERA_STATUS_CACHE;
    }

    public synchronized void clearCache() {
        cameraStatusMap.clear();
        cameraLivePlayReqMap.clear();
    }

    public synchronized void cacheCameraStatus(String cmd, int status) {
        cameraStatusMap.put(cmd, status);
    }

    /**
     * 返回摄像机网络状态
     * 没有缓存该摄像机状态时返回 -1
     */
    public synchronized int getCameraStatus(String cmd) {
        Integer status = cameraStatusMap.get(cmd);
        // A missing entry is returned as -1 instead of unboxing null.
        return status == null ? -1 : status;
    }

    public synchronized void cacheCameraLivePlayReqStatus(String cmd, boolean isReq) {
        cameraLivePlayReqMap.put(cmd, isReq);
    }

    public synchronized void removeHasReqPlayFlag(String cmd) {
        cameraLivePlayReqMap.remove(cmd);
    }

    public synchronized boolean getCameraHasReqLivePlay(String cmd) {
        Boolean isOpen = cameraLivePlayReqMap.get(cmd);
        // An absent entry and a stored false both read as false, so removeHasReqPlayFlag and
        // caching false look the same to readers.
        return isOpen != null && isOpen;
    }
}
