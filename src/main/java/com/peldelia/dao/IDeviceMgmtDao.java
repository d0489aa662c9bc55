package com.peldelia.dao;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

/**
 * Two groups. The cmd_ methods send gateway commands and return nothing. The DbManager methods
 * read and write the local database the caller passes in, so this interface holds no database of
 * its own. insertDeviceInfo and insertDeviceCmdInfo are separate calls, so storing a device does
 * not store its commands. getProductId returns a primitive int, so it cannot signal a missing
 * device with null. cmd_gateway_baud_set takes an untyped Object[] holding the serial port module
 * id and the baud rate listed in its javadoc, and the type checks neither.
 */
public interface IDeviceMgmtDao {
    /**
     * 添加设备 添加设备数据
     *
     * @param gatewayId
     * @param token       密钥
     * @param userId      用户ID
     * @param gwId        网关ID
     * @param deviceModel 设备
     * @throws JSONException
     */
    void cmd_gateway_device_add(String gatewayId, String token, String userId, String gwId, DeviceModel deviceModel) throws JSONException;

    /**
     * 查询设置设备 查询设置设备数据
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @throws JSONException
     */
    void cmd_gateway_device_cmd_query(String gatewayId, String token, String userId, String gwId, int device_id) throws JSONException;

    /**
     * 删除设备  删除设备
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @throws JSONException
     */
    void cmd_gateway_device_del(String gatewayId, String token, String userId, String gwId, int device_id) throws JSONException;

    /**
     * 编辑设备   编辑设备数据
     *
     * @param gatewayId
     * @param token       密钥
     * @param userId      用户ID
     * @param gwId        网关ID
     * @param deviceModel 设备
     * @throws JSONException
     */
    void cmd_gateway_device_edit(String gatewayId, String token, String userId, String gwId, DeviceModel deviceModel) throws JSONException;

    /**
     * 编辑遥控设备数据透传
     *
     * @param gatewayId
     * @param token
     * @param userId
     * @param gwId        网关ID
     * @param deviceModel
     * @param commandList
     * @throws JSONException
     */
    void cmd_gateway_device_edit_ir_data_transport(String gatewayId, String token, String userId, String gwId, DeviceModel deviceModel, List<DeviceModelCMDList> commandList) throws JSONException;

    /**
     * 查询串口设备波特率
     *
     * @param gatewayId
     * @param token
     * @param userId
     * @param gwId
     * @param deviceId SerialPort	辅助串口模块ID
     * @throws JSONException
     */
    void cmd_gateway_baud_query(String gatewayId, String token, String userId, String gwId, int deviceId) throws JSONException;

    /**
     * 设置辅助串口波特率
     *
     * @param gatewayId
     * @param token
     * @param userId
     * @param gwId
     * @param propertyValue 设备列表
     *                      SerialPort	辅助串口模块ID
     *                      serial_baud	int	    辅助串口波特率
     * @throws JSONException
     */
    void cmd_gateway_baud_set(String gatewayId, String token, String userId, String gwId, Object[] propertyValue) throws JSONException;

    /**
     * 通过产品ID返回设备列表
     *
     * @param dbManager
     * @param deviceModel
     * @return
     */
    List<DeviceModel> getDeviceListByProType(DbManager dbManager, DeviceModel deviceModel);

    /**
     * 根据设备ID获取产品ID
     *
     * @param mDb
     * @param deviceId
     * @return
     */
    int getProductId(DbManager mDb, int deviceId);

    /**
     * 根据网关设备ID删除设备信息
     *
     * @param mDb
     * @param deviceId
     */
    void deleteDeviceInfo(DbManager mDb, int deviceId);

    /**
     * 添加设备
     *
     * @param mDb
     * @param deviceModel
     */
    void insertDeviceInfo(DbManager mDb, DeviceModel deviceModel);

    /**
     * 添加设备命令
     *
     * @param mDb
     * @param infoList
     */
    void insertDeviceCmdInfo(DbManager mDb, List<DeviceModelCMDList> infoList);
}
