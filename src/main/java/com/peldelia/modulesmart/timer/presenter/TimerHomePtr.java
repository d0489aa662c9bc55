/*
 * Presenter for the timer home list: it fetches every stored timer in sorted order and turns
 * single timers on or off through the SDK timer module. Both methods pass anonymous listeners to
 * the module and route each outcome through notifyUi to a View method. Failures send the module's
 * message, and timeouts send a bare onRequestTimeout.
 */
package com.peldelia.modulesmart.timer.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerQueryListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerSwitchListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.timer.contract.TimerHomeContract;

import java.util.List;

public class TimerHomePtr extends BasePresenter<TimerHomeContract.View> implements TimerHomeContract.Ptr {

    public TimerHomePtr(TimerHomeContract.View view) {
        super(view);
    }

    @Override
    public void getAllTimer() {
        // The list comes from the module's sorted database query, the same call TimerManagePtr
        // uses for its management screen.
        BwSDK.getTimerModule().queryAllSortedTimerFromDb(new ITimerQueryListener() {
            @Override
            public void onGetTimerList(List<Timer> timerList, boolean isFinished) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // isFinished is not consulted, so each list the listener receives is
                        // forwarded to the view as it arrives.
                        getView().onGetAllTimer(timerList);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void switchTimer(int timerId, boolean openState) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                // Sent before the switch request is made, so the view hears of it ahead of any
                // result.
                getView().onTimerSwitch();
            }
        });
        BwSDK.getTimerModule().TimerSwitch(timerId, openState, new ITimerSwitchListener() {
            @Override
            public void onTimerSwitch(int timerId, boolean openState) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // These timerId and openState values are the callback's parameters, which
                        // shadow the method's arguments. The view therefore gets the state the
                        // module reports rather than the one requested.
                        getView().onTimerSwitchChange(timerId, openState);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }
}
