/*
 * Callback for a scene add request: a success hook taking a Scene, on top of IRespListener.
 */
package com.fentezo.baselib.functionmodule.smart.scene.listener;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.message.IRespListener;

public interface ISceneAddListener extends IRespListener {
    /**
     * 添加情景成功
     * @param scene
     */
    void onSceneAddSuccess(Scene scene);
}
