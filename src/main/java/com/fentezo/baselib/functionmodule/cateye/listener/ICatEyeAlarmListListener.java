/*
 * Callback that delivers a list of AlarmsBean records together with an int error code in one call.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;

import java.util.List;

public interface ICatEyeAlarmListListener {
    void onAlarmList(int errCode, List<AlarmsBean> alarms);
}
