/*
 * Parses the reply to adding a scene into a SceneModel plus its list of SceneModelContent
 * instructions and posts both to the current activity. On status 0 the scene fields are copied
 * into the model and a fresh modelID is generated. Each instruct_list entry becomes a content item
 * stamped with that same modelID, which links it to the model. The model travels in the message's
 * Bundle under sceneModel, the list in obj and the status in arg1, with what 11.
 */
package com.peldelia.controller.SceneMgmt;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.inter.scenemgmt.ISceneAdd;
import com.peldelia.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加情景
 */
public class SceneAdd implements ISceneAdd {

	@Override
	public void parserSceneAddData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				List<DeviceModelCMDList> cmdLists = BwIRKeyData.getBgMusicKeyData();
				List<SceneModelContent> sceneModelContents = new ArrayList<SceneModelContent>();
				SceneModel sceneModel = new SceneModel();
				int status = 0;
				// A missing or null status counts as 0, so the scene object is then required.
				if(!jsonObject.isNull("status")){
					status = jsonObject.getInt("status");
				}
				if (status == 0) {
					JSONObject jsonObject1 = jsonObject.getJSONObject("scene");
					String create_time = jsonObject1.getString("create_time");
					String name = jsonObject1.getString("name");
					int id = jsonObject1.getInt("id");
					// device_id is optional on the scene; when it is absent, the model's device id
					// is left unset.
					if (!jsonObject1.isNull("device_id")){
						int device_id = jsonObject1.getInt("device_id");
						sceneModel.setDevice_id(device_id);
					}
					int delay = jsonObject1.getInt("delay");
					int room_id = jsonObject1.getInt("room_id");
					int type = jsonObject1.getInt("type");
					// modelID is the MD5 of the current millisecond time joined to a random number
					// in [0, 10000). With time 1000 and random 0.5 the seed is "10005000.0". The
					// id is made on this client and is not read from the reply.
					String seed = System.currentTimeMillis() + "" + Math.random()
							* 10000;
					String modelID = Md5Util.getMd5(seed + "");
					sceneModel.setName(name);
					sceneModel.setModelID(modelID);
					sceneModel.setDelay(delay);
					sceneModel.setCreate_time(create_time);
					sceneModel.setId(id);
					sceneModel.setRoom_id(room_id);
					sceneModel.setType(type);
					if (!jsonObject1.isNull("instruct_list")){
						JSONArray jsonArray = jsonObject1
								.getJSONArray("instruct_list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							SceneModelContent sceneModelContent = new SceneModelContent();
							int device_id = jsonObject2.getInt("device_id");
							int Delay = jsonObject2.getInt("delay");
							int Type = jsonObject2.getInt("type");
							JSONObject statusJSon = jsonObject2
									.getJSONObject("device_status");
							// When device_status has a cmd, each command-list entry whose getCmd
							// equals it writes its name into device_status, so the last match
							// wins. With no match, no name is added before the status is turned
							// back into text.
							if (!statusJSon.isNull("cmd")){
								for (int j = 0; j < cmdLists.size(); j++) {
									DeviceModelCMDList cmd = cmdLists.get(j);
									if(cmd.getCmd().equals(statusJSon.getString("cmd"))){
										statusJSon.put("name",cmd.getName());
									}
								}
							}
							String device_status = statusJSon.toString();
							sceneModelContent.setDevice_status(device_status);
							sceneModelContent.setModelID(modelID);
							sceneModelContent.setType(Type);
							sceneModelContent.setDelay(Delay);
							sceneModelContent.setDevice_id(device_id);
							sceneModelContents.add(sceneModelContent);

						}
					}

				}
				Message message = new Message();
				message.what = 11;
				Bundle bundle = new Bundle();
				bundle.putSerializable("sceneModel", sceneModel);
				message.setData(bundle);
				message.arg1 = status;
				// The message goes to the base handler of whatever activity is current, with no
				// type check.
				message.obj = sceneModelContents;				
				((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
