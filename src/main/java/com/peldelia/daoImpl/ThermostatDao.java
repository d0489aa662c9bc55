/*
 * Builds device_mgmt workmode messages for one device, one setting a work mode and one reading it
 * back, and sends them to the gateway. Both wrap a device object holding device_id and a nested
 * workmode object. The JSON text is passed through BwInstructCreator.createFinalInstruction before
 * NetworkManager.sendClientCmd; nothing is stored locally.
 */
package com.peldelia.daoImpl;

import com.peldelia.bean.WorkModel;
import com.peldelia.dao.IThermostatDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调恒温器
 */

public class ThermostatDao implements IThermostatDao {
    /**
     * Sends a workmode_config set request built from workmode. A null workmode, or a null sys_mode
     * when it is compared below, throws NullPointerException before anything is sent.
     */
    @Override
    public void cmd_gateway_workmode_config(String msg_id, String from, String to,
                                            String token, WorkModel workmode) throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put("api_version", "0.1");
        obj.put("from", from);
        obj.put("to", to);
        obj.put("msg_id", msg_id);
        obj.put("msg_class", "device_mgmt");
        obj.put("msg_name", "workmode_config");
        obj.put("msg_type", "set");
        obj.put("token", token);

        JSONObject device_obj = new JSONObject();

        device_obj.put("device_id", workmode.getDeviceId());


        JSONObject workmode_obj = new JSONObject();

        workmode_obj.put("name", workmode.getName());
        workmode_obj.put("sys_mode", workmode.getSysModel());
        // The mode picks which set point is sent: "cool" adds coolpoint, "heat" adds heatpoint,
        // and any other mode, such as "auto", carries only name and sys_mode.
        if (workmode.getSysModel().equals("cool")) {
            workmode_obj.put("coolpoint", workmode.getCoolPoint());
        } else if (workmode.getSysModel().equals("heat")) {
            workmode_obj.put("heatpoint", workmode.getHeatPoint());
        }

        device_obj.put("workmode", workmode_obj);

        obj.put("device", device_obj);

        String cmd_gateway_workmode_config = obj.toString();

        BwInstructCreator instructBw = new BwInstructCreator();
        cmd_gateway_workmode_config = instructBw.createFinalInstruction(cmd_gateway_workmode_config);

        NetworkManager.sendClientCmd(cmd_gateway_workmode_config);
    }

    /**
     * Requests a work mode by name. msg_type is get, and the workmode object carries only the
     * name, with no mode or set point.
     */
    @Override
    public void cmd_gateway_workmode_get(String msg_id, String from, String to,
                                         String token, WorkModel workmode) throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put("api_version", "0.1");
        obj.put("from", from);
        obj.put("to", to);
        obj.put("msg_id", msg_id);
        obj.put("msg_class", "device_mgmt");
        obj.put("msg_name", "workmode_get");
        obj.put("msg_type", "get");
        obj.put("token", token);

        JSONObject device_obj = new JSONObject();

        device_obj.put("device_id", workmode.getDeviceId());


        JSONObject workmode_obj = new JSONObject();

        workmode_obj.put("name", workmode.getName());

        device_obj.put("workmode", workmode_obj);

        obj.put("device", device_obj);

        String cmd_gateway_workmode_get = obj.toString();

        BwInstructCreator instructBw = new BwInstructCreator();
        cmd_gateway_workmode_get = instructBw.createFinalInstruction(cmd_gateway_workmode_get);

        NetworkManager.sendClientCmd(cmd_gateway_workmode_get);
    }
}
