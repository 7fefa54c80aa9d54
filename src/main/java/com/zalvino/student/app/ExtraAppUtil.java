package com.zalvino.student.app;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Properties;

/**
 * App's helper for the extra analytics SDK: a session from {@link #init()} to {@link #onExitApp()}
 * and custom key/value events. No analytics SDK with an event API is on the class path (Umeng's
 * served common SDK only configures), so events are recorded to the log under the tag "CustomKVEvent"
 * and counted for the session.
 */
public class ExtraAppUtil {

    private static final String TAG = "CustomKVEvent";

    private final Application mApp;
    private boolean mInitialized = false;
    private long mSessionStartMs = 0L;
    private int mEventCount = 0;

    public ExtraAppUtil(Application app) {
        this.mApp = app;
    }

    /**
     * Starts the analytics session. Called from App.initALl once the user has agreed to the privacy
     * policy; a second call does nothing.
     */
    public void init() {
        if (mInitialized) return;
        mInitialized = true;
        mSessionStartMs = SystemClock.elapsedRealtime();
        mEventCount = 0;
        Log.i(TAG, "session start: " + mApp.getPackageName());
    }

    /**
     * Records one custom event with its properties. Events before {@link #init()} (no consent yet)
     * are dropped.
     */
    public void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        if (!mInitialized) {
            Log.d(TAG, "dropped before init: " + eventId);
            return;
        }
        mEventCount++;
        Log.i(TAG, "event " + eventId + " " + (properties == null ? "{}" : properties.toString()));
    }

    /**
     * Ends the session, logging its length and event count.
     */
    public void onExitApp() {
        if (!mInitialized) return;
        long durationMs = SystemClock.elapsedRealtime() - mSessionStartMs;
        Log.i(TAG, "session end: " + (durationMs / 1000) + " s, " + mEventCount + " events");
        mInitialized = false;
    }
}
