/*
 * Parses a scene list reply into SceneModel objects and their SceneModelContent instructions and
 * routes them to the screen that shows scenes. The instructions of all scenes go into one flat
 * list, so each scene gets a fresh modelID that its instructions also carry. Both lists are
 * instance fields and this method only appends to them, so repeated calls on the same instance
 * keep earlier entries. The message carries [modelList, contentList] in obj, status in arg1 and
 * end in arg2.
 */
package com.peldelia.controller.SceneMgmt;

import android.os.Message;

import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.inter.scenemgmt.ISceneQuery;
import com.peldelia.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 情景查询 
 */
public class SceneQuery implements ISceneQuery {
	List<SceneModel> modelList = new ArrayList<SceneModel>();
	List<SceneModelContent> contentList = new ArrayList<SceneModelContent>();
	/**
	 * Holds the device_id of the last type 1 scene parsed; each such scene reads its own value
	 * before using it.
	 */
	private int deviceId;

	@Override
	public void parserSceneData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				List<DeviceModelCMDList> cmdLists = BwIRKeyData.getBgMusicKeyData();
				int status = jsonObject.getInt("status");
				int end = jsonObject.getInt("end");				
				if (status == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("scene_list");
					for (int i = 0; i < jsonArray.length(); i++) {
						SceneModel sceneModel = new SceneModel();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						String create_time = jsonObject2
								.getString("create_time");
						int id = jsonObject2.getInt("id");
						int room_id = jsonObject2.getInt("room_id");
						int delay = jsonObject2.getInt("delay");
						int type = jsonObject2.getInt("type");						
						// Only type 1 scenes read device_id, and for them it is required. Other
						// types leave the model's device id unset.
						if (type == 1) {
							deviceId = jsonObject2.getInt("device_id");
							sceneModel.setDevice_id(deviceId);
						}
						String name = jsonObject2.getString("name");
						sceneModel.setId(id);
						sceneModel.setCreate_time(create_time);
						sceneModel.setName(name);
						sceneModel.setType(type);
						sceneModel.setRoom_id(room_id);
						sceneModel.setDelay(delay);
						String seed = System.currentTimeMillis() + ""
								+ Math.random() * 10000;
						String modelID = Md5Util.getMd5(seed + "");
						sceneModel.setModelID(modelID);
						modelList.add(sceneModel);
						// instruct_list is required on every scene here, unlike in the add and
						// edit parsers, which check for null first.
						JSONArray jsonArray2 = jsonObject2
								.getJSONArray("instruct_list");
						for (int j = 0; j < jsonArray2.length(); j++) {
							SceneModelContent sceneModelContent = new SceneModelContent();
							JSONObject jsonObject3 = jsonArray2
									.getJSONObject(j);
							// The id is not stored, but getInt still throws if it is missing,
							// which ends the whole parse.
							jsonObject3.getInt("id");
							int Delay = jsonObject3.getInt("delay");
							int Type = jsonObject3.getInt("type");
							// Type 0 instructions read device_id and type 1 instructions read
							// scene_id, each required; any other type sets neither field.
							if (Type == 0) {
								int device_id = jsonObject3.getInt("device_id");
								sceneModelContent.setDevice_id(device_id);
							}
							if (Type == 1) {
								int scene_id = jsonObject3.getInt("scene_id");
								sceneModelContent.setScene_id(scene_id);
							}
							JSONObject status2 = jsonObject3
									.getJSONObject("device_status");
							if (!status2.isNull("cmd")) {
								for (int j1 = 0; j1 < cmdLists.size(); j1++) {
									DeviceModelCMDList cmd = cmdLists.get(j1);
									if(cmd.getCmd().equals(status2.getString("cmd"))){
										status2.put("name",cmd.getName());
									}
								}
							}
							String device_status = status2.toString();
							sceneModelContent.setModelID(modelID);
							sceneModelContent.setDelay(Delay);
							sceneModelContent.setType(Type);
							sceneModelContent.setDevice_status(device_status);
							contentList.add(sceneModelContent);
						}
					}
				}

				Message message = new Message();
				message.what = 3;
				message.arg1 = status;
				message.arg2 = end;	
				List<Object> objectList = new ArrayList<Object>();
				objectList.add(modelList);
				objectList.add(contentList);
				message.obj = objectList;
				// From MainActivity or VideoCallActivity the message goes as what 3 to the main
				// activity held by MainApplication. From AboutActivity it is relabeled 103, and
				// from other screens it is dropped.
				if (BaseActivity.mCurrentActivity instanceof MainActivity ||
						BaseActivity.mCurrentActivity instanceof VideoCallActivity) {
					((MainApplication) BaseActivity.mCurrentActivity
							.getApplicationContext())
							.getMainActivity().handler.sendMessage(message);
				}else if (BaseActivity.mCurrentActivity instanceof AboutActivity) {
					message.what = 103;
					((AboutActivity) BaseActivity.mCurrentActivity)
							.mHandler.sendMessage(message);

				}


			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
