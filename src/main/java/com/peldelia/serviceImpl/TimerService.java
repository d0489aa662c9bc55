/*
 * Forwards timer reads, local edits and gateway requests to a private TimerDao built per instance.
 * Local calls use a DbManager, while the cmd_gateway_timer_* calls send add, edit, control and
 * delete requests and may throw JSONException. Add and edit take the timer and its content list in
 * one call, whereas the local store receives them separately through addTimerModel and
 * addTimerModelContent.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.TimerModel;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.dao.ITimerDao;
import com.peldelia.daoImpl.TimerDao;
import com.peldelia.service.ITimerService;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public class TimerService implements ITimerService {

    private ITimerDao dao = new TimerDao();

    @Override
    public List<TimerModel> getAllTimerInfo(DbManager db) {
        return dao.getAllTimerInfo(db);
    }

    @Override
    public List<TimerModelContent> getAllTimerContentInfo(DbManager db, TimerModel timerModel) {
        return dao.getAllTimerContentInfo(db,timerModel);
    }

    @Override
    public void cmd_gateway_timer_add(String msgID, String from, String to, String token,TimerModel timerModel, List<TimerModelContent> timerContent) throws JSONException {
        dao.cmd_gateway_timer_add(msgID,from,to,token,timerModel,timerContent);
    }

    @Override
    public void cmd_gateway_timer_edit(String msgID, String from, String to, String token,TimerModel timerModel, List<TimerModelContent> timerContent) throws JSONException {
        dao.cmd_gateway_timer_edit(msgID,from,to,token,timerModel,timerContent);
    }

    @Override
    public void cmd_gateway_timer_control(String msgID, String from, String to, String token, TimerModel timerModel) throws JSONException {
        dao.cmd_gateway_timer_control(msgID,from,to,token,timerModel);
    }

    /**
     * All timer IDs go to the DAO in one call, and an empty list is passed on rather than skipped.
     */
    @Override
    public void cmd_gateway_timer_del(String msgID, String from, String to, String token, List<Integer> timerIDs) throws JSONException {
        dao.cmd_gateway_timer_del(msgID,from,to,token,timerIDs);
    }

    @Override
    public void addTimerModel(DbManager db, TimerModel timerModel) {
        dao.addTimerModel(db,timerModel);
    }

    @Override
    public void addTimerModelContent(DbManager db, List<TimerModelContent> timerContent) {
        dao.addTimerModelContent(db,timerContent);
    }

    @Override
    public void deleteTimerInfo(DbManager db, Integer id) {
        dao.deleteTimerInfo(db,id);
    }

    /**
     * The two update methods reach different DAO calls, updateTimerInfo and updateTimer, much as
     * LinkageService has updateLinkageInfo and updateLinkage; this layer adds nothing to tell them
     * apart.
     */
    @Override
    public void updateTimerInfo(DbManager db, TimerModel timer) {
        dao.updateTimerInfo(db,timer);
    }

    @Override
    public void updateTimer(DbManager db, TimerModel timer) {
        dao.updateTimer(db,timer);
    }
}
