package com.fentezo.baselib.functionmodule.msg;

import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgPushConfigQueryListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgPushSettingListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgQueryListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgReadMarkListener;
import com.fentezo.baselib.functionmodule.msg.listener.ISmsPushBalanceListener;
import com.fentezo.baselib.functionmodule.msg.listener.IUnreadCountQueryListener;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgType;

/**
 * Every call reports its result through the listener, not through a return value.
 */
public interface IMsgModule {
    void getUnReadMsgCount(BwMsgType bwMsgType, IUnreadCountQueryListener listener);
    void getAllUnReadMsgCount(IAllUnreadCountListener listener);
    /**
     * last_id and ofsCnt are passed through unchanged; this interface does not check their range.
     */
    void getMsgList(BwMsgType type,int last_id,int ofsCnt,IMsgQueryListener listener);
    void getDoorLockMsgById(int gwIdx,int last_id,int ofsCnt,IMsgQueryListener listener);
    void markReadMsg(BwMsgType msgType,int msgId,IMsgReadMarkListener markListener);
    void getMsgPushConfig(String deviceSn,IMsgPushConfigQueryListener listener);
    void getAlertMsgPushConfig(IMsgPushConfigQueryListener listener);
    void getLockMsgPushConfig(IMsgPushConfigQueryListener listener);
    void getEventMsgPushConfig(IMsgPushConfigQueryListener listener);
    void getSmsBalance(ISmsPushBalanceListener balanceListener);
    /**
     * The four int flags are passed as given, with no boolean conversion in the shown code.
     */
    void setMsgPushConfig(String deviceSn,int push,int sound,int background,int shake,IMsgPushSettingListener listener);
    /**
     * The alert, lock and event setters take no device serial, unlike setMsgPushConfig.
     */
    void setAlertMsgPushConfig(int push,int sound,int background,int shake,IMsgPushSettingListener listener);
    void setLockMsgPushConfig(int push,int sound,int background,int shake,IMsgPushSettingListener listener);
    void setEventMsgPushConfig(int push,int sound,int background,int shake,IMsgPushSettingListener listener);
}
