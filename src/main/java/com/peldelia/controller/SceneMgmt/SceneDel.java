/*
 * Parses the reply to deleting scenes into a list of deleted scene ids and sends it as message
 * what 10 with the status in arg1. A missing status counts as 0. scene_list is read only on status
 * 0, so any other status sends an empty list.
 */
package com.peldelia.controller.SceneMgmt;

import android.os.Message;

import com.peldelia.activity.AllSceneControlActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.SceneManagerActivity;
import com.peldelia.inter.scenemgmt.ISceneDel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除情景
 */
public class SceneDel implements ISceneDel {

	@Override
	public void parserSceneDelData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				List<Integer> deleteSceneList = new ArrayList<Integer>();
				int status = 0;
				if(!jsonObject.isNull("status")){
					status = jsonObject.getInt("status");					
				}

				if (status == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("scene_list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						int id = jsonObject2.getInt("id");
						deleteSceneList.add(id);
					}

				}

				Message message = new Message();
				message.what = 10;
				message.arg1 = status;
				message.obj = deleteSceneList;
				// The first matching type wins. SceneManagerActivity and AllSceneControlActivity
				// get the message on their mHandler, and any other current activity gets it on its
				// base handler.
				if (BaseActivity.mCurrentActivity instanceof SceneManagerActivity) {
					((SceneManagerActivity) BaseActivity.mCurrentActivity).mHandler
							.sendMessage(message);
				} else if (BaseActivity.mCurrentActivity instanceof AllSceneControlActivity) {
					((AllSceneControlActivity) BaseActivity.mCurrentActivity).mHandler
							.sendMessage(message);
				} else {
					((BaseActivity) BaseActivity.mCurrentActivity).handler
							.sendMessage(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
