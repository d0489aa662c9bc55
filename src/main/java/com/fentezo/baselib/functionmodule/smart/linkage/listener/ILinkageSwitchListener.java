package com.fentezo.baselib.functionmodule.smart.linkage.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * @description 联动开关回调接口
 */

public interface ILinkageSwitchListener extends IRespListener {

    /**
     * 联动开关回调
     * @param linkageId 联动ID信息
     * @param state 联动开关状态
     */
    void onSuccess(int linkageId, boolean state);

}
