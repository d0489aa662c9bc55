package com.fentezo.baselib.functionmodule.smart.linkage.listener;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.message.IRespListener;

/**
 * @description 联动编辑 回调接口
 */

public interface ILinkageEditListener extends IRespListener {

    /**
     * 编辑联动回调
     * @param linkage 联动信息
     */
    void onLinkageEditSuccess(Linkage linkage);

}
