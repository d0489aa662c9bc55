/*
 * Parses the reply to editing a scene into a SceneModel and its SceneModelContent list and posts
 * them to the current activity as message what 13. It follows the same steps as the scene-add
 * parser. On status 0 it copies the scene fields, generates a new modelID and turns each
 * instruct_list entry into a content item linked by that modelID. The model then goes in the
 * Bundle under sceneModel and the list in obj. Here create_time and the scene type are not read,
 * and each content item also carries the scene id.
 */
package com.peldelia.controller.SceneMgmt;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.inter.scenemgmt.ISceneEdit;
import com.peldelia.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑情景
 */
public class SceneEdit implements ISceneEdit {

	@Override
	public void parserSceneEditData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				List<DeviceModelCMDList> cmdLists = BwIRKeyData.getBgMusicKeyData();
				List<SceneModelContent> sceneModelContents = new ArrayList<SceneModelContent>();
				SceneModel sceneModel = new SceneModel();
				int status = 0;
				if (!jsonObject.isNull("status")) {
					status = jsonObject.getInt("status");
				}
				if (status == 0) {
					JSONObject jsonObject1 = jsonObject.getJSONObject("scene");
					int id = jsonObject1.getInt("id");
					String name = jsonObject1.getString("name");
					int room_id = jsonObject1.getInt("room_id");
					int delay = jsonObject1.getInt("delay");
					if (!jsonObject1.isNull("device_id")){
						int device_id = jsonObject1.getInt("device_id");
						sceneModel.setDevice_id(device_id);
					}
					
					// A new modelID is made on every edit; time 1000 with random 0.5 gives the
					// seed "10005000.0" before hashing. The id is not carried over from any
					// earlier parse.
					String seed = System.currentTimeMillis() + "" + Math.random()
							* 10000;
					String modelID = Md5Util.getMd5(seed + "");
					sceneModel.setDelay(delay);
					sceneModel.setRoom_id(room_id);
					sceneModel.setId(id);
					sceneModel.setName(name);
					sceneModel.setModelID(modelID);
					if (!jsonObject1.isNull("instruct_list")){
						JSONArray jsonArray = jsonObject1
								.getJSONArray("instruct_list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							SceneModelContent sceneModelContent = new SceneModelContent();
							// optInt returns 0 instead of throwing when id is absent, unlike the
							// required device_id, delay and type.
							int instruct_id = jsonObject2.optInt("id");
							int device_id = jsonObject2.getInt("device_id");
							int Delay = jsonObject2.getInt("delay");
							int type = jsonObject2.getInt("type");
							JSONObject statusJSon = jsonObject2
									.getJSONObject("device_status");
							// Each command-list entry whose cmd equals this one writes its name
							// into the status, so the last match wins.
							if (!statusJSon.isNull("cmd")) {
								for (int j = 0; j < cmdLists.size(); j++) {
									DeviceModelCMDList cmd = cmdLists.get(j);
									if(cmd.getCmd().equals(statusJSon.getString("cmd"))){
										statusJSon.put("name",cmd.getName());
									}
								}
							}
							String device_status = statusJSon.toString();
							sceneModelContent.setDevice_status(device_status);
							sceneModelContent.setType(type);
							sceneModelContent.setDevice_id(device_id);
							sceneModelContent.setScene_id(id);
							sceneModelContent.setDelay(Delay);
							sceneModelContent.setModelID(modelID);
							sceneModelContents.add(sceneModelContent);

						}
					}

				}
				Message message = new Message();
				message.what = 13;
				Bundle bundle = new Bundle();
				bundle.putSerializable("sceneModel", sceneModel);
				message.setData(bundle);
				message.arg1 = status;
				message.obj = sceneModelContents;
				((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
