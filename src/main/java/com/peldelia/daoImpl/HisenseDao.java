/*
 * Builds Hisense management requests as JSON and queues them on the remote connection. Every
 * method writes the same envelope: api_version 0.1, the caller's from, msg_id and token, an empty
 * to and the Hisense management msg_class. It nests its own arguments in a hiParm object and
 * passes the serialized text through BwInstructCreator.createFinalInstruction. The result goes to
 * RemoteNettyClient.getInstance().insertCmd. No fields are kept, so calls are independent of each
 * other. Five methods send msg_type set and the two status queries send get. A JSONException while
 * building stops the method before anything is queued.
 */
package com.peldelia.daoImpl;

import com.peldelia.dao.IHisenseDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.RemoteNettyClient;

import org.json.JSONException;
import org.json.JSONObject;

public class HisenseDao implements IHisenseDao {


	@Override
	public void cmd_hisense_getwifiids(String msg_id,String token,String from,String gatewaySn) throws JSONException{
		
		JSONObject jsonObj = new  JSONObject();
		jsonObj.put("api_version","0.1");
		jsonObj.put("from",from);
		// to is always the empty string in this class, whatever the arguments.
		jsonObj.put("to","");
		jsonObj.put("msg_id", msg_id);
		jsonObj.put("msg_class"," hisense_mgmt");
		jsonObj.put("msg_name", "hisense_getwifiids");
		jsonObj.put("msg_type", "set");
		jsonObj.put("token",token);
		
		JSONObject jsonObj2 = new  JSONObject();
		jsonObj2.put("gatewaySn", gatewaySn);
		
		// All request arguments go under the hiParm key; for example, gatewaySn GW01 is sent as
		// "hiParm":{"gatewaySn":"GW01"}.
		jsonObj.put("hiParm", jsonObj2);

		// The envelope is serialized once here, so later changes to jsonObj would not reach the
		// queued text.
		String content = jsonObj.toString();	
		
		BwInstructCreator creator = new BwInstructCreator();
		String sendContent = creator.createFinalInstruction(content);
		
		// Unlike GwMgmtDao, which calls NetworkManager.sendClientCmd, this class queues the text
		// on the RemoteNettyClient singleton through insertCmd.
		RemoteNettyClient.getInstance().insertCmd(sendContent);
	}
	
	@Override
	public void cmd_hisense_setalias(String msg_id,String token,String from,String wifiId,String gatewaySn,String alias,String room_id) throws JSONException{
		
		JSONObject jsonObj = new  JSONObject();
		jsonObj.put("api_version","0.1");
		jsonObj.put("from",from);
		jsonObj.put("to","");
		jsonObj.put("msg_id", msg_id);
		jsonObj.put("msg_class"," hisense_mgmt");
		jsonObj.put("msg_name", "hisense_setalias");
		jsonObj.put("msg_type", "set");
		jsonObj.put("token",token);
		
		JSONObject jsonObj2 = new  JSONObject();
		// setalias and addbinduser send the same four hiParm fields and differ only in msg_name. A
		// null argument is dropped from hiParm, because JSONObject.put with a null value stores no
		// mapping.
		jsonObj2.put("wifiId", wifiId);
		jsonObj2.put("gatewaySn", gatewaySn);
		jsonObj2.put("alias",alias);
		jsonObj2.put("room_id", room_id);
		
		
		jsonObj.put("hiParm", jsonObj2);

		String content = jsonObj.toString();	
		
		BwInstructCreator creator = new BwInstructCreator();
		String sendContent = creator.createFinalInstruction(content);
		
		RemoteNettyClient.getInstance().insertCmd(sendContent);
	}
	
	@Override
	public void cmd_hisense_addbinduser(String msg_id,String token, String from,String wifiId,String gatewaySn,String alias,String room_id) throws JSONException{
		
		JSONObject jsonObj = new  JSONObject();
		jsonObj.put("api_version","0.1");
		jsonObj.put("from",from);
		jsonObj.put("to","");
		jsonObj.put("msg_id", msg_id);
		jsonObj.put("msg_class"," hisense_mgmt");
		jsonObj.put("msg_name", "hisense_addbinduser");
		jsonObj.put("msg_type", "set");
		jsonObj.put("token",token);
		
		JSONObject jsonObj2 = new  JSONObject();
		jsonObj2.put("wifiId", wifiId);
		jsonObj2.put("gatewaySn", gatewaySn);
		jsonObj2.put("alias",alias);
		jsonObj2.put("room_id", room_id);
		
		
		jsonObj.put("hiParm", jsonObj2);

		String content = jsonObj.toString();	
		
		BwInstructCreator creator = new BwInstructCreator();
		String sendContent = creator.createFinalInstruction(content);
		
		RemoteNettyClient.getInstance().insertCmd(sendContent);
	}
	
