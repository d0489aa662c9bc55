/*
 * Parses a configuration version reply into a list of Version entries, each a module name and
 * integer version, and posts the list with the status as message 0 to the main activity's handler.
 */
package com.peldelia.controller.VersionMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Version;
import com.peldelia.inter.versionmgmt.ICfgVerQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CfgVerQuery implements ICfgVerQuery {

	@Override
	public void parserCfgVerQueryData(JSONObject json) {
		List<Version> versions = new ArrayList<Version>();
		if (null != json) {
			try {
				int status = json.getInt("status");
				Message message = new Message();
				message.arg1 = status;
				message.what = 0;
				// On a nonzero status the list stays empty rather than null, so obj is a list
				// whenever the message is sent.
				if (status == 0) {
					JSONArray version_info = json.getJSONArray("version_info");
					// Entries keep the order of version_info; a missing module or version field
					// throws and no message is sent.
					for (int i = 0; i < version_info.length(); i++) {
						JSONObject version_object = version_info.getJSONObject(i);
						Version version = new Version();
						String module = version_object.getString("module");
						int ver = version_object.getInt("version");
						version.setModule(module);
						version.setVersion(ver);
						versions.add(version);
					}

				}
				message.obj = versions;
				// Posting happens only while a MainActivity or VideoCallActivity is current, and
				// the target is MainApplication's main activity, so with a VideoCallActivity in
				// front the result still goes there.
				if (BaseActivity.mCurrentActivity instanceof MainActivity || BaseActivity.mCurrentActivity instanceof VideoCallActivity) {
				MainApplication application = (MainApplication) BaseActivity.mCurrentActivity.getApplicationContext();
				application.getMainActivity().handler.sendMessage(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
