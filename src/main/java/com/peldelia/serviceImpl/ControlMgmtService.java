/*
 * Implements IControlMgmtService by forwarding each call unchanged to a ControlMgmtDao, with no
 * checks or transformation, so all behaviour, including any JSONException, comes from the DAO. The
 * DAO is the only state and is created once per service instance in the constructor.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.dao.IControlMgmtDao;
import com.peldelia.daoImpl.ControlMgmtDao;
import com.peldelia.network.ResponseListener;
import com.peldelia.service.IControlMgmtService;

import java.util.List;

import org.json.JSONException;

public class ControlMgmtService implements IControlMgmtService {

    /**
     * Typed as the interface, so a different IControlMgmtDao could be used by changing only the
     * constructor.
     */
    private IControlMgmtDao dao;

    public ControlMgmtService() {
        dao = new ControlMgmtDao();
    }


    @Override
    public void cmd_gateway_device_state_get_Id(String msgId, String tel, String to, String token, List<Integer> Id) throws JSONException {
        dao.cmd_gateway_device_state_get_Id( msgId,  tel,  to,  token,  Id);
    }

    @Override
    public void cmd_device_control(String msgId, String tel, String to, String token, DeviceState deviceState) throws JSONException {
        dao.cmd_device_control( msgId,  tel,  to,  token,  deviceState);
    }

    @Override
    public void cmd_ir_learn(String msgId, String tel, String to, String token, DeviceModelCMDList deviceModelCMDList) throws JSONException {
        dao.cmd_ir_learn( msgId,  tel,  to,  token,  deviceModelCMDList);
    }

    /**
     * Unlike the other calls here, this one takes no token, only msgId, tel, to and the voice
     * string.
     */
    @Override
    public void cmd_voice_control(String msgId, String tel, String to, String voice) throws JSONException {
        dao.cmd_voice_control( msgId,  tel,  to,  voice);
    }

    /**
     * The ResponseListener is passed straight to the DAO; this is the only method in the class
     * that takes a callback.
     */
    @Override
    public void cmd_doorlock_request_open(String msgId, String tel, String to, String token, int deviceId, ResponseListener responseListener) throws JSONException {
        dao.cmd_doorlock_request_open(msgId, tel, to, token, deviceId, responseListener);
    }
}
