/*
 * Success callback with no payload, used by both configACThermostatSceneMode and
 * configFLThermostatSceneMode.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 空调热泵厨热 场景模式编辑 监听
 */
public interface IThermostatSceneConfigListener extends IRespListener {
    void onSuccess();
}
