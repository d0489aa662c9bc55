/*
 * Fills the shared name editor with timer-specific data: four preset timer names as suggestions,
 * and a duplicate check against the names of timers already in the local database, loaded once in
 * initData.
 */
package com.peldelia.modulesmart.timer.ui;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Timer;
import com.peldelia.modulesmart.common.NameEditActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimerNameEditActivity extends NameEditActivity {
    private List<Timer> existTimer = new ArrayList<>();

    @Override
    protected void initData() {
        existTimer.clear();
        List<Timer> queryAllTimerFromDb = BwSDK.getTimerModule().queryAllTimerFromDb(false);
        if (queryAllTimerFromDb != null) {
            existTimer.addAll(queryAllTimerFromDb);
        }
        // The fixed suggestions are shown whether or not those names are already taken.
        List<String> defaultName = Arrays.asList("定时起床","定时睡眠","定时灌溉","定时煲饭");
        mData.clear();
        mData.addAll(defaultName);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isNameExist(String newName) {
        // The comparison is exact and case-sensitive; a match also shows a toast before returning
        // true.
        for (Timer timer : existTimer) {
            String timerName = timer.getTimerName();
            if (timerName.equals(newName)){
                showToast("定时名称已存在，请重新输入！");
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getNameTag() {
        return "定时名称";
    }

    @Override
    protected String getTitleStr() {
        return "定时名称";
    }
}
