/*
 * Stores three answer-screen settings, auto-advance, a text size offset and a theme mode, in a
 * private SharedPreferences file behind a lazily created singleton. Each getter falls back to a
 * fixed default when its key is unset, and each setter writes with apply().
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvino.student.app.App;
import com.zalvino.student.topic.setting.ThemeMode;

/**
 * 答题相关设置的SharedPreference封装
 */
public class TopicPrefs {

    private static final String PREFS_KEY_AUTO_NEXT = "PREFS_KEY_AUTO_NEXT";
    private static final String PREFS_KEY_TEXT_SIZE_OFFSET = "PREFS_KEY_TEXT_SIZE_OFFSET";
    private static final String PREFS_KEY_THEME_MODE = "PREFS_KEY_THEME_MODE";

    private static final String PREFERENCE_NAME = "prefs_name_topic_settting";
    private SharedPreferences mPrefs;
    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed object to
     * other threads.
     */
    private static volatile TopicPrefs instance = null;

    private static final boolean DEFAULT_AUTO_NEXT = true;
    private static final float DEFAULT_TEXT_SIZE_OFFSET = 0.0f;
    private static final ThemeMode DEFAULT_THEME_MODE = ThemeMode.DAY;


    public static TopicPrefs getInstance() {
        if (instance == null) {
            synchronized (TopicPrefs.class) {
                if (instance == null) {
                    instance = new TopicPrefs();
                }
            }
        }
        return instance;
    }


    private TopicPrefs() {
        this.mPrefs = App.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

    }

    /**
     * 设置是否自动跳转到下一题
     */
    public void setAutoNext(boolean auto) {
        mPrefs.edit().putBoolean(PREFS_KEY_AUTO_NEXT, auto).apply();
    }

    public boolean getAutoNext() {
        return mPrefs.getBoolean(PREFS_KEY_AUTO_NEXT, DEFAULT_AUTO_NEXT);
    }

    /**
     * 设置试题字体大小偏移值
     */
    public void setTextSizeOffset(float offset) {
        mPrefs.edit().putFloat(PREFS_KEY_TEXT_SIZE_OFFSET, offset).apply();
    }

    public float getTextSizeOffset() {
        return mPrefs.getFloat(PREFS_KEY_TEXT_SIZE_OFFSET, DEFAULT_TEXT_SIZE_OFFSET);
    }

    /**
     * 设置皮肤模式
     */
    public void setThemeMode(ThemeMode mode) {
        // Saved as the enum constant's name; a null mode throws NullPointerException here.
        mPrefs.edit().putString(PREFS_KEY_THEME_MODE, mode.name()).apply();
    }

    public ThemeMode getThemeMode() {
        // valueOf throws IllegalArgumentException if the stored string no longer matches a
        // ThemeMode constant name, for example after a constant is renamed.
        return ThemeMode.valueOf(mPrefs.getString(PREFS_KEY_THEME_MODE, DEFAULT_THEME_MODE.name()));
    }


}