	/**
	 * This five-argument overload sends just wifiId and gatewaySn in hiParm.
	 */
	@Override
	public void cmd_hisense_deletebinduser(String msg_id, String token, String from,String wifiId,String gatewaySn) throws JSONException{
		
		JSONObject jsonObj = new  JSONObject();
		jsonObj.put("api_version","0.1");
		jsonObj.put("from",from);
		jsonObj.put("to","");
		jsonObj.put("msg_id", msg_id);
		jsonObj.put("msg_class"," hisense_mgmt");
		jsonObj.put("msg_name", " hisense_deletebinduser");
		jsonObj.put("msg_type", "set");
		jsonObj.put("token",token);
		
		JSONObject jsonObj2 = new  JSONObject();
		jsonObj2.put("wifiId", wifiId);
		jsonObj2.put("gatewaySn", gatewaySn);
		
		
		jsonObj.put("hiParm", jsonObj2);

		String content = jsonObj.toString();	
		
		BwInstructCreator creator = new BwInstructCreator();
		String sendContent = creator.createFinalInstruction(content);
		
		RemoteNettyClient.getInstance().insertCmd(sendContent);
	}

	@Override
	public void cmd_hisense_getwifistatus(String msg_id,String token,String from,String wifiId) throws JSONException {
		
		JSONObject jsonObj = new  JSONObject();
		jsonObj.put("api_version","0.1");
		jsonObj.put("from",from);
		jsonObj.put("to","");
		jsonObj.put("msg_id", msg_id);
		jsonObj.put("msg_class"," hisense_mgmt");
		jsonObj.put("msg_name", " hisense_getwifistatus");
		// Status queries are sent with msg_type get; every other method in this class uses set.
		jsonObj.put("msg_type", "get");
		jsonObj.put("token",token);
		
		JSONObject jsonObj2 = new  JSONObject();
		jsonObj2.put("wifiId", wifiId);
		
		jsonObj.put("hiParm", jsonObj2);

		String content = jsonObj.toString();	
		
		BwInstructCreator creator = new BwInstructCreator();
		String sendContent = creator.createFinalInstruction(content);
		
		RemoteNettyClient.getInstance().insertCmd(sendContent);
	}

	@Override
	public void cmd_hisense_getdevicestatus(String msg_id,String token,String from,String wifiId,String deviceId,String gatewaySn) throws JSONException {


		JSONObject jsonObj = new  JSONObject();
		jsonObj.put("api_version","0.1");
		jsonObj.put("from",from);
		jsonObj.put("to","");
		jsonObj.put("msg_id", msg_id);
		jsonObj.put("msg_class"," hisense_mgmt");
		jsonObj.put("msg_name", " hisense_getdevicestatus");
		jsonObj.put("msg_type", "get");
		jsonObj.put("token",token);
		
		JSONObject jsonObj2 = new  JSONObject();
		// The device status query adds deviceId and gatewaySn next to wifiId.
		jsonObj2.put("wifiId", wifiId);
		jsonObj2.put("deviceId", deviceId);
		jsonObj2.put("gatewaySn", gatewaySn);
		
		jsonObj.put("hiParm", jsonObj2);

		String content = jsonObj.toString();	
		
		BwInstructCreator creator = new BwInstructCreator();
		String sendContent = creator.createFinalInstruction(content);
		
		RemoteNettyClient.getInstance().insertCmd(sendContent);
	
	}

	/**
	 * Java selects this overload over the five-argument one by its nine-parameter list. The
	 * message it sends is named hisense_uploadremotecmd and carries deviceId plus the three int
	 * fields.
	 */
	@Override
	public void cmd_hisense_deletebinduser(String msg_id, String token, String from,String wifiId,
			String deviceId,
			String gatewaySn, 
			int cmdCode, 
			int cmdParm, 
			int autoflag) 
					throws JSONException{
		
		JSONObject jsonObj = new  JSONObject();
		jsonObj.put("api_version","0.1");
		jsonObj.put("from",from);
		jsonObj.put("to","");
		jsonObj.put("msg_id", msg_id);
		jsonObj.put("msg_class"," hisense_mgmt");
		jsonObj.put("msg_name", " hisense_uploadremotecmd");
		jsonObj.put("msg_type", "set");
		jsonObj.put("token",token);
		
		JSONObject jsonObj2 = new  JSONObject();
		jsonObj2.put("wifiId", wifiId);
		jsonObj2.put("deviceId", deviceId);
		jsonObj2.put("gatewaySn", gatewaySn);
		// cmdCode, cmdParm and autoflag are primitive ints, so they are always present in hiParm
		// as JSON numbers; for example, cmdCode 3 becomes "cmdCode":3.
		jsonObj2.put("cmdCode", cmdCode);
		jsonObj2.put("cmdParm", cmdParm);
		jsonObj2.put("autoflag", autoflag);
		
		jsonObj.put("hiParm", jsonObj2);

		String content = jsonObj.toString();	
		
		BwInstructCreator creator = new BwInstructCreator();
		String sendContent = creator.createFinalInstruction(content);
		
		RemoteNettyClient.getInstance().insertCmd(sendContent);
	
	}
}
