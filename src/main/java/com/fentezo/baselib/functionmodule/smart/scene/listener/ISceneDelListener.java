/*
 * Callback for a scene delete request, whose success hook receives a list of integer scene ids.
 */
package com.fentezo.baselib.functionmodule.smart.scene.listener;

import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface ISceneDelListener extends IRespListener {
    /**
     * 删除情景
     * @param sceneIds
     */
    void onDelSuccess(List<Integer> sceneIds);
}
