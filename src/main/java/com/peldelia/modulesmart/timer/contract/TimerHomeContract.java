/*
 * View and presenter contract for the timer home screen: the presenter fetches all timers and
 * switches one on or off by id, and the view receives the list and switch callbacks.
 */
package com.peldelia.modulesmart.timer.contract;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface TimerHomeContract {
    interface View extends IView{
        void onGetAllTimer(List<Timer> list);
        void onTimerSwitchChange(int timerId, boolean isOpen);
        void onTimerSwitch();
    }

    interface Ptr extends IPresenter {
        void getAllTimer();
        void switchTimer(int timerId, boolean isOpen);
    }
}
