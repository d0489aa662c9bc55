/*
 * Public entry point for timer operations, exposed as one eagerly created instance that forwards
 * every call to a TimerModuleImpl built in the private constructor. Most methods call the
 * implementation directly on the calling thread. queryAllSortedTimerFromDb, sortAllTimer and
 * queryTimerInfo instead wrap the call in a Runnable handed to SDKThread.post. Results come back
 * through the listener passed in, except for queryAllTimerFromDb, which returns its list to the
 * caller.
 */
package com.fentezo.baselib.functionmodule.smart.timer;

import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerAddListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerDelListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerEditListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerInfoListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerQueryListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerSwitchListener;

import java.util.List;

public class TimerModule implements ITimerModule {

    /**
     * Created during class initialization, so getInstance always returns this same object and
     * needs no locking.
     */
    private final static TimerModule TIMER_MODULE = new TimerModule();
    /**
     * Typed as the interface so all forwarding goes through ITimerModule; assigned once in the
     * constructor and not replaced anywhere in this class.
     */
    private ITimerModule timerModule;

    private TimerModule() {
        timerModule = new TimerModuleImpl();
    }

    public static TimerModule getInstance() {
        return TIMER_MODULE;
    }

    @Override
    public void getAllTimer(ITimerQueryListener timerQueryListener) {
        timerModule.getAllTimer(timerQueryListener);
    }

    /**
     * Not posted to SDKThread because the list must be returned to the caller, so the query runs
     * on the calling thread.
     */
    @Override
    public List<Timer> queryAllTimerFromDb(boolean isActive) {
        return timerModule.queryAllTimerFromDb(isActive);
    }


    /**
     * The listener is final so the anonymous Runnable can capture it; this method returns as soon
     * as SDKThread.post returns.
     */
    @Override
    public void queryAllSortedTimerFromDb(final ITimerQueryListener timerQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                timerModule.queryAllSortedTimerFromDb(timerQueryListener);
            }
        });
    }

    @Override
    public void TimerSwitch(int timerId, boolean timerSwitch, ITimerSwitchListener iTimerSwitchListener) {
        timerModule.TimerSwitch(timerId, timerSwitch, iTimerSwitchListener);
    }


    /**
     * The Runnable holds the caller's list reference, not a copy, so changes made to that list
     * before the Runnable runs are seen by the sort.
     */
    @Override
    public void sortAllTimer(final List<Timer> timerList) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                timerModule.sortAllTimer(timerList);
            }
        });
    }

    @Override
    public void delTimer(List<Integer> ids_timerDeleteList, ITimerDelListener iTimerDelListener) {
        timerModule.delTimer(ids_timerDeleteList, iTimerDelListener);
    }

    @Override
    public void addTimer(String timerName, int repeate, boolean state, String columnName, String columnValue, int delay, List<TimerInstruct> iTimerInstructListeners, ITimerAddListener iTimerAddListener) {
        timerModule.addTimer(timerName, repeate, state, columnName, columnValue, delay, iTimerInstructListeners, iTimerAddListener);
    }

    @Override
    public void editTimer(int timerId, String timerName, int repeate, boolean state, String columnName, String columnValue, int delay, List<TimerInstruct> iTimerInstructListeners, ITimerEditListener iTimerEditListener) {
        timerModule.editTimer(timerId, timerName, repeate, state, columnName, columnValue, delay, iTimerInstructListeners, iTimerEditListener);
    }

    @Override
    public void queryTimerInfo(final int timerId, final ITimerInfoListener iTimerInfoListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                timerModule.queryTimerInfo(timerId, iTimerInfoListener);
            }
        });
    }
}
