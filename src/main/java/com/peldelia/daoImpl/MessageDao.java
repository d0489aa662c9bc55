/*
 * Builds msg_mgmt requests for message management and keeps alarm, door and event records in the
 * local xUtils database. Every command method fills the same JSON envelope and passes its text
 * through BwInstructCreator.createFinalInstruction. The query, unread-count and read-marker
 * requests then go to NetworkManager.sendClientCmd, while the msgpush, SMS-balance and email
 * requests are queued with insertCmd on RemoteNettyClient's singleton. Grouped record lists are
 * read in two steps: a parent call returns the distinct dates, and a child call maps each of those
 * dates to its records. Database and JSON errors are printed and swallowed, except in
 * getReadMessageId.
 */
package com.peldelia.daoImpl;

import com.peldelia.bean.AlarmRecord;
import com.peldelia.bean.DoorRecord;
import com.peldelia.bean.EventRecord;
import com.peldelia.dao.IMessageDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;
import com.peldelia.network.RemoteNettyClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class MessageDao implements IMessageDao {

	/**
	 * Sends a paged message query, with type, begin and count nested in a message object; for
	 * example begin 0 and count 20 yield message {type, begin:0, count:20}. The envelope keys are
	 * the same in every command here; only msg_name, msg_type and the payload differ. A
	 * JSONException is caught and printed, so nothing is sent and the caller is not told.
	 */
	@Override
	public void cmd_msg_query(String msgId, String from, String to, String token, String type, int begin, int count) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", to);
			json.put("msg_id", msgId);
			json.put("msg_class", "msg_mgmt");
			json.put("msg_name", "msg_query");
			json.put("msg_type", "get");
			json.put("token", token);
			JSONObject messageJO = new JSONObject();
			messageJO.put("type", type);
			messageJO.put("begin", begin);
			messageJO.put("count", count);
			json.put("message", messageJO);
			String command = json.toString();
			BwInstructCreator instructCreator = new BwInstructCreator();
			command = instructCreator.createFinalInstruction(command);
			NetworkManager.sendClientCmd(command);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same request as the seven-argument overload, with device_id added to the message object
	 * beside type, begin and count.
	 */
	@Override
	public void cmd_msg_query(String msgId, String from, String to, String token, String type, int begin, int count,
			int deviceId) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", to);
			json.put("msg_id", msgId);
			json.put("msg_class", "msg_mgmt");
			json.put("msg_name", "msg_query");
			json.put("msg_type", "get");
			json.put("token", token);
			JSONObject messageJO = new JSONObject();
			messageJO.put("type", type);
			messageJO.put("begin", begin);
			messageJO.put("count", count);
			messageJO.put("device_id", deviceId);
			json.put("message", messageJO);
			String command = json.toString();
			BwInstructCreator instructCreator = new BwInstructCreator();
			command = instructCreator.createFinalInstruction(command);
			NetworkManager.sendClientCmd(command);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Asks for the unread count of one message type; the message object holds only type, and
	 * msg_type is get.
	 */
	@Override
	public void cmd_unread_num_get(String msgId, String from, String to, String token, String type) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", to);
			json.put("msg_id", msgId);
			json.put("msg_class", "msg_mgmt");
			json.put("msg_name", "unread_num_get");
			json.put("msg_type", "get");
			json.put("token", token);
			JSONObject messageJO = new JSONObject();
			messageJO.put("type", type);
			json.put("message", messageJO);
			String command = json.toString();
			BwInstructCreator instructCreator = new BwInstructCreator();
			command = instructCreator.createFinalInstruction(command);
			NetworkManager.sendClientCmd(command);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sets a read marker: msg_type is set, and the message object carries both type and id.
	 */
	@Override
	public void cmd_read_msgid_set(String msgId, String from, String to, String token, String type, Integer id) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", to);
			json.put("msg_id", msgId);
			json.put("msg_class", "msg_mgmt");
			json.put("msg_name", "read_msgid_set");
			json.put("msg_type", "set");
			json.put("token", token);
			JSONObject messageJO = new JSONObject();
			messageJO.put("type", type);
			messageJO.put("id", id);
			json.put("message", messageJO);
			String cmd = json.toString();
			BwInstructCreator instructCreator = new BwInstructCreator();
			cmd = instructCreator.createFinalInstruction(cmd);
			NetworkManager.sendClientCmd(cmd);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Reads the msgpush configuration for a type. The payload key here is config rather than
	 * message, and the finished instruction goes to RemoteNettyClient's singleton through
	 * insertCmd instead of NetworkManager.
	 */
	@Override
	public void cmd_msgpush_getconfig(String msgId, String from, String to, String token, String type) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", to);
			json.put("msg_id", msgId);
			json.put("msg_class", "msg_mgmt");
			json.put("msg_name", "msgpush_getconfig");
			json.put("msg_type", "get");
			json.put("token", token);
			JSONObject config = new JSONObject();
			config.put("type", type);
			json.put("config", config);
			String command = json.toString();
			BwInstructCreator instructCreator = new BwInstructCreator();
			command = instructCreator.createFinalInstruction(command);
			RemoteNettyClient.getInstance().insertCmd(command);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Writes the msgpush configuration: app, sms, wechat and email are copied as plain ints into
	 * config beside type. All four are sent on every call, so one channel cannot be changed
	 * without restating the other three.
	 */
	@Override
	public void cmd_msgpush_setconfig(String msgId, String from, String to, String token, String type, int app,
			int sms, int wechat, int email) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", to);
			json.put("msg_id", msgId);
			json.put("msg_class", "msg_mgmt");
			json.put("msg_name", "msgpush_setconfig");
			json.put("msg_type", "set");
			json.put("token", token);
			JSONObject config = new JSONObject();
			config.put("type", type);
			config.put("app", app);
			config.put("sms", sms);
			config.put("wechat", wechat);
			config.put("email", email);
			json.put("config", config);
			String command = json.toString();
			BwInstructCreator instructCreator = new BwInstructCreator();
			command = instructCreator.createFinalInstruction(command);
			RemoteNettyClient.getInstance().insertCmd(command);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Unlike the calls above, to is fixed in the envelope instead of being taken from a parameter,
	 * and the only payload is config.gatewaySn.
	 */
	@Override
	public void cmd_msgpush_getsmsbalance(String msgId, String from, String token, String gatewaySn) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", "");
			json.put("msg_id", msgId);
			json.put("msg_class", "msg_mgmt");
			json.put("msg_name", "msgpush_getsmsbalance");
			json.put("msg_type", "get");
			json.put("token", token);
			JSONObject config = new JSONObject();
			config.put("gatewaySn", gatewaySn);
			json.put("config", config);
			String command = json.toString();
			BwInstructCreator instructCreator = new BwInstructCreator();
			command = instructCreator.createFinalInstruction(command);
			RemoteNettyClient.getInstance().insertCmd(command);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Envelope only: no payload object is added, so the request is told apart only by msg_name
	 * get_email.
	 */
	@Override
	public void cmd_get_email(String msgId, String from, String token) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", "");
			json.put("msg_id", msgId);
			json.put("msg_class", "msg_mgmt");
			json.put("msg_name", "get_email");
			json.put("msg_type", "get");
			json.put("token", token);
			String command = json.toString();
			BwInstructCreator instructCreator = new BwInstructCreator();
			command = instructCreator.createFinalInstruction(command);
			RemoteNettyClient.getInstance().insertCmd(command);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * msg_name is set_email, and the new address goes under a user object rather than message or
	 * config.
	 */
	@Override
	public void cmd_set_mail(String msgId, String from, String token, String email) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "0.1");
			json.put("from", from);
			json.put("to", "");
			json.put("msg_id", msgId);
			json.put("msg_class", "msg_mgmt");
			json.put("msg_name", "set_email");
			json.put("msg_type", "set");
			json.put("token", token);
			JSONObject user = new JSONObject();
			user.put("email", email);
			json.put("user", user);
			String command = json.toString();
			BwInstructCreator instructCreator = new BwInstructCreator();
			command = instructCreator.createFinalInstruction(command);
			RemoteNettyClient.getInstance().insertCmd(command);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Saves a batch through saveBindingId; a null or empty list skips the database call entirely.
	 */
	@Override
	public void insertAlarmRecord(DbManager db, List<AlarmRecord> list) {
		if (list != null && list.size() > 0) {
			try {
				db.saveBindingId(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same rule as insertAlarmRecord, applied to door records.
	 */
	@Override
	public void insertDoorRecord(DbManager db, List<DoorRecord> list) {
		if (list != null && list.size() > 0) {
			try {
				db.saveBindingId(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same rule as insertAlarmRecord, applied to event records.
	 */
	@Override
	public void insertEventRecord(DbManager db, List<EventRecord> list) {
		if (list != null && list.size() > 0) {
			try {
				db.saveBindingId(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/*************************** Alarm Record ******************************/

	@Override
	public List<AlarmRecord> getAlarmRecord(DbManager dbManager) {
		// The list starts empty, so a DbException returns an empty list. Otherwise the findAll
		// result replaces it, with rows ordered by date; the true flag asks for descending order.
		List<AlarmRecord> list = new ArrayList<>();
		try {
			list = dbManager.selector(AlarmRecord.class).orderBy("date", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Collects the distinct dates in the alarm table, newest first. groupBy date makes the
	 * selector return one DbModel row per date, and each row's date column is read from its data
	 * map. Rows on two different dates give a two-element list in descending order, ready to pass
	 * to getAlarmChild.
	 */
	@Override
	public List<String> getAlarmParent(DbManager db) {
		List<String> parent = new ArrayList<String>();
		try {
			List<DbModel> list = db.selector(AlarmRecord.class).groupBy("date").orderBy("date", true).findAll();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					DbModel d = list.get(i);
					String date = d.getDataMap().get("date");
					parent.add(date);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return parent;
	}

	/**
	 * Runs one query per parent date and maps that date to its records, so three dates cost three
	 * queries. A failed query still stores its date with an empty list. A date listed twice keeps
	 * only the later result under the same key. parent must not be null, since its size is read
	 * first.
	 */
	@Override
	public HashMap<String, List<AlarmRecord>> getAlarmChild(DbManager db, List<String> parent) {
		HashMap<String, List<AlarmRecord>> map = new HashMap<String, List<AlarmRecord>>();
		for (int i = 0; i < parent.size(); i++) {
			List<AlarmRecord> childLinkageRecord = new ArrayList<>();
			try {
				childLinkageRecord = db.selector(AlarmRecord.class).where("date", "=", parent.get(i)).findAll();
			} catch (DbException e) {
				e.printStackTrace();
			}
			map.put(parent.get(i), childLinkageRecord);

		}
		return map;
	}

	/*************************** Door Record ******************************/

	@Override
	public List<DoorRecord> getDoorRecord(DbManager dbManager) {
		// Door-table twin of getAlarmRecord: an empty list on DbException, otherwise the findAll
		// result ordered by date, descending.
		List<DoorRecord> list = new ArrayList<>();
		try {
			list = dbManager.selector(DoorRecord.class).orderBy("date", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Distinct door-record dates, newest first, built the same way as in getAlarmParent.
	 */
	@Override
	public List<String> getDoorParent(DbManager db) {
		List<String> parent = new ArrayList<String>();
		try {
			List<DbModel> list = db.selector(DoorRecord.class).groupBy("date").orderBy("date", true).findAll();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					DbModel d = list.get(i);
					String date = d.getDataMap().get("date");
					parent.add(date);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return parent;
	}

	/**
	 * Same per-date grouping as getAlarmChild, applied to the door table.
	 */
	@Override
	public HashMap<String, List<DoorRecord>> getDoorChild(DbManager db, List<String> parent) {
		HashMap<String, List<DoorRecord>> map = new HashMap<String, List<DoorRecord>>();
		for (int i = 0; i < parent.size(); i++) {
			List<DoorRecord> childLinkageRecord = new ArrayList<>();
			try {
				childLinkageRecord = db.selector(DoorRecord.class).where("date", "=", parent.get(i)).findAll();
			} catch (DbException e) {
				e.printStackTrace();
			}
			map.put(parent.get(i), childLinkageRecord);

		}
		return map;
	}

	/*************************** Event Record ******************************/

	@Override
	public List<EventRecord> getEventRecord(DbManager dbManager) {
		// Event-table twin of getAlarmRecord, with the same ordering and the same empty-list
		// result on DbException.
		List<EventRecord> list = new ArrayList<>();
		try {
			list = dbManager.selector(EventRecord.class).orderBy("date", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Distinct event-record dates, newest first, built as in getAlarmParent.
	 */
	@Override
	public List<String> getEventParent(DbManager db) {
		List<String> parent = new ArrayList<String>();
		try {
			List<DbModel> list = db.selector(EventRecord.class).groupBy("date").orderBy("date", true).findAll();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					DbModel d = list.get(i);
					String date = d.getDataMap().get("date");
					parent.add(date);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return parent;
	}

	/**
	 * Same per-date grouping as getAlarmChild, applied to the event table.
	 */
	@Override
	public HashMap<String, List<EventRecord>> getEventChild(DbManager db, List<String> parent) {
		HashMap<String, List<EventRecord>> map = new HashMap<String, List<EventRecord>>();
		for (int i = 0; i < parent.size(); i++) {
			List<EventRecord> childLinkageRecord = new ArrayList<>();
			try {
				childLinkageRecord = db.selector(EventRecord.class).where("date", "=", parent.get(i)).findAll();
			} catch (DbException e) {
				e.printStackTrace();
			}
			map.put(parent.get(i), childLinkageRecord);

		}
		return map;
	}

	/**
	 * Returns the highest stored id for the named record table: rows are ordered by id descending,
	 * and findFirst takes the top one. -1 comes back for an empty table or for any item other than
	 * the three listed keys. item must not be null, because a switch on a null String throws
	 * NullPointerException. Unlike the other readers, this one throws a DbException to the caller.
	 */
	@Override
	public Integer getReadMessageId(DbManager db, String item) throws DbException {
		int id = -1;
		switch (item) {
		case "alarm_record":
			AlarmRecord alarmRecord = db.selector(AlarmRecord.class).orderBy("id", true).findFirst();
			if (alarmRecord != null) {
				id = alarmRecord.getId();
			}
			break;
		case "door_record":
			DoorRecord doorRecord = db.selector(DoorRecord.class).orderBy("id", true).findFirst();
			if (doorRecord != null) {
				id = doorRecord.getId();
			}
			break;
		case "event_record":
			EventRecord eventRecord = db.selector(EventRecord.class).orderBy("id", true).findFirst();
			if (eventRecord != null) {
				id = eventRecord.getId();
			}
			break;
		}
		return id;
	}
}
