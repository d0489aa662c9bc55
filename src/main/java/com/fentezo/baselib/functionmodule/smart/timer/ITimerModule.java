package com.fentezo.baselib.functionmodule.smart.timer;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerAddListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerDelListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerEditListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerInfoListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerQueryListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerSwitchListener;

import java.util.List;

/**
 * Only queryAllTimerFromDb returns its result directly. Every other operation reports back through
 * a listener. The unsorted database query is synchronous, while the sorted one goes through a
 * listener. addTimer and editTimer take the same arguments except for timerId. Their list argument
 * holds TimerInstruct values despite its listener-style name.
 */
public interface ITimerModule {

    /**
     * 获取所有的定时器
     *
     * @param timerQueryListener
     */
    void getAllTimer(ITimerQueryListener timerQueryListener);

    /**
     * 查询定时器列表 -- 未排序
     *
     * @param isActive
     * @return
     */
    List<Timer> queryAllTimerFromDb(boolean isActive);

    /**
     * 查询定时器列表 -- 排序之后
     *
     * @param timerQueryListener
     */
    void queryAllSortedTimerFromDb(ITimerQueryListener timerQueryListener);

    /**
     * 打开或者关闭定时器
     *
     * @param timerSwitch
     * @param timerId
     * @param iTimerSwitchListener
     */
    void TimerSwitch(int timerId, boolean timerSwitch, ITimerSwitchListener iTimerSwitchListener);

    /**
     * 对所有列表的定时器进行排序
     *
     * @param timerList
     */
    void sortAllTimer(List<Timer> timerList);

    /**
     * 删除Timer
     *
     * @param ids_timerDeleteList
     * @param iTimerDelListener
     */
    void delTimer(List<Integer> ids_timerDeleteList, ITimerDelListener iTimerDelListener);

    /**
     * 添加定时器
     *
     * @param timerName               定时器名字
     * @param repeate                 重复类型
     * @param state                   定时器是否启动
     * @param columnName
     * @param columnValue
     * @param iTimerAddListener
     * @param iTimerInstructListeners 定时器绑定的设备列表
     */
    void addTimer(String timerName, int repeate, boolean state, String columnName, String columnValue, int delay, List<TimerInstruct> iTimerInstructListeners, ITimerAddListener iTimerAddListener);

    /**
     * 修改定时器
     *
     * @param timerName               定时器名字
     * @param repeate                 重复类型
     * @param state                   定时器是否启动
     * @param iTimerInstructListeners 定时器绑定的设备列表
     * @param iTimerEditListener      修改结果的回执监听
     */
    void editTimer(int timerId, String timerName, int repeate, boolean state, String columnName, String columnValue, int delay, List<TimerInstruct> iTimerInstructListeners, ITimerEditListener iTimerEditListener);

    /**
     * 查询定时器信息
     *
     * @param timerId
     * @param iTimerInfoListener
     */
    void queryTimerInfo(int timerId, ITimerInfoListener iTimerInfoListener);
}
