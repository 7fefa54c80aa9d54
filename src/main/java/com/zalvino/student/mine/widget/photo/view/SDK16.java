/*
 * Wraps View.postOnAnimation, which runs the runnable on the next animation frame and exists only
 * from API 16, so callers must check the API level first.
 */
package com.zalvino.student.mine.widget.photo.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable){
        view.postOnAnimation(runnable);
    }
}
