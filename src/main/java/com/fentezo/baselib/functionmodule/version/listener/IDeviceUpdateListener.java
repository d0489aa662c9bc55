package com.fentezo.baselib.functionmodule.version.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * Description：设备升级响应的监听
 */
public interface IDeviceUpdateListener extends IRespListener {
    /**
     * 设备更新
     *  @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param updateState 更新状态
     */
    void onDeviceUpdate(int errorCode, int updateState, String errorMsg);
}
