/*
 * Keeps the current user's study-timing records as ClassHour rows in a greenDAO table and runs
 * them from start to upload. studyBegin inserts an open row and starts a Handler heartbeat loop,
 * with sHandler non-null for as long as the loop runs. The heartbeat count stored by
 * saveHearBeatTime is multiplied by 60 000 ms everywhere, so each unit counts as one minute;
 * ending a row sets its end time from that count. Finished rows are uploaded one at a time: begin
 * photo, end photo, process photos, then the record itself, re-querying after each step. A
 * separate ForTimeLimit row holds a running total, and isTimeout compares elapsed time against the
 * daily limit.
 */
package com.zalvino.student.timing.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.FileUtil;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.ProcessPhotoAndTime;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.timing.TrainValidTimeDay;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.app.App;
import com.zalvino.student.app.Config;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.NoTimingRelatedDialogEvent;
import com.zalvino.student.event.TimingEvent;
import com.zalvino.student.event.TrainValidTimeDayEvent;
import com.zalvino.student.event.UploadClassHourEvent;
import com.zalvino.student.greendao.ClassHourDao;
import com.zalvino.student.home.view.HomeFragment4;
import com.zalvino.student.misc.view.VideoStudyOutlineActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.view.ClassHourListActivity;
import com.zalvino.student.utils.DateUtils;
import com.zalvino.student.utils.ImageUtil;
import com.zalvino.student.utils.OSSUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ClassHourUtil {

    private static final String TAG = "ClassHourUtil";

    /**
     * Message code for heartbeat ticks; HeartbeatCallback ignores any other code, and
     * stopHeartbeatLoop removes pending messages by this code.
     */
    private static final int MSG_ON_HEARTBEAT_LOOP = 1;
    public static boolean isTrainValidTimeDay = false;

    /**
     * 4 × 60 × 60 × 1000 = 14 400 000 ms, the limit isTimeout uses when the user's daily maximum
     * is zero or negative.
     */
    public static final long TIME_LIMIT = 4 * 60 * 60 * 1000L;
    /**
     * Non-null exactly while the heartbeat loop runs: startHeartbeatLoop creates it,
     * stopHeartbeatLoop nulls it, and each tick checks it before rescheduling.
     */
    public static Handler sHandler;
    /**
     * SystemClock.elapsedRealtime() of the latest upload step, used as a two-minute throttle;
     * onUploadError and onUploadFinished set it back to 0 so the next batch is not throttled.
     */
    private static long sLastUploadTime;
    /**
     * Index into the process-photo list, shared by the chained uploadOss callbacks;
     * doUploadClassHour resets it to 0 before each record.
     */
    private static int processPhotoUploadNum;

    /**
     * Counts records the server accepted in the current batch; reset to 0 when
     * uploadAllFinishededClassHours starts a batch.
     */
    public static int sLastUploadAllFinishededClassHoursCount;
    /**
     * Server totals for today, null until getTrainValidTimeDay succeeds; isTimeout adds its
     * day_theory minutes to the elapsed time.
     */
    public static TrainValidTimeDay sTrainValidTimeDay;

    /**
     * Set true by studyBegin and false wherever the loop is stopped; the code shown here only
     * writes it.
     */
    private static boolean isHeartbeat = false;


    /**
     * Runs when video or class study resumes; it uses the pause and resume times held by
     * VideoStudyOutlineActivity, whereas HeartbeatCallback uses the HomeFragment4 pair.
     */
    public static void checkStudyVideoTimeOut() {

        ClassHour currClassHour = getLatestUnfinishedClassHour();

        Log.e("息屏时间", "startPauseTime=" + VideoStudyOutlineActivity.Companion.getAppPauseTime() +
                "===endPauseTime=" + VideoStudyOutlineActivity.Companion.getAppResumeTime());

        // The check needs an open row with at least one heartbeat and a resume time later than the
        // pause time; otherwise the else branch below only clears the timestamps.
        if (currClassHour != null && currClassHour.getHeartBeatTime() > 0
                && VideoStudyOutlineActivity.Companion.getAppResumeTime() > 0 && VideoStudyOutlineActivity.Companion.getAppPauseTime() > 0
                && VideoStudyOutlineActivity.Companion.getAppResumeTime() > VideoStudyOutlineActivity.Companion.getAppPauseTime()) {

            // Whole minutes the screen was off, for example 900 000 ms between pause and resume
            // gives 15.
            long pauseTime = (VideoStudyOutlineActivity.Companion.getAppResumeTime() - VideoStudyOutlineActivity.Companion.getAppPauseTime()) / 60000;

            if (pauseTime < 0) {
                pauseTime = -pauseTime;
            }
            Log.e("息屏时间差", "pauseTime=" + pauseTime);

            // Only a pause longer than Config.TIMING_HEARTBEAT_MAX_ERROR divided by 60, and
            // shorter than 600 minutes, counts as a screen-off break.
            if (pauseTime > (Config.TIMING_HEARTBEAT_MAX_ERROR / 60) && pauseTime < 10 * 60) {//如果息屏超过允许误差，算息屏，开始息屏提示
                // A session shorter than the valid training minimum is thrown away; the early
                // return skips the timestamp resets below, leaving only those done inside
                // onStudyEnd.
                if (currClassHour.getHeartBeatTime() < UserInfoPrefs.getInstance().getValidTrainMin()) {
                    if (App.getDaoSession().getClassHourDao() != null) {
                        App.getDaoSession().getClassHourDao().delete(currClassHour);
                    }
                    onStudyEnd();
                    return;
                } else {
                    // A session long enough to keep is paused, not closed: the row stays open and
                    // event code 12 is posted.
                    stopHeartbeatLoop();
                    isHeartbeat = false;
                    EventBus.getDefault().post(new EventAction<Boolean>(12, true));
                }

            }
            // Both timestamp pairs are cleared so the same pause is not counted again on the next
            // resume.
            HomeFragment4.endPauseTime = 0;
            HomeFragment4.startPauseTime = 0;
            VideoStudyOutlineActivity.Companion.setAppPauseTime(0);
            VideoStudyOutlineActivity.Companion.setAppResumeTime(0);
        } else if (VideoStudyOutlineActivity.Companion.getAppResumeTime() > 0 && VideoStudyOutlineActivity.Companion.getAppPauseTime() > 0
                && VideoStudyOutlineActivity.Companion.getAppResumeTime() > VideoStudyOutlineActivity.Companion.getAppPauseTime()) {
            HomeFragment4.endPauseTime = 0;
            HomeFragment4.startPauseTime = 0;
            VideoStudyOutlineActivity.Companion.setAppPauseTime(0);
            VideoStudyOutlineActivity.Companion.setAppResumeTime(0);
        }

    }

    /**
     * 开始计时
     *
     * @param subject           学习科目
     * @param classCode         培训代码
     * @param studyBeginTime    计时的时间
     * @param StudyBeginPhotoUrl 拍照照片文件的url
     * @return 开始计时是否成功
     */
    public static boolean studyBegin(int subject,
                                     String classCode,
                                     long studyBeginTime,
                                     String StudyBeginPhotoUrl,
                                     byte[] StudyBeginPhotoData) {


        // The new row has no end time, so getAllUnfinishedClassHours picks it up; the user id
        // comes from the saved login, or 0 when there is none.
        ClassHour classHour = new ClassHour();
        classHour.setSubject(subject);
        classHour.setClassCode(classCode);
        classHour.setStudyBeginTime(studyBeginTime);
        classHour.setStudyBeginPhotoUrl(StudyBeginPhotoUrl);
        classHour.setStudyBeginPhotoData(StudyBeginPhotoData);
        classHour.setUserId(getUserId());
        // When the DAO is unavailable nothing is stored, but the loop still starts and the method
        // still returns true.
        if (App.getDaoSession().getClassHourDao() != null) {
            App.getDaoSession().getClassHourDao().insert(classHour);
        }

        //开始心跳
        startHeartbeatLoop();
        //开始记录状态
        isHeartbeat = true;
        // Always returns true; startHeartbeatLoop does nothing if a loop is already running.
        return true;
    }


    /**
     * 结束计时
     *
     * @param context
     * @param StudyEndPhotoUrl  拍照照片文件的url
     * @return 结束计时是否成功
     */
    public static boolean studyEnd(Context context, String StudyEndPhotoUrl, byte[] StudyEndPhotoData) {

        // Passing null makes the other overload find the newest open row itself and stop the
        // heartbeat loop.
        return studyEnd(context, null, StudyEndPhotoUrl, StudyEndPhotoData);
    }

    /**
     * 结束计时
     *
     * @param context
     * @param StudyEndPhotoUrl  拍照照片文件的url
     * @return 结束计时是否成功
     */
    public static boolean studyEnd(Context context, ClassHour classHour, String StudyEndPhotoUrl, byte[] StudyEndPhotoData) {
        // The loop is stopped only when the caller passes no row, and it is stopped even if no
        // open row is then found.
        if (classHour == null) {
            classHour = getLatestUnfinishedClassHour();
            onStudyEnd();
        }

        if (classHour == null) {
            ToastUtil.showToast(context, "数据异常，找不到已开始的计时！");
            return false;
        }
        classHour.setUserId(getUserId());

        // Duration derived from heartbeat minutes, for example 25 heartbeats give 1 500 000 ms.
        long deltaTime = classHour.getHeartBeatTime() * 60 * 1000L;
        if (deltaTime < 60 * 1000L && deltaTime > 55 * 1000L) {
            deltaTime = 60 * 1000L;
            classHour.setStudyEndTime(classHour.getStudyBeginTime() + deltaTime);
        }
        // A row with a duration under one minute, such as one with 0 heartbeats, is deleted and
        // false is returned, so no end photo is attached to it.
        if (deltaTime < 60 * 1000L) {
            LogUtil.i(TAG, "计时时间小于1分钟，不保存数据:" + classHour);
            App.getDaoSession().getClassHourDao().delete(classHour);
            return false;
        }
        classHour.setStudyEndPhotoUrl(StudyEndPhotoUrl);
        classHour.setStudyEndPhotoData(StudyEndPhotoData);
        // endClassHour recomputes the end time from the heartbeat count, replacing any end time
        // set above.
        endClassHour(classHour);
        return true;
    }


    /**
     * 获取开始学习以来经过的时间
     *
     * @return
     */
    public static long getPassedTimeMsSinceStartStudy() {
        // Elapsed time comes from stored heartbeats, not from the wall clock, so time between
        // heartbeats is not counted; it is 0 when there is no open row or no heartbeat yet.
        ClassHour unfinishedClassHour = getLatestUnfinishedClassHour();
        if (unfinishedClassHour == null) {
            return 0L;
        } else {
            long timeMs = 0L;
            long heartBeatTime = unfinishedClassHour.getHeartBeatTime();
            if (heartBeatTime > 0) {
                timeMs = heartBeatTime * 60 * 1000L;
            }
            return timeMs;
        }
    }

    /**
     * 获取最迟开始的未结束的计时数据（一般都只有一个）
     *
     * @return
     */
    public static ClassHour getLatestUnfinishedClassHour() {
        // Picks the open row with the greatest studyBeginTime; on a tie the strict comparison
        // keeps the first row the query returned.
        List<ClassHour> unfinishedClassHours = getAllUnfinishedClassHours();
        if (unfinishedClassHours.isEmpty()) {
            return null;
        } else {
            ClassHour classHour = null;
            if (unfinishedClassHours.size() > 1) {
                for (ClassHour item : unfinishedClassHours) {
                    if (classHour == null || item.getStudyBeginTime() > classHour.getStudyBeginTime()) {
                        classHour = item;
                    }
                }
            } else {
                classHour = unfinishedClassHours.get(0);
            }
            return classHour;
        }
    }


    /**
     * Open rows are those with StudyEndTime ≤ 0 for the current user, with the ForTimeLimit
     * counter row excluded; an empty list is returned when the DAO is unavailable.
     */
    public static List<ClassHour> getAllUnfinishedClassHours() {
        if (App.getDaoSession() == null || App.getDaoSession().getClassHourDao() == null) {
            return new ArrayList<>();
        } else {

            return App.getDaoSession().getClassHourDao().queryBuilder()
                    .where(ClassHourDao.Properties.StudyEndTime.le(0),
                            ClassHourDao.Properties.UserId.eq(getUserId()),
                            ClassHourDao.Properties.ForTimeLimit.eq(false))
                    .list();

        }
    }

    /**
     * Unlike the other queries, this one includes the ForTimeLimit counter row and does not guard
     * against a missing DAO session.
     */
    public static List<ClassHour> getAllClassHours() {
        List<ClassHour> classHours = App.getDaoSession().getClassHourDao().queryBuilder()
                .where(ClassHourDao.Properties.UserId.eq(getUserId())).list();
        Log.e("mInfo", "getAllClassHours: " + getUserId());
        return classHours;
    }


    /**
     * 是否正在发送心跳
     *
     * @return
     */
    public static boolean isHeartbeatLooping() {
        return sHandler != null;
    }


    /**
     * new Handler(Callback) binds to the calling thread's Looper, so this must run on a thread
     * that has one; the first tick comes after the configured period plus 1000 ms, and event code
     * 49 announces the start.
     */
    private static void startHeartbeatLoop() {
        if (!isHeartbeatLooping()) {

            LogUtil.d(TAG, "开始心跳循环", new Object[]{});
            sHandler = new Handler(new HeartbeatCallback());
            sHandler.sendEmptyMessageDelayed(MSG_ON_HEARTBEAT_LOOP,
                    Config.TIMING_HEARTBEAT_PERIOD_TIME * 1000 + 1000);
            EventBus.getDefault().post(new EventAction<Boolean>(49, true));
        }
    }

    /**
     * Only messages with the heartbeat code are removed; a Runnable queued through postDelayed
     * stays queued.
     */
    public static void stopHeartbeatLoop() {
        if (isHeartbeatLooping()) {
            sHandler.removeMessages(MSG_ON_HEARTBEAT_LOOP);
            sHandler = null;
            LogUtil.d(TAG, "结束心跳循环", new Object[]{});
        }
    }

    /**
     * Stops the loop and tells the active screen: in video or class study it posts event code 10
     * and clears the activity's pause times, otherwise it sends StudyEnded and clears
     * HomeFragment4's. It does not change the stored row.
     */
    public static void onStudyEnd() {
        stopHeartbeatLoop();
        isHeartbeat = false;
        if (App.isOnVideoStudy || App.isClassStudy) {
            EventBus.getDefault().post(new EventAction<Boolean>(10, true));
            VideoStudyOutlineActivity.Companion.setAppResumeTime(0);
            VideoStudyOutlineActivity.Companion.setAppPauseTime(0);
        } else {
            EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.StudyEnded));
            HomeFragment4.startPauseTime = 0;
            HomeFragment4.endPauseTime = 0;
        }
    }

    /**
     * 停止心跳并且取消保存当前一次计时
     */
    public static void endStudyHourAndRemove() {
        // The loop is stopped before the duration check, so the row's heartbeat count no longer
        // changes.
        EventBus.getDefault().post(new EventAction<Boolean>(10, true));
        endStudyHour();
        // For example, with a valid minimum of 45 minutes and 30 heartbeats, 1 800 000 < 2 700 000
        // ms, so the open row is deleted.
        if (getPassedTimeMsSinceStartStudy() < UserInfoPrefs.getInstance().getValidTrainMin() * 60 * 1000) {
            ClassHour classHour = getLatestUnfinishedClassHour();
            if (classHour != null) {
                App.getDaoSession().getClassHourDao().delete(classHour);
            }
        }
    }

    /**
     * 停止心跳
     */
    public static void endStudyHour() {
        // Same as onStudyEnd, except that it posts no event code 10 in video or class study.
        stopHeartbeatLoop();
        //记录状态
        isHeartbeat = false;
        if (App.isOnVideoStudy || App.isClassStudy) {
            VideoStudyOutlineActivity.Companion.setAppResumeTime(0);
            VideoStudyOutlineActivity.Companion.setAppPauseTime(0);
        } else {
            EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.StudyEnded));
            HomeFragment4.startPauseTime = 0;
            HomeFragment4.endPauseTime = 0;
        }

    }

    private static void endClassHour(ClassHour classHour) {
        // End time equals begin time plus heartbeat minutes, for example begin B with 50
        // heartbeats gives B + 3 000 000 ms; update errors are only printed.
        classHour.setStudyEndTime(classHour.getStudyBeginTime() + classHour.getHeartBeatTime() * 60 * 1000L);
        try {
            App.getDaoSession().getClassHourDao().update(classHour);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查所有未完成的计时数据，到时间未点击结束的，需要提醒并延迟结束
     */
    public static void checkClassHourData() {
        // Skipped while a session is running, so the open row is not closed under a live loop.
        if (isHeartbeatLooping()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (App.getDaoSession() == null || App.getDaoSession().getClassHourDao() == null) {
            return;
        } else {
            List<ClassHour> allClassHours = App.getDaoSession().getClassHourDao().queryBuilder()
                    .where(ClassHourDao.Properties.UserId.eq(getUserId())).list();

            List<ClassHour> modifiedClassHours = new ArrayList<>();
            boolean found = false;
            for (ClassHour item : allClassHours) {
                // Counter rows and rows that are already ended are left untouched.
                if (item.isForTimeLimit() || item.getStudyEndTime() > 0) {
                    modifiedClassHours.add(item);
                    continue;
                }
                // Open rows that reached the valid minimum are either offered to the user or
                // closed; rows below the minimum fall to the else branch and are deleted.
                if (item.getHeartBeatTime() > 0 && (item.getHeartBeatTime()) >= UserInfoPrefs.getInstance().getValidTrainMin()) {
                    // The gap since the last heartbeat is now − begin − heartbeat ms; for example,
                    // 60 heartbeats with now 3 900 000 ms after begin gives 300 000 ms, so the
                    // user is prompted if TIMING_HINT_END_TIMEOUT exceeds 300 s and no end photo
                    // exists.
                    if ((now - item.getStudyBeginTime() - item.getHeartBeatTime() * 60 * 1000L) < Config.TIMING_HINT_END_TIMEOUT * 1000
                            && TextUtils.isEmpty(item.getStudyEndPhotoUrl())) {
                        TimingEvent timingEvent = new TimingEvent(TimingEvent.EventType.EndUnfinishedTiming);
                        timingEvent.classHour = item;
                        EventManager.sendEvent(timingEvent);
                        found = true;
                    } else {
                        // Too late to prompt, so the row is closed with the time its last
                        // heartbeat covers.
                        endClassHour(item);
                        modifiedClassHours.add(item);
                    }
                } else {
                    App.getDaoSession().getClassHourDao().delete(item);
                }
            }
            // The no-dialog event is sent only when no row produced a prompt during this pass.
            if (!found) {
                EventManager.sendEvent(new NoTimingRelatedDialogEvent());
            }
        }

    }

    /**
     * 获取已完成的计时数据（已结束的，并且上面有照片的）
     *
     * @return
     */
    public static List<ClassHour> getAllFinishededClassHours() {
        if (App.getDaoSession() == null || App.getDaoSession().getClassHourDao() == null) {
            return new ArrayList<>();
        } else {
            // The counter rows are excluded by ForTimeLimit = false, which keeps them out of the
            // upload queue.
            List<ClassHour> allClassHours = App.getDaoSession().getClassHourDao().queryBuilder()
                    .where(ClassHourDao.Properties.ForTimeLimit.eq(false), ClassHourDao.Properties.UserId.eq(getUserId())).list();

            List<ClassHour> finishededClassHours = new ArrayList<>();
            for (ClassHour item : allClassHours) {
                // Uploadable means ended and carrying an end photo as either a URL or raw bytes.
                if (item.getStudyEndTime() > 0
                        && (!TextUtils.isEmpty(item.getStudyEndPhotoUrl())
                        || item.getStudyEndPhotoData() != null)) {
                    finishededClassHours.add(item);
                }
            }
            LogUtil.d(TAG, "getAllFinishededClassHours()::AllClassHours = " + allClassHours.size()
                    + "; FinishededClassHours = " + finishededClassHours.size(), new Object[]{});
            return finishededClassHours;
        }
    }

    public static void uploadAllFinishededClassHours(Context context) {
        LogUtil.d(TAG, "uploadAllFinishededClassHours()", new Object[]{});
        // Returns when the previous step was less than 120 000 ms ago, for example a call at 1 090
        // 000 after a step at 1 000 000 is ignored; elapsedRealtime is not affected by wall-clock
        // changes.
        if (SystemClock.elapsedRealtime() - sLastUploadTime < 2 * 60 * 1000L) {
            return;
        }
        sLastUploadAllFinishededClassHoursCount = 0;
        continueUploadAllFinishededClassHours(context);
    }

    private static void continueUploadAllFinishededClassHours(Context context) {
        LogUtil.d(TAG, "continueUploadAllFinishededClassHours()", new Object[]{});
        // Always takes the first uploadable row; progress depends on each step changing that row
        // (URL, photo id, or deletion), so re-querying yields the next step.
        List<ClassHour> finishededClassHours = getAllFinishededClassHours();
        if (finishededClassHours.isEmpty()) {
            onUploadFinished();
        } else {
            sLastUploadTime = SystemClock.elapsedRealtime();
            uploadClassHour(context, finishededClassHours.get(0), true);
        }
    }

    private static void uploadClassHour(Context context, final ClassHour classHour, boolean uploadAll) {
        LogUtil.d(TAG, "uploadClassHour()::classHour:" + classHour, new Object[]{});
        // A non-zero begin photo id means the begin photo is handled; the upload order is begin
        // photo, then end photo, then the record.
        if (classHour.getStudyBeginPhotoId() > 0) {

            // Parsed as (no end URL and no end bytes) or (end photo id set); either case sends the
            // record itself.
            if (TextUtils.isEmpty(classHour.getStudyEndPhotoUrl()) && classHour.getStudyEndPhotoData() == null
                    || classHour.getStudyEndPhotoId() > 0) {
                //开始和结束照的上传记录都有了，则开始上传计时数据
                doUploadClassHour(context, classHour, uploadAll);
            } else {
                // With no URL yet, the raw bytes go to OSS first; once a URL exists, getImageId
                // marks the photo as done.
                if (TextUtils.isEmpty(classHour.getStudyEndPhotoUrl())) {
                    uploadPictureDataToOSS(context, classHour, false, uploadAll);
                } else {
                    //获取开始或结束拍照的上传的图片id
                    getImageId(context, classHour, false, uploadAll);
                }
            }
        } else {

            if (TextUtils.isEmpty(classHour.getStudyBeginPhotoUrl())) {
                uploadPictureDataToOSS(context, classHour, true, uploadAll);
            } else {
                //获取开始或结束拍照的上传的图片id
                getImageId(context, classHour, true, uploadAll);
            }

        }

    }

    private static void uploadPictureDataToOSS(final Context context, final ClassHour classHour, final boolean isBeginData, boolean isuploadAll) {
        LogUtil.d(TAG, "uploadPictureDataToOSS()", new Object[]{});
        String filepath;
        if (isBeginData) {
            // The bytes are written to a temporary file before the null check, and that file is
            // passed to the OSS upload.
            filepath = ImageUtil.byte2file(classHour.getStudyBeginPhotoData());
            if (classHour.getStudyBeginPhotoData() == null) {
                onUploadError(context, classHour, "数据错误，缺少文件数据");
                return;
            }
        } else {
            filepath = ImageUtil.byte2file(classHour.getStudyEndPhotoData());
            if (classHour.getStudyEndPhotoData() == null) {
                onUploadError(context, classHour, "数据错误，缺少文件数据");
                return;
            }
        }
        try {
            final String finalFilePath = filepath;
            OSSUtil.uploadFileToOSS(context, filepath, new ErrorSubscriber<String>() {
                @Override
                protected void onError(com.xw.ext.http.retrofit.api.error.ApiException e) {
                    // On failure the row keeps its bytes, so the next batch retries this photo;
                    // the temporary file is removed in both outcomes.
                    onUploadError(context, classHour, e.message_);
                    FileUtil.deleteFile(new File(finalFilePath));
                }

                @Override
                public void onNext(String fileUrl) {
                    // The returned URL replaces the bytes, so the next pass of the pipeline routes
                    // this photo to getImageId.
                    if (isBeginData) {
                        classHour.setStudyBeginPhotoUrl(fileUrl);
                        classHour.setStudyBeginPhotoData(null);
                    } else {
                        classHour.setStudyEndPhotoUrl(fileUrl);
                        classHour.setStudyEndPhotoData(null);
                    }
                    App.getDaoSession().getClassHourDao().update(classHour);
                    // Re-enters the pipeline, which runs the throttle timestamp and query again
                    // for the same or next row.
                    continueUploadAllFinishededClassHours(context);
                    FileUtil.deleteFile(new File(finalFilePath));
                }

                @Override
                public void onCompleted() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when starting the OSS upload throws, as opposed to an error reported through
            // the subscriber.
            onUploadError(context, classHour, "上传照片数据失败");
        }
    }

    /**
     * Makes no network call: it stamps the photo with the current time as a non-zero id, saves the
     * row and continues the pipeline.
     */
    private static void getImageId(Context context, final ClassHour classHour, final boolean isBegindata, boolean uploadAll) {
        LogUtil.d(TAG, "getImageId()", new Object[]{});
        String studyPhotoUrl;
        long studyTime;
        if (isBegindata) {
            studyPhotoUrl = classHour.getStudyBeginPhotoUrl();
            studyTime = classHour.getStudyBeginTime();
        } else {
            studyPhotoUrl = classHour.getStudyEndPhotoUrl();
            studyTime = classHour.getStudyEndTime();
        }

        //直接设置一个不是0的id值
        if (isBegindata) {
            classHour.setStudyBeginPhotoId(System.currentTimeMillis());
        } else {
            classHour.setStudyEndPhotoId(System.currentTimeMillis());
        }
        App.getDaoSession().getClassHourDao().update(classHour);
        continueUploadAllFinishededClassHours(context);
    }

    public static void doUploadClassHour(final Context context, final ClassHour classHour, boolean uploadAll) {
        processPhotoUploadNum = 0;
        // Process photos are stored in AppPrefs under the row's id; the list may be null or empty,
        // in which case the record is sent without waiting on photo uploads.
        final List<ProcessPhotoAndTime> timePhotoList = AppPrefs.getInstance().getClassHourStudy(classHour.get_id());
        if (timePhotoList != null && timePhotoList.size() != 0) {
            //先上传过程照片
            uploadOss(timePhotoList, classHour, context, uploadAll);
        } else {
            UploadClasshourData(context, classHour, uploadAll, timePhotoList);
        }
    }

    public static void uploadOss(final List<ProcessPhotoAndTime> timePhotoList, final ClassHour classHour, final Context context, final boolean uploadAll) {
        // Uploads the entry at the shared index and chains to itself; for example, with three
        // photos the index goes 0, 1, 2, 3, and at 3 the record is sent.
        final ProcessPhotoAndTime entity = timePhotoList.get(processPhotoUploadNum);
        OSSUtil.uploadFileToOSS(App.getInstance().getApplicationContext(), entity.getPhoto(), new ErrorSubscriber<String>() {
            @Override
            protected void onError(ApiException e) {
                // The first failed photo ends the chain: onUploadError resets both photo ids, so
                // the next batch repeats the getImageId steps before retrying.
                entity.setTrainingPhotoImageId(0L);
                processPhotoUploadNum++;
                LogUtil.e("上传学时失败---");
                ToastUtil.showToast(App.getInstance(), "上传学时失败,稍后自动补传~");
                onUploadError(context, classHour, e.message_);
            }

            @Override
            public void onNext(String imageid) {
                LogUtil.e(entity.toString());
                // The photo's own time becomes its image id, and the returned string is stored as
                // its URL, in the in-memory list passed on to the record upload.
                entity.setTrainingPhotoImageId(entity.getPhotoTime());
                entity.setPhoto_url(imageid);
                timePhotoList.set(processPhotoUploadNum, entity);
                processPhotoUploadNum++;

                if (processPhotoUploadNum == timePhotoList.size()) {
                    LogUtil.e("过程照片上传完成=" + timePhotoList.size());
                    UploadClasshourData(context, classHour, uploadAll, timePhotoList);
                } else {
                    uploadOss(timePhotoList, classHour, context, uploadAll);
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    private static void UploadClasshourData(final Context context, final ClassHour classHour, final boolean uploadAll, final List<ProcessPhotoAndTime> timePhotoList) {
        LogUtil.d(TAG, "doUploadClassHour()", new Object[]{});
        // The server call carries the row and the process-photo list, which may be null.
        New_ServerApi.uploadClassHour(classHour, timePhotoList, new OnResult<ResponseEmptyValue>() {
            @Override
            public void onSuccess(ResponseEmptyValue value) {
                // A successful upload removes the row and its stored process-photo list, which is
                // what moves the pipeline to the next row.
                App.getDaoSession().getClassHourDao().delete(classHour);
                AppPrefs.getInstance().setClassHourStudy(classHour.get_id(), null);
                sLastUploadAllFinishededClassHoursCount++;

                // A toast is shown only when the queue is now empty and the class-hour list screen
                // is not showing; otherwise, in upload-all mode, the next row starts.
                if (getAllFinishededClassHours().isEmpty()) {
                    onUploadFinished();
                    try {
                        if (! ClassHourListActivity.sIsShowing) {
                            ToastUtil.showToast(context, "上传学时成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (uploadAll) {
                    continueUploadAllFinishededClassHours(context);
                }

                // Local process-photo files are deleted only after the server accepted the record.
                if (timePhotoList != null) {
                    for (ProcessPhotoAndTime photo : timePhotoList) {
                        FileUtil.deleteFile(new File(photo.getPhoto()));
                    }
                }
            }

            @Override
            public void onError(@NotNull ApiException e) {
                onUploadError(context, classHour, e.message_);
            }
        });
    }


    private static void onUploadError(final Context context, ClassHour classHour, String err) {
        LogUtil.d(TAG, "onUploadError()::classHour = " + classHour, new Object[]{});
        // Clearing both photo ids sends the row back through getImageId next time; stored URLs are
        // kept, so photos that already reached OSS are not uploaded again.
        classHour.setStudyBeginPhotoId(0L);
        classHour.setStudyEndPhotoId(0L);
        App.getDaoSession().getClassHourDao().update(classHour);
        // A throttle value of 0 lets the next uploadAllFinishededClassHours call run at once.
        sLastUploadTime = 0;
        UploadClassHourEvent uploadClassHourEvent = new UploadClassHourEvent(UploadClassHourEvent.EventType.Fail);
        uploadClassHourEvent.message = err;
        EventManager.sendEvent(uploadClassHourEvent);
        ToastUtil.showToast(context, "学时上传失败（" + err + "），稍后会自动重新尝试上传");
    }


    private static void onUploadFinished() {
        sLastUploadTime = 0;
        EventManager.sendEvent(new UploadClassHourEvent(UploadClassHourEvent.EventType.Success));
    }

    /**
     * Returns 0 when no user info is saved, so rows created in that state belong to user id 0.
     */
    private static long getUserId() {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        long userId = 0;
        if (userInfo != null) {
            userId = userInfo.user_id;
        }
        return userId;
    }

    public static void getTrainValidTimeDay() {
        // The cached totals are cleared under the class lock before the request, so isTimeout
        // ignores the previous day's figures until the new ones arrive.
        synchronized (ClassHourUtil.class) {
            isTrainValidTimeDay = false;
            sTrainValidTimeDay = null;
        }
        New_ServerApi.getTrainValidTimeDay(new OnResult<TrainValidTimeDay>() {
            @Override
            public void onSuccess(TrainValidTimeDay data) {
                sTrainValidTimeDay = data;
                // Remaining allowance = daily maximum − today's total, floored at 0; for example
                // 240 − 180 gives 60, and 240 − 300 gives 0.
                int timeLimit = (int) (UserInfoPrefs.getInstance().getDailymaxstudytime() - data.day_theory);
                data.balance_theory = timeLimit < 0 ? 0 : timeLimit;
                EventManager.sendEvent(new TrainValidTimeDayEvent(TrainValidTimeDayEvent.EventType.Success));
            }

            @Override
            public void onError(@NotNull ApiException e) {
                EventManager.sendEvent(new TrainValidTimeDayEvent(TrainValidTimeDayEvent.EventType.Fail));
            }
        });
    }


    /**
     * 记录计时心跳数据
     *
     * @param heartBeatTime 心跳次数
     * @return 操作状态
     */
    public static boolean saveHearBeatTime(int heartBeatTime) {
        // The heartbeat count is written to the newest open row; if there is none, the session is
        // ended and event code 49 false is posted.
        ClassHour unfinishedClassHour = ClassHourUtil.getLatestUnfinishedClassHour();
        if (unfinishedClassHour == null) {
            ToastUtil.showToast(App.getInstance(), "数据异常，停止计时！请重新开始");
            ClassHourUtil.onStudyEnd();
            ClassHourUtil.stopHeartbeatLoop();
            isHeartbeat = false;
            EventBus.getDefault().post(new EventAction<Boolean>(49, false));
            return false;
        }
        unfinishedClassHour.setHeartBeatTime(heartBeatTime);
        App.getDaoSession().getClassHourDao().update(unfinishedClassHour);

        EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.HeartbeatRecord));
        LogUtil.d("HomeFragment4", "记录计时心跳" + unfinishedClassHour, new Object[]{});
        return true;
    }


    public static boolean isTimeout() {
        return isTimeout(0);
    }

    /**
     * The limit is the daily maximum in minutes × 60 000, or TIME_LIMIT; for example a maximum of
     * 240 gives 14 400 000, and 3 600 000 elapsed plus 180 server minutes (10 800 000) reaches it,
     * so the result is true.
     */
    public static boolean isTimeout(long timePassed) {
        long dailyMaxStudyTime = UserInfoPrefs.getInstance().getDailymaxstudytime();
        Log.e("ClassHourUtil", "dailyMaxStudyTime = " + (dailyMaxStudyTime > 0 ? dailyMaxStudyTime : "TIME_LIMIT"));
        long limitTime = dailyMaxStudyTime > 0 ? dailyMaxStudyTime * 60 * 1000 : TIME_LIMIT;
        if ((timePassed) >= limitTime) {
            return true;
        }
        Log.e("ClassHourUtil", "sTrainValidTimeDay = " + (sTrainValidTimeDay != null ? sTrainValidTimeDay.day_theory : "null"));
        // Without server totals only the elapsed time is compared; isTimeout() passes 0, so it can
        // return true only through the server total.
        return (sTrainValidTimeDay != null && (timePassed) + sTrainValidTimeDay.day_theory * 60 * 1000 >= limitTime);
    }

    /**
     * 获取用于统计累计学时的记录。
     *
     * @return 一定会有一条记录，只用来统计/显示、上传。
     */
    public static ClassHour getClassHours4Count() {
        // Returns the first ForTimeLimit row found for the user, or inserts and returns a new one,
        // so each call yields a stored counter row.
        List<ClassHour> allClassHours = getAllClassHours();
        for (ClassHour item : allClassHours) {
            if (item.isForTimeLimit()) {
                Log.e("mInfo", "找到合适的对象，直接返回！");
                return item;
            }
        }
        Log.e("mInfo", "插入新对象！");
        ClassHour newone = new ClassHour();
        newone.setUserId(getUserId());
        newone.setForTimeLimit(true);
        App.getDaoSession().getClassHourDao().insert(newone);
        return newone;
    }

    /**
     * 检查并在需要时重置数据（重置这里用的是置0&修改）
     *
     * @param item 要重置的
     */
    private static void reset(ClassHour item) {
        // The counter is zeroed and saved when its last change was not today; a lastModify of 0 is
        // handled by DateUtils.isToday.
        if (!DateUtils.isToday(item.getLastModify())) {
            Log.e("mInfo", "最后一次修改的时间不是今天，把累计学时和最后一次修改时间重置为0！");
            item.setLastModify(0L);
            item.setCumulativeTiming(0L);
            App.getDaoSession().getClassHourDao().update(item);
        } else {
            Log.e("mInfo", "不需要重置！");
        }
    }

    /**
     * Adds time to the counter and stamps now without checking the day; for example 1 200 000 +
     * 300 000 gives 1 500 000.
     */
    public static void saveCumulativeTiming(long time, long now) {
        ClassHour classHours4Count = getClassHours4Count();
        classHours4Count.setLastModify(now);
        long cumulativeTiming = classHours4Count.getCumulativeTiming() + time;
        classHours4Count.setCumulativeTiming(cumulativeTiming);
        App.getDaoSession().getClassHourDao().update(classHours4Count);
    }

    private static class HeartbeatCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MSG_ON_HEARTBEAT_LOOP) {
                return false;
            }
            if (sHandler == null) {
                return false;
            }
            // The next tick is scheduled before any early return, so the loop keeps running while
            // study is in video or class mode or App.isHeartbeatLooping is false.
            sHandler.sendEmptyMessageDelayed(MSG_ON_HEARTBEAT_LOOP,
                    Config.TIMING_HEARTBEAT_PERIOD_TIME * 1000 + 1000);

            // In video or class study this tick does nothing else; checkStudyVideoTimeOut handles
            // pauses there.
            if (!App.isHeartbeatLooping || App.isOnVideoStudy || App.isClassStudy) {
                    return false;
            }

            //记录已开始
            EventManager.sendEvent(new EventAction<Boolean>(8));
            final ClassHour unfinishedClassHour = getLatestUnfinishedClassHour();

            Log.e("息屏时间", "startPauseTime=" + HomeFragment4.startPauseTime +
                    "===endPauseTime=" + HomeFragment4.endPauseTime);

            // Same screen-off rule as checkStudyVideoTimeOut, applied to the HomeFragment4 pause
            // timestamps.
            if (unfinishedClassHour != null && unfinishedClassHour.getHeartBeatTime() > 0
                    && HomeFragment4.endPauseTime > 0 && HomeFragment4.startPauseTime > 0
                    && HomeFragment4.endPauseTime > HomeFragment4.startPauseTime) {

                long pauseTime = (HomeFragment4.endPauseTime - HomeFragment4.startPauseTime) / 60000;

                if (pauseTime < 0) {
                    pauseTime = -pauseTime;
                }
                Log.e("息屏时间差", "pauseTime=" + pauseTime);

                if (pauseTime > (Config.TIMING_HEARTBEAT_MAX_ERROR / 60) && pauseTime < 10 * 60) {//如果息屏超过允许误差，算息屏，开始息屏提示
                    if (unfinishedClassHour.getHeartBeatTime() < UserInfoPrefs.getInstance().getValidTrainMin()) {
                        // A short session is deleted and the loop stopped through onStudyEnd.
                        App.getDaoSession().getClassHourDao().delete(unfinishedClassHour);
                        ClassHourUtil.onStudyEnd();

                    } else {
                        int timeout = 0;
                        // When face recognition is open with training_check set, event code 22 is
                        // posted first and the session end waits 1500 ms.
                        if (FaceRecognitionActivity.isStart && FaceRecognitionActivity.training_check) {
                            EventBus.getDefault().post(new EventAction<>(22));
                            timeout = 1500;
                        }
                        // sHandler was checked non-null above; this Runnable is not removed by
                        // stopHeartbeatLoop.
                        sHandler.postDelayed(() -> {
                            TimingEvent timingEvent
                                    = new TimingEvent(TimingEvent.EventType.NotActiveAfter30MinMainPage);
                            EventManager.sendEvent(timingEvent);
                            ClassHourUtil.onStudyEnd();
                        }, timeout);


                    }
                }
            }
            // The timestamps are cleared on each tick that reaches this point, so a pause is
            // judged once.
            HomeFragment4.endPauseTime = 0;
            HomeFragment4.startPauseTime = 0;
            // Returning false lets the Handler's own handleMessage run too; a plain Handler does
            // nothing with it.
            return false;
        }
    }
}
