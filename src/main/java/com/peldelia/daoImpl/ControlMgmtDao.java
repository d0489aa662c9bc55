/*
 * Builds control_mgmt request messages and sends them to a gateway. Each method fills a JSONObject
 * with the same header fields (api_version "0.1", from, to, msg_id, msg_class, msg_name, msg_type
 * and, except for voice control, token) and adds a body for that message. It then turns the JSON
 * text into an instruction with BwInstructCreator.createFinalInstruction and hands the result to
 * NetworkManager.sendClientCmd. The methods keep no state and can be called in any order; msg_type
 * is "set" for commands and "get" for the state query.
 */
package com.peldelia.daoImpl;

import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.dao.IControlMgmtDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;
import com.peldelia.network.ResponseListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControlMgmtDao implements IControlMgmtDao {
	@Override
	public void cmd_device_control(String msgId, String from, String to,
			String token, DeviceState deviceState) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "control_mgmt");
		json.put("msg_name", "device_control");
		json.put("msg_type", "set");
		json.put("token", token);
		JSONObject device = new JSONObject();
		device.put("device_id", deviceState.getDeviceId());
		// device_status is put as a nested JSON object, not as a string, so the DeviceState's own
		// keys appear under it in the sent text.
		JSONObject deviceStatus = deviceState.getDeviceStatus();
		device.put("device_status", deviceStatus);

		json.put("device", device);
		String cmd = json.toString();
		String instruction = new BwInstructCreator().createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}

	@Override
	public void cmd_ir_learn(String msgId, String from, String to,
			String token, DeviceModelCMDList cmds) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "control_mgmt");
		json.put("msg_name", "ir_learn");
		json.put("msg_type", "set");
		json.put("token", token);
		JSONObject device = new JSONObject();
		// The learn request names the device with the key "id" rather than "device_id", and nests
		// the key's name and index under "key".
		device.put("id", cmds.getDeviceId());
		JSONObject key = new JSONObject();
		key.put("name", cmds.getName());
		key.put("index", cmds.getCmdIndex());
		device.put("key", key);
		json.put("device", device);
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}

	/**
	 * 获取  当前 网关 设备状态
	 * */
	@Override
	public void cmd_gateway_device_state_get_Id(String msgId, String tel,
			String to, String token, List<Integer> id) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", tel);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "control_mgmt");
		json.put("msg_name", "device_state_get");
		json.put("msg_type", "get");
		json.put("token", token);
		// Adds one {"device_id": n} object per list entry, in list order: ids [3, 7] give
		// "device_list":[{"device_id":3},{"device_id":7}], and an empty list sends an empty array.
		// id must not be null.
		JSONArray array = new JSONArray();
		for (int i = 0; i < id.size(); i++) {
			Integer deviceId = id.get(i);
			JSONObject device = new JSONObject();
			device.put("device_id", deviceId);
			array.put(device);
		}
		json.put("device_list", array);
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}

	@Override
	public void cmd_voice_control(String msgId, String from, String to,
			String txt) throws JSONException {
		// No token field is written here; the text is sent as a top-level "txt" field.
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "control_mgmt");
		json.put("msg_name", "voice_control");
		json.put("msg_type", "set");
		json.put("txt", txt);
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}
	@Override
	public void cmd_doorlock_request_open(String msgId, String from, String to,
			String token, int device_id, ResponseListener responseListener) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "control_mgmt");
		json.put("msg_name", "doorlock_request_open");
		json.put("msg_type", "set");
		json.put("token", token);
		JSONObject device = new JSONObject();
		device.put("device_id", device_id);
		json.put("device", device);
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		// The listener goes to the two-argument sendClientCmd overload; the other methods here use
		// the one-argument form.
		NetworkManager.sendClientCmd(instruction,responseListener);
	}
}
