/*
 * Callback that delivers a list of RingsBean record entries together with an int error code.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;

import java.util.List;

public interface ICatEyeRecordListListener {
    void onRecordList(int errcode, List<RingsBean> recordInfos);
}
