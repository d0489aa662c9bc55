/*
 * Turns a server reply for an edited linkage into model objects and posts them to the current
 * activity's handler. It follows the same steps as the add reply. The linkage block becomes a
 * LinkageModel, the optional timer a LinckageTimeSettingModel, and each origin and link a
 * LinkageModelOrigin or LinkageModelLink, joined by two fresh MD5 keys. create_time is not read,
 * so the model leaves it unset. The result is one Message with what 156 and the status in arg1,
 * and a JSONException stops everything before sending.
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
import com.peldelia.inter.linkagemgmt.ILinkageEdit;
import com.peldelia.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkageEdit implements ILinkageEdit {
    @Override
    public void parserLinkageEditData(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                List<DeviceModelCMDList> mList = BwIRKeyData.getBgMusicKeyData();
                LinkageModel linkageModel = new LinkageModel();
                List<LinkageModelOrigin> modelOrigins = new ArrayList<>();
                List<LinkageModelLink> modelLinks = new ArrayList<>();
                LinckageTimeSettingModel timeSettingModel = new LinckageTimeSettingModel();
                // A missing or null status is treated as 0 and parsed; any other status sends
                // empty lists and blank models.
                int status = 0;
                if (!jsonObject.isNull("status")) {
                    status = jsonObject.getInt("status");
                }
                if (status == 0) {
                    JSONObject linkage = jsonObject.getJSONObject("linkage");
                    // name, delay, id and state must be present, or getString and getInt throw and
                    // the reply is dropped. mode alone defaults to 0.
                    String name = linkage.getString("name");
                    int delay = linkage.getInt("delay");
                    int id = linkage.getInt("id");
                    int mode = 0;
                    if (!linkage.isNull("mode")) {
                        mode = linkage.getInt("mode");
                    }
                    String state = linkage.getString("state");

                    // The keys are generated here rather than read from the reply, from the
                    // current milliseconds and a random number below 10000. originID marks every
                    // origin and linkID every link of this linkage.
                    String originID = Md5Util.getMd5(System.currentTimeMillis() + "" + Math.random() * 10000);
                    String linkID = Md5Util.getMd5(System.currentTimeMillis() + "" + Math.random() * 10000);

                    linkageModel.setDelay(delay);
                    linkageModel.setState(state);
                    linkageModel.setId(id);
                    linkageModel.setName(name);
                    linkageModel.setLinkID(linkID);
                    linkageModel.setOriginID(originID);
                    linkageModel.setMode(mode);
                    JSONObject jsonObjectTimer = null;
                    if (!linkage.isNull("timer")) {
                        jsonObjectTimer = linkage.getJSONObject("timer");
                    }
                    // linkage_id is set even without a timer, so on success the receiver gets a
                    // time setting tied to this id. Missing timer fields fall back to 0 for repeat
                    // and type and to null for times and dates.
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
                        // The condition's device_status is kept as its JSON text.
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
                            // Putting name into this object also modifies the input reply, since
                            // it is not copied first.
                            JSONObject device_status = linkCopyToModify.getJSONObject("device_status");
                            //添加对线的名称
                            if (!device_status.isNull("cmd")) {
                                // There is no break after a match, so with repeated cmd values the
                                // last entry's name is the one kept.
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
                        int Delay = linkCopyToModify.getInt("delay");
                        modelLink.setType(type);

                        modelLink.setDelay(Delay);
                        modelLink.setLinkID(linkID);
                        modelLinks.add(modelLink);
                    }
                }

                // The message is posted on both success and failure, so the handler must read arg1
                // before trusting obj.
                Message msg = new Message();
                msg.what = 156;
                msg.arg1 = status;
                // The payload is positional: 0 origins, 1 links, 2 the LinkageModel, 3 the time
                // setting, in the same order the add reply uses.
                List<Object> lists = new ArrayList<>();
                lists.add(modelOrigins);
                lists.add(modelLinks);
                lists.add(linkageModel);
                lists.add(timeSettingModel);
                msg.obj = lists;
                ((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, so the screen receives no message for this reply.
            e.printStackTrace();
        }
    }
}
