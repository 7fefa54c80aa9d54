package com.zalvino.lib.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Ready-made prompt dialogs (built with {@link BaseDialog.Builder}). The showSimpleMessage forms
 * show the dialog at once; the others return it for the caller to show.
 */
public class WarnDialog {

    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    /** A message with one "确定" button; shown. */
    public static Dialog showSimpleMessage(Context context, String message) {
        Dialog dialog = new BaseDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(OK, null)
                .create();
        dialog.show();
        return dialog;
    }

    /** A question with "确定" (runs the listener) and "取消"; shown. */
    public static Dialog showSimpleMessage(Context context, String message, DialogInterface.OnClickListener okListener) {
        return showSimpleMessage(context, message, OK, CANCEL, okListener);
    }

    /** A question with the given confirm (runs the listener) and cancel buttons; shown. */
    public static Dialog showSimpleMessage(Context context, String message, String okText, String cancelText,
                                           DialogInterface.OnClickListener okListener) {
        Dialog dialog = new BaseDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, null)
                .create();
        dialog.show();
        return dialog;
    }

    /** Title, message and up to two buttons (an empty text leaves the button out). */
    public static Dialog normal(Context context, String title, String message, String positiveText, String negativeText,
                                DialogInterface.OnClickListener positiveListener) {
        return normal(context, title, message, positiveText, negativeText, positiveListener, null);
    }

    /** Title, message and up to two buttons with their listeners (an empty text leaves the button out). */
    public static Dialog normal(Context context, String title, String message, String positiveText, String negativeText,
                                DialogInterface.OnClickListener positiveListener,
                                DialogInterface.OnClickListener negativeListener) {
        return new BaseDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    /** A failed request: the message with "重试" (runs the listener) and "取消". */
    public static Dialog networkError(Context context, String message, DialogInterface.OnClickListener retryListener) {
        return new BaseDialog.Builder(context)
                .setTitle("网络错误")
                .setMessage(message)
                .setPositiveButton("重试", retryListener)
                .setNegativeButton(CANCEL, null)
                .create();
    }

    /** A notice with one "确定" button that runs the listener; only the button closes it. */
    public static Dialog hintDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
        return new BaseDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton(OK, okListener)
                .setCancelable(false)
                .create();
    }

    /** Asks to confirm a submission: "确定" runs the listener, "取消" closes. */
    public static Dialog submitWarn(Context context, String message, DialogInterface.OnClickListener okListener) {
        return new BaseDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton(OK, okListener)
                .setNegativeButton(CANCEL, null)
                .create();
    }

    /** A dialog around the caller's view, with a title and two buttons. */
    public static Dialog withCustomCenterView(Context context, View centerView, String title, String positiveText,
                                              String negativeText, DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {
        return new BaseDialog.Builder(context)
                .setTitle(title)
                .setCenterView(centerView)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
