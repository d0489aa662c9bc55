/*
 * Routes message requests and record storage to a private MessageDao created per instance. The
 * cmd_* methods forward query, read-marker, push-setting, SMS-balance and email requests, while
 * the others take a DbManager to insert or read alarm, door and event records. Each method passes
 * its arguments through untouched and returns whatever the DAO returns.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.AlarmRecord;
import com.peldelia.bean.DoorRecord;
import com.peldelia.bean.EventRecord;
import com.peldelia.dao.IMessageDao;
import com.peldelia.daoImpl.MessageDao;
import com.peldelia.service.IMessageService;

import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MessageService implements IMessageService {

    private IMessageDao dao = new MessageDao();


    @Override
    public void cmd_msg_query(String msgID, String from, String to, String token, String msgType, int startID, int count) {
        dao.cmd_msg_query(msgID, from, to, token, msgType, startID, count);
    }

    /**
     * Overload of the query above with an extra int deviceId; the seven-argument form passes no
     * deviceId to the DAO.
     */
    @Override
    public void cmd_msg_query(String msgID, String from, String to, String token, String msgType, int startID, int count, int deviceId) {
        dao.cmd_msg_query(msgID, from, to, token, msgType, startID, count, deviceId);
    }

    @Override
    public void cmd_unread_num_get(String msgID, String from, String to, String token, String msgType) {
        dao.cmd_unread_num_get(msgID, from, to, token, msgType);
    }

    @Override
    public void cmd_read_msgid_set(String msgID, String from, String to, String token, String msgType, Integer id) {
        dao.cmd_read_msgid_set(msgID, from, to, token, msgType, id);
    }

    @Override
    public void cmd_msgpush_getconfig(String msgID, String from, String to, String token, String msgType) {
        dao.cmd_msgpush_getconfig(msgID, from, to, token, msgType);
    }

    @Override
    public void cmd_msgpush_setconfig(String msgID, String from, String to, String token, String msgType, int app, int sms, int wechat, int email) {
        dao.cmd_msgpush_setconfig(msgID, from, to, token, msgType, app, sms, wechat, email);
    }

    /**
     * Unlike most cmd_* methods here, this one, cmd_get_email and cmd_set_mail take no "to"
     * argument, so the DAO gets only from, token and the request data.
     */
    @Override
	public void cmd_msgpush_getsmsbalance(String msgID, String from,
			String token, String gatewaySn) {
    	dao.cmd_msgpush_getsmsbalance( msgID,  from,token,  gatewaySn);
	}

    @Override
    public void cmd_get_email(String msgID, String from, String token) {
        dao.cmd_get_email(msgID, from, token);
    }

    @Override
    public void cmd_set_mail(String msgID, String from, String token, String email) {
        dao.cmd_set_mail(msgID, from, token, email);
    }

    /**
     * The insert methods hand the whole list to the DAO in one call, and no empty-list or null
     * check happens at this layer.
     */
    @Override
    public void insertAlarmRecord(DbManager db, List<AlarmRecord> alarmList) {
        dao.insertAlarmRecord(db,alarmList);
    }

    @Override
    public void insertDoorRecord(DbManager db, List<DoorRecord> doorList) {
        dao.insertDoorRecord(db,doorList);
    }

    @Override
    public void insertEventRecord(DbManager db, List<EventRecord> eventList) {
        dao.insertEventRecord(db,eventList);
    }

    /**
     * Returns an Integer rather than an int, so a null from the DAO reaches the caller as null,
     * and a DbException is not caught here.
     */
    @Override
    public Integer getReadMessageId(DbManager db, String msgType) throws DbException {
        return dao.getReadMessageId(db,msgType);
    }

    @Override
    public List<AlarmRecord> getAlarmRecord(DbManager dbManager) {
        return dao.getAlarmRecord(dbManager);
    }

    @Override
    public List<String> getAlarmParent(DbManager dbManager) {
        return dao.getAlarmParent(dbManager);
    }

    /**
     * The parent list is passed through as given, and the DAO builds the map, keyed by String with
     * a list of records for each key. The door and event pairs below have the same shape.
     */
    @Override
    public HashMap<String, List<AlarmRecord>> getAlarmChild(DbManager dbManager, List<String> parent) {
        return dao.getAlarmChild(dbManager,parent);
    }


    @Override
    public List<String> getDoorParent(DbManager dbManager) {
        return dao.getDoorParent(dbManager);
    }

    @Override
    public HashMap<String, List<DoorRecord>> getDoorChild(DbManager db, List<String> parent) {
        return dao.getDoorChild(db,parent);
    }

    @Override
    public List<String> getEventParent(DbManager dbManager) {
        return dao.getEventParent(dbManager);
    }

    @Override
    public HashMap<String, List<EventRecord>> getEventChild(DbManager db, List<String> parent) {
        return dao.getEventChild(db,parent);
    }

    @Override
    public List<DoorRecord> getDoorRecord(DbManager dbManager) {
        return dao.getDoorRecord(dbManager);
    }

    @Override
    public List<EventRecord> getEventRecord(DbManager dbManager) {
        return dao.getEventRecord(dbManager);
    }
}
