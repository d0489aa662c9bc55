/*
 * View and presenter contract for adding or editing a timer: the presenter loads a timer by id or
 * submits one, and the view receives the loaded timer and commit-request and success callbacks.
 */
package com.peldelia.modulesmart.timer.contract;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface TimerAddEditContract {
    interface View extends IView {
        void onTimerInfo(Timer info);
        void onTimerCommitReq();
        void onTimerCommitSuccess();
    }

    interface Ptr extends IPresenter {
        void queryTimerInfo(int timerId);
        void addTimer(Timer item);
        void editTimer(Timer item);
    }
}
