/*
 * Keeps one process-wide list of activities in the order they were added, with the newest at the
 * tail. It can finish them all, keep only the newest, or unwind back to a chosen class. Nothing
 * here registers activities, so callers pair addActivity with removeActivity, and the LinkedList
 * has no locking.
 */
package com.fentezo.uilibs.utils;

import android.app.Activity;

import java.util.LinkedList;

public class ActivityManager {

    private LinkedList<Activity> activities;
    private static final ActivityManager ACTIVITY_MANAGER = new ActivityManager();

    private ActivityManager() {
        activities = new LinkedList<>();
    }

    public static ActivityManager getInstance() {
        return ACTIVITY_MANAGER;
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Pops from the head, the oldest entry, so only the most recently added activity stays listed
     * and running.
     */
    public void finishExceptTop() {
        if (activities.size() <= 1) {
            return;
        }

        while (activities.size() > 1) {
            activities.pop().finish();
        }
    }

    /**
     * Finishes and drops entries from the tail until one's class name matches, then returns it;
     * with no match the list ends empty and null is returned.
     */
    public Activity backToActivity(Class<? extends Activity> clazz) {
        Activity activity = activities.peekLast();
        while (activity != null) {
            if (activity.getClass().getName().equals(clazz.getName())) {
                return activity;
            }
            activity.finish();
            activities.pollLast();
            activity = activities.peekLast();
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return activities != null ? activities.peekLast() : null;
    }
}
