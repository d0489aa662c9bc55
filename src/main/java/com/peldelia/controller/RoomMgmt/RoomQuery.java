/*
 * Parses a room list reply and routes it to whichever screen can show it. On status 0 it builds
 * Room objects from room_list, then packs them with status and end into one message. From
 * MainActivity or VideoCallActivity, the message goes as what 2 to the main activity held by
 * MainApplication. From AboutActivity it goes as what 102 to that activity's mHandler, and from
 * any other screen it is dropped.
 */
package com.peldelia.controller.RoomMgmt;

import android.os.Message;

import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Room;
import com.peldelia.inter.roommgmt.IRoomQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间查询
 */
public class RoomQuery implements IRoomQuery {

	@Override
	public void parserRoomData(JSONObject jsonObject) {
		List<Room> roomList = new ArrayList<Room>();
		Message message = new Message();
		if (jsonObject != null) {
			try {
				int status = jsonObject.getInt("status");
				// end is required even when status is non-zero; if it is missing, getInt throws
				// and no message is sent.
				int end = jsonObject.getInt("end");
				if (status == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("room_list");
					for (int i = 0; i < jsonArray.length(); i++) {
						Room room = new Room();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						int id = jsonObject2.getInt("id");						
						String name = jsonObject2.getString("name");
						String create_time = jsonObject2
								.getString("create_time");
						room.setId(id);
						room.setName(name);
						room.setCreate_time(create_time);
						roomList.add(room);
					}
				}
				message.obj = roomList;
				message.what = 2;
				message.arg1 = status;
				message.arg2 = end;

				if (BaseActivity.mCurrentActivity instanceof MainActivity ||
						BaseActivity.mCurrentActivity instanceof VideoCallActivity) {
					((MainApplication) BaseActivity.mCurrentActivity
								.getApplicationContext()).
								getMainActivity().handler.sendMessage(message);
				} else if (BaseActivity.mCurrentActivity instanceof AboutActivity) {
					// what is changed only on this branch, so AboutActivity sees 102 while the
					// main activity sees 2.
					message.what = 102;
					((AboutActivity) BaseActivity.mCurrentActivity)
							.mHandler.sendMessage(message);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
