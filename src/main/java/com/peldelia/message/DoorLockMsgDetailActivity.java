/*
 * Door-lock message screen. It gives MsgDetailActivity the door type, the title and the adapter,
 * and turns a reported record into a BwDoorLockMsg carrying the device id, the user and the event
 * type.
 */
package com.peldelia.message;

import com.fentezo.baselib.functionmodule.msg.messagebean.BwDoorLockMsg;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgType;
import com.peldelia.R;
import com.peldelia.message.adapter.MsgDoorLockListAdapter;
import com.peldelia.message.adapter.MsgInfoListAdapter;

import org.json.JSONObject;

public class DoorLockMsgDetailActivity extends MsgDetailActivity {

    @Override
    protected BwMsgType getMsgType() {
        return BwMsgType.DOOR;
    }

    @Override
    protected MsgInfoListAdapter getAdapter() {
        return new MsgDoorLockListAdapter(this, mData);
    }

    @Override
    protected BwMsgInfo getRealObj(BwMsgInfo msgInfo) {
        // Every message here must be a BwDoorLockMsg; any other subtype makes the cast throw
        // ClassCastException.
        return (BwDoorLockMsg) msgInfo;
    }

    @Override
    protected BwMsgInfo parseMsg(int id, String content, String time, String type, JSONObject object) {
        BwDoorLockMsg doorLockMsg = new BwDoorLockMsg();
        doorLockMsg.setMsgId(id);
        doorLockMsg.setMsgContent(content);
        doorLockMsg.setTimeStr(time);
        doorLockMsg.setDeviceId(object.optInt("device_id"));
        doorLockMsg.setUser(object.optString("user"));
        // The record's "event" key fills the event type. Absent keys fall back to org.json
        // defaults rather than throwing.
        doorLockMsg.setEventType(object.optInt("event"));
        return doorLockMsg;
    }

    @Override
    protected int getTitleName() {
        return R.string.app_doorlock_msg;
    }
}
