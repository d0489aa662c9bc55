package com.fentezo.baselib.smart;

/**
 * 联动条件、联动执行、场景、定时器都应该算同属智能联动模块的。
 * 该接口只针对四种模块对设备是否支持
 */
public interface ISmartSupport extends ILinConditionSupport, ILinResultSupport, ISceneSupport, ITimerSupport {
}
