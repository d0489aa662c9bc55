package com.fentezo.baselib.functionmodule.smart.linkage.listener;

import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * @description 删除联动回调接口
 */

public interface ILinkageDelListener extends IRespListener {

    /**
     * 删除联动回调
     * @param idList 联动id信息
     */
    void onDelSuccess(List<Integer> idList);

}
