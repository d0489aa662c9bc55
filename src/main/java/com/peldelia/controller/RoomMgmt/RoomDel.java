/*
 * Parses the reply to deleting rooms into a list of Room objects that carry only their ids. The
 * list goes to RoomManagerActivity's handler as message what 2 with the status in arg1, and only
 * while that activity is current.
 */
package com.peldelia.controller.RoomMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.RoomManagerActivity;
import com.peldelia.bean.Room;
import com.peldelia.inter.roommgmt.IRoomDel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除房间
 */
public class RoomDel implements IRoomDel {

	@Override
	public void parserRoomDelData(JSONObject jsonObject) {
		List<Room> roomList = new ArrayList<Room>();
		if (jsonObject != null) {
			try {

				int status = jsonObject.getInt("status");
				// Ids are collected only on status 0; otherwise the list goes out empty. A
				// room_list entry without an integer id throws, and then no message is sent at
				// all.
				if (status == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("room_list");
					for (int i = 0; i < jsonArray.length(); i++) {
						Room room = new Room();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						int id = jsonObject2.getInt("id");
						room.setId(id);
						roomList.add(room);
					}
					
				}
				Message message = new Message();
				message.arg1 = status;
				message.what = 2;
				message.obj = roomList;
				if (BaseActivity.mCurrentActivity instanceof RoomManagerActivity) {
					((RoomManagerActivity) BaseActivity.mCurrentActivity)
							.handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
