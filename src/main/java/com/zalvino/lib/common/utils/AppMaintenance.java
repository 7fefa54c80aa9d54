package com.zalvino.lib.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the app's activities. It keeps the list of live (created, not destroyed) activities so
 * that one class can be finished from anywhere, and tells the registered callbacks when the app
 * comes to the foreground (first activity started), loses the foreground (no activity resumed)
 * and goes to the background (last activity stopped).
 */
public class AppMaintenance {

    /** Foreground / background changes of the whole app. */
    public interface OnAppActiveCallback {
        /** An activity became visible while none was: the app came to the foreground. */
        void onAppActive();

        /** No activity is resumed any more (the app lost the focus). */
        void onAppInactive();

        /** The last visible activity stopped: the app went to the background. */
        void onAppStop();
    }

    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();
    private static final List<OnAppActiveCallback> sCallbacks = new CopyOnWriteArrayList<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static Application sApp;
    private static int sStartedCount = 0;
    private static int sResumedCount = 0;
    private static boolean sInactive = true;

    private static final Runnable sCheckInactive = new Runnable() {
        @Override
        public void run() {
            if (sResumedCount == 0 && !sInactive) {
                sInactive = true;
                for (OnAppActiveCallback callback : sCallbacks) {
                    callback.onAppInactive();
                }
            }
        }
    };

    /**
     * Starts watching the activities of the app. A second call for the same app does nothing.
     */
    public static synchronized void registerApp(Application application) {
        if (application == null || sApp == application) {
            return;
        }
        if (sApp != null) {
            sApp.unregisterActivityLifecycleCallbacks(sLifecycle);
        }
        sApp = application;
        application.registerActivityLifecycleCallbacks(sLifecycle);
    }

    public static void addAppActiveCallback(OnAppActiveCallback callback) {
        if (callback != null && !sCallbacks.contains(callback)) {
            sCallbacks.add(callback);
        }
    }

    public static void removeAppActiveCallback(OnAppActiveCallback callback) {
        sCallbacks.remove(callback);
    }

    /**
     * Finishes every live activity whose class has this name (Class.getName()).
     */
    public static void finishIfCreated(String className) {
        if (className == null) {
            return;
        }
        for (Activity activity : getLiveActivities()) {
            if (className.equals(activity.getClass().getName()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Whether some activity of the app is started (visible). */
    public static boolean isAppActive() {
        return sStartedCount > 0;
    }

    /** The live activities, oldest first. */
    public static synchronized List<Activity> getLiveActivities() {
        List<Activity> result = new ArrayList<>();
        Iterator<WeakReference<Activity>> it = sActivities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            if (activity == null) {
                it.remove();
            } else {
                result.add(activity);
            }
        }
        return result;
    }

    private static synchronized void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = sActivities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    private static synchronized void addActivity(Activity activity) {
        sActivities.add(new WeakReference<>(activity));
    }

    private static final Application.ActivityLifecycleCallbacks sLifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sStartedCount++;
            if (sStartedCount == 1) {
                for (OnAppActiveCallback callback : sCallbacks) {
                    callback.onAppActive();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sResumedCount++;
            sInactive = false;
            sHandler.removeCallbacks(sCheckInactive);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (sResumedCount > 0) {
                sResumedCount--;
            }
            if (sResumedCount == 0) {
                // Checked after the current transition so that moving between two activities of
                // the app does not count as losing the focus.
                sHandler.removeCallbacks(sCheckInactive);
                sHandler.post(sCheckInactive);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (sStartedCount > 0) {
                sStartedCount--;
                if (sStartedCount == 0) {
                    for (OnAppActiveCallback callback : sCallbacks) {
                        callback.onAppStop();
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }
    };
}
