package com.peldelia.dao;

import com.peldelia.bean.TimerModel;
import com.peldelia.bean.TimerModelContent;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

/**
 * 定时接口类
 */

public interface ITimerDao {
    /**
     * 添加定时
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param timer_action
     * @param timer_date_action
     * @throws JSONException
     */
    void cmd_gateway_timer_add(String gatewayId, String token, String userId, String gwId, TimerModel timer_action, List<TimerModelContent> timer_date_action) throws JSONException;

    /**
     * 编辑定时
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param timer_action
     * @param timer_date_action
     * @throws JSONException
     */
    void cmd_gateway_timer_edit(String gatewayId, String token, String userId, String gwId, TimerModel timer_action, List<TimerModelContent> timer_date_action) throws JSONException;

    /**
     * 删除定时
     *
     * @param gatewayId
     * @param token      密钥
     * @param userId     用户ID
     * @param gwId       网关ID
     * @param timerid_list  定时ID列表
     * @throws JSONException
     */
    void cmd_gateway_timer_del(String gatewayId, String token, String userId, String gwId, List<Integer> timerid_list) throws JSONException;

    /**
     * 定时任务开关控制
     *
     * @param gatewayId
     * @param token
     * @param userId
     * @param gwId
     * @param timerModel
     * @throws JSONException
     */
    void cmd_gateway_timer_control(String gatewayId, String token, String userId, String gwId, TimerModel timerModel) throws JSONException;

    /**
     * 获取所有定时执行数据
     *
     * @param dbManager
     * @return
     */
    List<TimerModel> getAllTimerInfo(DbManager dbManager);

    /**
     * 获取所有定时执行时间
     *
     * @param dbManager
     * @param timerModel
     * @return
     */
    List<TimerModelContent> getAllTimerContentInfo(DbManager dbManager, TimerModel timerModel);

    /**
     * 更新定时状态
     * @param dbManager
     * @param timerModel
     */

    void updateTimer(DbManager dbManager, TimerModel timerModel);

    /**
     * 更新定时执行时间
     *
     * @param dbManager
     * @param timerModel
     */
    void updateTimerInfo(DbManager dbManager, TimerModel timerModel);

    /**
     * 删除Timer
     *
     * @param dbManager
     * @param timerId
     */
    void deleteTimerInfo(DbManager dbManager, Integer timerId);

    /**
     * 添加Timer
     *
     * @param dbManager
     * @param timerModel
     */
    void addTimerModel(DbManager dbManager, TimerModel timerModel);

    /**
     * 添加Timer执行时间
     *
     * @param dbManager
     * @param timerModelContentList
     */
    void addTimerModelContent(DbManager dbManager, List<TimerModelContent> timerModelContentList);
}
