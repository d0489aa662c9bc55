package com.fentezo.baselib.functionmodule.smart.linkage.listener;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.message.IRespListener;

/**
 * @description 联动增加 回调接口
 */

public interface ILinkageAddListener extends IRespListener {

    /**
     * 增加联动回调
     * @param linkage 联动信息
     */
    void onLinkageAddSuccess(Linkage linkage);

}
