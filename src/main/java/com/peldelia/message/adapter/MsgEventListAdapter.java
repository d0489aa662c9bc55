package com.peldelia.message.adapter;

import android.content.Context;

import com.fentezo.baselib.functionmodule.msg.messagebean.BwEventMsg;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;
import com.peldelia.R;
import com.peldelia.message.beans.DateGroupMsg;

import java.util.List;

public class MsgEventListAdapter extends MsgInfoListAdapter {

    public MsgEventListAdapter(Context context, List<DateGroupMsg> groupMsgList) {
        super(context, groupMsgList);
    }

    @Override
    protected int getMsgIconRes(BwMsgInfo msgInfo) {
        return getMsgIconRes(((BwEventMsg)msgInfo).getEventType());
    }

    private int getMsgIconRes(int eventType) {
        int iconResId;
        switch (eventType) {
            case 1:
                iconResId = R.drawable.app_msg_icon_event_timer;
                break;
            case 2:
                iconResId = R.drawable.app_msg_icon_event_linkage;
                break;
            case 5:
                iconResId = R.drawable.app_msg_icon_alarm_low_battery;
                break;
            default:
                //资讯
                iconResId = R.drawable.app_msg_icon_event_news;
                break;
        }
        return iconResId;
    }
}
