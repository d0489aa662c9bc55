/*
 * Parses a single pushed record and forwards it to whatever activity is current, through the
 * handler defined on BaseActivity. The message's type selects which record object is filled and
 * placed in obj: an alarm, door or event record, or a peephole message for cat_eye. The type
 * string is also stored in the message's Bundle under "type", so the receiver can tell which kind
 * obj holds.
 */
package com.peldelia.controller.MsgMgmt;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.AlarmRecord;
import com.peldelia.bean.DoorRecord;
import com.peldelia.bean.EventRecord;
import com.peldelia.bean.PeepHoleMsg;
import com.peldelia.inter.msgmgmt.IMsgReport;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgReport implements IMsgReport {

	@Override
	public void parserMsgReportData(JSONObject object) {
		try {
			if (object != null) {
				Message message = new Message();
				JSONObject messageJO = object.getJSONObject("message");
				String type = messageJO.getString("type");
				JSONObject json = messageJO.getJSONObject("record");
				// All four objects are built up front, but only the one matching type ends up in
				// obj.
				EventRecord event = new EventRecord();
				AlarmRecord alarm = new AlarmRecord();
				DoorRecord door = new DoorRecord();
				PeepHoleMsg peepHoleMsg = new PeepHoleMsg();
				switch (type) {
				case "alarm_record":
					int id = json.getInt("id");
					String mTime = json.getString("time");
					// Splits time at the space into date and clock parts, so a value "A B" yields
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
					message.obj = alarm;
					break;

				case "door_record":
					int Id = json.getInt("id");
					if (!json.isNull("user")) {
						String user = json.getString("user");
						door.setUser(user);
					}
					int deviceId = json.getInt("device_id");
					String Msg = json.getString("msg");
					int events = json.getInt("event");
					String Time = json.getString("time");
					String[] TimeDivide = Time.split(" ");
					String dates = TimeDivide[0];
					String times = TimeDivide[1];
					door.setId(Id);
					door.setDate(dates);
					door.setTime(times);
					door.setDeviceId(deviceId);
					door.setEvent(events);
					door.setMsg(Msg);
					message.obj = door;
					break;

				case "event_record":
					int ID = json.getInt("id");
					int event_type = json.getInt("event_type");
					String mg = json.getString("msg");
					String mTimes = json.getString("time");
					String[] mTimeDivides = mTimes.split(" ");
					String datess = mTimeDivides[0];
					String timess = mTimeDivides[1];
					event.setId(ID);
					event.setDate(datess);
					event.setTime(timess);
					event.setMsg(mg);
					event.setEventType(event_type);
					message.obj = event;
					break;
				//猫眼消息上报解析
				case "cat_eye":
					// Unlike the other cases, cat_eye uses opt getters, so a missing method or msg
					// yields 0 or an empty string instead of aborting.
					int method = json.optInt("method");
					String msg1 = json.optString("msg");
					peepHoleMsg.setMethod(method);
					peepHoleMsg.setMsg(msg1);
					message.obj = peepHoleMsg;
					break;
				// For an unknown type obj stays null, but the message is still sent with its type
				// in the bundle.
				default:
					break;
				}
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				message.setData(bundle);
				// The receiver identifies this report by what 125 together with the bundle's type.
				message.what = 125;
				((BaseActivity) (BaseActivity.mCurrentActivity)).handler.sendMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
