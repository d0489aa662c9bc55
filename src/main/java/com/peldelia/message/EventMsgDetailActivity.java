/*
 * Event-message screen. It supplies the event type, the title and the adapter to
 * MsgDetailActivity, and builds a BwEventMsg from a reported record; besides the id, text and
 * time, that message carries only the event type.
 */
package com.peldelia.message;

import com.fentezo.baselib.functionmodule.msg.messagebean.BwEventMsg;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgType;
import com.peldelia.R;
import com.peldelia.message.adapter.MsgEventListAdapter;
import com.peldelia.message.adapter.MsgInfoListAdapter;

import org.json.JSONObject;

public class EventMsgDetailActivity extends MsgDetailActivity {

    @Override
    protected BwMsgType getMsgType() {
        return BwMsgType.EVENT;
    }

    @Override
    protected MsgInfoListAdapter getAdapter() {
        return new MsgEventListAdapter(this, mData);
    }

    @Override
    protected BwMsgInfo getRealObj(BwMsgInfo msgInfo) {
        // Relies on every message here being a BwEventMsg; any other subtype makes the cast throw
        // ClassCastException.
        return (BwEventMsg) msgInfo;
    }

    @Override
    protected BwMsgInfo parseMsg(int id, String content, String time, String type, JSONObject object) {
        BwEventMsg eventMsg = new BwEventMsg();
        eventMsg.setMsgId(id);
        eventMsg.setMsgContent(content);
        eventMsg.setTimeStr(time);
        // A missing event_type gives 0 from optInt.
        eventMsg.setEventType(object.optInt("event_type"));
        return eventMsg;
    }

    @Override
    protected int getTitleName() {
        return R.string.app_event_msg;
    }
}
