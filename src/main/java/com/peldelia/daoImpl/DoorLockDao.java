/*
 * Builds and sends device_mgmt messages that query, add, edit and delete IDs kept on a door lock
 * device. Every method fills the common header (api_version "0.1", from, to, msg_id, msg_class,
 * msg_name, msg_type, token) and a device object. It then converts the JSON text with
 * BwInstructCreator.createFinalInstruction and sends it through NetworkManager.sendClientCmd; two
 * methods also hand a ResponseListener to that call. The JSON building sits inside try/catch, so
 * these methods do not declare JSONException.
 */
package com.peldelia.daoImpl;

import com.peldelia.bean.DoorLockID;
import com.peldelia.dao.IDoorLockDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;
import com.peldelia.network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorLockDao implements IDoorLockDao {

	@Override
	public void cmd_gateway_dl_id_query(String msgId, String from, String to,
			String token, int deviceId) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", to);
			json.put("msg_id", msgId);
			json.put("msg_class", "device_mgmt");
			json.put("msg_name", "DL_id_query");
			json.put("msg_type", "get");
			json.put("token", token);
			JSONObject device = new JSONObject();
			// The query body carries only the lock's device_id.
			device.put("device_id", deviceId);
			json.put("device", device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}

	@Override
	public void cmd_gateway_dl_id_edit(String msgId, String from, String to,
			String token, DoorLockID doorLockID) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", to);
			json.put("msg_id", msgId);
			json.put("msg_class", "device_mgmt");
			json.put("msg_name", "DL_id_edit");
			json.put("msg_type", "set");
			json.put("token", token);
			JSONObject device = new JSONObject();
			// The edit names the entry by device_id, DL_id and type and sends its name with them.
			device.put("device_id", doorLockID.getDevice_id());
			device.put("DL_id", doorLockID.getDL_id());
			device.put("name", doorLockID.getName());
			device.put("type", doorLockID.getType());
			json.put("device", device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}

	@Override
	public void cmd_gateway_dl_id_del(String msgId, String from, String to,
			String token, DoorLockID doorLockID) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", to);
			json.put("msg_id", msgId);
			json.put("msg_class", "device_mgmt");
			json.put("msg_name", "DL_id_del");
			json.put("msg_type", "get");
			json.put("token", token);
			JSONObject device = new JSONObject();
			// A single entry is deleted by naming it with device_id, DL_id and type.
			device.put("device_id", doorLockID.getDevice_id());
			device.put("DL_id", doorLockID.getDL_id());
			device.put("type", doorLockID.getType());
			json.put("device", device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}
	@Override
	public void cmd_gateway_dl_id_del_for_group(String msgId, String from,
			String to, String token, DoorLockID doorLockID,
			ResponseListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", to);
			json.put("msg_id", msgId);
			json.put("msg_class", "device_mgmt");
			json.put("msg_name", "DL_id_del");
			json.put("msg_type", "get");
			json.put("token", token);
			// This is the same DL_id_del message as cmd_gateway_dl_id_del, but without DL_id, so
			// the body names only the lock and the ID type. The listener is passed on to the send.
			JSONObject device = new JSONObject();
			device.put("device_id", doorLockID.getDevice_id());
			device.put("type", doorLockID.getType());
			json.put("device", device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction, listener);
	}

	@Override
	public void cmd_gateway_dl_id_add(String msgId, String from, String to,
			String token, DoorLockID doorLockID, boolean hasDate) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", to);
			json.put("msg_id", msgId);
			json.put("msg_class", "device_mgmt");
			json.put("msg_name", "DL_id_add");
			json.put("msg_type", "set");
			json.put("token", token);
			JSONObject device = new JSONObject();
			device.put("device_id", doorLockID.getDevice_id());
			device.put("type", doorLockID.getType());
			device.put("name", doorLockID.getName());
			device.put("pwd", doorLockID.getPwd());
			// valid_date is added only when hasDate is true; otherwise the key is left out of the
			// message.
			if (hasDate)
				device.put("valid_date", doorLockID.getValid_date());
			json.put("device", device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}

	@Override
	public void cmd_gateway_dl_id_add(String msgId, String from, String to,
			String token, DoorLockID doorLockID,
			ResponseListener responseListener) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", to);
			json.put("msg_id", msgId);
			json.put("msg_class", "device_mgmt");
			json.put("msg_name", "DL_id_add");
			json.put("msg_type", "set");
			json.put("token", token);
			JSONObject device = new JSONObject();
			device.put("device_id", doorLockID.getDevice_id());
			device.put("type", doorLockID.getType());
			device.put("name", doorLockID.getName());
			device.put("pwd", doorLockID.getPwd());
			// permi is always sent. In this overload -1 marks an unset limit: valid_date and
			// valid_count are each written only when they differ from -1. For example, valid_date
			// -1 with valid_count 3 sends only "valid_count":3.
			device.put("permi", doorLockID.getPermipermi());
			if (doorLockID.getValid_date() != -1)
				device.put("valid_date", doorLockID.getValid_date());
			if (doorLockID.getValid_count() != -1)
				device.put("valid_count", doorLockID.getValid_count());
			json.put("device", device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction, responseListener);
	}
}
