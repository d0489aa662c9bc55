package com.peldelia.dao;

import com.peldelia.bean.AlarmRecord;
import com.peldelia.bean.DoorRecord;
import com.peldelia.bean.EventRecord;

import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Local reads and writes of alarm, event and door records go through the passed DbManager. The
 * cmd_ methods send to the gateway and, unlike most other DAO interfaces, declare no
 * JSONException. Each record kind has a parent/child pair: the parent list gives the grouping
 * keys, and the child map groups records under them. cmd_msg_query has two overloads; the
 * eight-argument form adds operate. getReadMessageId returns a boxed Integer and may throw
 * DbException, so callers must allow for null and for a database failure before passing the value
 * to cmd_read_msgid_set.
 */
public interface IMessageDao {
    /**
     * 获取所有的报警消息
     *
     * @param mDb
     * @return
     */
    List<AlarmRecord> getAlarmRecord(DbManager mDb);

    /**
     * 获取所有的Event
     *
     * @param mDb
     * @return
     */
    List<EventRecord> getEventRecord(DbManager mDb);

    /**
     * 获取所有的Door
     *
     * @param mDb
     * @return
     */
    List<DoorRecord> getDoorRecord(DbManager mDb);

    /**
     * 所有报警消息的父
     *
     * @param dbManager
     * @return
     */
    List<String> getAlarmParent(DbManager dbManager);

    /**
     * 所有报警消息的孩子
     *
     * @param dbManager
     * @param parents
     * @return
     */
    HashMap<String, List<AlarmRecord>> getAlarmChild(DbManager dbManager, List<String> parents);

    /**
     * Same split as the alarm methods; these strings are the keys getEventChild groups records
     * under.
     */
    List<String> getEventParent(DbManager mDb);

    /**
     * Expects the list from getEventParent. A HashMap keeps no order, so display order has to
     * follow the parents list, not the map.
     */
    HashMap<String, List<EventRecord>> getEventChild(DbManager mDb, List<String> parents);

    /**
     * Door counterpart of getEventParent; its strings key the map from getDoorChild.
     */
    List<String> getDoorParent(DbManager mDb);

    /**
     * Pass the list from getDoorParent; as with the other child maps, iterate the parents list to
     * keep its order.
     */
    HashMap<String, List<DoorRecord>> getDoorChild(DbManager mDb, List<String> parents);

    /**
     * 添加报警消息
     *
     * @param mDb
     * @param recordList
     */
    void insertAlarmRecord(DbManager mDb, List<AlarmRecord> recordList);

    /**
     * 添加报警消息
     *
     * @param mDb
     * @param recordList
     */
    void insertEventRecord(DbManager mDb, List<EventRecord> recordList);

    /**
     * 添加报警消息
     *
     * @param mDb
     * @param recordList
     */
    void insertDoorRecord(DbManager mDb, List<DoorRecord> recordList);

    /**
     * 获取短信余额
     * @param gatewayId
     * @param token G
     * @param userId S
     * @param gwId J
     */
    void cmd_msgpush_getsmsbalance(String gatewayId, String token, String userId, String gwId);

    /**
     * 配置推送权限
     * @param gatewayId
     * @param token G
     * @param userId S
     * @param gwId XXM
     * @param push_type 推送类型
     * @param enable    是否启用
     * @param method    推送方式
     * @param beginTime 禁止推送开始时间
     * @param endTime   禁止推送结束时间
     */
    void cmd_msgpush_setconfig(String gatewayId, String token, String userId, String gwId,
                               String push_type, int enable, int method, int beginTime, int endTime);

    /**
     * 获取推送权限
     * @param gatewayId
     * @param token G
     * @param userId S
     * @param gwId  XXM
     * @param push_type 推送类型
     */
    void cmd_msgpush_getconfig(String gatewayId, String token, String userId, String gwId, String push_type);

    /**
     * 开启邮件服务
     * @param gatewayId
     * @param token G
     * @param userId S
     */
    void cmd_get_email(String gatewayId, String token, String userId);

    /**
     * 设置邮件
     * @param gatewayId
     * @param token G
     * @param userId S
     * @param mailID J
     */
    void cmd_set_mail(String gatewayId, String token, String userId, String mailID);

    /**
     * 查询消息
     * @param gatewayId
     * @param gwToken G
     * @param userId S
     * @param gwID  XXM
     * @param msgType msgType
     * @param page 第x页
     * @param count 消息个数
     */
    void cmd_msg_query(String gatewayId, String gwToken, String userId, String gwID, String msgType, int page, int count);

    /**
     * 查询消息
     * @param gatewayId
     * @param gwToken G
     * @param userId S
     * @param gwID  XXM
     * @param msgType msgType
     * @param page 第x页
     * @param count 消息个数
     * @param operate  操作
     */
    void cmd_msg_query(String gatewayId, String gwToken, String userId, String gwID, String msgType, int page, int count, int operate);

    /**
     * 获取未读消息数量
     * @param gatewayId
     * @param gwToken G
     * @param userId S
     * @param gwID XXM
     * @param msgType msgType
     */
    void cmd_unread_num_get(String gatewayId, String gwToken, String userId, String gwID, String msgType);

    /**
     * 获取已读消息id
     */
    Integer getReadMessageId(DbManager mDb, String type) throws DbException;

    /**
     * 设置已读消息ID
     * @param gatewayId
     * @param gwToken G
     * @param userId S
     * @param gwID XXM
     * @param msgType msgType
     * @param readMessageId msgId
     */
    void cmd_read_msgid_set(String gatewayId, String gwToken, String userId, String gwID, String msgType, Integer readMessageId);
}
