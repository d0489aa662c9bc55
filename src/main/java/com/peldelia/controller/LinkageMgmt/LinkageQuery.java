/*
 * Parses a linkage list reply and posts the accumulated results to the screen in front. Each
 * linkage_list entry becomes a LinkageModel and a LinckageTimeSettingModel, plus its
 * LinkageModelOrigin and LinkageModelLink entries, linked by per-entry MD5 keys. All of these are
 * appended to the four instance lists. Those same list objects are sent in a Message with the
 * status in arg1 and end in arg2, so results from earlier calls on this instance stay in them.
 */
package com.peldelia.controller.LinkageMgmt;

import android.os.Message;

import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.LinckageTimeSettingModel;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.LinkageModelOrigin;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.inter.linkagemgmt.ILinkageQuery;
import com.peldelia.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkageQuery implements ILinkageQuery {

    /**
     * The four lists are only ever appended to and never cleared, so one instance gathers linkages
     * across every reply it parses.
     */
    List<LinkageModel> models;
    List<LinkageModelLink> links;
    List<LinkageModelOrigin> origins;
    List<LinckageTimeSettingModel> timeSettingModels;

    public LinkageQuery() {
        models = new ArrayList<>();
        links = new ArrayList<>();
        origins = new ArrayList<>();
        timeSettingModels = new ArrayList<>();
    }

    @Override
    public void parserLinkageData(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                List<DeviceModelCMDList> mList = BwIRKeyData.getBgMusicKeyData();
                // Unlike the other linkage replies, status and end are both required here; a
                // missing one throws, and nothing is sent.
                int status = jsonObject.getInt("status");
                int end = jsonObject.getInt("end");
                if (status == 0) {
                    JSONArray linkage_list = jsonObject.getJSONArray("linkage_list");
                    // Each entry must have id, name, state, delay, create_time, timer, origin and
                    // link. One bad entry aborts the reply, though entries parsed before it stay
                    // in the instance lists.
                    for (int i = 0; i < linkage_list.length(); i++) {
                        LinkageModel linkageModel = new LinkageModel();
                        JSONObject jsonObject1 = linkage_list.getJSONObject(i);
                        int id = jsonObject1.getInt("id");
                        String name = jsonObject1.getString("name");
                        String state = jsonObject1.getString("state");
                        int delay = jsonObject1.getInt("delay");
                        String create_time = jsonObject1.getString("create_time");
                        int mode = 0;
                        if (!jsonObject1.isNull("mode")) {
                            mode = jsonObject1.getInt("mode");
                        }

                        // Each entry gets fresh keys: originID goes on its origins and linkID on
                        // its links. This lets the receiver regroup the flat origins and links
                        // lists by model.
                        String originID = Md5Util.getMd5(System.currentTimeMillis() + "" + Math.random() * 10000);
                        String linkID = Md5Util.getMd5(System.currentTimeMillis() + "" + Math.random() * 10000);
                        linkageModel.setId(id);
                        linkageModel.setName(name);
                        linkageModel.setDelay(delay);
                        linkageModel.setCreate_time(create_time);
                        linkageModel.setState(state);
                        linkageModel.setOriginID(originID);
                        linkageModel.setLinkID(linkID);
                        linkageModel.setMode(mode);
                        models.add(linkageModel);

                        LinckageTimeSettingModel timeSettingModel = new LinckageTimeSettingModel();
                        // getJSONObject throws when timer is missing or null, so the timer is
                        // required here. Inside it, a missing repeat or type becomes 0 and a
                        // missing time or date becomes null.
                        JSONObject jsonObjectTimer = jsonObject1.getJSONObject("timer");
                        if (jsonObjectTimer != null) {
                            timeSettingModel.setLinkage_id(id);
                            timeSettingModel.setRepeat(jsonObjectTimer.isNull("repeat") ? 0 : jsonObjectTimer.getInt("repeat"));
                            timeSettingModel.setStart_time(jsonObjectTimer.isNull("start_time") ? null : jsonObjectTimer.getString("start_time"));
                            timeSettingModel.setEnd_time(jsonObjectTimer.isNull("end_time") ? null : jsonObjectTimer.getString("end_time"));
                            timeSettingModel.setStart_date(jsonObjectTimer.isNull("start_date") ? null : jsonObjectTimer.getString("start_date"));
                            timeSettingModel.setEnd_date(jsonObjectTimer.isNull("end_date") ? null : jsonObjectTimer.getString("end_date"));
                            timeSettingModel.setType(jsonObjectTimer.isNull("type") ? 0 : jsonObjectTimer.getInt("type"));
                        }
                        timeSettingModels.add(timeSettingModel);

                        JSONArray origin = jsonObject1.getJSONArray("origin");
                        for (int j = 0; j < origin.length(); j++) {
                            // This local shadows the origins field, which is why the add below
                            // goes through this.origins.
                            LinkageModelOrigin origins = new LinkageModelOrigin();
                            JSONObject jsonObject4 = origin.getJSONObject(j);
                            int device_id = jsonObject4.getInt("device_id");
                            int condition = jsonObject4.getInt("condition");
                            JSONObject status_copy_to_modify = jsonObject4.getJSONObject("device_status");
                            String device_status = status_copy_to_modify.toString();
                            origins.setOriginID(originID);
                            origins.setDevice_status(device_status);
                            origins.setDevice_id(device_id);
                            origins.setCondition(condition);
                            this.origins.add(origins);
                        }

                        JSONArray link = jsonObject1.getJSONArray("link");
                        for (int k = 0; k < link.length(); k++) {
                            LinkageModelLink link1 = new LinkageModelLink();
                            JSONObject jsonObjectLink = link.getJSONObject(k);
                            int type = jsonObjectLink.getInt("type");
                            link1.setLinkID(linkID);
                            /**
                             * type = 0:联动对象为设备
                             * type = 1:联动对象为场景
                             */
                            if (type == 0) {
                                int device_id = jsonObjectLink.getInt("device_id");
                                // Putting name into device_status also changes the input reply
                                // object.
                                JSONObject device_status = jsonObjectLink.getJSONObject("device_status");
                                //添加对线的名称
                                if (!device_status.isNull("cmd")) {
                                    // The scan has no break, so when several entries share a cmd
                                    // the last one's name is stored. For example, {"cmd":"c1"}
                                    // with an entry (c1, N) becomes {"cmd":"c1","name":"N"}.
                                    for (int j = 0; j < mList.size(); j++) {
                                        DeviceModelCMDList cmdList = mList.get(j);
                                        if (cmdList.getCmd().equals(device_status.getString("cmd"))) {
                                            device_status.put("name", cmdList.getName());
                                        }
                                    }
                                }
                                String cmdStatus = device_status.toString();
                                link1.setDevice_id(device_id);
                                link1.setDevice_status(cmdStatus);
                            }
                            // This is a separate if rather than an else, but type cannot be both
                            // values. Other types keep only type, delay and linkID.
                            if (type == 1) {
                                int scene_id = jsonObjectLink.getInt("scene_id");
                                link1.setScene_id(scene_id);
                            }
                            // delay is required on every link regardless of type.
                            int Delay = jsonObjectLink.getInt("delay");
                            link1.setType(type);
                            link1.setDelay(Delay);
                            this.links.add(link1);
                        }
                    }
                }
                Message msg = new Message();
                msg.what = 5;
                msg.arg1 = status;
                msg.arg2 = end;
                // The payload order differs from the add and edit replies: models, origins, links,
                // then time settings.
                List<Object> lists = new ArrayList<>();
                // The field lists themselves are sent, not copies, so later parses on this
                // instance append to lists the receiver already holds.
                lists.add(this.models);
                lists.add(this.origins);
                lists.add(this.links);
                lists.add(this.timeSettingModels);
                msg.obj = lists;
                // MainActivity and VideoCallActivity both route to the main activity's handler,
                // obtained from MainApplication, with what 5. AboutActivity gets the same payload
                // under what 105, and any other screen drops it.
                if (BaseActivity.mCurrentActivity instanceof MainActivity || BaseActivity.mCurrentActivity instanceof VideoCallActivity) {
                    ((MainApplication) BaseActivity.mCurrentActivity.getApplicationContext()).getMainActivity().handler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof AboutActivity) {
                    msg.what = 105;
                    ((AboutActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // On a JSONException nothing is sent, but anything already appended to the instance
            // lists remains for the next call.
            e.printStackTrace();
        }
    }
}
