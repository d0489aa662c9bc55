/*
 * Handles two jobs for devices: it builds device_mgmt request messages for a gateway, and it reads
 * or writes DeviceModel and DeviceModelCMDList rows in a local xUtils database. Each cmd_ method
 * builds a JSON header with api_version "0.1", from, to, msg_id, msg_class, msg_name, msg_type and
 * token, then adds a device body. It passes the JSON text through
 * BwInstructCreator.createFinalInstruction and sends the result with NetworkManager.sendClientCmd.
 * The database methods take their DbManager from the caller and catch DbException by printing it,
 * so on failure they return an empty list or -1 rather than throwing.
 */
package com.peldelia.daoImpl;

import android.text.TextUtils;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.dao.IDeviceMgmtDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DeviceMgmtDao implements IDeviceMgmtDao {
	@Override
	public void cmd_gateway_device_add(String msgId, String from, String to,
			String token, DeviceModel model) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "device_mgmt");
		json.put("msg_name", "device_add");
		json.put("msg_type", "set");
		json.put("token", token);
		JSONObject device = new JSONObject();
		device.put("product_type", model.getProduct_type());
		device.put("device_name", model.getDevice_name());
		device.put("device_attr", model.getDevice_attr());
		device.put("parent_id", model.getProduct_id());
		device.put("room_id", model.getRoom_id());
		// type_id is sent only when it holds a real value: null, the empty string and the literal
		// text "null" all leave the key out of the message.
		if (model.getType_id() != null && !model.getType_id().equals("")
				&& !model.getType_id().equals("null")) {
			device.put("type_id", model.getType_id());
		}
		json.put("device", device);
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}

	@Override
	public void cmd_gateway_device_edit(String msgId, String from, String to,
			String token, DeviceModel model) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "device_mgmt");
		json.put("msg_name", "device_edit");
		json.put("msg_type", "set");
		json.put("token", token);
		JSONObject device = new JSONObject();
		device.put("device_id", model.getDevice_id());
		device.put("device_name", model.getDevice_name());
		device.put("device_attr", model.getDevice_attr());
		device.put("room_id", model.getRoom_id());
		// getProduct_type() must not be null, since equals is called on it. For IR and Air
		// Condition devices type_id is always present, written as "" when the model has none;
		// other product types never send it.
		if (model.getProduct_type().equals("IR")
				|| model.getProduct_type().equals("Air Condition")) {// 红外转发器，有type_id
			if (model.getType_id() != null && !model.getType_id().equals("")
					&& !model.getType_id().equals("null")) {// 有type_id
															// 换id，没有（包括空字符串、""、null）传""空字符串
				device.put("type_id", model.getType_id());
			} else {
				device.put("type_id", "");
			}
		}
		if (model.getProduct_type().equals("Door Lock")) {// 门锁有绑定猫眼
			// TextUtils.isEmpty counts null as empty, so a door lock with no bound cat-eye sends
			// bind_cateye as "".
			if (!TextUtils.isEmpty(model.getBind_cateye())) {// 有绑定猫眼
				device.put("bind_cateye", model.getBind_cateye());
			} else {
				device.put("bind_cateye", "");
			}
		}
		json.put("device", device);
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}

	@Override
	public void cmd_gateway_device_del(String msgId, String from, String to,
			String token, int deviceId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "device_mgmt");
		json.put("msg_name", "device_del");
		json.put("msg_type", "set");
		json.put("token", token);
		JSONArray array = new JSONArray();
		JSONObject device = new JSONObject();
		// Negative ids are skipped: deviceId -1 sends "device_list":[], while deviceId 5 sends
		// [{"device_id":5}].
		if (deviceId > -1) {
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
	public List<DeviceModel> getDeviceListByProType(DbManager db,
			DeviceModel model) {
		List<DeviceModel> list = new ArrayList<DeviceModel>();
		try {
			// Selects rows whose product_id equals the model's and whose device_attr differs from
			// the model's, so rows with the passed model's own attribute value are left out. If
			// the query throws, the empty list created above is returned.
			list = db.selector(DeviceModel.class)
					.where("product_id", "=", model.getProduct_id())
					.and("device_attr", "<>", model.getDevice_attr()).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public int getProductId(DbManager db, int parentId) {
		// -1 is returned both when no row has device_id equal to parentId and when the query
		// fails, and callers cannot tell these two cases apart.
		int productId = -1;
		try {
			DeviceModel model = db.selector(DeviceModel.class)
					.where("device_id", "=", parentId).findFirst();
			if (null != model) {
				productId = model.getProduct_id();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return productId;
	}

	@Override
	public void insertDeviceInfo(DbManager db, DeviceModel model) {
		try {
			DeviceModel deviceModel = db.selector(DeviceModel.class).where("device_id", "=", model.getDevice_id()).findFirst();
			// When a stored row with this device_id has a non-empty name, every row with that
			// device_id is deleted before saving, so the new model replaces the old one. Otherwise
			// the model is saved directly.
			if (deviceModel!=null && !deviceModel.getDevice_name().equals("")) {
				WhereBuilder whereBuilder = WhereBuilder.b();
				whereBuilder.and("device_id", "=", model.getDevice_id());
				db.delete(DeviceModel.class,whereBuilder);
				db.saveBindingId(model);
			}else {
				db.saveBindingId(model);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteDeviceInfo(DbManager db, int deviceId) {
		try {
			WhereBuilder where = WhereBuilder.b();
			where.and("device_id", "=", deviceId);
			db.delete(DeviceModel.class, where);
			db.delete(SceneModelContent.class, where);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cmd_gateway_baud_query(String msgId, String from, String to,
			String token, int deviceId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "device_mgmt");
		json.put("msg_name", "baud_query");
		json.put("msg_type", "get");
		json.put("token", token);
		JSONObject device = new JSONObject();
		device.put("device_id", deviceId);
		json.put("device", device);
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}

	@Override
	public void cmd_gateway_baud_set(String msgId, String from, String to,
			String token, Object[] objects) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "device_mgmt");
		json.put("msg_name", "baud_set");
		json.put("msg_type", "set");
		json.put("token", token);
		JSONObject device = new JSONObject();
		// objects must hold at least four elements in the fixed order device_id, baud, parity_bit,
		// stop_bit. Each element is put as it is, so its runtime type decides the JSON value type.
		device.put("device_id", objects[0]);
		device.put("baud", objects[1]);
		device.put("parity_bit", objects[2]);
		device.put("stop_bit", objects[3]);
		json.put("device", device);
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}

	@Override
	public void cmd_gateway_device_cmd_query(String msgId, String from,
			String to, String token, int deviceId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "device_mgmt");
		json.put("msg_name", "device_cmd_query");
		json.put("msg_type", "get");
		json.put("token", token);
		JSONObject device = new JSONObject();
		device.put("device_id", deviceId);
		json.put("device", device);
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}

	@Override
	public void insertDeviceCmdInfo(DbManager db, List<DeviceModelCMDList> list) {
		// A null or empty list does nothing. Otherwise every stored command whose deviceId matches
		// the first element's is deleted and the whole list is then saved, which assumes all
		// entries belong to that one device.
		if (list != null && list.size() > 0) {
			try {
				WhereBuilder whereBuilder = WhereBuilder.b();
				whereBuilder.and("deviceId", "=", list.get(0).getDeviceId());
				db.delete(DeviceModelCMDList.class, whereBuilder);
				db.saveBindingId(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void cmd_gateway_device_edit_ir_data_transport(String msgId,
			String from, String to, String token, DeviceModel model,
			List<DeviceModelCMDList> cmdList) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "device_mgmt");
		json.put("msg_name", "device_edit");
		json.put("msg_type", "set");
		json.put("token", token);
		JSONObject device = new JSONObject();
		device.put("device_id", model.getDevice_id());
		device.put("device_name", model.getDevice_name());
		device.put("device_attr", model.getDevice_attr());
		device.put("room_id", model.getRoom_id());
		// Unlike cmd_gateway_device_edit, this method always sends type_id as "" for IR and Air
		// Condition devices, and it sends the full command list alongside.
		if (model.getProduct_type().equals("IR")
				|| model.getProduct_type().equals("Air Condition")) {
			device.put("type_id", "");
		}
		JSONArray array = new JSONArray();
		for (DeviceModelCMDList list : cmdList) {
			JSONObject o = new JSONObject();
			o.put("name", list.getName());
			// Entries with a null control are sent with their index and isstudy. Entries that have
			// a control are sent with control, query, back and delay instead. cmdList must not be
			// null.
			if (list.getControl() == null) {
				o.put("index", list.getCmdIndex());
				o.put("isstudy", list.getIsstudy());
			} else {
				o.put("control", list.getControl());
				o.put("query", list.getQuery());
				o.put("back", list.getBack());
				o.put("delay", list.getDelay());
			}
			array.put(o);
		}
		device.put("cmd_list", array);
		json.put("device", device);
		String cmd = json.toString();
		String instruction = new BwInstructCreator()
				.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(instruction);
	}
}
