package com.cydelin.android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, in the order they were created, and the one last resumed.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final List<Activity> activities = new ArrayList<Activity>();
    private Activity visibleActivity;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * The activity added last, or null when none is alive.
     */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Removes the activity and finishes it if it is not finishing yet.
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        if (visibleActivity == activity) {
            visibleActivity = null;
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        visibleActivity = null;
    }

    public synchronized void setVisibleActivity(Activity activity) {
        visibleActivity = activity;
    }

    /**
     * The activity last resumed, or null once it is finished.
     */
    public synchronized Activity getVisibleActivity() {
        return visibleActivity;
    }
}
