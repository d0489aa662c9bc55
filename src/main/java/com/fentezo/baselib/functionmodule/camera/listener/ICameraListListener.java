/*
 * Delivers the whole camera list in one call; other responses come through inherited IRespListener
 * methods.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 获取摄像机列表的监听回调
 */
public interface ICameraListListener extends IRespListener {
    void onCameraList(List<Camera> cameras);
}
