/*
 * Shows the study-timing dialogs while tracking the current one in the static field instance. Each
 * show method first dismisses the tracked dialog, builds the new one, and registers a dismiss
 * listener. That listener clears instance only if instance still refers to that dialog. The method
 * then shows the dialog and stores it. The show methods and the dismiss listeners lock on
 * StudyDialogHelper.class, so replacing and clearing instance do not interleave. Every end-study
 * variant funnels into one method that loads the latest unfinished ClassHour, or shows a toast
 * when there is none.
 */
package com.zalvino.student.timing.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.BaseDialog;
import com.zalvino.student.app.Config;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.view.BeginStudyDialog;
import com.zalvino.student.timing.view.EndStudyDialog;
import com.zalvino.student.timing.view.HeartbeatTimeErrorDialog;
import com.zalvino.student.timing.view.ReachDailyStudyLimitTimeViewHolder;
import com.zalvino.student.timing.view.StudyCompleteViewHolder;
import com.zalvino.student.timing.view.UploadClassHourDialog;
import com.zalvino.student.timing.view.UploadClassHourFailedDialog;
import com.zalvino.student.timing.view.UploadClassHourSuccessDialog;

/**
 * 刷题计时的一些对话框
 */

public class StudyDialogHelper {

    /**
     * Set after a dialog is created and cleared to null by that dialog's own dismiss listener.
     */
    private static Dialog instance;

    /**
     * Public and static, so other code reads and writes it directly; showBeginStudyDialog resets
     * it to -1 each time it opens a begin dialog.
     */
    public static int sSelectedSubject; // 选择的考科

