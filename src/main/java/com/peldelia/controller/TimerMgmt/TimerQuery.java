/*
 * Parses a timer-list reply into TimerModel objects and their TimerModelContent entries, appends
 * them to two lists held by this instance, and posts both lists in one Message. Each timer gets
 * its own hashed modelID, which is copied into each of its entries so the flat content list can be
 * split back by timer. The reply's end value goes in arg2 and the status in arg1. The message goes
 * to the main activity's handler when MainActivity or VideoCallActivity is current, to
 * AboutActivity's mHandler under a different what code, and nowhere otherwise.
 */
package com.peldelia.controller.TimerMgmt;

import android.os.Message;

import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.TimerModel;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.inter.timermgmt.ITimerQuery;
import com.peldelia.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerQuery implements ITimerQuery {
    /**
     * These lists are kept across calls. parserTimerData only appends to them, so a second call on
     * the same instance sends both earlier and new timers, in the same list objects.
     */
    List<TimerModel> modelList = new ArrayList<TimerModel>();
    List<TimerModelContent> contentList = new ArrayList<TimerModelContent>();
    public TimerQuery() {
    }

    @Override
    public void parserTimerData(JSONObject jsData) {

        if (jsData == null) {
            return;
        } else {
            try {
                List<DeviceModelCMDList> mBriList=BwIRKeyData.getBgMusicKeyData();
                // Both end and status are required here. A missing status throws instead of
                // defaulting to 0.
                int end = jsData.getInt("end");
                int status = jsData.getInt("status");
                if(status==0) {
                    JSONArray timer_list = jsData.getJSONArray("timer_list");
                    for (int i = 0; i < timer_list.length(); i++) {
                        TimerModel model = new TimerModel();
                        JSONObject timer = timer_list.getJSONObject(i);
                        int id = timer.getInt("id");
                        String time = timer.getString("time");
                        String name = timer.getString("name");
                        String create_time = timer.getString("create_time");
                        // A timer without a state is treated as "off".
                        String state = "off";
                        if (!timer.isNull("state")) {
                            state = timer.getString("state");
                        }
                        int type = timer.getInt("type");
                        String date;
                        int repeat;
                        // type decides which schedule field is required: 0 reads date, and any
                        // other value reads repeat. A type-0 timer missing date, or another type
                        // missing repeat, throws and drops the reply.
                        if (type == 0) {
                            date = timer.getString("date");
                            model.setDate(date);
                        } else {
                            repeat = timer.getInt("repeat");
                            model.setRepeat(repeat);
                        }
                        // Made per timer, so two timers in one reply get keys from different clock
                        // and random values.
                        String modelID = Md5Util.getMd5("" + System.currentTimeMillis() + Math.random() * 10000d);
                        model.setId(id);
                        model.setName(name);
                        model.setType(type);
                        model.setCreate_time(create_time);
                        model.setTime(time);
                        model.setState(state);
                        model.setModelID(modelID);
                        modelList.add(model);
                        JSONArray instruct_list= timer.getJSONArray("instruct_list");
                        for (int j = 0; j <instruct_list.length() ; j++) {
                            TimerModelContent content = new TimerModelContent();
                            JSONObject object =instruct_list.getJSONObject(j);

                            //类型（type为0，则为device,，则为scene）
                            int modelContentType = object.getInt("type");
                            // Entry type 0 needs device_id and device_status, and type 1 needs
                            // scene_id. Any other type sets neither, but still needs delay and id.
                            if (modelContentType == 0) {
                                content.setDevice_id(object.getInt("device_id"));
                                JSONObject device_status = object.getJSONObject("device_status");
                                if (!device_status.isNull("cmd")) {
                                    // The loop has no break, so with several table entries for the
                                    // same cmd the last name wins. For example, {cmd:c} plus a
                                    // table entry (c, n) becomes {cmd:c, name:n}.
                                    for (int k = 0; k < mBriList.size(); k++) {
                                        DeviceModelCMDList cmd = mBriList.get(k);
                                        if (cmd.getCmd().equals(device_status.getString("cmd"))) {
                                            device_status.put("name", cmd.getName());
                                        }
                                    }
                                }
                                String device_status1 = device_status.toString();
                                content.setDevice_status(device_status1);
                            }
                            if (modelContentType == 1) {
                                content.setScene_id(object.getInt("scene_id"));
                            }

                            int delay = object.getInt("delay");
                            int ID = object.getInt("id");
                            content.setModelID(modelID);
                            content.setType(modelContentType);
                            content.setDelay(delay);
                            // Unlike the add and edit parsers, the entry keeps its own id here,
                            // and the link to its timer is the modelID.
                            content.setId(ID);
                            contentList.add(content);
                        }
                    }
                }
                Message msg = new Message();
                msg.arg1=status;
                msg.what = 4;
                msg.arg2 = end;
                // obj is a two-element list: index 0 holds the models and index 1 the content
                // entries.
                List<Object> list=new ArrayList<>();
                    list.add(modelList);
                    list.add(contentList);
                msg.obj = list;

                // Both MainActivity and VideoCallActivity route to the main activity registered
                // with MainApplication, not to the current activity.
                if (BaseActivity.mCurrentActivity instanceof MainActivity||
                        BaseActivity.mCurrentActivity instanceof VideoCallActivity) {
                    ((MainApplication) BaseActivity.mCurrentActivity.getApplicationContext()).getMainActivity().handler.sendMessage(msg);
                } else {
                    if (BaseActivity.mCurrentActivity instanceof AboutActivity){
                        // AboutActivity receives the same payload under what 104 instead of 4.
                        // With any other current activity, nothing is sent.
                        msg.what = 104;
                        ((AboutActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


}
