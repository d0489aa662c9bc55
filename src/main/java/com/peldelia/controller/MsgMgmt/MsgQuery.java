/*
 * Parses a page of alarm, door or event records for the WarmingActivity list. The message's type
 * picks which one of three lists is filled, but all three are always sent inside obj, in the order
 * alarm, door, event. The message uses what 0, with the status in arg1 and the end value in arg2.
 * Any JSONException, including a missing end field or a missing required record field, aborts
 * parsing and sends nothing.
 */
package com.peldelia.controller.MsgMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.WarmingActivity;
import com.peldelia.bean.AlarmRecord;
import com.peldelia.bean.DoorRecord;
import com.peldelia.bean.EventRecord;
import com.peldelia.inter.msgmgmt.IMsgQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgQuery implements IMsgQuery {

	@Override
	public void parserMsgQueryData(JSONObject object) {
		try {

			// A null reply is ignored and no message is sent.
			if (object == null) {
				return;
			}
			List<AlarmRecord> alarmList = new ArrayList<AlarmRecord>();
			List<DoorRecord> doorList = new ArrayList<DoorRecord>();
			List<EventRecord> eventList = new ArrayList<EventRecord>();
			int status = 0;
			// A missing or JSON-null status is treated as 0, the success case.
			if (object.isNull("status")) {
				status = 0;
			} else {
				status = object.getInt("status");
			}

			// end is read before the status check, so even a failed reply must carry it, or the
			// catch below drops the whole message.
			int end = object.getInt("end");

			if (status == 0) {
				JSONObject messageJO = object.getJSONObject("message");
				String type = messageJO.getString("type");
				// An unknown type falls to default and leaves every list empty, yet the message is
				// still sent.
				switch (type) {
				case "alarm_record":
					JSONArray arrAlarm = messageJO.getJSONArray("record_list");
					for (int i = 0; i < arrAlarm.length(); i++) {
						AlarmRecord alarm = new AlarmRecord();
						JSONObject json = arrAlarm.getJSONObject(i);
						int id = json.getInt("id");
						String mTime = json.getString("time");
						// time holds a date and a clock time separated by a space. Element 0
						// becomes the date and element 1 the time, so a value like "A B" gives
						// date A and time B.
						String[] mTimeDivide = mTime.split(" ");
						String date = mTimeDivide[0];
						String time = mTimeDivide[1];
						String device_attr = json.getString("device_attr");
						int device_id = json.getInt("device_id");
						String msg = json.getString("msg");
						int alarm_type = json.getInt("alarm_type");
						alarm.setId(id);
						alarm.setDate(date);
						alarm.setTime(time);
						alarm.setDeviceId(device_id);
						alarm.setAlarmType(alarm_type);
						alarm.setDeviceAttr(device_attr);
						alarm.setMsg(msg);
						alarmList.add(alarm);
					}
					break;

				case "door_record":
					JSONArray arrDoor = messageJO.getJSONArray("record_list");
					for (int i = 0; i < arrDoor.length(); i++) {
						DoorRecord door = new DoorRecord();
						JSONObject json = arrDoor.getJSONObject(i);
						int id = json.getInt("id");
						// user may be absent or null for a door record, in which case setUser is
						// never called.
						if (!json.isNull("user")) {
							String user = json.getString("user");
							door.setUser(user);
						}
						int device_id = json.getInt("device_id");
						String msg = json.getString("msg");
						int event = json.getInt("event");
						String mTime = json.getString("time");
						String[] mTimeDivide = mTime.split(" ");
						String date = mTimeDivide[0];
						String time = mTimeDivide[1];
						door.setId(id);
						door.setDate(date);
						door.setTime(time);
						door.setDeviceId(device_id);
						door.setEvent(event);
						door.setMsg(msg);
						doorList.add(door);
					}
					break;

				case "event_record":
					JSONArray arrEvent = messageJO.getJSONArray("record_list");
					for (int i = 0; i < arrEvent.length(); i++) {
						EventRecord event = new EventRecord();
						JSONObject json = arrEvent.getJSONObject(i);
						int id = json.getInt("id");
						int event_type = json.getInt("event_type");
						String msg = json.getString("msg");
						String mTime = json.getString("time");
						String[] mTimeDivide = mTime.split(" ");
						String date = mTimeDivide[0];
						String time = mTimeDivide[1];
						event.setId(id);
						event.setDate(date);
						event.setTime(time);
						event.setMsg(msg);
						event.setEventType(event_type);
						eventList.add(event);
					}
					break;

				default:
					break;
				}
			}
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = status;
			msg.arg2 = end;
			// The receiver finds each list by position: 0 is alarm, 1 is door and 2 is event.
			List<Object> list = new ArrayList<Object>();
			list.add(alarmList);
			list.add(doorList);
			list.add(eventList);
			msg.obj = list;
			if (BaseActivity.mCurrentActivity instanceof WarmingActivity) {
				WarmingActivity warmingActivity = ((WarmingActivity) BaseActivity.mCurrentActivity);
				warmingActivity.mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
