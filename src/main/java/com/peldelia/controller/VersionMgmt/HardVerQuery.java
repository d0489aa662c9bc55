/*
 * Builds AboutModel rows from a hardware version reply and posts them, with the status, as message
 * 0 to the current AboutActivity's mHandler.
 */
package com.peldelia.controller.VersionMgmt;

import android.os.Message;

import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.AboutModel;
import com.peldelia.inter.versionmgmt.IHardVerQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HardVerQuery implements IHardVerQuery {

	@Override
	public void parserHardVerQueryData(JSONObject json) {
		if (null != json) {
			try {
				List<AboutModel> aboutInfo = new ArrayList<AboutModel>();
				// A missing or null status counts as 0, so a reply without status is read as
				// success and version_info becomes required.
				int status = 0;
				if (!json.isNull("status")) {
					status = json.getInt("status");
				}
				if (status == 0) {
					JSONArray version_info = json.getJSONArray("version_info");
					for (int i = 0; i < version_info.length(); i++) {
						JSONObject version = version_info.getJSONObject(i);
						String module = version.getString("module");
						AboutModel about = new AboutModel();
						// Only gateway and coordinator modules get a title and info; any other
						// module still adds an AboutModel with nothing set, so the row count
						// equals the array length.
						if (module.equals("gateway")) {
							about.setTitle("网关版本");		
							about.setInfo(version.optString("version"));
						} else if (module.equals("coordinator")) {
							// Coordinator rows also keep version, channel and mac as separate
							// fields; optString gives a default instead of throwing when one is
							// absent.
							about.setTitle("协调器");
							about.setInfo(version.optString("version"));
							about.setVersion(version.optString("version"));		
							about.setChanel(version.optString("channel"));
							about.setMac(version.optString("mac"));
						}
						aboutInfo.add(about);
					}
				}
				Message message = new Message();
				message.what = 0;
				message.obj = aboutInfo;
				message.arg1 = status;
				if (BaseActivity.mCurrentActivity instanceof AboutActivity) {
					AboutActivity activity = (AboutActivity) BaseActivity.mCurrentActivity;
					activity.mHandler.sendMessage(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
