/*
 * Manages rooms both on the gateway and in the local database. The cmd_room_* methods build
 * room_mgmt set requests, pass them through BwInstructCreator.createFinalInstruction and send them
 * with NetworkManager.sendClientCmd, throwing JSONException to the caller. The DbManager methods
 * carry out the same add, rename and delete locally. They also read the devices and scenes that
 * point at a room through their room_id column. Local database errors are printed and swallowed.
 */
package com.peldelia.daoImpl;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;
import com.peldelia.dao.IRoomDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class RoomDao implements IRoomDao {

	@Override
	public List<Room> getAllRoom(DbManager db) {
		// A null from findAll is replaced, so this method always returns a list; a DbException
		// also leaves the initial empty list.
		List<Room> list = new ArrayList<>();
		try {
			list = db.selector(Room.class).findAll();
			if (list == null) {
				list = new ArrayList<>();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Only the name is sent; the room id is not part of an add request.
	 */
	@Override
	public void cmd_room_add(String msgId, String from, String to, String token, Room room) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "room_mgmt");
		json.put("msg_name", "room_add");
		json.put("msg_type", "set");
		json.put("token", token);
		JSONObject roomJO = new JSONObject();
		roomJO.put("name", room.getName());
		json.put("room", roomJO);
		String cmd = json.toString();
		BwInstructCreator instructCreator = new BwInstructCreator();
		cmd = instructCreator.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(cmd);
	}
	
	/**
	 * A null room is ignored and nothing is written.
	 */
	@Override
	public void AddNewRoom(DbManager db, Room room) {
		if (room != null) {
			try {
				db.saveBindingId(room);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Renames in place: only the name column of the row with this room's id is changed, so no
	 * other Room field is written.
	 */
	@Override
	public void updateRoom(DbManager db, Room room) {
		if (room != null) {
			try {
				WhereBuilder whereBuilder = WhereBuilder.b();
				whereBuilder.and("id", "=", room.getId());
				db.update(Room.class, whereBuilder, new KeyValue("name", room.getName()));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Unlike room_add, this request sends both id and name, so it names which room to rename.
	 */
	@Override
	public void cmd_room_edit(String msgId, String from, String to, String token, Room room) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "room_mgmt");
		json.put("msg_name", "room_edit");
		json.put("msg_type", "set");
		json.put("token", token);
		JSONObject roomJO = new JSONObject();
		roomJO.put("id", room.getId());
		roomJO.put("name", room.getName());
		json.put("room", roomJO);
		String cmd = json.toString();
		BwInstructCreator instructCreator = new BwInstructCreator();
		cmd = instructCreator.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(cmd);
	}

	/**
	 * Deletes the room row, then moves every device and scene that referenced it to room_id -1.
	 * For room 5, each DeviceModel and SceneModel with room_id 5 ends up with -1. Two builders are
	 * needed: whereBuilder matches id on Room, while builder matches room_id and serves both
	 * updates. A DbException stops the remaining steps.
	 */
	@Override
	public void deleteRoom(DbManager db, Room room) {
		if (room != null) {
			WhereBuilder whereBuilder = WhereBuilder.b();
			WhereBuilder builder = WhereBuilder.b();
			whereBuilder.and("id", "=", room.getId());
			try {
				db.delete(Room.class, whereBuilder);
				builder.and("room_id", "=", room.getId());
				db.update(DeviceModel.class, builder, new KeyValue("room_id", -1));
				db.update(SceneModel.class, builder, new KeyValue("room_id", -1));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * room_list is an array, yet this call always puts exactly one entry in it, holding the given
	 * room's id.
	 */
	@Override
	public void cmd_room_del(String msgId, String from, String to, String token, Room room) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api_version", "0.1");
		json.put("from", from);
		json.put("to", to);
		json.put("msg_id", msgId);
		json.put("msg_class", "room_mgmt");
		json.put("msg_name", "room_del");
		json.put("msg_type", "set");
		json.put("token", token);
		JSONArray room_listJA = new JSONArray();
		JSONObject room_listJO0 = new JSONObject();
		room_listJO0.put("id", room.getId());
		room_listJA.put(room_listJO0);
		json.put("room_list", room_listJA);
		String cmd = json.toString();
		BwInstructCreator instructCreator = new BwInstructCreator();
		cmd = instructCreator.createFinalInstruction(cmd);
		NetworkManager.sendClientCmd(cmd);
	}

	/**
	 * Returns null when no room has that id or when the query fails.
	 */
	@Override
	public Room getRoomInfoById(DbManager db, int roomId) {
		Room room = null;
		try {
			room = db.selector(Room.class).where("id", "=", roomId).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return room;
	}

	/**
	 * Returns the room's devices sorted by device_id, ascending; passing -1 lists the devices that
	 * deleteRoom left unassigned.
	 */
	@Override
	public List<DeviceModel> getDeviceInfoByRoomId(DbManager db, int roomId) {
		List<DeviceModel> list = new ArrayList<>();
		try {
			list = db.selector(DeviceModel.class).where("room_id", "=", roomId).orderBy("device_id", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the room's scenes with no ordering; -1 likewise returns the scenes detached by
	 * deleteRoom.
	 */
	@Override
	public List<SceneModel> getSceneInfoByRoomId(DbManager db, int roomId) {
		List<SceneModel> list = new ArrayList<>();
		try {
			list = db.selector(SceneModel.class).where("room_id", "=", roomId).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
}
