/*
 * No-argument callback signalling that alarm parameter setting succeeded; it has no failure
 * method.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyeAlarmParamSettingListener {
    void onSettingSuccess();
}
