/*
 * Serves environment devices in two ways. It reads the locally stored Air Box devices from the
 * xUtils database, and it sends a control_mgmt device_state_get request that selects devices by a
 * type string instead of an id list, through BwInstructCreator and NetworkManager.
 */
package com.peldelia.daoImpl;

import com.peldelia.bean.DeviceModel;
import com.peldelia.dao.IEnvironmentDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class EnvironmentDao implements IEnvironmentDao{

	/**
	 * 获取所有 environment 设备
	 */
	@Override
	public List<DeviceModel> getAllEnvironmentInfo(DbManager db) {
		List<DeviceModel> list = new ArrayList<DeviceModel>();
		try {
			// Matches product_type exactly "Air Box"; on DbException the empty list created above
			// is returned.
			list = db.selector(DeviceModel.class).where("product_type", "=", "Air Box").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void cmd_gateway_device_state_get_type(String msgId, String tel,
			String to, String token, String type) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", tel);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "control_mgmt");
		json.put("msg_name", "device_state_get");
		json.put("msg_type", "get");
		json.put("token", token);
		JSONObject device = new JSONObject();
		// The body holds only the given type string under device, with no device_id list.
		device.put("type", type);
		json.put("device", device);
		String cmd = json.toString();
		String instruction = new BwInstructCreator().createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}
}
