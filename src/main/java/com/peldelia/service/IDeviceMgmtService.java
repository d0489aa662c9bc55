package com.peldelia.service;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

/**
 * Mixes local database work, which takes a DbManager, with gateway commands, which take a type,
 * cmd and credentials.
 */
public interface IDeviceMgmtService {

    //*****************************************网关设备信息管理 start****************************************************
    void insertDeviceInfo(DbManager db, DeviceModel device);//新增设备信息model

    /**
     * Stores a device's command list in the database passed by the caller.
     */
    void insertDeviceCmdInfo(DbManager db, List<DeviceModelCMDList> deviceModelCMDLists);

    /**
     * 设备信息增加 cmd_gateway_device_add
     *
     * @param cmd       agtcrm
     * @param userName  userName
     * @param password  password
     * @param addDevice 需要增加的设备信息
     */
    void cmd_gateway_device_add(String type, String cmd, String userName, String password, DeviceModel addDevice) throws JSONException;

    /**
     * 设备信息编辑
     *
     * @param cmd         cmd
     * @param userName    userName
     * @param password    password
     * @param editedDevce 要编辑的设备信息
     */
    void cmd_gateway_device_edit(String type, String cmd, String userName, String password, DeviceModel editedDevce) throws JSONException;

    /**
     * 设备信息编辑发送数据传输
     *
     * @param cmd            cmd
     * @param userName       userName
     * @param password       password
     * @param deviceModel    deviceModel
     * @param oldProInfoList oldProInfoList
     */
    void cmd_gateway_device_edit_ir_data_transport(String type, String cmd, String userName, String password, DeviceModel deviceModel, List<DeviceModelCMDList> oldProInfoList) throws JSONException;

    /**
     * 删除设备 del agtcrm
     *
     * @param cmd      agtcrm
     * @param userName userName
     * @param password password
     * @param delete   要删除的设备ID
     */
    void cmd_gateway_device_del(String type, String cmd, String userName, String password, int delete) throws JSONException;

    /**
     * Looks up the stored product id for a device id.
     */
    int getProductId(DbManager db, int deviceId);

    /**
     * Deletes by the same int device id that cmd_gateway_device_del takes.
     */
    void deleteDeviceInfo(DbManager db, int deviceId);

    /**
     * Selects devices by the product type of the given model.
     */
    List<DeviceModel> getDeviceListByProType(DbManager db, DeviceModel deviceModel);

    /**
     * 设备命令查询 cmd_gateway_device_cmd_query
     *
     * @param cmd      cmd
     * @param userName userName
     * @param password password
     * @param deviceId 设备ID
     */
    void cmd_gateway_device_cmd_query(String type, String cmd, String userName, String password, int deviceId) throws JSONException;

    //-----------------------------------网关设备设置 波特率设置 start-----------------------------------------------------------
    void cmd_gateway_baud_query(String type, String cmd, String userName, String password, int addDevice) throws JSONException;

    /**
     * Baud settings are passed as an untyped array, so element order and types must match what the
     * implementation reads. The query method takes a single int instead.
     */
    void cmd_gateway_baud_set(String type, String cmd, String userName, String password, Object[] addDevice) throws JSONException;

    //-----------------------------------网关设备设置 波特率设置 end-------------------------------------------------------------
    //*****************************************网关设备信息管理 end**************************
}
