/*
 * Talks to the gateway and a per-user, per-gateway local database to list, switch, sort, add, edit
 * and delete timers. Each network operation first checks gateway login through the base class and
 * captures the current user and gateway MAC. It then builds a "timer_mgmt" message through
 * MsgGenerator and sends it with BwConnectionManager. The success callback parses the reply and
 * mirrors it into the Timer, TimerInstruct and TimerSort tables. Timer instructions live in their
 * own table, linked to a timer only through their TimerId column, so every write stamps that id
 * before saving. The read methods rebuild each timer's instruction list from that column.
 */
package com.fentezo.baselib.functionmodule.smart.timer;

import android.text.TextUtils;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.beans.TimerSort;
import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerAddListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerDelListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerEditListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerInfoListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerQueryListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerSwitchListener;
import com.fentezo.baselib.functionmodule.smart.timer.message.common.TimerDelMsg;
import com.fentezo.baselib.functionmodule.smart.timer.message.common.TimerEditMsg;
import com.fentezo.baselib.functionmodule.smart.timer.message.common.TimerSwitchMsg;
import com.fentezo.baselib.functionmodule.smart.timer.message.resp.TimerAddRespMsg;
import com.fentezo.baselib.functionmodule.smart.timer.message.resp.TimerQueryRespMsg;
import com.fentezo.baselib.functionmodule.smart.timer.message.send.TimerAddSendMsg;
import com.fentezo.baselib.functionmodule.smart.timer.message.send.TimerQuerySendMsg;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.greendao.TimerDao;
import com.fentezo.baselib.greendao.TimerInstructDao;
import com.fentezo.baselib.greendao.TimerSortDao;
import com.fentezo.baselib.greendao.VersionDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own: every method reads the user, gateway and DAO session through
 * BaseModule or DbManager each time it is called.
 */
public class TimerModuleImpl extends BaseModule implements ITimerModule {

    /**
     * Downloads every timer from the gateway, replacing the local timer and instruction tables,
     * and reports each response page to the listener.
     */
    @Override
    public void getAllTimer(final ITimerQueryListener timerQueryListener) {
        //1. 用户没有登录网关
        if (userNoLoginGateway(timerQueryListener)) return;
        // Captured here so the asynchronous callback writes into the database of the gateway that
        // was current when the query was sent.
        final String username = getCurrentUser();
        final String gatewayMac = getGatewayMac();
        //2. 构建消息
        TimerQuerySendMsg timerQueryMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<TimerQuerySendMsg>() {
            @Override
            protected TimerQuerySendMsg createDetailMsg() {
                TimerQuerySendMsg timerQuerySendMsg = new TimerQuerySendMsg();
                timerQuerySendMsg.setMsgClass("timer_mgmt");
                timerQuerySendMsg.setMsgName("timer_query");
                timerQuerySendMsg.setMsgType("get");

                // The query goes out with an empty timer info list.
                timerQuerySendMsg.setTimerInfoList(new ArrayList<>());
                return timerQuerySendMsg;
            }
        });

        //3. 处理本地定时表数据
        final TimerDao timerDao = DbManager.getInstance().getDaoSession(username, gatewayMac).getTimerDao();
        // Both tables are cleared before the request is sent, not when the reply arrives, so a
        // query that fails or gets no answer leaves them empty.
        timerDao.deleteAll();
        final TimerInstructDao timerInstructDao = DbManager.getInstance().getDaoSession(username, gatewayMac).getTimerInstructDao();
        timerInstructDao.deleteAll();

