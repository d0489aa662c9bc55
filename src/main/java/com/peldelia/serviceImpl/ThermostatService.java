/*
 * Forwards thermostat work-mode requests to a private ThermostatDao made per instance. Both the
 * config and get calls pass a WorkModel and the message fields unchanged and let any JSONException
 * reach the caller.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.WorkModel;
import com.peldelia.dao.IThermostatDao;
import com.peldelia.daoImpl.ThermostatDao;
import com.peldelia.service.IThermostatService;

import org.json.JSONException;

public class ThermostatService implements IThermostatService {

    private IThermostatDao dao = new ThermostatDao();

    @Override
    public void cmd_gateway_workmode_config(String msgID, String from, String to, String token, WorkModel model) throws JSONException {
        dao.cmd_gateway_workmode_config(msgID,from,to,token,model);
    }

    @Override
    public void cmd_gateway_workmode_get(String msgID, String from, String to, String token, WorkModel model) throws JSONException {
        dao.cmd_gateway_workmode_get(msgID,from,to,token,model);
    }
}
