/*
 * Gives page script a postMessage call that finishes the activity it was built with, whatever the
 * message says.
 */
package com.zalvino.student.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class DuolunWebJsInterface {
    private Activity activity;

    public DuolunWebJsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void postMessage(String msg) {
        activity.finish();
    }
}