        //4. 发送消息
        BwConnectionManager.getInstance().sendMsg(timerQueryMsg, new BwBaseMsgListener(timerQueryListener) {

            // Runs once for each reply the gateway sends; pages are added on top of the tables
            // cleared before sending, so earlier pages are kept.
            @Override
            protected void onSuccessData(String respDataJson) {
                //6. 获取从网关返回的所有定时的信息
                TimerQueryRespMsg timerQueryRespMsg = GlobalGson.GSON.fromJson(respDataJson, TimerQueryRespMsg.class);
                // Instructions arrive nested inside each timer, but they are stored in a separate
                // table keyed only by TimerId.
                List<Timer> allTimerList = timerQueryRespMsg.getTimerList();
                //6.1 补充定时指令中的定时id
                List<TimerInstruct> allTimerInstrucList = new ArrayList<>();
                // Copies each timer's id onto its instructions so the read methods can find them
                // again; for example, a timer with id 7 and two instructions stores two
                // TimerInstruct rows whose TimerId is 7.
                for(Timer timer : allTimerList ){
                    int timerId = timer.getTimerId();
                    List<TimerInstruct> timerInstructList = timer.getTimerInstructList();
                    for(TimerInstruct timerInstruct : timerInstructList){
                        timerInstruct.setTimerId(timerId);
                    }
                    allTimerInstrucList.addAll(timerInstructList);
                }
                //6.2 更新到本地数据库
                timerDao.insertOrReplaceInTx(allTimerList);
                // Instructions are saved in one transaction after the timers, using the ids
                // stamped in the loop above.
                timerInstructDao.insertOrReplaceInTx(allTimerInstrucList);
                //7. 是否查询完成
                boolean isEnd = false;
                // A missing end flag is treated as the last page, so a gateway that does not page
                // its replies still completes the query; any value other than null or 1 means more
                // pages follow.
                Integer end = timerQueryRespMsg.getEnd();
                if (end == null || end == 1) {
                    isEnd = true;
                    //8. 保存查询定时完成标志
                    VersionDao versionDao = DbManager.getInstance().getDaoSession(username,
                            gatewayMac).getVersionDao();
                    // Looks up the "timer" row in the version table; if it is missing, the
                    // completion flag is not recorded and no row is created.
                    Version version = versionDao.queryBuilder()
                            .where(VersionDao.Properties.ModuleName
                                    .eq("timer"))
                            .unique();
                    if (version != null) {
                        version.setUpdateSuccess(1);
                        versionDao.update(version);
                    }
                }
                //9. 回调查询完成
                if (timerQueryListener != null) {
                    // Reports only this page's timers together with whether the query has
                    // finished, so a listener that wants the full list must gather it across calls
                    // until isEnd is true.
                    timerQueryListener.onGetTimerList(allTimerList, isEnd);
                }

            }
        });
    }

    /**
     * Reads all timers from the local database and, if asked, attaches each one's instructions;
     * returns null when no DAO session is available.
     */
    @Override
    public List<Timer> queryAllTimerFromDb(boolean containInstruction) {
        //1. 获取数据库
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return null;
        //2. 查询所有的定时
        TimerDao timerDao = daoSession.getTimerDao();
        // Clears the DAO's identity scope so loadAll builds fresh Timer objects instead of
        // returning cached instances that earlier calls may have changed with
        // setTimerInstructList.
        timerDao.detachAll();
        List<Timer> allTimerList = timerDao.loadAll();
        //3. 是否查询包含定时指令
        if (containInstruction) {
            TimerInstructDao timerInstructDao = daoSession.getTimerInstructDao();
            //4. 查询所有定时的指令
            for (Timer timer : allTimerList) {
                int timerId = timer.getTimerId();
                // Issues one instruction query per timer, so the number of queries grows with the
                // number of timers.
                List<TimerInstruct> timerInstructList = timerInstructDao.queryBuilder().where(TimerInstructDao.Properties.TimerId.eq(timerId)).list();
                timer.setTimerInstructList(timerInstructList);
            }
        }
        return allTimerList;
    }

    /**
     * Returns the local timers in the order saved by sortAllTimer, each with its instructions, in
     * a single onGetTimerList call with isEnd true.
     */
    @Override
    public void queryAllSortedTimerFromDb(final ITimerQueryListener timerQueryListener) {
        // With no listener there is nowhere to send the result, so nothing is read.
        if (timerQueryListener == null) return;
        try {

            DaoSession daoSession = getDaoSession(timerQueryListener);
            if (daoSession == null) return;
            TimerDao timerDao = daoSession.getTimerDao();
            // Detached for the same reason as in queryAllTimerFromDb, so the raw query's rows are
            // not merged into cached entities.
            timerDao.detachAll();
            // 按排序表排序，没有排序信息的定时排在最后
            String sql = "LEFT JOIN "
                    + "TIMER_SORT"
                    + " ON "
                    + "T." + TimerDao.Properties.TimerId.columnName
                    + " = "
                    + "TIMER_SORT" + "." + TimerSortDao.Properties.TimerId.columnName
                    + " ORDER BY "
                    + "CASE WHEN "
                    + "TIMER_SORT" + "." + TimerSortDao.Properties.TimerId.columnName
                    + " IS NULL THEN 1 ELSE 0 END,"
                    + TimerSortDao.Properties.SortId.columnName
                    + " ASC";
            // greenDAO's queryRaw adds the text to a "SELECT ... FROM TIMER T" prefix, which is
            // why the join uses the alias T. Timers without a sort row rank 1 in the CASE and come
            // last. For example, timers 5, 7 and 9 with sort rows 7→0 and 5→1 come back as 7, 5,
            // 9. The query does not fix the order among timers with no sort row.
            List<Timer> timerList = timerDao.queryRaw(sql);
            TimerInstructDao timerInstructDao = daoSession.getTimerInstructDao();
            // The raw query returns only timer columns, so instructions are loaded per timer, as
            // in queryAllTimerFromDb.
            for(Timer timer : timerList){
                int timerId = timer.getTimerId();
                List<TimerInstruct> timerInstructList = timerInstructDao.queryBuilder().where(TimerInstructDao.Properties.TimerId.eq(timerId)).list();
                timer.setTimerInstructList(timerInstructList);
            }
            timerQueryListener.onGetTimerList(timerList, true);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            // A database or SQL error reaches the caller through onFailed instead of being thrown.
            timerQueryListener.onFailed(e.getMessage());
        }
    }

    /**
     * Turns one timer on or off on the gateway and, once the gateway replies, stores the returned
     * state on the local timer.
     */
    @Override
    public void TimerSwitch(int timerId, final boolean on, final ITimerSwitchListener timerSwitchListener) {
        if(userNoLoginGateway(timerSwitchListener)) return;
        final String username = getCurrentUser();
        final String gatewayMac = getGatewayMac();
        // Only the id and the state string "on" or "off" are sent, not the full timer definition
        // that editTimer sends.
        final TimerSwitchMsg.TimerSwitchInfo timerSwitchInfo = new TimerSwitchMsg.TimerSwitchInfo();
        timerSwitchInfo.setId(timerId);
        timerSwitchInfo.setState(on ? "on" : "off");
        TimerSwitchMsg timerSwitchMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<TimerSwitchMsg>() {
            @Override
            protected TimerSwitchMsg createDetailMsg() {
                TimerSwitchMsg timerSwitchMsg = new TimerSwitchMsg();
                timerSwitchMsg.setMsgClass("timer_mgmt");
                // Uses the same message name as editTimer; the body carries a switch info object
                // instead of the edit info.
                timerSwitchMsg.setMsgName("timer_edit");
                timerSwitchMsg.setMsgType("set");
                timerSwitchMsg.setTimerSwitchInfo(timerSwitchInfo);
                return timerSwitchMsg;
            }
        });
        // Uses the username and MAC captured above, so the reply updates the database of the
        // gateway that was current when the message was sent.
        BwConnectionManager.getInstance().sendMsg(timerSwitchMsg, new BwBaseMsgListener(timerSwitchListener) {
            @Override
            protected void onSuccessData(String respDataJson) {
                TimerSwitchMsg timerSwitchMsg = GlobalGson.json2JavaBean(respDataJson, TimerSwitchMsg.class);
                TimerSwitchMsg.TimerSwitchInfo timerSwitchInfo = timerSwitchMsg.getTimerSwitchInfo();
                // The id and state come from the gateway's reply rather than from the request
                // arguments.
                int id = timerSwitchInfo.getId();
                String state = timerSwitchInfo.getState();
                TimerDao timerDao = DbManager.getInstance().getDaoSession(username, gatewayMac).getTimerDao();
                // If no local timer has this id, for example because the table was cleared by
                // getAllTimer, the database is left unchanged but the listener is still called.
                Timer timer = timerDao.queryBuilder().where(TimerDao.Properties.TimerId.eq(id)).unique();
                if (timer != null) {
                    timer.setState(state);
                    timerDao.update(timer);
                }
                if (timerSwitchListener != null) {
                    // Reports the id from the reply together with the on flag the caller passed
                    // in.
                    timerSwitchListener.onTimerSwitch(id, on);
                }
            }
        });

    }

    /**
     * Saves the given list order as the display order used by queryAllSortedTimerFromDb; it
     * returns quietly when the list, user or gateway MAC is null.
     */
    @Override
    public void sortAllTimer(List<Timer> allTimer) {
        if (allTimer == null) return;
        //1. 用户是否登录
        String username = getCurrentUser();
        // Unlike the network methods, there is no listener here, so a missing login just ends the
        // call.
        if (username == null) return;
        String gatewayMac = getGatewayMac();
        if (gatewayMac == null) return;
        //2. 保存排序信息
        int count = allTimer.size();
        List<TimerSort> sortList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Timer timer = allTimer.get(i);
            int timerId = timer.getTimerId();
            // Timers with a negative id get no sort row and so fall to the end of the sorted
            // query.
            if (timerId >= 0) {
                TimerSort sort = new TimerSort();
                sort.setTimerId(timerId);
                // The sort id is the list position, so skipped timers still use up an index. For
                // example, ids [4, -1, 2] store 4→0 and 2→2.
                sort.setSortId(i);
                sortList.add(sort);
            }
        }
        TimerSortDao timerSortDao = DbManager.getInstance().getDaoSession(username, gatewayMac).getTimerSortDao();
        // Every old sort row is removed first, so the stored order is exactly the list passed in;
        // timers left out of the list will sort last.
        timerSortDao.deleteAll();
        timerSortDao.insertOrReplaceInTx(sortList);
    }

    /**
     * Deletes timers on the gateway and then removes the timers the gateway confirms, together
     * with their instructions and sort rows, from the local database.
     */
    @Override
    public void delTimer(final List<Integer> delTimerIdList, final ITimerDelListener timerDelListener) {
        // Only a null list is rejected here; an empty list goes through and is sent as a delete of
        // nothing.
        if (delTimerIdList == null) {
             if(timerDelListener != null) timerDelListener.onFailed("定时id不能为空");
            return;
        }
        //1. 用户是否登录网关
        if (userNoLoginGateway(timerDelListener)) return;
        final String username = getCurrentUser();
        final String gatewayMac = getGatewayMac();
        // The session is fetched now and captured, so the callback deletes from this gateway's
        // database even if the current gateway changes before the reply.
        final DaoSession daoSession = DbManager.getInstance().getDaoSession(username, gatewayMac);
        //2. 构建消息
        final List<TimerDelMsg.TimerDelInfo> delInfoList = new ArrayList<>();
        // Each id becomes its own delete entry, so one message can remove several timers.
        for (Integer timerId : delTimerIdList) {
            TimerDelMsg.TimerDelInfo timerDelInfo = new TimerDelMsg.TimerDelInfo();
            timerDelInfo.setTimerId(timerId);
            delInfoList.add(timerDelInfo);
        }
        // The message keeps a reference to delInfoList, which is final so the anonymous creator
        // can read it.
        TimerDelMsg timerDelMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<TimerDelMsg>() {
            @Override
            protected TimerDelMsg createDetailMsg() {
                TimerDelMsg timerDelMsg = new TimerDelMsg();
                timerDelMsg.setMsgClass("timer_mgmt");
                timerDelMsg.setMsgName("timer_del");
                timerDelMsg.setMsgType("set");
                timerDelMsg.setTimerDelInfoList(delInfoList);
                return timerDelMsg;
            }
        });
        //3. 发送消息
        BwConnectionManager.getInstance().sendMsg(timerDelMsg, new BwBaseMsgListener(timerDelListener) {
            @Override
            protected void onSuccessData(String respDataJson) {
                //5. 删除成功，删除本地数据库相关数据
                TimerDelMsg timerDelRespMsg = GlobalGson.json2JavaBean(respDataJson, TimerDelMsg.class);
                List<TimerDelMsg.TimerDelInfo> timerDelInfoList = timerDelRespMsg.getTimerDelInfoList();
                // Local rows are removed only for ids listed in the reply; if the reply has no
                // list, nothing local is deleted but success is still reported.
                if (timerDelInfoList != null) {
                    //5.1 定时数据
                    final TimerDao timerDao = daoSession.getTimerDao();
                    //5.2 定时指令数据
                    final TimerInstructDao timerInstructDao = daoSession.getTimerInstructDao();
                    //5.3 定时排序数据
                    final TimerSortDao timerSortDao = daoSession.getTimerSortDao();
                    //5.4 遍历所有要删除的定时id
                    for (TimerDelMsg.TimerDelInfo timerDelInfo : timerDelInfoList) {
                        int timerId = timerDelInfo.getTimerId();
                        // unique returns null when no local timer has this id, which happens after
                        // the table was cleared or for an id never stored.
                        Timer timer = timerDao.queryBuilder().where(TimerDao.Properties.TimerId.eq(timerId)).unique();
                        if (timer != null) {
                            timerDao.delete(timer);
                        }
                        // Instructions are found by TimerId alone because they are linked only by
                        // that column.
                        List<TimerInstruct> timerInstructList = timerInstructDao.queryBuilder().where(TimerInstructDao.Properties.TimerId.eq(timerId)).list();
                        if (timerInstructList != null) {
                            timerInstructDao.deleteInTx(timerInstructList);
                        }
                        // The sort row is removed so the sorted query does not keep a position for
                        // a timer that no longer exists.
                        TimerSort timerSort = timerSortDao.queryBuilder().where(TimerSortDao.Properties.TimerId.eq(timerId)).unique();
                        if (timerSort != null) {
                            timerSortDao.delete(timerSort);
                        }
                    }
                }
                if (timerDelListener != null) {
                    // Reports the ids the caller asked to delete, not the ids the gateway
                    // confirmed.
                    timerDelListener.onDelSuccess(delTimerIdList);
                }

            }
        });
    }

    /**
     * Checks the arguments, sends a new timer to the gateway and stores the timer the gateway
     * returns, with its assigned id, in the local database.
     */
    @Override
    public void addTimer(String timerName, final int type, boolean state, String date,
                         String time, int repeat, List<TimerInstruct> timerInstructList, final ITimerAddListener timerAddListener) {
        //1. 判断参数是否合法
        if (TextUtils.isEmpty(timerName)) {
            if (timerAddListener != null) timerAddListener.onFailed("定时名称不能为空");
            return;
        }
        // Only type 0 or 1 is accepted; any other value fails before the login check runs.
        if (!(type == 0 || type == 1)) {
            if (timerAddListener != null) timerAddListener.onFailed("类型指定非法");
            return;
        }
        if (timerInstructList == null || timerInstructList.size() == 0) {
            if (timerAddListener != null) timerAddListener.onFailed("定时指令不能为空");
            return;
        }
        //2. 用户是否登录网关
        if (userNoLoginGateway(timerAddListener)) return;
        // Validation runs before the login check, so bad arguments are reported even when no
        // gateway is logged in.
        final String username = getCurrentUser();
        final String gatewayMac = getGatewayMac();
        // Captured so the callback writes into the database of the gateway that was current when
        // the request was sent.
        final DaoSession daoSession = DbManager.getInstance().getDaoSession(username, gatewayMac);
        //3. 构建消息
        final TimerAddSendMsg.TimerAddInfo timerAddInfo = new TimerAddSendMsg.TimerAddInfo();
        timerAddInfo.setTimerName(timerName);
        timerAddInfo.setType(type);
        timerAddInfo.setDate(date);
        timerAddInfo.setTime(time);
        timerAddInfo.setRepeat(repeat);
        // The boolean is sent as the string "on" or "off", the same encoding TimerSwitch uses.
        timerAddInfo.setState(state ? "on" : "off");
        timerAddInfo.setTimerInstructList(timerInstructList);
        TimerAddSendMsg timerAddSendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<TimerAddSendMsg>() {
            @Override
            protected TimerAddSendMsg createDetailMsg() {
                TimerAddSendMsg timerAddSendMsg = new TimerAddSendMsg();
                timerAddSendMsg.setMsgClass("timer_mgmt");
                timerAddSendMsg.setMsgName("timer_add");
                timerAddSendMsg.setMsgType("set");
                timerAddSendMsg.setTimerAddInfo(timerAddInfo);
                return timerAddSendMsg;
            }
        });

        //4. 发送消息并且等待结果
        BwConnectionManager.getInstance().sendMsg(timerAddSendMsg, new BwBaseMsgListener(timerAddListener){
            @Override
            protected void onSuccessData(String respDataJson) {
                //5. 解析返回的是否添加成功
                TimerAddRespMsg timerAddRespMsg = GlobalGson.json2JavaBean(respDataJson, TimerAddRespMsg.class);
                Timer timer = timerAddRespMsg.getTimer();
                // The timer id is not known before this point; it comes from the gateway's reply,
                // not from the request.
                int timerId = timer.getTimerId();
                List<TimerInstruct> timerInstructList = timer.getTimerInstructList();
                if(timerInstructList != null){
                    for(TimerInstruct timerInstruct : timerInstructList){
                        timerInstruct.setTimerId(timerId);
                    }
                }
                //6. 保存数据到数据库
                //6.1 更新定时
                final TimerDao timerDao = daoSession.getTimerDao();
                // insertOrReplace overwrites any row already stored for this timer instead of
                // failing on a duplicate.
                timerDao.insertOrReplace(timer);
                //6.2 更新定时指令
                final TimerInstructDao timerInstructDao = daoSession.getTimerInstructDao();
                // Instructions already stored under this id are deleted before the returned ones
                // are inserted, so an older timer that used the same id leaves no stale
                // instructions behind.
                List<TimerInstruct> oldTimerInstructList = timerInstructDao.queryBuilder().where(TimerInstructDao.Properties.TimerId.eq(timerId)).list();
                if(oldTimerInstructList != null){
                    timerInstructDao.deleteInTx(oldTimerInstructList);
                }
                // The stored instructions are those in the reply, each stamped with the new timer
                // id above.
                timerInstructDao.insertOrReplaceInTx(timerInstructList);

                //7. 回调定时添加成功
                if(timerAddListener != null) {
                    // The listener gets the Timer built from the reply, including its
                    // gateway-assigned id.
                    timerAddListener.onTimerAdd(timer);
                }
            }
        }, 1000 * 60);

    }

    /**
     * Checks the arguments the same way addTimer does, sends the full new definition of an
     * existing timer, and copies the edited fields that the gateway echoes back into the local
     * timer and its instructions.
     */
    @Override
    public void editTimer(int timerId, String timerName, final int type, boolean state, String date, String time, int repeat, List<TimerInstruct> timerInstructList, final ITimerEditListener timerEditListener) {
        //1. 判断参数是否合法
        if(TextUtils.isEmpty(timerName)){
            if(timerEditListener != null) timerEditListener.onFailed("定时名称不能为空");
            return;
        }
        if(!(type == 0 || type == 1)){
            if(timerEditListener != null) timerEditListener.onFailed("类型指定非法");
            return;
        }
        if(timerInstructList == null || timerInstructList.size() == 0){
            if(timerEditListener != null) timerEditListener.onFailed("定时指令不能为空");
            return;
        }
        //2. 用户是否登录网关
        if(userNoLoginGateway(timerEditListener)) return;
        final String username = getCurrentUser();
        final String gatewayMac = getGatewayMac();
        final DaoSession daoSession = DbManager.getInstance().getDaoSession(username, gatewayMac);
        //3. 构建消息
        final TimerEditMsg.TimerEditInfo timerEditInfo = new TimerEditMsg.TimerEditInfo();
        // The id is sent so the gateway knows which timer to change; editTimer has no local check
        // that this id exists.
        timerEditInfo.setTimerId(timerId);
        timerEditInfo.setTimerName(timerName);
        timerEditInfo.setType(type);
        timerEditInfo.setDate(date);
        timerEditInfo.setTime(time);
        timerEditInfo.setRepeat(repeat);
        timerEditInfo.setState(state ? "on" : "off");
        timerEditInfo.setTimerInstructList(timerInstructList);
        TimerEditMsg timerEditMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<TimerEditMsg>() {
            @Override
            protected TimerEditMsg createDetailMsg() {
                TimerEditMsg timerEditMsg = new TimerEditMsg();
                timerEditMsg.setMsgClass("timer_mgmt");
                timerEditMsg.setMsgName("timer_edit");
                timerEditMsg.setMsgType("set");
                timerEditMsg.setTimerEditInfo(timerEditInfo);
                return timerEditMsg;
            }
        });
        //4. 发送消息
        BwConnectionManager.getInstance().sendMsg(timerEditMsg, new BwBaseMsgListener(timerEditListener){

            @Override
            protected void onSuccessData(String originData) {
                //5. 回复编辑定时结果
                TimerEditMsg timerEditRespMsg = GlobalGson.json2JavaBean(originData, TimerEditMsg.class);
                TimerEditMsg.TimerEditInfo timerEditInfo = timerEditRespMsg.getTimerEditInfo();
                // The callback uses the id echoed by the gateway, which hides the timerId argument
                // of the outer method.
                int timerId = timerEditInfo.getTimerId();
                //6. 更新本地数据库
                //6.1 更新定时
                final TimerDao timerDao = daoSession.getTimerDao();
                // Every stored field is taken from the reply, so the local row matches what the
                // gateway confirmed rather than what was requested.
                Timer timer = timerDao.queryBuilder().where(TimerDao.Properties.TimerId.eq(timerId)).unique();
                // If the timer is not stored locally, its fields are not updated, but its
                // instructions below are still replaced.
                if(timer != null){
                    timer.setTimerName(timerEditInfo.getTimerName());
                    timer.setType(timerEditInfo.getType());
                    timer.setDate(timerEditInfo.getDate());
                    timer.setTime(timerEditInfo.getTime());
                    timer.setRepeat(timerEditInfo.getRepeat());
                    timer.setState(timerEditInfo.getState());
                    timerDao.update(timer);
                }
                //6.2 更新定时指令
                List<TimerInstruct> timerInstructList =  timerEditInfo.getTimerInstructList();
                // Stamps the echoed id on each instruction so they stay linked to the timer in the
                // separate table.
                if(timerInstructList != null){
                    for(TimerInstruct timerInstruct : timerInstructList){
                        timerInstruct.setTimerId(timerId);
                    }
                }
                TimerInstructDao timerInstructDao = daoSession.getTimerInstructDao();
                // Old instructions for this timer are removed first, so instructions dropped in
                // the edit do not remain in the table.
                List<TimerInstruct> oldTimerInstructList = timerInstructDao.queryBuilder().where(TimerInstructDao.Properties.TimerId.eq(timerId)).list();
                if(oldTimerInstructList != null){
                    timerInstructDao.deleteInTx(oldTimerInstructList);
                }
                timerInstructDao.insertOrReplaceInTx(timerInstructList);

                //7. 回调编辑成功
                if(timerEditListener != null) timerEditListener.onEditSuccess();
            }
        }, 1000 * 60);
    }

    /**
     * Loads one timer from the local database with its instructions, fills in display data for
     * each instruction's target, and passes the result to the listener.
     */
    @Override
    public void queryTimerInfo(final int timerId, final ITimerInfoListener timerInfoListener) {
        // With no listener there is nowhere to send the result, so no query is made.
        if(timerInfoListener == null) return;
        try {
            final DaoSession daoSession = getDaoSession(timerInfoListener);
            if (daoSession == null) return;
            TimerDao timerDao = daoSession.getTimerDao();
            // Detaching ensures the Device, scene name and gateway fields set below go onto a
            // freshly loaded object, not onto a cached one shared with other callers.
            timerDao.detachAll();
            // If no timer has this id, the listener still gets onTimerInfo, with null.
            Timer timer = timerDao.queryBuilder().where(TimerDao.Properties.TimerId.eq(timerId)).unique();
            if(timer != null){
                //获取定时对应的指令
                TimerInstructDao timerInstructDao = daoSession.getTimerInstructDao();
                List<TimerInstruct> timerInstructList = timerInstructDao.queryBuilder().where(TimerInstructDao.Properties.TimerId.eq(timerId)).list();
                if(timerInstructList != null){
                    DeviceDao deviceDao = daoSession.getDeviceDao();
                    SceneDao sceneDao = daoSession.getSceneDao();
                    for(TimerInstruct timerInstruct : timerInstructList){
                        int type = timerInstruct.getDeviceType();
                        // Device type 0 attaches the matching Device, which is null when no device
                        // with that id is stored.
                        if(type == 0){
                            int deviceId = timerInstruct.getDeviceId();
                            Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                            timerInstruct.setDevice(device);
                        }else if(type == 1){
                            // Type 1 instructions point to a scene, and only its name is copied;
                            // if the scene is missing, the name is left unset.
                            int sceneId = timerInstruct.getExeSceneId();
                            Scene scene = sceneDao.queryBuilder().where(SceneDao.Properties.SceneId.eq(sceneId)).unique();
                            if(scene != null) {
                                timerInstruct.setSceneName(scene.getSceneName());
                            }
                        }else if(type == 3){
                            // Type 3 takes the gateway name and MAC from the current Config, not
                            // from the database; if no gateway info is set, the instruction is
                            // left as loaded.
                            Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
                            if(gatewayInfo != null){
                                timerInstruct.setGatewayName(gatewayInfo.getGateAlias());
                                timerInstruct.setGatewayMac(gatewayInfo.getGatewayMac());
                                // The reboot command is built here and stored as the instruction's
                                // device status; instruction types other than 0, 1 and 3 are not
                                // changed.
                                JsonObject gateInstruct = new JsonObject();
                                gateInstruct.addProperty("cmd", "reboot");
                                timerInstruct.setDeviceStatus(gateInstruct);
                            }
                        }
                    }
                }
                // Set even when the timer has no instructions, so the list attached to the timer
                // comes straight from the query.
                timer.setTimerInstructList(timerInstructList);
            }
            // Called only on this success path; any exception thrown above skips it and goes to
            // onFailed instead.
            timerInfoListener.onTimerInfo(timer);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            // The exception message, which may be null, is passed on as the failure reason.
            timerInfoListener.onFailed(e.getMessage());
        }
    }

}
