/*
 * Builds three version_mgmt requests with no payload, only the common envelope of sender, target,
 * message id and token. Each request is converted by BwInstructCreator.createFinalInstruction and
 * sent through NetworkManager.sendClientCmd. The class keeps no state.
 */
package com.peldelia.daoImpl;

import com.peldelia.dao.IVersionDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionDao implements IVersionDao {

    @Override
    public void cmd_hard_ver_query(String msgId,String from, String to,String token) throws JSONException {
        // The query uses msg_type "get", while the two update requests below use "set".
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "version_mgmt");
        json.put("msg_name", "hard_ver_query");
        json.put("msg_type", "get");
        json.put("token", token);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);
        NetworkManager.sendClientCmd(instruction);
    }

    @Override
    public void cmd_request_gw_update(String msgId,String from, String to,String token) throws JSONException {
        // Asks the target to update the gateway. The header alone carries the whole request.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "version_mgmt");
        json.put("msg_name", "request_gw_update");
        json.put("msg_type", "set");
        json.put("token", token);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);
        NetworkManager.sendClientCmd(instruction);
    }

    @Override
    public void cmd_request_hun_update(String msgId,String from, String to,String token) throws JSONException {
        // Sends msg_name request_hub_update with the same envelope as the gateway update. Only the
        // name differs.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "version_mgmt");
        json.put("msg_name", "request_hub_update");
        json.put("msg_type", "set");
        json.put("token", token);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);
        NetworkManager.sendClientCmd(instruction);
    }
}
