/*
 * Parses a report that a device instruction was added to a scene into one SceneModelContent. It
 * sends that content to the current activity's base handler as message what 12, with the scene id
 * also in arg1.
 */
package com.peldelia.controller.SceneMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.inter.scenemgmt.ISceneDevAddReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 情景添加设备完成后上报
 */
public class SceneDevAddReport implements ISceneDevAddReport {

	@Override
	public void parserSceneDevAddReportData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// No status is read. scene, scene_id and every instruct field are required, and if
				// any one is missing the parse throws and no message is sent.
				JSONObject jsonObject1 = jsonObject.getJSONObject("scene");
				int scene_id = jsonObject1.getInt("scene_id");
				JSONObject jsonObject2 = jsonObject1
						.getJSONObject("instruct");
				int device_id = jsonObject2.getInt("device_id");
				int type = jsonObject2.getInt("type");
				int delay = jsonObject2.getInt("delay");
				JSONObject status = jsonObject2.getJSONObject("device_status");
				// device_status is stored as the JSON text received, without the command-name
				// lookup the other scene parsers do.
				String device_status = status.toString();

				Message message = new Message();
				message.arg1 = scene_id;
				SceneModelContent sceneModelContent = new SceneModelContent();
				sceneModelContent.setDelay(delay);
				sceneModelContent.setDevice_status(device_status);
				sceneModelContent.setDevice_id(device_id);
				sceneModelContent.setType(type);
				sceneModelContent.setScene_id(scene_id);
				message.obj = sceneModelContent;
				message.what = 12;
				((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
