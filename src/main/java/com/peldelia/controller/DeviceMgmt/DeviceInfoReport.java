/*
 * Reads a device's software version, hardware version and model from a report. It posts them in a
 * Bundle, with the device id in arg1 and message code 110, to the current screen's base handler.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.inter.devicemgmt.IDeviceInfoReport;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReport implements IDeviceInfoReport {

	@Override
	public void parserDeviceInfoReport(JSONObject json) {
		if (null != json) {
			try {
				int device_id;
				String soft_ver, hard_ver,model;
				// A report without a "device" object posts nothing.
				if (!json.isNull("device")) {
					JSONObject json_device = json.getJSONObject("device");
					device_id = json_device.getInt("device_id");
					// Absent or null version and model fields become empty strings, so the Bundle
					// always carries all three keys.
					soft_ver = json_device.isNull("soft_ver") ? ""
							: json_device.getString("soft_ver");
					hard_ver = json_device.isNull("hard_ver") ? ""
							: json_device.getString("hard_ver");
					model = json_device.isNull("model") ? ""
							: json_device.getString("model");
					Message msg = new Message();
					msg.what = 110;
					msg.arg1 = device_id;
					Bundle bundle = new Bundle();
					bundle.putString("soft_ver", soft_ver);
					bundle.putString("hard_ver", hard_ver);
					bundle.putString("model", model);
					msg.setData(bundle);
					((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessageDelayed(
							msg, 0);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
