/*
 * Logs created, resumed, paused, stopped and destroyed transitions of every activity through
 * LogHelper. On destroy it also removes the activity from the ActivityManager singleton, so that
 * list is updated without each activity doing it itself.
 */
package com.peldelia.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fentezo.baselib.LogHelper;
import com.fentezo.uilibs.utils.ActivityManager;

public class BwActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogHelper.d("☀ onActivityCreated:" + activity.toString());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogHelper.d("○ onResumed:" + activity.toString());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogHelper.d("○ onPause:" + activity.toString());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogHelper.d("○ onStopped:" + activity.toString());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityManager.getInstance().removeActivity(activity);
        LogHelper.d("▓ destroyed:" + activity.toString());
    }
}
