package com.fentezo.baselib.functionmodule.version.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * Description：网关固件更新
 */

public interface IGatewayUpdateListener extends IRespListener {
    /**
     * 执行网关固件更新
     * @param updateState 固件更新状态
     */
    void onUpdate(int updateState);
}
