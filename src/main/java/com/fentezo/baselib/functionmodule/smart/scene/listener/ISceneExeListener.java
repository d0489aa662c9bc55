/*
 * Callback for executing a scene; the success hook reports the scene id as an int.
 */
package com.fentezo.baselib.functionmodule.smart.scene.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ISceneExeListener extends IRespListener {
    /**
     * 执行情景
     * @param sceneId
     */
    void onSceneExeRespSuccess(int sceneId);
}
