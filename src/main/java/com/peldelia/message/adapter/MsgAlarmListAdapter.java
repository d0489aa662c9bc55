package com.peldelia.message.adapter;

import android.content.Context;

import com.fentezo.baselib.functionmodule.msg.messagebean.BwDeviceAlarmMsg;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;
import com.peldelia.R;
import com.peldelia.message.beans.DateGroupMsg;

import java.util.List;

public class MsgAlarmListAdapter extends MsgInfoListAdapter {

    public MsgAlarmListAdapter(Context context, List<DateGroupMsg> groupMsgList) {
        super(context, groupMsgList);
    }

    @Override
    protected int getMsgIconRes(BwMsgInfo msgInfo) {
        BwDeviceAlarmMsg alarmMsg = (BwDeviceAlarmMsg) msgInfo;
        return getMsgIconRes(alarmMsg.getAlarmType(), alarmMsg.getDeviceAttr());
    }

    private int getMsgIconRes(int alarmType, String deviceAttr) {
        int iconResId;
        switch (alarmType) {
            case 1:
                iconResId = getUrgentMsgIconByDevice(deviceAttr);
                break;
            case 2:
                iconResId = R.drawable.app_msg_icon_alarm_low_battery;
                break;
            case 3:
                iconResId = R.drawable.app_msg_icon_alarm_tamper;
                break;
            case 4:
                iconResId = R.drawable.app_msg_icon_alarm_signal_bad;
                break;
            case 5:
                iconResId = R.drawable.app_msg_icon_alarm_equipment_failure;
                break;
            default:
                iconResId = R.drawable.app_msg_icon_alarm_urgent_default;
                break;
        }
        return iconResId;
    }

    private int getUrgentMsgIconByDevice(String deviceAttr) {
        if (deviceAttr == null) return R.drawable.app_msg_icon_alarm_urgent_default;
        int iconResId;
        switch (deviceAttr) {
            //紧急按钮
            case "DangerBtn":
                iconResId = R.drawable.app_msg_icon_alarm_urgent_button;
                break;
            //烟感
            case "SmokeS":
                iconResId = R.drawable.app_msg_icon_alarm_urgent_smoke;
                break;
            //门磁
            case "ContactS":
                iconResId = R.drawable.app_msg_icon_alarm_urgent_contacts;
                break;
            //燃气探测器
            case "GasS":
                iconResId = R.drawable.app_msg_icon_alarm_urgent_gas;
                break;
            //水浸
            case "ImmersionS":
                iconResId = R.drawable.app_msg_icon_alarm_urgent_imm;
                break;
            default:
                iconResId = R.drawable.app_msg_icon_alarm_urgent_default;
                break;
        }
        return iconResId;
    }
}
