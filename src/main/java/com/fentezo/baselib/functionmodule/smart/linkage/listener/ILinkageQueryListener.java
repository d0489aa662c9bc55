package com.fentezo.baselib.functionmodule.smart.linkage.listener;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * @description 联动查询 回调接口
 */

public interface ILinkageQueryListener extends IRespListener {

    /**
     * 获取联动列表信息
     * @param linkageList 联动列表
     * @param queryWithInstruct 是否是带有指令查询
     */
    void onGetLinkageList(List<Linkage> linkageList, boolean queryWithInstruct);

}