    /**
     * Does not clear instance; only the dismiss listeners set on tracked dialogs do that.
     */
    public static void dismissDialog() {
        // When the tracked dialog's context is a finishing or destroyed Activity, the method
        // returns without calling dismiss.
        boolean skip = false;
        if (instance != null && instance.getContext() != null) {
            if (instance.getContext() instanceof Activity) {
                skip = ((Activity) instance.getContext()).isFinishing()
                        || ((Activity) instance.getContext()).isDestroyed();
            }
        }
        if (skip) return;

        try {
            // Dismisses only while the dialog still has a window and a window manager; any
            // exception from dismiss is printed and swallowed, so callers go on to show the next
            // dialog.
            if (instance != null && instance.getWindow() != null && instance.getWindow().getWindowManager() != null) {
                instance.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始学习的对话框
     */
    public static void showBeginStudyDialog(Context context, DialogInterface.OnClickListener listener) {

        // Returns early for a finishing or destroyed Activity, because showing a dialog there
        // fails in Android's window manager; non-Activity contexts are not checked.
        boolean skip = false;
        if (context instanceof Activity) {
            skip = ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
        }
        if (skip) return;

        synchronized (StudyDialogHelper.class) {
            try {
                // The finally sets instance to null whether or not dismiss threw, so the old
                // dialog's listener later finds a different instance and leaves it alone.
                if (instance != null && instance.isShowing()) {
                    instance.dismiss();
                }
            } catch (Exception e) {
                // ignore
            }finally {
                instance = null;
            }
            sSelectedSubject = -1;
            // clearOnDismiss is registered before show() and instance is assigned after it, all
            // inside the lock; the listener takes the same lock, so it sees this dialog once
            // assigned.
            BeginStudyDialog beginStudyDialog = new BeginStudyDialog(context);
            beginStudyDialog.setOnClickBeginListener(listener);
            clearOnDismiss(beginStudyDialog);
            beginStudyDialog.show();
            instance = beginStudyDialog;
        }
    }

    /**
     * 结束当前计时对话框
     *
     * @param context  上下文
     * @param listener 确定键监听
     */
    public static void showEndStudyDialog(Context context, DialogInterface.OnClickListener listener) {
        showEndStudyDialog(context,
                "请查看学时记录并确定是否结束计时。",
                true,
                listener);
    }

    /**
     * Same message as showEndStudyDialog, but touching outside the dialog does not cancel it.
     */
    public static void showEndStudyDialog2(Context context, DialogInterface.OnClickListener listener) {
        showEndStudyDialog(context,
                "请查看学时记录并确定是否结束计时。",
                false,
                listener);
    }

    public static void showEndStudyDialog3(Context context, DialogInterface.OnClickListener listener) {
        // The minute count is read from UserInfoPrefs at call time, and this is the only variant
        // that passes a non-null title.
        showEndStudyDialog(context,
                "您本次培训时间不足" + UserInfoPrefs.getInstance().getValidTrainMin() + "分钟，学时将不做统计。是否确认继续结束培训？",
                "结束计时",
                true,
                listener);
    }

    /**
     * 结束当前补充计时对话框
     *
     * @param context  上下文
     * @param listener 确定键监听
     */
    public static void showMakeUpEndStudyDialog(Context context, DialogInterface.OnClickListener listener) {
        showEndStudyDialog(context,
                "您上一条学时记录未进行结束操作，请查看学时记录并结束计时。",
                false,
                listener);
    }

    public static void showMakeUpEndStudyDialog2(Context context, DialogInterface.OnClickListener listener) {
        showEndStudyDialog(context,
                "系统已为你结束学时，请确定学时并进行结束计时拍照。",
                false,
                listener);
    }

    public static void showMakeUpEndStudyDialog3(Context context, DialogInterface.OnClickListener listener) {
        // The minutes shown come from integer division by 60, so any remainder is dropped; for
        // example, a value of 1799 displays 29.
        showEndStudyDialog(context,
                "你超过" + (Config.TIMING_HEARTBEAT_MAX_ERROR / 60) + "分钟未进行任何操作，系统已为你结束学时，请确定学时并进行结束计时拍照。",
                false,
                listener);
    }

    // 结束学习的对话框
    public static void showEndStudyDialog(Context context, String content, boolean isCanceledOnTouchOutside,
                                           DialogInterface.OnClickListener listener) {
        // Passes a null title through to EndStudyDialog.
        showEndStudyDialog(context, content, null, isCanceledOnTouchOutside, listener);
    }

    // 结束学习的对话框
    public static void showEndStudyDialog(Context context, String content, String title, boolean isCanceledOnTouchOutside,
                                           DialogInterface.OnClickListener listener) {
        boolean skip = false;
        if (context instanceof Activity) {
            skip = ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
        }
        if (skip) return;

        synchronized (StudyDialogHelper.class) {
            // Any exception while dismissing the previous dialog is printed and the method carries
            // on, so the new end dialog is still attempted.
            try {
                if (instance != null) {
                    instance.dismiss();
                } else {
                    instance.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The end dialog needs the latest unfinished record; when ClassHourUtil returns null,
            // only a toast is shown and no new dialog is tracked.
            ClassHour classHour = ClassHourUtil.getLatestUnfinishedClassHour();
            if (classHour != null) {
                EndStudyDialog endStudyDialog = new EndStudyDialog(context, content, title, classHour, isCanceledOnTouchOutside);
                endStudyDialog.setOnClickEndListener(listener);
                clearOnDismiss(endStudyDialog);
                endStudyDialog.show();
                instance = endStudyDialog;
            } else {
                ToastUtil.showToast(context, "数据异常：找不到开始计时数据！");
            }
        }
    }

    /**
     * 达到每天刷题时间上限
     */
    public static void showReachDailyStudyLimitTimeDialog(Context context, DialogInterface.OnClickListener listener) {
        synchronized (StudyDialogHelper.class) {
            // dismissDialog runs while this thread holds the class lock; Java monitors are
            // reentrant, so nested synchronized blocks on the same lock do not block.
            dismissDialog();
            BaseDialog.Builder builder = new BaseDialog.Builder(context);
            builder.setCenterView(new ReachDailyStudyLimitTimeViewHolder(context).getView())
                    .setPositiveButton("确定", listener);
            // createAndShowDialog sets instance and installs its own clearing listener, so no
            // clearOnDismiss call is needed here.
            createAndShowDialog(builder);
        }
    }

    /**
     * 学习完成
     */
    public static void showStudyCompleteDialog(Context context) {
        synchronized (StudyDialogHelper.class) {
            dismissDialog();
            BaseDialog.Builder builder = new BaseDialog.Builder(context);
            builder.setCenterView(new StudyCompleteViewHolder(context).getView())
                    .setPositiveButton("确定", null);
            createAndShowDialog(builder);
        }
    }

    /**
     * 心跳时间相差太多
     */
    public static void showHeartbeatTimeErrorDialog(Context context) {
        synchronized (StudyDialogHelper.class) {
            dismissDialog();
            // Here instance is assigned before show() rather than after; either way, instance
            // refers to this dialog once the lock is released.
            instance = new HeartbeatTimeErrorDialog(context);
            clearOnDismiss(instance);
            instance.show();
        }
    }

    /**
     * 上传课时
     */
    public static void showUploadClassHourDialog(Context context, int subject, DialogInterface.OnClickListener listener) {
        synchronized (StudyDialogHelper.class) {
            dismissDialog();
            UploadClassHourDialog dialog = new UploadClassHourDialog(context, subject);
            dialog.setOnClickOKListener(listener);
            clearOnDismiss(dialog);
            dialog.show();
            instance = dialog;
        }
    }

    /**
     * 上传课时成功
     */
    public static void showUploadClassHourSuccessDialog(Context context) {
        synchronized (StudyDialogHelper.class) {
            dismissDialog();
            instance = new UploadClassHourSuccessDialog(context);
            clearOnDismiss(instance);
            instance.show();
        }
    }

    /**
     * 上传课时失败
     */
    public static void showUploadClassHourFailedDialog(Context context, DialogInterface.OnClickListener listener) {
        synchronized (StudyDialogHelper.class) {
            dismissDialog();
            UploadClassHourFailedDialog dialog = new UploadClassHourFailedDialog(context);
            dialog.setOnClickOKListener(listener);
            clearOnDismiss(dialog);
            dialog.show();
            instance = dialog;
        }
    }

    /**
     * Compares by reference: if a newer dialog has replaced instance, a late dismiss of an older
     * dialog leaves the newer reference intact.
     */
    private static void clearOnDismiss(Dialog dialog) {
        dialog.setOnDismissListener(d -> {
            synchronized (StudyDialogHelper.class) {
                if (instance == d) {
                    instance = null;
                }
            }
        });
    }

    public static void createAndShowDialog(BaseDialog.Builder builder) {
        createAndShowDialog(builder, null);
    }

    /**
     * Replaces instance without dismissing the previous dialog and without taking the lock itself;
     * the show methods in this class call it while already holding the lock.
     */
    public static void createAndShowDialog(BaseDialog.Builder builder, DialogInterface.OnDismissListener listener) {
        instance = builder.create();
        // The caller's listener, if any, runs first; instance is then cleared under the lock only
        // if it still refers to this dialog.
        instance.setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismiss(dialog);
            }
            synchronized (StudyDialogHelper.class) {
                if (instance == dialog) {
                    instance = null;
                }
            }
        });
        instance.show();
    }
}
