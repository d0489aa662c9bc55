/*
 * Implements IDeviceMgmtService as a pure pass-through to a DeviceMgmtDao created in the
 * constructor. The cmd_gateway_* methods forward the message id, tel, to, token and their payload.
 * The DbManager methods forward the caller's database handle and return the DAO's result as is.
 * Nothing here validates, caches or handles errors, so null arguments, empty lists and exceptions
 * reach the DAO and its callers unchanged.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.dao.IDeviceMgmtDao;
import com.peldelia.daoImpl.DeviceMgmtDao;
import com.peldelia.service.IDeviceMgmtService;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public class DeviceMgmtService implements IDeviceMgmtService {

    /**
     * Sole field; each service instance owns its own DAO, set once in the constructor.
     */
    private IDeviceMgmtDao dao;

    public DeviceMgmtService() {
        dao = new DeviceMgmtDao();
    }


    @Override
    public void cmd_gateway_device_cmd_query(String msgId, String tel, String to, String token, int deviceId) throws JSONException {
        dao.cmd_gateway_device_cmd_query( msgId,  tel,  to,  token,  deviceId);
    }

    @Override
    public void cmd_gateway_device_add(String msgId, String tel, String to, String token, DeviceModel deviceModel) throws JSONException {
        dao.cmd_gateway_device_add( msgId,  tel,  to,  token,  deviceModel);
    }

    @Override
    public void cmd_gateway_device_edit(String msgId, String tel, String to, String token, DeviceModel deviceModel) throws JSONException {
        dao.cmd_gateway_device_edit(msgId, tel, to, token, deviceModel);
    }

    /**
     * Forwards the device and its transmits list together in one DAO call, without checking one
     * against the other.
     */
    @Override
    public void cmd_gateway_device_edit_ir_data_transport(String msgId, String tel, String to, String token, DeviceModel deviceModel, List<DeviceModelCMDList> transmits) throws JSONException {
        dao.cmd_gateway_device_edit_ir_data_transport( msgId,  tel,  to,  token,  deviceModel,  transmits);
    }

    @Override
    public void cmd_gateway_device_del(String msgId, String tel, String to, String token, int deviceId) throws JSONException {
        dao.cmd_gateway_device_del( msgId,  tel,  to,  token,  deviceId);
    }

    @Override
    public void cmd_gateway_baud_query(String msgId, String tel, String to, String token, int deviceId) throws JSONException {
        dao.cmd_gateway_baud_query(msgId, tel, to, token, deviceId);
    }

    /**
     * The untyped objects array is passed on without inspection, so its length and element types
     * must match whatever the DAO expects.
     */
    @Override
    public void cmd_gateway_baud_set(String msgId, String tel, String to, String token, Object[] objects) throws JSONException {
        dao.cmd_gateway_baud_set(msgId, tel, to, token, objects);
    }

    @Override
    public List<DeviceModel> getDeviceListByProType(DbManager db, DeviceModel deviceModel) {
        return dao.getDeviceListByProType(db, deviceModel);
    }

    /**
     * Returns the DAO's int as is; the service adds no default or not-found value of its own.
     */
    @Override
    public int getProductId(DbManager db, int deviceId) {
        return dao.getProductId(db, deviceId);
    }

    @Override
    public void insertDeviceInfo(DbManager db, DeviceModel deviceModel) {
        dao.insertDeviceInfo(db, deviceModel);
    }

    /**
     * The parameter here is named productId, whereas the query methods above take a deviceId.
     */
    @Override
    public void deleteDeviceInfo(DbManager db, int productId) {
        dao.deleteDeviceInfo(db, productId);
    }

    @Override
    public void insertDeviceCmdInfo(DbManager db, List<DeviceModelCMDList> list) {
        dao.insertDeviceCmdInfo(db, list);
    }
}
