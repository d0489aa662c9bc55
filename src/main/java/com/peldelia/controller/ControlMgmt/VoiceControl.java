/*
 * Forwards voice text to the voice control screen. Only while VoiceControlActivity is in front
 * does it read txt from the data and post that string on the default EventBus; a missing, null or
 * empty txt posts nothing, and a JSON error is only logged.
 */
package com.peldelia.controller.ControlMgmt;

import android.text.TextUtils;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.VoiceControlActivity;
import com.peldelia.inter.contorlmgmt.IVoiceControl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceControl implements IVoiceControl {
    @Override
    public void parserVoiceControlData(JSONObject data) {
        if (data != null) {
            if (BaseActivity.mCurrentActivity instanceof VoiceControlActivity) {
                try {
                    String txt = data.isNull("txt") ? null : data.getString("txt");
                    if (!TextUtils.isEmpty(txt)) {
                        EventBus.getDefault().post(txt);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
