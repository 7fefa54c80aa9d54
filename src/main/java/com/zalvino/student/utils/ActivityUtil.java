package com.zalvino.student.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities (the base activities add themselves in onCreate and remove themselves
 * in onDestroy) so the app can close all of them at once, e.g. on exit or logout.
 */
public class ActivityUtil {

    private static final ActivityUtil sInstance = new ActivityUtil();

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityUtil() {
    }

    public static ActivityUtil getInstance() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every tracked activity that is not already finishing and empties the list.
     */
    public synchronized void finishAllActivity() {
        List<Activity> copy = new ArrayList<>(mActivities);
        mActivities.clear();
        for (Activity activity : copy) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
