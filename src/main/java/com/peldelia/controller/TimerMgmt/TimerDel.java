/*
 * Collects the ids of the timers named in a delete reply and posts them as a List<Integer> in obj,
 * with the status in arg1. Delivery depends on the current activity: TimerManagerActivity is
 * checked first, then TimerControlActivity. With any other activity the message is not sent.
 */
package com.peldelia.controller.TimerMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.TimerControlActivity;
import com.peldelia.activity.TimerManagerActivity;
import com.peldelia.inter.timermgmt.ITimerDel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerDel implements ITimerDel {

    public TimerDel() {
    }

    @Override
    public void parserTimerDelData(JSONObject jsData) {
        if (jsData == null) {
            return;
        } else {
            try {
                List<Integer> idList=new ArrayList<>();
                int status = 0;
                // An absent status defaults to 0. A nonzero status sends an empty id list.
                if (!jsData.isNull("status")) {
                    status = jsData.getInt("status");
                }
                if(status==0) {
                    JSONArray timer_list = jsData.getJSONArray("timer_list");
                    // Every entry must have an integer id. One missing id throws, and the catch
                    // then drops the whole reply, not just that entry.
                    for (int i = 0; i < timer_list.length(); i++) {
                        JSONObject timer = timer_list.getJSONObject(i);
                        int id = timer.getInt("id");
                        idList.add(id);
                    }
                }
                Message msg = new Message();
                msg.what = 10;
                msg.arg1 = status;
                msg.obj = idList;
                if (BaseActivity.mCurrentActivity instanceof TimerManagerActivity) {
                    ((TimerManagerActivity)BaseActivity.mCurrentActivity). mHandler.sendMessage(msg);
                }else if (BaseActivity.mCurrentActivity instanceof TimerControlActivity) {
                    ((TimerControlActivity)BaseActivity.mCurrentActivity).  mHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


}
