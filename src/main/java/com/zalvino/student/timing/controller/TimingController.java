/*
 * Runs the begin and end of a timed study session for a host that is either a Fragment or an
 * Activity. Beginning goes through a subject dialog and then a face photo with request code 1001.
 * onActivityResult takes the result, getServerTime fetches a time base and
 * ClassHourUtil.studyBegin starts the timing. Ending takes a face photo with request code 1002,
 * calls ClassHourUtil.studyEnd and uploads the finished class hours. The constructor registers
 * with EventManager and release unregisters, so every controller needs release. The @Subscribe
 * handlers turn timing events into dialogs and further EventBus posts. The timeMode flag, set by a
 * sticky code 14 event, applies only to the next begin.
 */
package com.zalvino.student.timing.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.timing.ServerTime;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TimingEvent;
import com.zalvino.student.event.UpdateHomeUIEvent;
import com.zalvino.student.event.UploadClassHourEvent;
import com.zalvino.student.prefs.TaskProgressPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.utils.StudyDialogHelper;
import com.zalvino.student.timing.view.ForbidStudyDialog;
import com.zalvino.student.timing.view.TimLimitDialog;
import com.zalvino.student.timing.view.NewClassHourListActivity;
import com.zalvino.student.utils.ImageUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * * 计时
 * - 开始/结束学习
 */
public class TimingController {

    /**
     * Request codes that onActivityResult uses to tell a begin photo from an end photo.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE_STUDY_BEGIN = 1001;
    public static final int REQUEST_CODE_TAKE_PICTURE_STUDY_END = 1002;

    /**
     * Must be a Fragment or a Context; getContext casts any other host to Context.
     */
    private Object mHost;


    public TimingController(Object host) {
        mHost = host;
        EventManager.register(this);
    }


    public void release() {
        EventManager.unregister(this);
    }


    public void onViewCreated() {
        ClassHourUtil.checkClassHourData();
    }

    /**
     * 获取宿主（Fragment或Activity）的Context
     */
    private Context getContext() {
        // A Fragment host can return a null context when it is not attached.
        if (mHost instanceof Fragment) {
            return ((Fragment) mHost).getContext();
        } else {
            return (Context) mHost;
        }
    }

