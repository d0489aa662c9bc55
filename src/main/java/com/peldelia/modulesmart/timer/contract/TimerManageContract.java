/*
 * View and presenter contract for managing timers: the presenter loads the sorted list, stores a
 * new order and deletes by id, and the view receives the list and deletion callbacks.
 */
package com.peldelia.modulesmart.timer.contract;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface TimerManageContract {
    interface View extends IView{
        void onAllSortedTimer(List<Timer> list);
        void onTimerDel(List<Integer> timerIdList);
        void onDelTimerReq();
    }

    interface Ptr extends IPresenter {
        void queryAllTimerSorted();

        void sortTimer(List<Timer> list);

        void deleteTimer(int timerId);
    }
}
