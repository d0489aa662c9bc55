/*
 * Callback for a scene edit request; its success hook takes no arguments.
 */
package com.fentezo.baselib.functionmodule.smart.scene.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ISceneEditListener extends IRespListener {
    /**
     * 编辑回执成功
     */
    void onSceneEdit();
}
