package com.fentezo.baselib.functionmodule.msg;

import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.BwMsgCountCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgPushConfigQueryListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgPushSettingListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgQueryListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgReadMarkListener;
import com.fentezo.baselib.functionmodule.msg.listener.ISmsPushBalanceListener;
import com.fentezo.baselib.functionmodule.msg.listener.IUnreadCountQueryListener;
import com.fentezo.baselib.functionmodule.msg.message.common.SmsPushBalanceMsg;
import com.fentezo.baselib.functionmodule.msg.message.common.UnreadNumMsg;
import com.fentezo.baselib.functionmodule.msg.message.resp.MsgConfigInfoRespMsg;
import com.fentezo.baselib.functionmodule.msg.message.resp.MsgQueryRespMsg;
import com.fentezo.baselib.functionmodule.msg.message.send.MsgPushConfigQuerySendMsg;
import com.fentezo.baselib.functionmodule.msg.message.send.MsgPushSetSendMsg;
import com.fentezo.baselib.functionmodule.msg.message.send.MsgQuerySendMsg;
import com.fentezo.baselib.functionmodule.msg.message.send.MsgReadMarkSendMsg;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwDeviceAlarmMsg;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwDoorLockMsg;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwEventMsg;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgType;
import com.fentezo.baselib.functionmodule.msg.messagebean.MsgConfig;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.IRespListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息模块实现类。
 * 报警、门锁、事件消息存在网关上：msg_query 分页查询，unread_num_get 查未读数，read_msgid_set 标记已读。
 * 推送设置和短信余额在服务器上（to 为 ""）：msgpush_getconfig / msgpush_setconfig / msgpush_getsmsbalance，
 * 推送设置按类型 "Alert" / "Lock" / "Event" 区分。
 */
class MsgModuleImpl extends BaseModule implements IMsgModule {

    private static final String PUSH_TYPE_ALERT = "Alert";
    private static final String PUSH_TYPE_LOCK = "Lock";
    private static final String PUSH_TYPE_EVENT = "Event";

    /*-----网关消息-----*/

    @Override
    public void getUnReadMsgCount(final BwMsgType bwMsgType, final IUnreadCountQueryListener listener) {
        if (userNoLoginGateway(listener)) return;
        queryUnreadCount(bwMsgType, listener, new UnreadCountCallback() {
            @Override
            public void onCount(int count) {
                if (listener != null) {
                    listener.onUnreadMsgCount(bwMsgType, count);
                }
            }
        });
    }

