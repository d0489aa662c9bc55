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
 * Singleton facade that forwards each call unchanged to the MsgModuleImpl made in the constructor.
 */
public class MsgModule implements IMsgModule {
    /**
     * Set once in the constructor and never replaced, so every call reaches the same
     * implementation.
     */
    private IMsgModule msgModule;

    /**
     * Built eagerly during class initialisation. The JVM runs this once, so concurrent getInstance
     * calls still see a single instance.
     */
    private static final MsgModule MSG_MODULE = new MsgModule();

    public static MsgModule getInstance(){
        return MSG_MODULE;
    }

    /**
     * A private constructor means getInstance is the only way to reach the module.
     */
    private MsgModule(){
        msgModule = new MsgModuleImpl();
    }

    @Override
    public void getUnReadMsgCount(BwMsgType bwMsgType,IUnreadCountQueryListener listener) {
        // This class adds no null checks or argument checks. A null type or listener goes straight
        // to the implementation.
        msgModule.getUnReadMsgCount(bwMsgType,listener);
    }

    @Override
    public void getAllUnReadMsgCount(IAllUnreadCountListener listener) {
        msgModule.getAllUnReadMsgCount(listener);
    }

    @Override
    public void getMsgList(BwMsgType type, int last_id, int ofsCnt, IMsgQueryListener listener) {
        msgModule.getMsgList(type,last_id,ofsCnt,listener);
    }

    @Override
    public void getDoorLockMsgById(int gwIdx, int last_id, int ofsCnt, IMsgQueryListener listener) {
        msgModule.getDoorLockMsgById(gwIdx,last_id,ofsCnt,listener);
    }

    @Override
    public void markReadMsg(BwMsgType msgType, int msgId, IMsgReadMarkListener markListener) {
        msgModule.markReadMsg(msgType,msgId,markListener);
    }

    @Override
    public void getMsgPushConfig(String deviceSn, IMsgPushConfigQueryListener listener) {
        msgModule.getMsgPushConfig(deviceSn,listener);
    }

    @Override
    public void getAlertMsgPushConfig(IMsgPushConfigQueryListener listener) {
        msgModule.getAlertMsgPushConfig(listener);
    }

    @Override
    public void getLockMsgPushConfig(IMsgPushConfigQueryListener listener) {
        msgModule.getLockMsgPushConfig(listener);
    }

    @Override
    public void getEventMsgPushConfig(IMsgPushConfigQueryListener listener) {
        msgModule.getEventMsgPushConfig(listener);
    }

    @Override
    public void getSmsBalance(ISmsPushBalanceListener balanceListener) {
        msgModule.getSmsBalance(balanceListener);
    }

    @Override
    public void setMsgPushConfig(String deviceSn, int push, int sound, int background, int shake, IMsgPushSettingListener listener) {
        msgModule.setMsgPushConfig(deviceSn,push,sound,background,shake,listener);
    }

    @Override
    public void setAlertMsgPushConfig(int push, int sound, int background, int shake, IMsgPushSettingListener listener) {
        msgModule.setAlertMsgPushConfig(push,sound,background,shake,listener);
    }

    @Override
    public void setLockMsgPushConfig(int push, int sound, int background, int shake, IMsgPushSettingListener listener) {
        msgModule.setLockMsgPushConfig(push,sound,background,shake,listener);
    }

    @Override
    public void setEventMsgPushConfig(int push, int sound, int background, int shake, IMsgPushSettingListener listener) {
        msgModule.setEventMsgPushConfig(push,sound,background,shake,listener);
    }
}
