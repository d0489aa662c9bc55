/*
 * Callback for a scene detail request, extending IRespListener with a hook that delivers one
 * Scene.
 */
package com.fentezo.baselib.functionmodule.smart.scene.listener;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.message.IRespListener;

public interface ISceneInfoListener extends IRespListener {
    /**
     * 获取情景详情
     * @param scene
     */
    void onSceneInfo(Scene scene);
}
