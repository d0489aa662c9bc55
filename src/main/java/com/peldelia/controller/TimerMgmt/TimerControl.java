/*
 * Reads a timer control reply into a TimerModel holding only id and state, and sends it to
 * TimerControlActivity's handler with the status in arg1. The message is built for every reply
 * that parses, but it is delivered only while that activity is current; otherwise it is dropped.
 */
package com.peldelia.controller.TimerMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.TimerControlActivity;
import com.peldelia.bean.TimerModel;
import com.peldelia.inter.timermgmt.ITimerControl;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerControl implements ITimerControl {

	public TimerControl() {

	}

	@Override
	public void parserTimerControlData(JSONObject jsData) {
        if(jsData==null){
            return;
        }else{
            try {
                Message msg = new Message();
                int status = 0;
                TimerModel model=new TimerModel();
                // A missing or null status counts as 0, which is the only value that causes the
                // timer object to be read.
                if (!jsData.isNull("status")) {
                    status = jsData.getInt("status");
                }
                if(status==0) {
                    JSONObject timer=jsData.getJSONObject("timer");
                    String state=timer.getString("state");
                    int id=timer.getInt("id");
                    model.setState(state);
                    model.setId(id);
                }
                msg.obj = model;
                msg.what = 1;
                msg.arg1 = status;
                if (BaseActivity.mCurrentActivity instanceof TimerControlActivity) {
                    ((TimerControlActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}

}
