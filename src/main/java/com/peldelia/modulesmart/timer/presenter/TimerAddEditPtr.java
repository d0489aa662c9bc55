/*
 * Presenter for the timer add/edit screen: it loads one timer for editing, and it commits a new or
 * changed timer through the SDK timer module. Each public method starts an asynchronous module
 * call with an anonymous listener. Every listener outcome (result, failure or timeout) is wrapped
 * in a Runnable and handed to notifyUi, which then calls the matching View method. The add and
 * edit paths share one shape: tell the view a commit has started, unpack the Timer bean into
 * separate arguments, then report success, error text or timeout.
 */
package com.peldelia.modulesmart.timer.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerAddListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerEditListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerInfoListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.timer.contract.TimerAddEditContract;

import java.util.List;

public class TimerAddEditPtr extends BasePresenter<TimerAddEditContract.View> implements TimerAddEditContract.Ptr{

    public TimerAddEditPtr(TimerAddEditContract.View view) {
        super(view);
    }

    @Override
    public void queryTimerInfo(int timerId) {
        // No start callback is sent before this query, unlike addTimer and editTimer, so the view
        // hears only the outcome.
        BwSDK.getTimerModule().queryTimerInfo(timerId, new ITimerInfoListener() {
            @Override
            public void onTimerInfo(Timer timer) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The Timer delivered by the module is passed to the view as is, with no
                        // check here.
                        getView().onTimerInfo(timer);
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
                        // The timeout text is dropped because onRequestTimeout takes no argument,
                        // so the view cannot tell one timeout from another.
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void addTimer(Timer timer) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                // Queued before the SDK call starts, so the view learns of the pending commit
                // ahead of any result. Nothing here takes it back on failure or timeout; those
                // cases send onErrorMsg or onRequestTimeout instead.
                getView().onTimerCommitReq();
            }
        });
        // The bean is unpacked field by field because the module takes flat arguments, and
        // getRepeat feeds the argument named loop. No timer id is read here, unlike editTimer.
        String name = timer.getTimerName();
        int type = timer.getType();
        String date = timer.getDate();
        String time = timer.getTime();
        int loop = timer.getRepeat();
        List<TimerInstruct> timerInstructList = timer.getTimerInstructList();
        // The third argument is always the literal true, whatever the bean holds, so every added
        // timer is submitted with that flag set.
        BwSDK.getTimerModule().addTimer(name, type, true, date, time, loop, timerInstructList,
                new ITimerAddListener() {
            @Override
            public void onTimerAdd(Timer timer) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onTimerCommitSuccess();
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
    public void editTimer(Timer timer) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onTimerCommitReq();
            }
        });
        // The id selects which stored timer is replaced. The rest mirrors addTimer, including the
        // fixed true in the third position.
        int timerId = timer.getTimerId();
        String name = timer.getTimerName();
        int type = timer.getType();
        String date = timer.getDate();
        String time = timer.getTime();
        int loop = timer.getRepeat();
        List<TimerInstruct> timerInstructList = timer.getTimerInstructList();
        BwSDK.getTimerModule().editTimer(timerId, name, type, true, date, time, loop, timerInstructList, new ITimerEditListener() {
            @Override
            public void onEditSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onTimerCommitSuccess();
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
