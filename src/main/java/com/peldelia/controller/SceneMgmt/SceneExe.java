package com.peldelia.controller.SceneMgmt;

import android.os.Message;

import com.peldelia.activity.AllSceneControlActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ipc.PlayActivity;
import com.peldelia.inter.scenemgmt.ISceneExe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行情景
 */
public class SceneExe implements ISceneExe {

	@Override
	public void parserSceneExeData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				int status = jsonObject.getInt("status");
				JSONObject jsonObject1 = jsonObject.getJSONObject("scene");
				int scene_id = jsonObject1.getInt("id");
				Message message = new Message();
				message.what = 0;
				message.arg1 = status;
				message.arg2 = scene_id;
				if (BaseActivity.mCurrentActivity instanceof AllSceneControlActivity) {
					((AllSceneControlActivity) BaseActivity.mCurrentActivity).mHandler
							.sendMessage(message);
				} else if (BaseActivity.mCurrentActivity instanceof PlayActivity) {
					((PlayActivity) BaseActivity.mCurrentActivity).handler
							.sendMessage(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
