package com.fentezo.baselib.functionmodule.smart.linkage.listener;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.message.IRespListener;

/**
 * @description 详细联动查询回调接口
 */

public interface ILinkageInfoListener extends IRespListener {

    /**
     * 详细联动信息回调
     * @param linkage 联动
     */
    void onLinkageInfo(Linkage linkage);

}
