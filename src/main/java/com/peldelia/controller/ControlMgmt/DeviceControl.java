/*
 * Reports the outcome of a device control command to whichever control screen is in front. The
 * reply's status is wrapped in a message with what = 200 and arg1 = status. A chain of instanceof
 * checks over 18 activity types then picks the single handler that receives it. No state is kept
 * between calls.
 */
package com.peldelia.controller.ControlMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.CodeLibACDevSetActivity;
import com.peldelia.activity.CodeLibTVDevSetActivity;
import com.peldelia.activity.CodeLibTVNumberKeyActivity;
import com.peldelia.activity.CurtainControlActivity;
import com.peldelia.activity.CustomDeviceSettingActivity;
import com.peldelia.activity.DVDMoreActivity;
import com.peldelia.activity.DVDNumberActivity;
import com.peldelia.activity.IRACActivity;
import com.peldelia.activity.IRDVDActivity;
import com.peldelia.activity.IRPJActivity;
import com.peldelia.activity.IRTelevisionActivity;
import com.peldelia.activity.LightControlActivity;
import com.peldelia.activity.PJMoreKeyActivity;
import com.peldelia.activity.PowerControlActivity;
import com.peldelia.activity.TVMoreKeyActivity;
import com.peldelia.activity.TVNumberKeyActivity;
import com.peldelia.activity.UnitACMoreActivity;
import com.peldelia.activity.doorlock.DoorLockHomeActivity;
import com.peldelia.inter.contorlmgmt.IDeviceControl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备控制类
 */
public class DeviceControl implements IDeviceControl {

	/**
	 * Each call builds a new Message, because an Android Message that is already queued cannot be
	 * sent again.
	 */
	@Override
	public void parserDeviceControlData(JSONObject json) {
		// A null reply is skipped entirely, so no screen learns about the command.
		if (json != null) {
			try {
				int status = -1;
				// getInt throws if status is missing or not a number; the catch logs it and no
				// screen is told.
				status = json.getInt("status");
				Message msg = new Message();
				// Receivers see what = 200 with the raw status in arg1; for example, a reply
				// {"status":0} arrives as what 200, arg1 0.
				msg.what = 200;
				msg.arg1 = status;
				// The chain stops at the first match, so only one handler gets the message, and a
				// screen not listed here gets nothing. LightControlActivity is reached through its
				// handler field, while every other branch uses mHandler.
				if (BaseActivity.mCurrentActivity instanceof CustomDeviceSettingActivity) {
					((CustomDeviceSettingActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else if (BaseActivity.mCurrentActivity instanceof IRTelevisionActivity) {
					((IRTelevisionActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else if (BaseActivity.mCurrentActivity instanceof TVNumberKeyActivity) {
					((TVNumberKeyActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else if (BaseActivity.mCurrentActivity instanceof TVMoreKeyActivity) {
					((TVMoreKeyActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else if (BaseActivity.mCurrentActivity instanceof IRACActivity) {
					((IRACActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else if (BaseActivity.mCurrentActivity instanceof IRPJActivity) {
					((IRPJActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else if (BaseActivity.mCurrentActivity instanceof IRDVDActivity) {
					((IRDVDActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else if (BaseActivity.mCurrentActivity instanceof PJMoreKeyActivity) {
					((PJMoreKeyActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else if (BaseActivity.mCurrentActivity instanceof DVDMoreActivity) {
					((DVDMoreActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else if (BaseActivity.mCurrentActivity instanceof DVDNumberActivity) {
					((DVDNumberActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else if (BaseActivity.mCurrentActivity instanceof LightControlActivity) {
					((LightControlActivity)BaseActivity.mCurrentActivity).handler.sendMessage(msg);
				}else if (BaseActivity.mCurrentActivity instanceof UnitACMoreActivity) {
					((UnitACMoreActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else  if (BaseActivity.mCurrentActivity instanceof CurtainControlActivity) {
					((CurtainControlActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				} else  if (BaseActivity.mCurrentActivity instanceof PowerControlActivity) {
					((PowerControlActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else  if (BaseActivity.mCurrentActivity instanceof CodeLibACDevSetActivity) {
					((CodeLibACDevSetActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else  if (BaseActivity.mCurrentActivity instanceof CodeLibTVDevSetActivity) {
					((CodeLibTVDevSetActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else  if (BaseActivity.mCurrentActivity instanceof CodeLibTVNumberKeyActivity) {
					((CodeLibTVNumberKeyActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}else  if (BaseActivity.mCurrentActivity instanceof DoorLockHomeActivity) {
					((DoorLockHomeActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				// Parse failures are only printed, and the caller is not told.
				e.printStackTrace();
			}
			
		}
	}


}
