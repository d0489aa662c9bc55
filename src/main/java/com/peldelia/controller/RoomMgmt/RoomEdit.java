/*
 * Parses the reply to editing a room and sends a Room with its id and new name to
 * RoomManagerActivity's handler as message what 1, with the status in arg1.
 */
package com.peldelia.controller.RoomMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.RoomManagerActivity;
import com.peldelia.bean.Room;
import com.peldelia.inter.roommgmt.IRoomEdit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑房间
 */
public class RoomEdit implements IRoomEdit {

	@Override
	public void parserRoomEditData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				Room room = new Room();
				// status is required; if it is missing, getInt throws and nothing is sent.
				int status = jsonObject.getInt("status");
				// On a non-zero status the Room stays empty. Unlike RoomAdd, create_time is not
				// read here.
				if (status == 0) {
					JSONObject jsonObject1 = jsonObject
							.getJSONObject("room");	
					int id = jsonObject1.getInt("id");
					String name = jsonObject1.getString("name");
					room.setName(name);
					room.setId(id);
				}
				Message message = new Message();
				message.arg1 = status;
				message.what = 1;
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
