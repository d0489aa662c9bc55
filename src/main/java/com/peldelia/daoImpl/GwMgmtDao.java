/*
 * Builds gateway command messages as JSON and sends them. Each method fills the same envelope:
 * api_version 0.1, from, to, msg_id, msg_class, msg_name, msg_type set and token. It then adds its
 * own payload, serializes the object, passes the text through
 * BwInstructCreator.createFinalInstruction and hands the result to NetworkManager.sendClientCmd.
 * The methods keep no fields and share no state, so they can be called in any order. A
 * JSONException raised while building the object reaches the caller before anything is sent.
 */
package com.peldelia.daoImpl;

import com.peldelia.dao.IGwMgmtDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GwMgmtDao implements IGwMgmtDao {
	
	@Override
	public void cmd_gateway_zb_net_open(String msg_id,String from,String to,String token,int time) throws JSONException{
		JSONObject jsonObj = new  JSONObject();
		jsonObj.put("api_version","0.1");
		jsonObj.put("from",from);
		jsonObj.put("to",to);
		jsonObj.put("msg_id", msg_id);
		jsonObj.put("msg_class","gateway_mgmt");
		jsonObj.put("msg_name", "zb_net_open");
		jsonObj.put("msg_type", "set");
		jsonObj.put("token",token);
		// Unlike the other commands, time goes on the top level of the envelope rather than in a
		// nested object, and as an int it is written as a JSON number.
		jsonObj.put("time", time);
		String content = jsonObj.toString();	
		
		BwInstructCreator creator = new BwInstructCreator();
		String sendContent = creator.createFinalInstruction(content);
		NetworkManager.sendClientCmd(sendContent);
		
	}


	@Override
	public void cmd_gw_alias_set(String msg_id,String from,String to,String token,String gw_alias) throws JSONException{
		JSONObject jsonObj = new  JSONObject();
		jsonObj.put("api_version","0.1");
		jsonObj.put("from",from);
		jsonObj.put("to",to);
		jsonObj.put("msg_id", msg_id);
		jsonObj.put("msg_class","gateway_mgmt");
		jsonObj.put("msg_name", "gw_alias_set");
		jsonObj.put("msg_type", "set");
		jsonObj.put("token",token);

		// The alias travels in a nested gateway object rather than on the envelope, giving for
		// example "gateway":{"alias":"Hall"}.
		JSONObject jsonObj2 = new JSONObject();
		jsonObj2.put("alias", gw_alias);
		
		jsonObj.put("gateway", jsonObj2);

		String content = jsonObj.toString();	
		BwInstructCreator creator = new BwInstructCreator();
		String sendContent = creator.createFinalInstruction(content);
		NetworkManager.sendClientCmd(sendContent);
		
	}

	@Override
	public void cmd_gw_identify(String msg_id,String from,String to,String token,Integer device_id,Integer time) throws JSONException{
		
		JSONObject jsonObj = new  JSONObject();
		jsonObj.put("api_version","0.1");
		jsonObj.put("from",from);
		jsonObj.put("to",to);
		jsonObj.put("msg_id", msg_id);
		// This command is tagged control_mgmt, not gateway_mgmt like the other three commands in
		// this class.
		jsonObj.put("msg_class","control_mgmt");
		jsonObj.put("msg_name", "identify");
		jsonObj.put("msg_type", "set");
		jsonObj.put("token",token);
		
		JSONObject deviceObject = new JSONObject();
		// device_id and time are boxed Integers; if either is null, JSONObject.put stores no
		// mapping and that key is left out of the device object.
		deviceObject.put("device_id", device_id);
		deviceObject.put("time", time);
		
		jsonObj.put("device",deviceObject);

		String content = jsonObj.toString();	
		
		BwInstructCreator creator = new BwInstructCreator();
		String sendContent = creator.createFinalInstruction(content);

		NetworkManager.sendClientCmd(sendContent);
		
	}


	@Override
	public void cmd_set_lauguage(String msg_id,String from,String to,String token,String language) throws JSONException{
		JSONObject jsonObj = new  JSONObject();
		jsonObj.put("api_version","0.1");
		jsonObj.put("from",from);
		jsonObj.put("to",to);
		jsonObj.put("msg_id", msg_id);
		jsonObj.put("msg_class","gateway_mgmt");
		jsonObj.put("msg_name", "set_language");
		jsonObj.put("msg_type", "set");
		jsonObj.put("token",token);

		JSONObject jsonObj2 = new JSONObject();
		jsonObj2.put("language", language);
		
		jsonObj.put("gateway", jsonObj2);

		String content = jsonObj.toString();	
		BwInstructCreator creator = new BwInstructCreator();
		String sendContent = creator.createFinalInstruction(content);
		NetworkManager.sendClientCmd(sendContent);
		
	}




}
