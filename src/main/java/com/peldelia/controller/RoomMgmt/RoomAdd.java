/*
 * Parses the reply to adding a room and hands the result to the room manager screen as message
 * what 0, with the status in arg1 and a Room in obj. The Room is filled from the room object only
 * when status is 0; any other status sends an empty Room. The message is sent only while
 * RoomManagerActivity is the current activity.
 */
package com.peldelia.controller.RoomMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.RoomManagerActivity;
import com.peldelia.bean.Room;
import com.peldelia.inter.roommgmt.IRoomAdd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间添加
 */
public class RoomAdd implements IRoomAdd {

	@Override
	public void parserRoomAddData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				Room room = new Room();
				// status is required here: if it is absent, getInt throws and no message is sent.
				int status = jsonObject.getInt("status");
				if (status == 0) {
					JSONObject jsonObject1 = jsonObject
							.getJSONObject("room");	
					int id = jsonObject1.getInt("id");
					String name = jsonObject1.getString("name");
					String create_time = jsonObject1.getString("create_time");
					room.setCreate_time(create_time);
					room.setName(name);
					room.setId(id);
				}
				Message message = new Message();
				message.arg1 = status;
				message.what = 0;
				message.obj = room;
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
