/*
 * Turns a server reply for one zone into a ZoneModel plus a list of its sensor entries, then posts
 * both to the handler of the activity in front. The zone and its sensors share a freshly generated
 * modelID, so a receiver can match each sensor back to its zone. A non-zero status skips all
 * parsing but still sends the message, with an empty list and an unfilled model, so the receiver
 * has to check arg1 first.
 */
package com.peldelia.controller.ZoneMgmt;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ZoneManagerActivity;
import com.peldelia.bean.ZoneModel;
import com.peldelia.bean.ZoneModelSensorList;
import com.peldelia.inter.zonemgmt.IZoneEdit;
import com.peldelia.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneEdit implements IZoneEdit {

	@Override
	public void parserZoneEditData(JSONObject jsonObj) {

		if (jsonObj != null) {
			// A missing or null status counts as success, 0.
			int state = 0;
			try {
				if (!jsonObj.isNull("status")) {
					state = jsonObj.getInt("status");
				}
				List<ZoneModelSensorList> mSensorLists = new ArrayList<ZoneModelSensorList>();
				ZoneModel mZoneModel = new ZoneModel();
				if(state == 0) {
					JSONObject zoneObj = jsonObj.getJSONObject("zone");
					int id = zoneObj.getInt("id");
					String name = zoneObj.getString("name");
					String zoneState = zoneObj.getString("state");
					int delaytime = zoneObj.getInt("delay");

					// Concatenation runs left to right, so a time of 1000 and a random part of
					// 2500.0 give the string "10002500.0". Its MD5 gives an id that is unlikely to
					// repeat between calls.
					String random = "" + System.currentTimeMillis()
							+ Math.random() * 10000;
					String modelID = Md5Util.getMd5(random);
					mZoneModel.setId(id);
					mZoneModel.setName(name);
					mZoneModel.setState(zoneState);
					mZoneModel.setDelay(delaytime);
					mZoneModel.setModelID(modelID);

					JSONArray mSensorListArr = zoneObj.getJSONArray("sensor_list");
					for (int i = 0; i < mSensorListArr.length(); i++) {
						JSONObject sensorListObj = mSensorListArr.getJSONObject(i);
						ZoneModelSensorList mMSensorList = new ZoneModelSensorList();
						int sensorsId = sensorListObj.getInt("id");
						String sensorsState = sensorListObj.getString("state");
						mMSensorList.setModelID(modelID);
						mMSensorList.setId(sensorsId);
						mMSensorList.setState(sensorsState);
						mSensorLists.add(mMSensorList);
					}
				}

				Message msg = new Message();
				msg.what = 121;
				msg.arg1 = state;
				msg.obj = mSensorLists;
				Bundle bundle = new Bundle();
				bundle.putSerializable("zoneModel",mZoneModel);
				msg.setData(bundle);
				if(BaseActivity.mCurrentActivity instanceof ZoneManagerActivity){
					((ZoneManagerActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else{
					((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
