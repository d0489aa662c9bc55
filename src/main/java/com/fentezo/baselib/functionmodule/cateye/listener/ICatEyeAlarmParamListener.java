/*
 * Callback that hands over one CatEyeAlarmParam object holding the alarm parameters.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeAlarmParam;

public interface ICatEyeAlarmParamListener {
    void onAlarmInfo(CatEyeAlarmParam alarmInfo);

}
