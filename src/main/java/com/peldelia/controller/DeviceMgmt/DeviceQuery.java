/*
 * Flattens a device query reply, which is grouped by product type, into one list of DeviceModel.
 * It posts the list with message code 101, the status in arg1 and the "end" value in arg2. The
 * main screen's handler receives it when the main or video call screen is current, and the about
 * screen gets it on its own mHandler. Any other screen gets nothing. On a non-zero status the list
 * is sent empty.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Message;

import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.inter.devicemgmt.IDeviceQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备查询
 */
public class DeviceQuery implements IDeviceQuery {

	@Override
	public void parserDeviceData(JSONObject json) {
		List<DeviceModel> list = new ArrayList<DeviceModel>();
		Message msg = new Message();
		msg.what = 101;
		if (null != json) {
			try {
				int status = json.getInt("status");
				int end = json.getInt("end");
				if (status == 0) {
					// Each type_list entry holds a product_type and a device_list, and that
					// product_type is copied onto every device inside it. For example, two types
					// with three and two devices give five models.
					JSONArray array_type = json.getJSONArray("type_list");
					for (int i = 0; i < array_type.length(); i++) {
						JSONObject json_type = array_type.getJSONObject(i);
						JSONArray array = json_type.getJSONArray("device_list");
						String product_type = json_type
								.getString("product_type");
						for (int j = 0; j < array.length(); j++) {
							DeviceModel device_model = new DeviceModel();
							JSONObject json_device = array.getJSONObject(j);
							String sn = json_device.getString("sn");
							int com = json_device.getInt("com");
							int network_type = json_device
									.getInt("network_type");
							int product_id = json_device.getInt("product_id");
							String product_name = json_device
									.getString("product_name");
							// mac, soft_ver, hard_ver and type_id are optional and left unset when
							// absent. device_attr instead falls back to an empty string.
							if (!json_device.isNull("mac")) {
								String mac = json_device.getString("mac");
								device_model.setMac(mac);
							}
							int device_id = json_device.getInt("device_id");
							if (!json_device.isNull("soft_ver")) {
								String soft_ver = json_device
										.getString("soft_ver");
								device_model.setSoft_ver(soft_ver);
							}
							// The fields read with plain getInt or getString are required. If one
							// is missing in any device, the whole reply is aborted and nothing is
							// posted.
							int node_type = json_device.getInt("node_type");
							int endpoint = json_device.getInt("endpoint");
							int node_id = json_device.getInt("node_id");
							if (!json_device.isNull("type_id")) {
								String type_id = json_device
										.getString("type_id");
								device_model.setType_id(type_id);
							}
							if (!json_device.isNull("device_attr")) {
								String device_attr = json_device
										.getString("device_attr");
								device_model.setDevice_attr(device_attr);
							}else{
								device_model.setDevice_attr("");
							}
							if (!json_device.isNull("hard_ver")) {
								String hard_ver = json_device
										.getString("hard_ver");
								device_model.setHard_ver(hard_ver);
							}
							String device_name = json_device
									.getString("device_name");
							int address = json_device.getInt("address");
							String create_time = json_device
									.getString("create_time");
							int room_id = json_device.getInt("room_id");
							// model can be null in the result, unlike device_attr.
							String model = json_device.isNull("model") ? null
									: json_device.getString("model");
							device_model.setSn(sn);
							device_model.setCom(com);
							device_model.setNetwork_type(network_type);
							device_model.setProduct_id(product_id);
							device_model.setProduct_name(product_name);

							device_model.setDevice_id(device_id);
							device_model.setNode_type(node_type);
							device_model.setEndpoint(endpoint);
							device_model.setNode_id(node_id);
							device_model.setDevice_name(device_name);
							device_model.setAddress(address);
							device_model.setCreate_time(create_time);
							device_model.setRoom_id(room_id);
							device_model.setProduct_type(product_type);
							device_model.setModel(model);
							// optString yields an empty string for a missing bind_cateye.
							device_model.setBind_cateye(json_device.optString("bind_cateye"));
							list.add(device_model);
						}
					}
				}
				msg.arg1 = status;
				msg.arg2 = end;
				msg.obj = list;
				// For both of these screens the message goes to the main screen's handler, found
				// through the MainApplication context, not to the video call screen itself.
				if (BaseActivity.mCurrentActivity instanceof MainActivity
						|| BaseActivity.mCurrentActivity instanceof VideoCallActivity) {
					((MainApplication) BaseActivity.mCurrentActivity
							.getApplicationContext()).getMainActivity().handler
							.sendMessage(msg);
				} else if (BaseActivity.mCurrentActivity instanceof AboutActivity) {
					((AboutActivity) BaseActivity.mCurrentActivity).mHandler
							.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
