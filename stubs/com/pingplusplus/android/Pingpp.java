// Stand-in for the Ping++ payment SDK (com.pingplusplus.android): no payment is ever made.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Payment entry point. Payment is unavailable here: createPayment always answers the activity's
 * onActivityResult, on the main looper after the caller returns, with REQUEST_CODE_PAYMENT,
 * RESULT_OK and pay_result "cancel", error_msg "payment unavailable". Nothing is charged, so the
 * order stays unpaid.
 */
public class Pingpp {

    private static final String TAG = "Pingpp";

    public static final int REQUEST_CODE_PAYMENT = 241;

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        data.putExtra("error_msg", "payment unavailable");
        data.putExtra("extra_msg", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, data);
            }
        });
    }

    /** Calls the activity's protected onActivityResult, as a finished payment screen would. */
    private static void deliverResult(Activity activity, Intent data) {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            Log.e(TAG, "cannot deliver the payment result", e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
