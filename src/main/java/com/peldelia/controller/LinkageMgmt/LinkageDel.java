/*
 * Parses a reply to a linkage deletion into a list of the ids in linkage_list. It posts that list
 * as a Message with what 10, the status in arg1 and the id list in obj.
 */
package com.peldelia.controller.LinkageMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.LinkManagerActivity;
import com.peldelia.activity.LinkageControlActivity;
import com.peldelia.inter.linkagemgmt.ILinkageDel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkageDel implements ILinkageDel {
    @Override
    public void parserLinkageDelData(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                List<Integer> LinkageState = new ArrayList<>();
                // A missing or null status counts as 0; on a nonzero status the id list is sent
                // empty.
                int status = 0;
                if (!jsonObject.isNull("status")) {
                    status = jsonObject.getInt("status");
                }
                if (status == 0) {
                    JSONArray linkage_list = jsonObject.getJSONArray("linkage_list");
                    for (int i = 0; i < linkage_list.length(); i++) {
                        JSONObject originMqttJson = linkage_list.getJSONObject(i);
                        // Each entry must carry an integer id; one bad entry throws, and no
                        // message is sent at all.
                        int id = originMqttJson.getInt("id");
                        LinkageState.add(id);
                    }
                }
                Message msg = new Message();
                msg.what = 10;
                msg.arg1 = status;
                msg.obj = LinkageState;
                // Only LinkManagerActivity or LinkageControlActivity receive the result, through
                // their own mHandler; any other current screen drops it.
                if (BaseActivity.mCurrentActivity instanceof LinkManagerActivity) {
                    ((LinkManagerActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof LinkageControlActivity)
                {
                    ((LinkageControlActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
