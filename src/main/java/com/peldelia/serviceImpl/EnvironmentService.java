/*
 * Implements IEnvironmentService by delegating to an EnvironmentDao created in the constructor.
 * getAllEnvironmentInfo passes the caller's DbManager through and returns the DAO's list as is.
 * cmd_gateway_device_state_get_type forwards its arguments unchanged, including proType.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.DeviceModel;
import com.peldelia.dao.IEnvironmentDao;
import com.peldelia.daoImpl.EnvironmentDao;
import com.peldelia.service.IEnvironmentService;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public class EnvironmentService implements IEnvironmentService {

    private IEnvironmentDao dao;

    public EnvironmentService() {
        dao = new EnvironmentDao();
    }

    @Override
    public List<DeviceModel> getAllEnvironmentInfo(DbManager db) {
        return dao.getAllEnvironmentInfo(db);
    }

    @Override
    public void cmd_gateway_device_state_get_type(String msgId, String tel, String to, String token, String proType) throws JSONException {
        dao.cmd_gateway_device_state_get_type(msgId, tel, to, token, proType);
    }
}
