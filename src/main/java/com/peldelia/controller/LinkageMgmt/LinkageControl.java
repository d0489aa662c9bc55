/*
 * Parses a reply to a linkage control request into a LinkageModel holding only id and state. It
 * posts the model as a Message with what 1 and the status in arg1.
 */
package com.peldelia.controller.LinkageMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.LinkageControlActivity;
import com.peldelia.bean.LinkageModel;
import com.peldelia.inter.linkagemgmt.ILinkageControl;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkageControl implements ILinkageControl {
    @Override
    public void parserLinkageControlData(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                LinkageModel linkageModel = new LinkageModel();
                // A missing or null status counts as 0; on a nonzero status the model is sent
                // blank.
                int status = 0;
                if (!jsonObject.isNull("status")) {
                    status = jsonObject.getInt("status");
                }
                if (status == 0) {
                    JSONObject linkage = jsonObject.getJSONObject("linkage");
                    int id = linkage.getInt("id");
                    String state = linkage.getString("state");

                    linkageModel.setId(id);
                    linkageModel.setState(state);
                }
                Message msg = new Message();
                msg.arg1 = status;
                msg.obj = linkageModel;
                msg.what = 1;
                // The message is delivered only while LinkageControlActivity is in front; from any
                // other screen it is dropped.
                if (BaseActivity.mCurrentActivity instanceof LinkageControlActivity) {
                    ((LinkageControlActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and no message is sent.
            e.printStackTrace();
        }
    }
}