    @Override
    public void getAllUnReadMsgCount(final IAllUnreadCountListener listener) {
        if (userNoLoginGateway(listener)) return;
        // 依次查询报警、门锁、事件三类消息的未读数，三个都成功后一起回调
        queryUnreadCount(BwMsgType.ALARM, listener, new UnreadCountCallback() {
            @Override
            public void onCount(final int alarmCount) {
                queryUnreadCount(BwMsgType.DOOR, listener, new UnreadCountCallback() {
                    @Override
                    public void onCount(final int doorCount) {
                        queryUnreadCount(BwMsgType.EVENT, listener, new UnreadCountCallback() {
                            @Override
                            public void onCount(int eventCount) {
                                if (listener != null) {
                                    listener.onGetAllUnreadCount(alarmCount, doorCount, eventCount);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 查询一类消息的未读数，结果存入 BwMsgCountCache 后交给 callback；失败和超时交给 respListener
     */
    private void queryUnreadCount(final BwMsgType msgType, final IRespListener respListener,
                                  final UnreadCountCallback callback) {
        UnreadNumMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<UnreadNumMsg>() {
            @Override
            protected UnreadNumMsg createDetailMsg() {
                UnreadNumMsg sendMsg = new UnreadNumMsg();
                sendMsg.setMsgClass("msg_mgmt");
                sendMsg.setMsgName("unread_num_get");
                sendMsg.setMsgType("get");
                UnreadNumMsg.UnreadInfo info = new UnreadNumMsg.UnreadInfo();
                info.setType(msgType.getVal());
                sendMsg.setUnreadInfo(info);
                return sendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(respListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                UnreadNumMsg respMsg = GlobalGson.json2JavaBean(jsonData, UnreadNumMsg.class);
                UnreadNumMsg.UnreadInfo info = respMsg.getUnreadInfo();
                Integer num = info == null ? null : info.getNum();
                int count = num == null ? 0 : num;
                cacheUnreadCount(msgType, count);
                callback.onCount(count);
            }
        });
    }

    private void cacheUnreadCount(BwMsgType msgType, int count) {
        BwMsgCountCache cache = BwMsgCountCache.getInstance();
        switch (msgType) {
            case ALARM:
                cache.setAlarmUnreadCount(count);
                break;
            case DOOR:
                cache.setDoorUnreadCount(count);
                break;
            case EVENT:
                cache.setEventUnreadCount(count);
                break;
        }
    }

    private interface UnreadCountCallback {
        void onCount(int count);
    }

    @Override
    public void getMsgList(BwMsgType type, int last_id, int ofsCnt, IMsgQueryListener listener) {
        queryMsg(type, last_id, ofsCnt, null, listener);
    }

    @Override
    public void getDoorLockMsgById(int gwIdx, int last_id, int ofsCnt, IMsgQueryListener listener) {
        // gwIdx 是门锁的设备id，只查这一把锁的门锁消息
        queryMsg(BwMsgType.DOOR, last_id, ofsCnt, gwIdx, listener);
    }

    /**
     * 分页查询消息。响应可能分多包（end 为 0 表示后面还有），每包回调一次，
     * 最后一包时 onMsgList 的第三个参数为 true。
     */
    private void queryMsg(final BwMsgType type, final int begin, final int count, final Integer deviceId,
                          final IMsgQueryListener listener) {
        if (userNoLoginGateway(listener)) return;
        MsgQuerySendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<MsgQuerySendMsg>() {
            @Override
            protected MsgQuerySendMsg createDetailMsg() {
                MsgQuerySendMsg sendMsg = new MsgQuerySendMsg();
                sendMsg.setMsgClass("msg_mgmt");
                sendMsg.setMsgName("msg_query");
                sendMsg.setMsgType("get");
                MsgQuerySendMsg.QueryInfo queryInfo = new MsgQuerySendMsg.QueryInfo();
                queryInfo.setType(type.getVal());
                queryInfo.setBegin(begin);
                queryInfo.setCount(count);
                queryInfo.setDeviceId(deviceId);
                sendMsg.setQueryInfo(queryInfo);
                return sendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String jsonData) {
                MsgQueryRespMsg respMsg = GlobalGson.json2JavaBean(jsonData, MsgQueryRespMsg.class);
                List<BwMsgInfo> msgList = new ArrayList<>();
                MsgQueryRespMsg.BwMessage bwMessage = respMsg.getBwMessage();
                JsonArray records = bwMessage == null ? null : bwMessage.getJsonArray();
                if (records != null) {
                    for (JsonElement record : records) {
                        if (record == null || !record.isJsonObject()) continue;
                        msgList.add(parseRecord(type, record.getAsJsonObject()));
                    }
                }
                Integer end = respMsg.getEnd();
                boolean lastPackage = end == null || end == 1;
                if (listener != null) {
                    listener.onMsgList(type, msgList, lastPackage);
                }
            }
        });
    }

    /**
     * 按消息类型把一条记录解析成对应的消息对象
     */
    private BwMsgInfo parseRecord(BwMsgType type, JsonObject record) {
        switch (type) {
            case ALARM:
                return GlobalGson.GSON.fromJson(record, BwDeviceAlarmMsg.class);
            case DOOR:
                return GlobalGson.GSON.fromJson(record, BwDoorLockMsg.class);
            case EVENT:
                return GlobalGson.GSON.fromJson(record, BwEventMsg.class);
            default:
                return GlobalGson.GSON.fromJson(record, BwMsgInfo.class);
        }
    }

    @Override
    public void markReadMsg(final BwMsgType msgType, final int msgId, final IMsgReadMarkListener markListener) {
        if (userNoLoginGateway(markListener)) return;
        MsgReadMarkSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<MsgReadMarkSendMsg>() {
            @Override
            protected MsgReadMarkSendMsg createDetailMsg() {
                MsgReadMarkSendMsg sendMsg = new MsgReadMarkSendMsg();
                sendMsg.setMsgClass("msg_mgmt");
                sendMsg.setMsgName("read_msgid_set");
                sendMsg.setMsgType("set");
                MsgReadMarkSendMsg.ReadInfo readInfo = new MsgReadMarkSendMsg.ReadInfo();
                readInfo.setType(msgType.getVal());
                readInfo.setId(msgId);
                sendMsg.setReadInfo(readInfo);
                return sendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(markListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                // 已读位置变了，重新取该类消息的未读数刷新缓存
                queryUnreadCount(msgType, null, new UnreadCountCallback() {
                    @Override
                    public void onCount(int count) {
                    }
                });
                if (markListener != null) {
                    markListener.onMarkSuccess();
                }
            }
        });
    }

    /*-----推送设置（服务器）-----*/

    @Override
    public void getMsgPushConfig(String deviceSn, IMsgPushConfigQueryListener listener) {
        JsonObject config = new JsonObject();
        config.addProperty("sn", deviceSn);
        queryPushConfig(config, listener);
    }

    @Override
    public void getAlertMsgPushConfig(IMsgPushConfigQueryListener listener) {
        queryPushConfig(typeConfig(PUSH_TYPE_ALERT), listener);
    }

    @Override
    public void getLockMsgPushConfig(IMsgPushConfigQueryListener listener) {
        queryPushConfig(typeConfig(PUSH_TYPE_LOCK), listener);
    }

    @Override
    public void getEventMsgPushConfig(IMsgPushConfigQueryListener listener) {
        queryPushConfig(typeConfig(PUSH_TYPE_EVENT), listener);
    }

    private JsonObject typeConfig(String pushType) {
        JsonObject config = new JsonObject();
        config.addProperty("type", pushType);
        return config;
    }

    private void queryPushConfig(final JsonObject config, final IMsgPushConfigQueryListener listener) {
        if (userNoLoginGateway(listener)) return;
        MsgPushConfigQuerySendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<MsgPushConfigQuerySendMsg>() {
            @Override
            protected MsgPushConfigQuerySendMsg createDetailMsg() {
                MsgPushConfigQuerySendMsg sendMsg = new MsgPushConfigQuerySendMsg();
                sendMsg.setTo("");
                sendMsg.setMsgClass("msg_mgmt");
                sendMsg.setMsgName("msgpush_getconfig");
                sendMsg.setMsgType("get");
                sendMsg.setJsonData(config);
                return sendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String jsonData) {
                if (listener == null) return;
                MsgConfigInfoRespMsg respMsg = GlobalGson.json2JavaBean(jsonData, MsgConfigInfoRespMsg.class);
                MsgConfig msgConfig = respMsg.getMsgConfig();
                if (msgConfig == null) {
                    listener.onFailed("no config in msgpush_getconfig response");
                    return;
                }
                listener.onMsgConfig(msgConfig);
            }
        });
    }

    /**
     * 四个开关依次对应协议中 config 的 app、sms、wechat、email（界面传入的就是这四个值）
     */
    @Override
    public void setMsgPushConfig(String deviceSn, int push, int sound, int background, int shake, IMsgPushSettingListener listener) {
        JsonObject config = switchConfig(push, sound, background, shake);
        config.addProperty("sn", deviceSn);
        setPushConfig(config, listener);
    }

    @Override
    public void setAlertMsgPushConfig(int push, int sound, int background, int shake, IMsgPushSettingListener listener) {
        JsonObject config = switchConfig(push, sound, background, shake);
        config.addProperty("type", PUSH_TYPE_ALERT);
        setPushConfig(config, listener);
    }

    @Override
    public void setLockMsgPushConfig(int push, int sound, int background, int shake, IMsgPushSettingListener listener) {
        JsonObject config = switchConfig(push, sound, background, shake);
        config.addProperty("type", PUSH_TYPE_LOCK);
        setPushConfig(config, listener);
    }

    @Override
    public void setEventMsgPushConfig(int push, int sound, int background, int shake, IMsgPushSettingListener listener) {
        JsonObject config = switchConfig(push, sound, background, shake);
        config.addProperty("type", PUSH_TYPE_EVENT);
        setPushConfig(config, listener);
    }

    private JsonObject switchConfig(int app, int sms, int wechat, int email) {
        JsonObject config = new JsonObject();
        config.addProperty("app", app);
        config.addProperty("sms", sms);
        config.addProperty("wechat", wechat);
        config.addProperty("email", email);
        return config;
    }

    private void setPushConfig(final JsonObject config, final IMsgPushSettingListener listener) {
        if (userNoLoginGateway(listener)) return;
        MsgPushSetSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<MsgPushSetSendMsg>() {
            @Override
            protected MsgPushSetSendMsg createDetailMsg() {
                MsgPushSetSendMsg sendMsg = new MsgPushSetSendMsg();
                sendMsg.setTo("");
                sendMsg.setMsgClass("msg_mgmt");
                sendMsg.setMsgName("msgpush_setconfig");
                sendMsg.setMsgType("set");
                sendMsg.setJsonData(config);
                return sendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String jsonData) {
                if (listener != null) {
                    listener.onSettingSuccess();
                }
            }
        });
    }

    @Override
    public void getSmsBalance(final ISmsPushBalanceListener balanceListener) {
        if (userNoLoginGateway(balanceListener)) return;
        final String gatewayMac = getGatewayMac();
        SmsPushBalanceMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<SmsPushBalanceMsg>() {
            @Override
            protected SmsPushBalanceMsg createDetailMsg() {
                SmsPushBalanceMsg sendMsg = new SmsPushBalanceMsg();
                sendMsg.setTo("");
                sendMsg.setMsgClass("msg_mgmt");
                sendMsg.setMsgName("msgpush_getsmsbalance");
                sendMsg.setMsgType("get");
                JsonObject config = new JsonObject();
                config.addProperty("gatewaySn", gatewayMac);
                sendMsg.setJsonData(config);
                return sendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(balanceListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                if (balanceListener == null) return;
                SmsPushBalanceMsg respMsg = GlobalGson.json2JavaBean(jsonData, SmsPushBalanceMsg.class);
                JsonObject config = respMsg.getJsonData();
                // 余额字段为 balance（旧版服务器为 smsbalance）
                JsonElement balance = null;
                if (config != null) {
                    balance = config.has("balance") ? config.get("balance") : config.get("smsbalance");
                }
                if (balance == null || balance.isJsonNull()) {
                    balanceListener.onFailed("no balance in msgpush_getsmsbalance response");
                    return;
                }
                balanceListener.onBalance(balance.getAsInt());
            }
        });
    }
}
