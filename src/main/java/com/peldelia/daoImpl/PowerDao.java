/*
 * Requests power records over the network and keeps chart points in the local database.
 * cmd_gateway_power_record_query sends a power_mgmt query through NetworkManager, while the two
 * DbManager methods read and update PowerRecordValue rows keyed by xValue.
 */
package com.peldelia.daoImpl;

import com.peldelia.bean.PowerRecord;
import com.peldelia.bean.PowerRecordValue;
import com.peldelia.dao.IPowerDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class PowerDao implements IPowerDao {

	/**
	 * The unit decides which date fields go into the device object. day adds year and month, month
	 * adds only year, and hour adds year, month and day. Any other unit sends just device_id and
	 * unit. A null unit throws NullPointerException at the switch, and a JSONException is thrown
	 * to the caller.
	 */
	@Override
	public void cmd_gateway_power_record_query(String msgId, String from, String to, String token,
			PowerRecord powerRecord) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "power_mgmt");
		json.put("msg_name", "power_record_query");
		json.put("msg_type", "get");
		json.put("token", token);
		JSONObject deviceJO = new JSONObject();
		deviceJO.put("device_id", powerRecord.getDevice_id());
		deviceJO.put("unit", powerRecord.getUnit());
		String unit = powerRecord.getUnit();
		switch (unit) {
		case "day":
			deviceJO.put("year", powerRecord.getYear());
			deviceJO.put("month", powerRecord.getMonth());
			break;
		case "month":
			deviceJO.put("year", powerRecord.getYear());
			break;
		case "hour":
			deviceJO.put("year", powerRecord.getYear());
			deviceJO.put("month", powerRecord.getMonth());
			deviceJO.put("day", powerRecord.getDay());
			break;
		}
		json.put("device", deviceJO);
		String cmd = json.toString();
		BwInstructCreator instructCreator = new BwInstructCreator();
		cmd = instructCreator.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(cmd);
	}

	/**
	 * The false flag orders the rows by ascending xValue; a DbException leaves the empty list.
	 */
	@Override
	public List<PowerRecordValue> getPowerRecordValueInfo(DbManager db) {
		List<PowerRecordValue> list = new ArrayList<>();
		try {
			list = db.selector(PowerRecordValue.class).orderBy("xValue", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void updatePowerRecordValue(DbManager db, PowerRecordValue value) {
		// Sets yValue from value.getValue() on each row whose xValue equals the given one. If no
		// row matches, nothing changes and no row is inserted.
		WhereBuilder builder = WhereBuilder.b();
		builder.and("xValue", "=", value.getxValue());
		try {
			db.update(PowerRecordValue.class, builder, new KeyValue("yValue", value.getValue()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
