/*
 * Reads the id of the zone named in a server reply and posts it, together with the status, to the
 * handler of the current activity.
 */
package com.peldelia.controller.ZoneMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ZoneManagerActivity;
import com.peldelia.inter.zonemgmt.IZoneSwitch;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoneSwitch implements IZoneSwitch {

	@Override
	public void parserZoneSwitchData(JSONObject obj) {
		int state = 0;
		if (obj != null) {
			// Stays 0 when the status is non-zero, so arg2 only carries a real id on success.
			int switch_id = 0;
			try {
				if (!obj.isNull("status")) {
					state = obj.getInt("status");
				}
				if (state == 0) {
					JSONObject zoneObj = obj.getJSONObject("zone");
					switch_id = zoneObj.getInt("id");
				}
				Message mm = new Message();
				mm.arg1 = state;
				mm.what = 120;
				mm.arg2 = switch_id;
				// Screens other than ZoneManagerActivity receive it through the BaseActivity
				// handler.
				if(BaseActivity.mCurrentActivity instanceof ZoneManagerActivity){
					((ZoneManagerActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(mm);
				}else{
					((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(mm);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
