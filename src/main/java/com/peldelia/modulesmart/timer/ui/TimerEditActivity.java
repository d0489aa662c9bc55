/*
 * Reuses the add screen to edit a saved timer. initParam only reads timerId (default -1) instead
 * of creating a timer, and onCreate asks the presenter for that timer. onTimerInfo installs the
 * returned timer and appends its instructs before redrawing. onCommit sends the trimmed copy with
 * timerId through editTimer rather than addTimer.
 */
package com.peldelia.modulesmart.timer.ui;

import android.os.Bundle;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.greendao.DaoSession;
import com.peldelia.modulesmart.R;

/**
 * 定时编辑界面
 */

public class TimerEditActivity extends TimerAddActivity {

    DaoSession daoSession = null;
    private int timerId;

    @Override
    protected void initParam() {
        timerId = getIntent().getIntExtra("timerId", -1);
    }



    @Override
    protected int getTitleName() {
        return R.string.smart_timer_edit;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取定时信息
        getPresenter().queryTimerInfo(timerId);

    }


    @Override
    public void onTimerInfo(Timer timer) {
        //回显
        this.timer = timer;
        mData.addAll(this.timer.getTimerInstructList());
        refreshUi();
    }

    @Override
    protected void onCommit() {
        Timer newTimer = resetCommitData(this.timer);
        newTimer.setTimerId(timerId);
        getPresenter().editTimer(newTimer);
    }
}
