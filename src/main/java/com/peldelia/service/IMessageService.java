/*
 * Declares message storage and message commands. Alarm, door and event records each have an
 * insert, a full read, a list of parent keys and a child map keyed by those strings. The parent
 * list is therefore fetched first and passed into the child call. The commands cover mail, unread
 * counts, message queries, read markers and push settings.
 */
package com.peldelia.service;

import com.peldelia.bean.AlarmRecord;
import com.peldelia.bean.DoorRecord;
import com.peldelia.bean.EventRecord;

import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public interface IMessageService {

    void insertAlarmRecord(DbManager db, List<AlarmRecord> alarmRecords);

    void insertDoorRecord(DbManager db, List<DoorRecord> doorRecords);

    List<DoorRecord> getDoorRecord(DbManager db);

    void insertEventRecord(DbManager db, List<EventRecord> eventRecords);

    List<EventRecord> getEventRecord(DbManager db);

    List<AlarmRecord> getAlarmRecord(DbManager db);

    /**
     * Takes only the user name, while cmd_set_mail also takes a password.
     */
    void cmd_get_email(String type, String cmd, String userName);

    void cmd_set_mail(String type, String cmd, String username, String password);

    void cmd_unread_num_get(String type, String cmd, String username, String password, String gw_id);

    /**
     * Two overloads exist; the one below also takes querymsg_level.
     */
    void cmd_msg_query(String type, String cmd, String username, String password, String gwId, int querymsg_class, int querymsg_num);

    /**
     * The last-read id is a boxed Integer, matching what getReadMessageId returns.
     */
    void cmd_read_msgid_set(String type, String cmd, String username, String password, String gw_id, Integer lastReadedMsgId);

    void cmd_msgpush_setconfig(String type, String cmd, String username, String password, String gw_phoneid, int gw_msgtype, int msglevel, int disturb_mode, int flag);

    void cmd_msg_query(String type, String cmd, String username, String password, String gwId, int querymsg_class, int querymsg_num, int querymsg_level);

    void cmd_msgpush_getconfig(String type, String cmd, String username, String password, String gw_phoneid);

    void cmd_msgpush_getsmsbalance(String type, String cmd, String username, String password);

    List<String> getEventParent(DbManager db);

    HashMap<String, List<EventRecord>> getEventChild(DbManager db, List<String> parentRes);

    List<String> getDoorParent(DbManager db);

    HashMap<String, List<DoorRecord>> getDoorChild(DbManager db, List<String> parentRes);

    List<String> getAlarmParent(DbManager db);

    HashMap<String, List<AlarmRecord>> getAlarmChild(DbManager db, List<String> parentRes);

    /**
     * Unlike the other database reads here, this one declares DbException and returns a boxed
     * Integer.
     */
    Integer getReadMessageId(DbManager db, String gw_id) throws DbException;
}