    private void startActivityForResult(Intent intent, int requestCode) {
        // Starting through the Fragment sends the result to the Fragment's own onActivityResult; a
        // host that is neither type launches nothing.
        if (mHost instanceof Fragment) {
            ((Fragment) mHost).startActivityForResult(intent, requestCode);
        } else if (mHost instanceof Activity) {
            ((Activity) mHost).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns true only when it handled a begin or end photo, so the host can skip its own
     * handling; a null intent or a result other than RESULT_OK returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            //确保Dialog消失
            StudyDialogHelper.dismissDialog();

            String pictureUrl;
            String picturePath;

            if (requestCode == REQUEST_CODE_TAKE_PICTURE_STUDY_BEGIN) {
                pictureUrl = data.getStringExtra("intent_extra_result_picture_url");
                picturePath = data.getStringExtra("intent_extra_picture_local_path");
                // The image is read into bytes before the local file is deleted below; reversing
                // the order would upload no picture data.
                beginStudy_GetServerTime(pictureUrl, ImageUtil.image2byte(picturePath));
                if (!TextUtils.isEmpty(picturePath)) {
                    File file = new File(picturePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                return true;
            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE_STUDY_END) {
                pictureUrl = data.getStringExtra("intent_extra_result_picture_url");
                picturePath = data.getStringExtra("intent_extra_picture_local_path");
                ClassHour tempClassHour;
                // A missing or mistyped extra leaves classHour null rather than aborting the end,
                // and studyEnd still runs.
                try {
                    tempClassHour = (ClassHour) data.getSerializableExtra("intent_extra_data");
                } catch (Exception e) {
                    e.printStackTrace();
                    tempClassHour = null;
                }

                // Captured before studyEnd so that the toast below appears only when this call
                // actually stopped the heartbeat loop.
                boolean heartbeatLooping = ClassHourUtil.isHeartbeatLooping();

                //重新命名变量
                final ClassHour classHour = tempClassHour;
                ClassHourUtil.studyEnd(getContext(), classHour, pictureUrl, ImageUtil.image2byte(picturePath));

                if (!TextUtils.isEmpty(picturePath)) {
                    File file = new File(picturePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (heartbeatLooping && !ClassHourUtil.isHeartbeatLooping()) {
                    ToastUtil.showToast(getContext(), "计时已结束");
                }

                ClassHourUtil.uploadAllFinishededClassHours(getContext());
                EventBus.getDefault().post(new EventAction<>(10, true));
                App.isClassStudy = false;

                //关闭露天计时红黄蓝圈圈入口
                EventBus.getDefault().post(new EventAction<>(49, false));

                return true;
            }
        }
        return false;
    }

    public void startOrStopStudy() {
        // An active heartbeat loop means a session is running, so this call ends it; otherwise it
        // opens the begin dialog.
        if (ClassHourUtil.isHeartbeatLooping()) {
            long passedTime = ClassHourUtil.getPassedTimeMsSinceStartStudy();

            // The threshold is the valid training minutes in milliseconds: 30 minutes gives 30 *
            // 60 * 1000 = 1,800,000 ms.
            if (passedTime < UserInfoPrefs.getInstance().getValidTrainMin() * 60 * 1000) {
                WarnDialog.showSimpleMessage(getContext(), "您本次培训时间不足" + UserInfoPrefs.getInstance().getValidTrainMin() + "分钟，学时将不做统计。是否确认继续结束培训？", "结束计时", "取消", (dialog, which) -> {
                    // A short session ends without a photo, and its newest unfinished class hour
                    // record is deleted from the database.
                    ClassHourUtil.onStudyEnd();
                    ClassHour latestFinishedClassHour = ClassHourUtil.getLatestUnfinishedClassHour();
                    if (latestFinishedClassHour != null) {
                        App.getDaoSession().getClassHourDao().delete(latestFinishedClassHour);
                    }
                });
            } else {
                StudyDialogHelper.showEndStudyDialog(getContext(), (dialog, which) -> {
                    startActivityForResult(FaceRecognitionActivity.actionView(getContext(), true), REQUEST_CODE_TAKE_PICTURE_STUDY_END);
                });
            }

        } else {
            StudyDialogHelper.showBeginStudyDialog(getContext(), (dialog, which) -> {
                // With no subject chosen, only a toast is shown and the dialog stays open.
                if (StudyDialogHelper.sSelectedSubject <= 0) {
                    ToastUtil.showToast(getContext(), "请选择科目");
                } else {
                    App.isNewStudy = true;
                    // Subjects 1 and 4 go to getTrainValidTimeDay here instead of straight to the
                    // photo.
                    if (StudyDialogHelper.sSelectedSubject == Subject.SUBJECT_1.value() || StudyDialogHelper.sSelectedSubject == Subject.SUBJECT_4.value()) {
                        ClassHourUtil.getTrainValidTimeDay();//计算一四科目有效培训时长
                    } else {
                        if (StudyDialogHelper.sSelectedSubject == Subject.SUBJECT_X.value()) {
                            // SUBJECT_X is stored as SUBJECT_1 before timing starts, since
                            // beginStudy_StartTiming reads sSelectedSubject.
                            StudyDialogHelper.sSelectedSubject = Subject.SUBJECT_1.value();
                        }
                        ClassHourUtil.isTrainValidTimeDay = true;
                        beginStudy_GetStudyInfo_N_TakePic(StudyDialogHelper.sSelectedSubject);
                    }
                    dialog.dismiss();
                }
            });
        }
    }


    public void studyEndPic() {
        startActivityForResult(FaceRecognitionActivity.actionView(getContext(), true), REQUEST_CODE_TAKE_PICTURE_STUDY_END);
    }


    public void beginStudy_GetStudyInfo_N_TakePic(int subject) {
        // The false flag asks for a begin photo; the end paths pass true.
        startActivityForResult(FaceRecognitionActivity.actionView(getContext(), false), REQUEST_CODE_TAKE_PICTURE_STUDY_BEGIN);
    }

    /**
     * 第一步获取服务器时间
     */
    private void beginStudy_GetServerTime(String pictureUrl, byte[] pictureData) {
        New_ServerApi.getServerTime(new OnResult<ServerTime>() {

            @Override
            public void onSuccess(ServerTime data) {
                // On success timing is based on server time and the sync flag is set true; onError
                // falls back to the device clock and sets it false.
                long serverTime = data.time; //服务器时间

                // When timeMode is set, "5" goes in as the subject title; the flag is then cleared
                // so it affects only this one begin.
                beginStudy_StartTiming(timeMode ? "5" : "", serverTime, pictureUrl, pictureData);//开始学习
                TaskProgressPrefs.getInstance().isSynchroization(true);
                timeMode = false;
            }

            @Override
            public void onError(@NotNull ApiException e) {
                long serverTime = System.currentTimeMillis(); //手机本地时间

                beginStudy_StartTiming(timeMode ? "5" : "", serverTime, pictureUrl, pictureData);//开始学习
                TaskProgressPrefs.getInstance().isSynchroization(false);
                timeMode = false;
            }
        });
    }

    /**
     * 第二步开始计时
     *
     * @param subjectTitle
     * @param serverTime
     * @param pictureUrl
     * @param pictureData
     */
    private void beginStudy_StartTiming(String subjectTitle, long serverTime, String pictureUrl, byte[] pictureData) {
        if (StudyDialogHelper.sSelectedSubject <= 0) {
            ToastUtil.showToast(getContext(), "科目选择异常");
            return;
        }

        // A non-positive time falls back to the device clock.
        long timingBase = serverTime > 0 ? serverTime : System.currentTimeMillis();
        ClassHourUtil.studyBegin(StudyDialogHelper.sSelectedSubject, subjectTitle, timingBase, pictureUrl, pictureData);
        ToastUtil.showToast(getContext(), (App.isOnVideoStudy || App.isClassStudy) ? "您已进入计时模式" : "您已开始计时");

        long timingStartTimeBase = SystemClock.elapsedRealtime();

        // Event 11 is posted only for video study, or for class study when the school has net
        // classes (value 1).
        if (App.isOnVideoStudy || (App.isClassStudy && UserInfoPrefs.getInstance().getJP3SchoolInfo().getIsnetclass() == 1))
            EventBus.getDefault().post(new EventAction<>(11));
    }

    private void showUploadClassHourDialog(int subject) {
        StudyDialogHelper.showUploadClassHourDialog(getContext(), subject, (dialog, which) -> {
            // Rechecked when the button is pressed, because a Fragment host may have been detached
            // since the dialog opened.
            if(getContext() != null) {
                NewClassHourListActivity.intentTo(getContext());
            }
        });
    }

    private void updateUI() {
        EventManager.sendEvent(new UpdateHomeUIEvent());
    }

    /**
     * Same as updateUI() but also carries the timing base in the event.
     */
    private void updateUI(long timingBase) {
        UpdateHomeUIEvent updateHomeUIEvent = new UpdateHomeUIEvent();
        updateHomeUIEvent.setTimingBase(timingBase);
        EventManager.sendEvent(updateHomeUIEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadClassHourEvent(UploadClassHourEvent uploadClassHourEvent) {
        switch (uploadClassHourEvent.eventType) {
            case UpdateExamList:
                break;
        }
    }

    /**
     * Written only by the code 14 event and cleared after each begin, in both the success and
     * error branches.
     */
    private boolean timeMode = false;

    /**
     * Because the subscription is sticky, a code 14 event posted before this controller subscribed
     * still reaches it when it subscribes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventComing(EventAction event) {
        switch (event.code) {
            case 14:
                timeMode = (boolean) event.data;
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassHourEvent(TimingEvent event) {
        switch (event.eventType) {
            case StudyEnded:
                //关闭露天计时红黄蓝圈圈入口
                EventBus.getDefault().post(new EventAction<>(49, false));
                break;
            case EndUnfinishedTiming:
                StudyDialogHelper.showUploadClassHourDialog(getContext(), 0, (dialog, which) -> {
                    NewClassHourListActivity.intentTo(getContext());
                });
                break;
            case TimeError:
                // A time error offers a make-up end, which then goes through the usual end photo
                // and onActivityResult.
                StudyDialogHelper.showMakeUpEndStudyDialog2(getContext(), (dialog, which) -> {
                    startActivityForResult(FaceRecognitionActivity.actionView(getContext(), true), REQUEST_CODE_TAKE_PICTURE_STUDY_END);
                });
                break;
            case TimeErrorAndNoHeartbeat:
                StudyDialogHelper.showHeartbeatTimeErrorDialog(getContext());
                break;
            case NoHeartbeatAfter30Min:
            case NotActiveAfter30Min:
                EventBus.getDefault().post(new EventAction<>(21));
                break;
            case UploadTimingData:
                // Passes subject 0 when the event has no class hour.
                showUploadClassHourDialog(event.classHour != null ? event.classHour.subject : 0);
                break;
            case TYPE_SHOW_CUMULATIVE_TIMING_FORBID:
                // Timing has already stopped at the daily limit: the dialog's button takes the end photo.
                ForbidStudyDialog forbidStudyDialog = ForbidStudyDialog.newInstance(getContext());
                forbidStudyDialog.setOnClickOKListener((dialog, which) -> studyEndPic());
                forbidStudyDialog.show();
                break;
            case TYPE_SHOW_CUMULATIVE_TIMING_WARNING:
                // Over the daily limit with a warning only: continue, or end through the end dialog.
                TimLimitDialog.start(getContext()).setOnConfirmListener(v -> TimLimitDialog.dispose()).setOnCloseListener(v -> {
                    TimLimitDialog.dispose();
                    startOrStopStudy();
                });
                break;
            case ReachDailyStudyLimitTime://停止该科目计时
                // Two dialogs are chained: the limit notice first, then the end dialog, and only
                // the second one starts the end photo.
                StudyDialogHelper.showReachDailyStudyLimitTimeDialog(getContext(), (dialog, which) -> {
                    StudyDialogHelper.showEndStudyDialog2(getContext(), (dialog1, which1) -> {
                        startActivityForResult(FaceRecognitionActivity.actionView(getContext(), true), REQUEST_CODE_TAKE_PICTURE_STUDY_END);
                    });
                });
                break;
        }
    }

}
