/*
 * Shows short toasts built from a custom layout with the message placed in its text view, and logs
 * each message first. showToast drops null contexts and finishing activities. On API 17 and later
 * it also drops destroyed activities. For a live activity it posts the toast to that activity's UI
 * thread. The placement variants reuse createToast and change only the gravity.
 */
package com.zalvino.lib.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvino.lib.common.utils.LogUtil;

public class ToastUtil {
    public static void showToast(final Context context, final String text) {
        LogUtil.i("ToastUtil::showToast", text);
        if (null == context) {
            return;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices can check isFinishing alone.
            if (17 <= Build.VERSION.SDK_INT) {
                // actual API level is 17 or later
                if (activity.isFinishing() || activity.isDestroyed()) {
                    // do nothing
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createToast(context, text).show();
                        }
                    });
                }
            } else {
                // actual API level is less than 17
                if (activity.isFinishing()) {
                    // do nothing
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createToast(context, text).show();
                        }
                    });
                }
            }
        } else {
            // A context that is not an Activity shows the toast at once on the calling thread,
            // with nothing posted to the main thread.
            createToast(context, text).show();
        }
    }

    private static Toast createToast(Context context, String text) {
        // makeText only supplies a short-duration toast here; its default view is replaced by the
        // inflated layout.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        View layout = View.inflate(context, R.layout.common__view_toast_text, null);
        toast.setView(layout);
        TextView tv = (TextView) toast.getView().findViewById(R.id.tv_text);
        // If the layout has no tv_text view, the toast still shows, but without the message.
        if (null != tv) {
            tv.setText(text);
        }
        return toast;
    }

    public static void showToastBelow(View view, String text) {
        LogUtil.i("ToastUtil::showToast", text);
        if (null == view) {
            return;
        }
        Context context = view.getContext();
        Toast toast = ToastUtil.createToast(context, text);
        // The toast sits at the top, moved down by the view's height: a 48 px view gives a 48 px
        // offset. The view's own position on screen is not used.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, view.getHeight());
        toast.show();
    }

    public static void showToastCenter(Context context, String text) {
        LogUtil.i("ToastUtil::showToast", text);
        Toast toast = ToastUtil.createToast(context, text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
