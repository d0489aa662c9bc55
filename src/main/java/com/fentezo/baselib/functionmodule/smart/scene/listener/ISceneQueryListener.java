/*
 * Callback for a scene list request; the hook delivers a list of Scene objects plus a boolean
 * named async.
 */
package com.fentezo.baselib.functionmodule.smart.scene.listener;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface ISceneQueryListener extends IRespListener {
    /**
     * 获取情景列表
     * @param sceneList
     * @param async
     */
    void onGetSceneList(List<Scene> sceneList,boolean async);
}
