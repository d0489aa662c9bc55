/*
 * Builds a DeviceModel flagged as new from a device report and posts it as msg.obj with message
 * code 2. It goes to the device manager setting screen's handler when that screen is current, and
 * to the current screen's base handler otherwise. Unlike the query path, every field inside
 * "device" is optional, so a sparse report still produces a model.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.DeviceManagerSettingActivity;
import com.peldelia.bean.DeviceModel;
import com.peldelia.inter.devicemgmt.IDeviceReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备上报
 */
public class DeviceReport implements IDeviceReport {

	@Override
	public void parserDeviceReportData(JSONObject json) {
		if (null != json) {
			try {
				Message msg = new Message();
				DeviceModel device_model = new DeviceModel();
				// The "device" object itself is required. Without it the JSONException skips the
				// post.
				JSONObject json_device = json.getJSONObject("device");
				// Absent or null numeric fields become -1 and absent text fields become an empty
				// string, so receivers test for -1 or "". For example, a report holding only
				// device_id 7 gives product_id -1 and sn "".
				int device_id = json_device.isNull("device_id") ? -1
						: json_device.getInt("device_id");
				int product_id = json_device.isNull("product_id") ? -1
						: json_device.getInt("product_id");
				String product_type = json_device.isNull("product_type") ? ""
						: json_device.getString("product_type");
				String device_attr = json_device.isNull("device_attr") ? ""
						: json_device.getString("device_attr");
				String product_name = json_device.isNull("product_name") ? ""
						: json_device.getString("product_name");
				String device_name = json_device.isNull("device_name") ? ""
						: json_device.getString("device_name");
				int node_id = json_device.isNull("node_id") ? -1
						: json_device.getInt("node_id");
				int endpoint = json_device.isNull("endpoint") ? -1
						: json_device.getInt("endpoint");
				int address = json_device.isNull("address") ? -1
						: json_device.getInt("address");
				int room_id = json_device.isNull("room_id") ? -1
						: json_device.getInt("room_id");
				String sn = json_device.isNull("sn") ? "" : json_device
						.getString("sn");
				String mac = json_device.isNull("mac") ? "" : json_device
						.getString("mac");
				int com = json_device.isNull("com") ? -1 : json_device
						.getInt("com");
				String type_id = json_device.isNull("type_id") ? "" : json_device
						.getString("type_id");
				int network_type = json_device.isNull("network_type") ? -1
						: json_device.getInt("network_type");
				int node_type = json_device.isNull("node_type") ? -1 : json_device
						.getInt("node_type");
				String create_time = json_device.isNull("create_time") ? ""
						: json_device.getString("create_time");
				// model is the exception: it stays null when absent.
				String model = json_device.isNull("model") ? null : json_device
						.getString("model");
				device_model.setDevice_id(device_id);
				device_model.setMac(mac);
				device_model.setProduct_id(product_id);
				device_model.setProduct_type(product_type);
				device_model.setDevice_attr(device_attr);
				device_model.setProduct_name(product_name);
				device_model.setDevice_name(device_name);
				device_model.setNode_id(node_id);
				device_model.setEndpoint(endpoint);
				device_model.setAddress(address);
				device_model.setRoom_id(room_id);
				device_model.setSn(sn);
				device_model.setCom(com);
				device_model.setNetwork_type(network_type);
				device_model.setNode_type(node_type);
				device_model.setCreate_time(create_time);
				device_model.setType_id(type_id);
				// Marks the model as freshly reported; the query parser never sets this flag.
				device_model.setNew(true);
				device_model.setModel(model);
				// optString gives an empty string for a missing bind_cateye.
				device_model.setBind_cateye(json_device.optString("bind_cateye"));
				msg.obj = device_model;
				msg.what = 2;
				// The first branch reads the handler field through the
				// DeviceManagerSettingActivity type, the second through BaseActivity.
				if (BaseActivity.mCurrentActivity instanceof DeviceManagerSettingActivity) {
					((DeviceManagerSettingActivity) BaseActivity.mCurrentActivity).handler
							.sendMessage(msg);
				} else {
					((BaseActivity) BaseActivity.mCurrentActivity).handler
							.sendMessage(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
