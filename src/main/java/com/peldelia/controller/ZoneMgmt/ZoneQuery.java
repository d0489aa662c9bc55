/*
 * Parses a paged zone-list reply into zone models and a flat list of all their sensor entries,
 * then hands both to whichever screen is showing. Each zone gets its own random modelID, which is
 * copied onto every sensor parsed from that zone, so the flat sensor list can be regrouped by
 * zone. The message carries the two lists inside obj, the status in arg1 and the end field in
 * arg2. Any JSONException, including one from a missing end or zone field, stops the method before
 * a message is sent.
 */
package com.peldelia.controller.ZoneMgmt;

import android.os.Message;

import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.ZoneManagerActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.ZoneModel;
import com.peldelia.bean.ZoneModelSensorList;
import com.peldelia.inter.zonemgmt.IZoneQuery;
import com.peldelia.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneQuery implements IZoneQuery {

	@Override
	public void parserZoneData(JSONObject jsonObj) {

		if (jsonObj != null) {
			try {
				List<ZoneModel> mZoneModels = new ArrayList<ZoneModel>();
				List<ZoneModelSensorList> mSensorLists = new ArrayList<ZoneModelSensorList>();
				int state = 0;
				if (!jsonObj.isNull("status")) {
					state = jsonObj.getInt("status");
				}
				// This is read whatever the status is, so a reply without end throws even when the
				// status is non-zero.
				int end = jsonObj.getInt("end");
				if(state == 0) {
					JSONArray zoneArr = jsonObj.getJSONArray("zone_list");
					for (int i = 0; i < zoneArr.length(); i++) {
						ZoneModel zoneModels = new ZoneModel();
						JSONObject obj = zoneArr.getJSONObject(i);
						int id = obj.getInt("id");
						zoneModels.setId(id);

						String name = obj.getString("name");
						zoneModels.setName(name);

						String zone_state = obj.getString("state");
						zoneModels.setState(zone_state);

						String create_time = obj.getString("create_time");
						zoneModels.setCreate_time(create_time);

						int delaytime = obj.getInt("delay");
						zoneModels.setDelay(delaytime);

						String random = "" + System.currentTimeMillis()
								+ Math.random() * 10000;
						String modelID = Md5Util.getMd5(random);
						zoneModels.setModelID(modelID);
						mZoneModels.add(zoneModels);
						// 判断防区内是否有防区列表，防区列表里面是否有防区
						if (!obj.isNull("sensor_list")) {
							JSONArray mSensorArr = obj.getJSONArray("sensor_list");
							for (int y = 0; y < mSensorArr.length(); y++) {
								ZoneModelSensorList mSensorList = new ZoneModelSensorList();
								JSONObject mSensorObj = mSensorArr.getJSONObject(y);
								int sid = mSensorObj.getInt("id");
								mSensorList.setId(sid);
								String s_state = mSensorObj.getString("state");
								mSensorList.setState(s_state);
								mSensorList.setModelID(modelID);
								mSensorLists.add(mSensorList);
							}
						}
					}
				}

				Message mm = new Message();
				mm.what = 9;
				// Index 0 is the zone list and index 1 the sensor list, so the two have to be read
				// back by position.
				List<Object> objList = new ArrayList<Object>();
				objList.add(mZoneModels);
				objList.add(mSensorLists);
				mm.obj = objList;
				mm.arg1 = state;
				mm.arg2 = end;
				// Main, video call and about screens all route to the main activity's handler,
				// reached through the application. ZoneManagerActivity gets the message on its own
				// mHandler, and for any other screen it is not sent.
				if(BaseActivity.mCurrentActivity instanceof MainActivity||
						BaseActivity.mCurrentActivity instanceof VideoCallActivity||
						BaseActivity.mCurrentActivity instanceof AboutActivity){
					((MainApplication) BaseActivity.mCurrentActivity.getApplicationContext()).getMainActivity().handler.sendMessage(mm);
				}else if(BaseActivity.mCurrentActivity instanceof ZoneManagerActivity){
					((ZoneManagerActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(mm);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
