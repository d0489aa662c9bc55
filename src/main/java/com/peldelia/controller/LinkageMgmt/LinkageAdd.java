/*
 * Turns a server reply for an added linkage into model objects and posts them to the current
 * activity's handler. The linkage block becomes a LinkageModel and its optional timer a
 * LinckageTimeSettingModel. Each origin and link entry becomes a LinkageModelOrigin or
 * LinkageModelLink, and two generated MD5 keys tie them together. The results go out in one
 * Message with what 157 and the status in arg1. A JSONException anywhere stops the parse before
 * anything is sent.
 */
package com.peldelia.controller.LinkageMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.LinckageTimeSettingModel;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.LinkageModelOrigin;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.inter.linkagemgmt.ILinkageAdd;
import com.peldelia.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkageAdd implements ILinkageAdd {
    @Override
    public void parserLinkageAddData(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                List<DeviceModelCMDList> mList = BwIRKeyData.getBgMusicKeyData();
                LinkageModel linkageModel = new LinkageModel();
                List<LinkageModelOrigin> modelOrigins = new ArrayList<>();
                List<LinkageModelLink> modelLinks = new ArrayList<>();
                LinckageTimeSettingModel timeSettingModel = new LinckageTimeSettingModel();
                // A missing or null status counts as 0 and is parsed as success. A nonzero status
                // skips parsing, but the message still goes out with empty lists and blank models.
                int status = 0;
                if (!jsonObject.isNull("status")) {
                    status = jsonObject.getInt("status");
                }
                if (status == 0) {
                    JSONObject linkage = jsonObject.getJSONObject("linkage");
                    String name = linkage.getString("name");
                    // Every field read with getInt or getString is required and throws if absent,
                    // which drops the whole reply. Only mode defaults, to 0.
                    int delay = linkage.getInt("delay");
                    int mode = 0;
                    if (!linkage.isNull("mode")) {
                        mode = linkage.getInt("mode");
                    }
                    String create_time = linkage.getString("create_time");
                    int id = linkage.getInt("id");
                    String state = linkage.getString("state");

                    // Each key is the MD5 of the current milliseconds plus a random number below
                    // 10000. originID is stamped on every origin and linkID on every link, so the
                    // receiver can join them to this model.
                    String originID = Md5Util.getMd5(System.currentTimeMillis() + "" + Math.random() * 10000);
                    String linkID = Md5Util.getMd5(System.currentTimeMillis() + "" + Math.random() * 10000);

                    linkageModel.setDelay(delay);
                    linkageModel.setState(state);
                    linkageModel.setId(id);
                    linkageModel.setName(name);
                    linkageModel.setLinkID(linkID);
                    linkageModel.setCreate_time(create_time);
                    linkageModel.setOriginID(originID);
                    linkageModel.setMode(mode);
                    JSONObject jsonObjectTimer = null;
                    // The timer is optional. Without it the time setting holds only linkage_id.
                    // Inside a timer, a missing repeat or type becomes 0 and a missing time or
                    // date becomes null.
                    if (!linkage.isNull("timer")) {
                        jsonObjectTimer = linkage.getJSONObject("timer");
                    }
                    timeSettingModel.setLinkage_id(id);
                    if (jsonObjectTimer != null) {
                        timeSettingModel.setRepeat(jsonObjectTimer.isNull("repeat") ? 0 : jsonObjectTimer.getInt("repeat"));
                        timeSettingModel.setStart_time(jsonObjectTimer.isNull("start_time") ? null : jsonObjectTimer.getString("start_time"));
                        timeSettingModel.setEnd_time(jsonObjectTimer.isNull("end_time") ? null : jsonObjectTimer.getString("end_time"));
                        timeSettingModel.setStart_date(jsonObjectTimer.isNull("start_date") ? null : jsonObjectTimer.getString("start_date"));
                        timeSettingModel.setEnd_date(jsonObjectTimer.isNull("end_date") ? null : jsonObjectTimer.getString("end_date"));
                        timeSettingModel.setType(jsonObjectTimer.isNull("type") ? 0 : jsonObjectTimer.getInt("type"));
                    }

                    JSONArray origin = linkage.getJSONArray("origin");
                    JSONArray link = linkage.getJSONArray("link");

                    for (int i = 0; i < origin.length(); i++) {
                        JSONObject op = origin.getJSONObject(i);
                        LinkageModelOrigin modelOrigin = new LinkageModelOrigin();
                        int device_id = op.getInt("device_id");
                        int condition = op.getInt("condition");
                        JSONObject status_copy_to_modify = op.getJSONObject("device_status");
                        String device_status = status_copy_to_modify.toString();
                        modelOrigin.setCondition(condition);
                        modelOrigin.setDevice_status(device_status);
                        modelOrigin.setDevice_id(device_id);
                        modelOrigin.setOriginID(originID);

                        modelOrigins.add(modelOrigin);
                    }

                    for (int i = 0; i < link.length(); i++) {
                        JSONObject linkCopyToModify = link.getJSONObject(i);
                        LinkageModelLink modelLink = new LinkageModelLink();
                        int type = linkCopyToModify.getInt("type");
                        /**
                         * type = 0:联动对象为设备
                         * type = 1:联动对象为场景
                         */
                        if (type == 0) {
                            int device_id = linkCopyToModify.getInt("device_id");
                            modelLink.setDevice_id(device_id);
                            // This object belongs to the input reply, so adding the name below
                            // also changes the caller's jsonObject.
                            JSONObject device_status = linkCopyToModify.getJSONObject("device_status");
                            //添加对线的名称
                            if (!device_status.isNull("cmd")) {
                                // All entries are scanned with no break, so the last matching
                                // cmd's name wins. For example, {"cmd":"c1"} with an entry (c1, N)
                                // is stored as {"cmd":"c1","name":"N"}.
                                for (int j = 0; j < mList.size(); j++) {
                                    DeviceModelCMDList cmdList = mList.get(j);
                                    if (cmdList.getCmd().equals(device_status.getString("cmd"))) {
                                        device_status.put("name", cmdList.getName());
                                    }
                                }
                            }
                            String cmdStatus = device_status.toString();
                            modelLink.setDevice_status(cmdStatus);
                        } else if (type == 1) {
                            int scene_id = linkCopyToModify.getInt("scene_id");
                            modelLink.setScene_id(scene_id);
                        }
                        // delay is required on each link whatever its type; a missing one aborts
                        // the whole reply.
                        int Delay = linkCopyToModify.getInt("delay");
                        modelLink.setType(type);

                        modelLink.setDelay(Delay);
                        modelLink.setLinkID(linkID);
                        modelLinks.add(modelLink);
                    }
                }
                Message msg = new Message();
                msg.what = 157;
                msg.arg1 = status;
                // Receivers read this list by position: origins, links, the LinkageModel, then the
                // time setting.
                List<Object> lists = new ArrayList<>();
                lists.add(modelOrigins);
                lists.add(modelLinks);
                lists.add(linkageModel);
                lists.add(timeSettingModel);
                msg.obj = lists;
                ((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
