/*
 * Alarm-message screen. It supplies the alarm type, the title, the list adapter and a parser that
 * builds a BwDeviceAlarmMsg from a reported record. Loading, grouping by day and read marking are
 * left to MsgDetailActivity.
 */
package com.peldelia.message;

import com.fentezo.baselib.functionmodule.msg.messagebean.BwDeviceAlarmMsg;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgType;
import com.peldelia.R;
import com.peldelia.message.adapter.MsgAlarmListAdapter;
import com.peldelia.message.adapter.MsgInfoListAdapter;

import org.json.JSONObject;

public class AlarmMsgDetailActivity extends MsgDetailActivity {
    @Override
    protected BwMsgType getMsgType() {
        return BwMsgType.ALARM;
    }

    @Override
    protected MsgInfoListAdapter getAdapter() {
        // mData is the base class's shared group list, so the adapter shows whatever
        // refreshListData last put there.
        return new MsgAlarmListAdapter(this, mData);
    }

    @Override
    protected BwMsgInfo getRealObj(BwMsgInfo msgInfo) {
        // Every message reaching this screen must be a BwDeviceAlarmMsg, or the cast throws
        // ClassCastException.
        return (BwDeviceAlarmMsg) msgInfo;
    }

    @Override
    protected BwMsgInfo parseMsg(int id, String content, String time, String type, JSONObject object) {
        BwDeviceAlarmMsg alarmMsg = new BwDeviceAlarmMsg();
        alarmMsg.setMsgId(id);
        alarmMsg.setMsgContent(content);
        alarmMsg.setTimeStr(time);
        // Missing keys fall back to org.json defaults, such as 0 from optInt, instead of throwing.
        alarmMsg.setDeviceId(object.optInt("device_id"));
        alarmMsg.setDeviceAttr(object.optString("device_attr"));
        alarmMsg.setAlarmType(object.optInt("alarm_type"));
        return alarmMsg;
    }

    @Override
    protected int getTitleName() {
        return R.string.app_alarm_msg;
    }
}
