package com.fentezo.baselib.smart;

public interface ILinConditionSupport extends ISmartBase {

    /**
     * 是否支持联动条件的设置。
     *
     * @return true支持，false不支持。
     */
    boolean isSupportLinkageCondition();


    /**
     * 获取当前设备支持的联动条件类型。
     *
     * @return LinkageCondition.*
     */
    int getCondition();
}
