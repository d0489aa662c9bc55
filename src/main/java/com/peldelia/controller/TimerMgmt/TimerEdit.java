/*
 * Parses a timer-edit reply into a TimerModel and its TimerModelContent entries, and posts them in
 * one Message: the model in the Bundle, the status in arg1 and the content list in obj. A modelID
 * hashed from the clock and a random number is made once and shared by the model and every entry.
 * Device command codes are matched against the background-music key table to add a name before
 * device_status is stored as a JSON string. The message goes to TimerInfoActivity's mHandler when
 * that activity is current, and to the BaseActivity handler otherwise.
 */
package com.peldelia.controller.TimerMgmt;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.TimerInfoActivity;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.TimerModel;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.inter.timermgmt.ITimerEdit;
import com.peldelia.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerEdit implements ITimerEdit {

	public TimerEdit() {
	}

	@Override
	public void parserTimerEditData(JSONObject jsData) {
        if (jsData == null) {
            return;
        } else {
            try {
                // Fetched once per reply and scanned for each entry that has a cmd.
                List<DeviceModelCMDList> mBriList = BwIRKeyData.getBgMusicKeyData();
                int status = 0;
                List<TimerModelContent> modelContent = new ArrayList<TimerModelContent>();
                TimerModel model = new TimerModel();
                // Without a status key, status stays 0 and the reply is parsed as a success. A
                // nonzero status still sends the empty model and list.
                if (!jsData.isNull("status")) {
                    status = jsData.getInt("status");
                }
                if (status == 0) {
                    JSONObject timer = jsData.getJSONObject("timer");
                    int id = timer.getInt("id");
                    String name = timer.getString("name");
                    int type = timer.getInt("type");
                    String date ;
                    if (!timer.isNull("date")) {
                        date = timer.getString("date");
                        model.setDate(date);
                    }
                    String state = timer.getString("state");
                    // The reply's "time" value goes to setTime despite the variable's name. No
                    // create_time is set on the model here.
                    String create_time = timer.getString("time");
                    // repeat is required here, unlike date: a reply without it throws and no
                    // message is sent.
                    int repeat = timer.getInt("repeat");
                    String modelID = Md5Util.getMd5("" + System.currentTimeMillis() + Math.random() * 10000d);

                    model.setState(state);
                    model.setTime(create_time);
                    model.setRepeat(repeat);
                    model.setType(type);
                    model.setId(id);
                    model.setName(name);
                    model.setModelID(modelID);
                    // instruct_list is optional here. Without it the content list stays empty, but
                    // the model is still sent.
                    if (!timer.isNull("instruct_list")) {
                        JSONArray instruct_list = timer.getJSONArray("instruct_list");
                        for (int i = 0; i < instruct_list.length(); i++) {
                            JSONObject dateOjc = instruct_list.getJSONObject(i);
                            TimerModelContent content = new TimerModelContent();
                            //类型（type为0，则为device,，则为scene）
                            int modelContentType = dateOjc.optInt("id");
                            modelContentType = dateOjc.getInt("type");
                            content.setType(modelContentType);
                            // device_id and scene_id are each optional, so an entry keeps only the
                            // ids the reply supplies.
                            if (!dateOjc.isNull("device_id")) {
                                int data_id = dateOjc.getInt("device_id");
                                content.setDevice_id(data_id);
                            }
                            int delay = dateOjc.getInt("delay");
                            content.setDelay(delay);
                            if (!dateOjc.isNull("scene_id")) {
                                int scene_id = dateOjc.getInt("scene_id");
                                content.setScene_id(scene_id);
                            }
                            if (!dateOjc.isNull("device_status")) {
                                JSONObject device_status = dateOjc.getJSONObject("device_status");
                                if (!device_status.isNull("cmd")) {
                                    // The scan does not stop at the first hit, so if several table
                                    // entries share the cmd, the last one's name is kept. For
                                    // example, {cmd:c} with a table entry (c, n) is stored as the
                                    // string of {cmd:c, name:n}.
                                    for (int j = 0; j < mBriList.size(); j++) {
                                        DeviceModelCMDList cmd = mBriList.get(j);
                                        if (cmd.getCmd().equals(device_status.getString("cmd"))) {
                                            device_status.put("name", cmd.getName());
                                        }
                                    }
                                }
                                String device_status1 = device_status.toString();
                                content.setDevice_status(device_status1);
                            }
                            // Entries take the timer id and the shared modelID, which lets a
                            // receiver match them to the model.
                            content.setId(id);
                            content.setModelID(modelID);
                            modelContent.add(content);
                        }
                    }
                }
                Message msg = new Message();
                msg.what = 133;
                Bundle b = new Bundle();
                b.putSerializable("timerModel", model);
                msg.setData(b);
                msg.arg1 = status;
                msg.obj = modelContent;
                // Any current activity other than TimerInfoActivity is cast to BaseActivity and
                // its handler is used.
                if (BaseActivity.mCurrentActivity instanceof TimerInfoActivity) {
                    ((TimerInfoActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else {
                    ((BaseActivity)BaseActivity.mCurrentActivity). handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
