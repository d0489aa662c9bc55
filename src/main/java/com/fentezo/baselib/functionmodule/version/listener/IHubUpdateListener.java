/*
 * Response listener for controller firmware updates; it reports the update state as a raw int
 * code.
 */
package com.fentezo.baselib.functionmodule.version.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IHubUpdateListener extends IRespListener {
    /**
     * 执行控制器固件更新
     * @param updateState 固件更新状态
     */
    void onUpdate(int updateState);
}
