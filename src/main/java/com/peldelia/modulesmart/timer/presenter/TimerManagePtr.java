/*
 * Presenter for the timer management screen: it loads all timers in stored order, writes back a
 * reordered list, and deletes single timers through the SDK timer module. Query and delete results
 * reach the view through listener callbacks wrapped for notifyUi. Sorting passes no listener, so
 * it has no callback.
 */
package com.peldelia.modulesmart.timer.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerDelListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.timer.contract.TimerManageContract;

import java.util.ArrayList;
import java.util.List;

public class TimerManagePtr extends BasePresenter<TimerManageContract.View> implements TimerManageContract.Ptr {


    public TimerManagePtr( TimerManageContract.View view) {
        super(view);
    }

    @Override
    public void queryAllTimerSorted() {
        // This is the same sorted query as TimerHomePtr.getAllTimer, and each delivery is
        // forwarded whatever the value of isFinished.
        BwSDK.getTimerModule().queryAllSortedTimerFromDb(new ITimerQueryListener() {
            @Override
            public void onGetTimerList(List<Timer> timerList, boolean isFinished) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAllSortedTimer(timerList);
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
    public void sortTimer(List<Timer> timerList) {
        // The list order is handed to the module without a listener, so the view is told nothing
        // about success, failure or timeout.
        BwSDK.getTimerModule().sortAllTimer(timerList);
    }



    @Override
    public void deleteTimer(int timerId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                // Queued before the delete request, ahead of any result.
                getView().onDelTimerReq();
            }
        });
        // delTimer takes a list of ids, so the single id is wrapped in a one-element list; for
        // timerId 7 the request carries [7].
        List<Integer> timerIdList = new ArrayList<>();
        timerIdList.add(timerId);
        BwSDK.getTimerModule().delTimer(timerIdList, new ITimerDelListener() {
            @Override
            public void onDelSuccess(List<Integer> delTimerIdList) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The view receives the id list the module reports as deleted, rather than
                        // the list built above.
                        getView().onTimerDel(delTimerIdList);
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
                        // The timeout message is discarded here, as it is in the other presenters.
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }
}
