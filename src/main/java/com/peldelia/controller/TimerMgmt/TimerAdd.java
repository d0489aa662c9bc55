/*
 * Turns a timer-add reply into a TimerModel plus a list of TimerModelContent entries, and posts
 * them in one Message to the handler of the current activity. The reply's status decides whether
 * the timer object is parsed at all. A nonzero status still sends the empty model and list, so the
 * receiver sees the result code. A hashed modelID, made once per reply, is copied into the model
 * and into every content entry to tie them together. Device commands are matched against the
 * background-music key table so that a name is added to each device_status before it is stored as
 * a string.
 */
package com.peldelia.controller.TimerMgmt;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.TimerModel;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.inter.timermgmt.ITimerAdd;
import com.peldelia.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerAdd implements ITimerAdd {

	public TimerAdd() {
	}

	@Override
	public void parserTimerAddData(JSONObject jsData) {
        if(jsData==null){
            return;
        }else{
            try {
                // Lookup table for the cmd-to-name step below, fetched once per reply.
                List<DeviceModelCMDList> mBriList=BwIRKeyData.getBgMusicKeyData();
                int status = 0;
                List<TimerModelContent> modelContent = new ArrayList<TimerModelContent>();
                TimerModel model=new TimerModel();
                // An absent or null status leaves status at 0, so such a reply is parsed as a
                // success.
                if (!jsData.isNull("status")) {
                    status = jsData.getInt("status");
                }
                if(status==0) {
                    // The getX calls throw JSONException when a key is missing. The catch below
                    // only prints the trace, so no message is sent for that reply.
                    JSONObject timer = jsData.getJSONObject("timer");
                    int id = timer.getInt("id");
                    String name = timer.getString("name");
                    int type = timer.getInt("type");
                    String date ;
                    int repeat ;
                    // date and repeat are optional. When either is missing, its setter is not
                    // called and that model field is left unset here.
                    if (!timer.isNull("date")) {
                        date = timer.getString("date");
                        model.setDate(date);
                    }
                    String time = timer.getString("time");
                    if (!timer.isNull("repeat")){
                        repeat = timer.getInt("repeat");
                        model.setRepeat(repeat);
                    }
                    String state = timer.getString("state");
                    String create_time = timer.getString("create_time");
                    // The key is the current time in milliseconds plus a random number in [0,
                    // 10000), hashed with MD5. It does not come from the reply, so parsing the
                    // same reply twice gives different keys.
                    String modelID = Md5Util.getMd5("" + System.currentTimeMillis() + Math.random() * 10000d);
                    model.setId(id);
                    model.setState(state);
                    model.setTime(time);
                    model.setType(type);
                    model.setCreate_time(create_time);
                    model.setName(name);
                    model.setModelID(modelID);
                    JSONArray instruct_list = timer.getJSONArray("instruct_list");
                    for (int i = 0; i < instruct_list.length(); i++) {
                        JSONObject dateOjc = instruct_list.getJSONObject(i);
                        TimerModelContent content = new TimerModelContent();
                        //类型（type为0，则为device,，则为scene）
                        int modelContentType = dateOjc.optInt("id");
                        modelContentType = dateOjc.getInt("type");
                        content.setType(modelContentType);
                        // device_id and scene_id are each read only when present, so an entry can
                        // carry either, both or neither.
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
                                // The loop has no break, so every matching table entry writes
                                // "name" and with duplicate cmd values the last match wins. For
                                // example, device_status {cmd:c} with a table entry (cmd c, name
                                // n) becomes {cmd:c, name:n} before toString.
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
                        // Each entry takes the timer's id rather than an id of its own, plus the
                        // shared modelID, which links it to the model built above.
                        content.setId(id);
                        content.setModelID(modelID);
                        modelContent.add(content);
                    }

                }

                // The model goes in the Bundle under "timerModel", which needs TimerModel to be
                // Serializable. The status goes in arg1 and the content list in obj.
                Message msg = new Message();
                msg.what = 111;
                Bundle b=new Bundle();
                b.putSerializable("timerModel",model);
                msg.setData(b);
                msg.arg1 = status;
                msg.obj = modelContent;
                ((BaseActivity)BaseActivity.mCurrentActivity). handler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}

}
