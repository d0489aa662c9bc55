package com.peldelia.message.adapter;

import android.content.Context;

import com.fentezo.baselib.functionmodule.msg.messagebean.BwDoorLockMsg;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;
import com.peldelia.R;
import com.peldelia.message.beans.DateGroupMsg;

import java.util.List;

public class MsgDoorLockListAdapter extends MsgInfoListAdapter {

    public MsgDoorLockListAdapter(Context context, List<DateGroupMsg> groupMsgList) {
        super(context, groupMsgList);
    }

    @Override
    protected int getMsgIconRes(BwMsgInfo msgInfo) {
        return getMsgIconRes(((BwDoorLockMsg) msgInfo).getEventType());
    }

    private int getMsgIconRes(int eventType) {
        int icon;
        switch (eventType) {
            case 0x00:
                //go through
            case 0x01:
                //go through
            case 0x02:
                //go through
            case 0x03:
                //go through
            case 0x04:
                icon = R.drawable.app_msg_icon_doorlock_open;
                break;
            case 0x10:
                icon = R.drawable.app_msg_icon_doorlock_close;
                break;
            //门未关好
            case 0x11:
                icon = R.drawable.app_msg_icon_doorlock_not_close;
                break;
            case 0x20:
                icon = R.drawable.app_msg_icon_doorlock_leave;
                break;
            case 0x21:
                icon = R.drawable.app_msg_icon_doorlock_doorbell;
                break;
            case 0x30:
                icon = R.drawable.app_msg_icon_doorlock_seize;
                break;
            case 0x31:
                icon = R.drawable.app_msg_icon_alarm_tamper;
                break;
            case 0x32:
                icon = R.drawable.app_msg_icon_doorlock_pwd_error;
                break;
            case 0x40:
                icon = R.drawable.app_msg_icon_doorlock_low_battery;
                break;
            case 0x41:
                icon = R.drawable.app_msg_icon_alarm_low_battery;
                break;
            default:
                icon = 0;
                break;
        }
        return icon;
    }
}
