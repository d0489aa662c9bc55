/*
 * Declares the timer contract. Timer records and their content rows are read and written through
 * an xUtils DbManager that the caller supplies. Content rows are added as their own list, apart
 * from the parent TimerModel, so creating a full timer takes two calls. The four
 * cmd_gateway_timer_* calls take a message id, tel, to and token, return nothing and declare
 * JSONException.
 */
package com.peldelia.service;

import com.peldelia.bean.TimerModel;
import com.peldelia.bean.TimerModelContent;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public interface ITimerService {
    List<TimerModel> getAllTimerInfo(DbManager db);
    void deleteTimerInfo(DbManager db, Integer parentid);
    void updateTimerInfo(DbManager db, TimerModel t);
    void addTimerModel(DbManager db, TimerModel timerModel);
    void addTimerModelContent(DbManager db, List<TimerModelContent> list);
    void updateTimer(DbManager db, TimerModel timerModel);
    List<TimerModelContent> getAllTimerContentInfo(DbManager db, TimerModel timerModel);
    void cmd_gateway_timer_del(String msgId, String tel, String to, String token, List<Integer> timers) throws JSONException;
    void cmd_gateway_timer_add(String msgId, String tel, String to, String token, TimerModel timerModel, List<TimerModelContent> timerModelContents) throws JSONException;
    void cmd_gateway_timer_edit(String msgId, String tel, String to, String token, TimerModel timerModel, List<TimerModelContent> timerModelContents) throws JSONException;
    void cmd_gateway_timer_control(String msgId, String tel, String to, String token, TimerModel timerModel) throws JSONException;
}
