/*
 * Adapts LogUtil.LogInterface onto Timber: each of the five levels has a tagged and an untagged
 * form, and every call passes the message and its format arguments to the matching Timber method.
 */
package com.zalvino.student.utils;

import com.zalvino.lib.common.utils.LogUtil;

import timber.log.Timber;

public class LogImpl implements LogUtil.LogInterface {
    @Override
    public void v(String tag, String message, Object... args) {
        // Timber.tag applies only to the next log call on the current thread, so it is set right
        // before each tagged call.
        Timber.tag(tag).v(message, args);
    }

    @Override
    public void v(String message, Object... args) {
        Timber.v(message, args);
    }

    @Override
    public void d(String tag, String message, Object... args) {
        Timber.tag(tag).d(message, args);
    }

    @Override
    public void d(String message, Object... args) {
        Timber.d(message, args);
    }

    @Override
    public void i(String tag, String message, Object... args) {
        Timber.tag(tag).i(message, args);
    }

    @Override
    public void i(String message, Object... args) {
        Timber.i(message, args);
    }

    @Override
    public void w(String tag, String message, Object... args) {
        Timber.tag(tag).w(message, args);
    }

    @Override
    public void w(String message, Object... args) {
        Timber.w(message, args);
    }

    @Override
    public void e(String tag, String message, Object... args) {
        Timber.tag(tag).e(message, args);
    }

    @Override
    public void e(String message, Object... args) {
        Timber.e(message, args);
    }
}
