package com.fentezo.baselib.smart;

import com.google.gson.JsonObject;

/**
 * description 智能联动，场景等模块的基类
 */
public interface ISmartBase {

    /**
     * 获取设备是否被选中
     * @return true 设备被选中，false设备未选中
     */
    boolean isChecked();

    /**
     * 设置设备是否选中
     * @param checked
     */
    void setChecked(boolean checked);

    /**
     * 设置设备状态
     * @param deviceStatus
     */
    void setDeviceStatus(JsonObject deviceStatus);

    /**
     * 获取设备状态
     * @return
     */
    JsonObject getDeviceStatus();

    /**
     * 获取设备产品类型
     * @return
     */
     String getDeviceProductType();

    /**
     * 获取设备型号
     * @return
     */
    String getDeviceModel();

    /**
     * 获取设备属性
     */
    String getDeviceAttr();

    /**
     * 设备类型
     * @return
     */
    int getDeviceType();

    /**
     * 获取设备名称
     * @return
     */
    String getDisplayName();

    /**
     * 获取控制延迟时间
     * @return
     */
    int getControlDelay();

    String getIrTypeId(); // 红外类型id

    /**
     * 该设备对于智能模块（联动、场景、控时器）的id
     */
    int getIdInSmartSupport();


    /**
     * 标识设备能否支持多种状态设备
     */
    boolean isSupportMultiStatus();
}
