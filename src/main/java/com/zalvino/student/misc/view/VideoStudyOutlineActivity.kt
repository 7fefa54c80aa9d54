/*
 * Shows one subject's study outline in a single-page pager, with the completed-hours progress and
 * a running study clock. A one-second Handler loop adds 1000 ms to the shared companion totalTime
 * on each tick. It then calls updateTiming, which formats hh:mm:ss, posts it as event 13, saves
 * heartbeat minutes, may request a face check (event 23) and passes the minute to
 * trySaveCumulativeTiming, which saves cumulative time and applies daily-limit actions. EventBus
 * codes 9, 10, 15 and 12 in onRefreshEvent start, stop or end the clock, with isRun deciding
 * whether a tick reschedules itself. Companion state lives across instances and onDestroy resets
 * it to zero.
 */
package com.zalvino.student.misc.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.util.Log

import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.view.WarnDialog
import com.zalvino.student.R
import com.zalvino.student.api.New_ServerApi
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.impl.OnResult
import com.zalvino.student.app.App
import com.zalvino.student.camera.view.FaceRecognitionActivity
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.common.entity.VideoInfo
import com.zalvino.student.db.DaoManager
import com.zalvino.student.home.view.HomeFragment4
import com.zalvino.student.new_ui.bean.HourRecordTotal
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.skill.adapter.PageAdapter
import com.zalvino.student.timing.utils.ClassHourUtil
import com.zalvino.student.timing.utils.StudyDialogHelper
import com.zalvino.student.utils.StatusBarUtil
import com.zalvino.student.event.EventManager
import com.zalvino.student.event.TimingEvent

import java.text.DecimalFormat
import java.util.Random

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_video_study_outline.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoStudyOutlineActivity : BaseActivity() {
    /**
     * Counts updateTiming calls made while the heartbeat is looping; each 60th call is when the
     * face-check test runs.
     */
    private var number = 0
    /**
     * Whole minutes of trainValidTime, used for the 30-minute fetch check in saveCumulativeTiming.
     */
    private var trainMinutes = 0
    /**
     * Sum in ms of the increments saved by saveCumulativeTiming, restarted when App.isNewStudy is
     * set.
     */
    private var trainValidTime: Long = 0
    /**
     * -1 means no minute has been recorded yet, so the first trySaveCumulativeTiming call only
     * stores the minute and saves nothing.
     */
    private var lastMin = -1
    /**
     * Cleared after the first overtime warning of action 2, so that warning is posted once per
     * activity instance.
     */
    var tipAgain = true
    /**
     * trySaveCumulativeTiming divides this by 60000, so only whole minutes count; the default
     * gives an interval of 1 minute.
     */
    var timeInterval: Long = 1 * 60 * 1000 //多久存一次累计计时(毫秒)
    var handler = Handler()
    var mFraList = ArrayList<Fragment>()
    /**
     * Each tick adds a second before refreshing, then reschedules only while isRun is true, so
     * clearing isRun stops the loop after the tick already queued.
     */
    var runnable = {
        totalTime += 1000

        updateTiming()

        if (isRun) {
            // Reposts only while the heartbeat loops, so the clock stops itself once study has
            // ended.
            looperTimerTask()
        }
    }
    var isRun = false

    companion object {
        /**
         * Read only by event 9 here: when false, pause/resume requests from the detail page are
         * ignored.
         */
        var isVideoDetailPage = false

        /**
         * Static, so every instance shares one running total; onDestroy sets it back to 0.
         */
        var totalTime: Long = 0

        var appPauseTime: Long = 0
        var appResumeTime: Long = 0

        val INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT"

        /**
         * The subject number put here is read back into mInitSubject in onCreate.
         */
        fun intentTo(context: Context, subject: Int) {
            val intent = Intent(context, VideoStudyOutlineActivity::class.java)
            intent.putExtra(INTENT_EXTRA_SUBJECT, subject)
            context.startActivity(intent)
        }
        /**
         * Stays -1 when the extra is missing, which matches no progress branch, so the progress
         * text is then left unset.
         */
        var mInitSubject: Int = -1

        //数据里有在开始计时后 就是结束学习
        fun startOrStopStudy(mActviity: Activity) {
            // A looping heartbeat means study is running, so this call ends it; otherwise it opens
            // the begin-study dialog.
            if (ClassHourUtil.isHeartbeatLooping()) {
                // validTrainMin is in minutes and is scaled to ms for the comparison, e.g. 45
                // becomes 2,700,000.
                val passedTimeMsSinceStartStudy = ClassHourUtil.getPassedTimeMsSinceStartStudy()
                //判断是否小于有效时长
                if (passedTimeMsSinceStartStudy < UserInfoPrefs.getInstance().validTrainMin * 60 * 1000) {
                    // Confirming ends study and deletes the latest unfinished class-hour record,
                    // so a session that was too short is not counted.
                    WarnDialog.showSimpleMessage(mActviity, "您本次培训时间不足" + UserInfoPrefs.getInstance().validTrainMin + "分钟，学时将不做统计。是否确认继续结束培训？", "结束计时", "取消") { _, _ ->
                        ClassHourUtil.onStudyEnd()
                        val latestUnfinishedClassHour = ClassHourUtil.getLatestUnfinishedClassHour()
                        if (latestUnfinishedClassHour != null) {
                            DaoManager.getInstance().deleteClassHour(latestUnfinishedClassHour)
                        }
                    }
                    return
                } else {
                    //抓拍
                    StudyDialogHelper.showEndStudyDialog(mActviity) { _, _ ->
                        HomeFragment4.newInstance().studyEndPic()
                    }
                }
            } else {
                StudyDialogHelper.showBeginStudyDialog(mActviity) { dialog, which ->

                    if (StudyDialogHelper.sSelectedSubject <= 0) {
                        ToastUtil.showToast(mActviity, "请选择科目")
                        // Without a chosen subject, dismiss is skipped and study does not begin.
                        return@showBeginStudyDialog
                    }
                    dialog.dismiss()
                    HomeFragment4.newInstance().beginStudy_GetStudyInfo_N_TakePic(
                        StudyDialogHelper.sSelectedSubject)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_study_outline)

        StatusBarUtil.setStatusBarColor(this, Color.WHITE)

        // Read before initView, loadSubjectData and initVP, since all three depend on the subject.
        mInitSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1)

        initView()

        loadSubjectData()
        initVP()

        initLi()
    }

    private fun loadSubjectData() {
        // Subjects 1 and 5 both read studyInfo[0], and subjects 2 to 4 read index 1 to 3. The list
        // must be that long, and "0.##" prints 12.5 as "12.5" and 3.0 as "3".
        New_ServerApi.getStudyInfo(object : OnResult<List<HourRecordTotal>> {
            override fun onSuccess(studyInfo: List<HourRecordTotal>) {
                super.onSuccess(studyInfo)
                val format = DecimalFormat("0.##")
                val mUserInfoPrefs = UserInfoPrefs.getInstance()
                val hourLimit = mUserInfoPrefs.hourLimit
                when (mInitSubject) {
                    1, 5 -> {
                        tv_progress.text = "已完成学时:${format.format(studyInfo[0].validPeriodHour())}/${format.format(hourLimit.part1_limit)}"
                    }
                    2 -> {
                        tv_progress.text = "已完成学时:${format.format(studyInfo[1].validPeriodHour())}/${format.format(hourLimit.part2_limit)}"
                    }
                    3 -> {
                        tv_progress.text = "已完成学时:${format.format(studyInfo[2].validPeriodHour())}/${format.format(hourLimit.part3_limit)}"
                    }
                    4 -> {
                        tv_progress.text = "已完成学时:${format.format(studyInfo[3].validPeriodHour())}/${format.format(hourLimit.part4_limit)}"
                    }
                }
            }

            // Only the base handling runs, so on error the progress text keeps its previous value.
            override fun onError(error: ApiException) {
                super.onError(error)
            }
        })
    }

    private fun initLi() {
        tv_restart_study.setOnClickListener {
            reStartStudy()
        }
    }

    /**
     * Reopens the last watched video; without one, it falls back to the last section video of this
     * subject's lessons.
     */
    private fun reStartStudy() {
        val lastVideoInfo = UserInfoPrefs.getInstance().getLastVideoInfo(mInitSubject.toString())
        if (lastVideoInfo != null) {
            VideoStudyDetailActivity.intentTo(this, lastVideoInfo)
        } else {
            // 没有上次学习的视频时，取本科目最后一个小节的视频
            val lessonsBySubject = DaoManager.getInstance().getLessonsBySubject(mInitSubject)
            var VideoId = ""
            // The nested loops leave VideoId as the last section of the last lesson; with no
            // lessons it stays empty.
            lessonsBySubject.forEach {
                it.sections.forEach {
                    VideoId = it.VideoId
                }
            }

            // Network-class videos come from the locally stored list, matched by id as a string,
            // and a detail page is started for every matching entry.
            if (mInitSubject == 5) {
                UserInfoPrefs.getInstance().netCourseVideoInfo.forEach {
                    if (it.id.toString() == VideoId) {
                        var mVideoInfo = VideoInfo()
                        mVideoInfo.id = it.id
                        mVideoInfo.video_id = it.video_id
                        mVideoInfo.video_url = it.video_url
                        mVideoInfo.video_index = it.index
                        mVideoInfo.video_mode = it.mode
                        mVideoInfo.status = it.status
                        mVideoInfo.video_logo = it.video_logo
                        mVideoInfo.video_summary = it.summary
                        VideoStudyDetailActivity.intentTo(this, mVideoInfo)
                    }
                }
            } else {
                // Other subjects ask the server for just this id and open the first returned
                // video.
                val mArrayListOf = arrayListOf<String>()
                mArrayListOf.add(VideoId)

                ServerApi.getVideoInfoList(mArrayListOf, object : ApiExceptionSubscriber<List<VideoInfo>>() {
                    override fun onError(ex: ApiException) {
                        dismissProgressDialog()
                        ToastUtil.showToast(this@VideoStudyOutlineActivity, ex.code.toString())
                    }

                    override fun onNext(videoInfos: List<VideoInfo>) {
                        dismissProgressDialog()
                        if (videoInfos.size == 0) {
                            ToastUtil.showToast(this@VideoStudyOutlineActivity, "暂无视频数据")
                        } else {
                            VideoStudyDetailActivity.intentTo(this@VideoStudyOutlineActivity,
                                videoInfos[0])
                        }
                    }
                })
            }
        }

    }

    private fun initVP() {
        // One outline fragment only, so the pager has a single page.
        mFraList.add(TeachingOutlineFragmentV2.newInstance(mInitSubject))
        vp.adapter = PageAdapter(supportFragmentManager, mFraList)
    }

    private fun looperTimerTask() {
        isRun = true
        // isRun is set even when the heartbeat is idle, but then no tick is posted.
        if (ClassHourUtil.isHeartbeatLooping()) {
            handler.postDelayed(runnable, 1000)
        }
    }

    /**
     * 刷新
     *
     * @param eventAction
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(eventAction: EventAction<Boolean>) {
        when (eventAction.code) {
            // Event 9 pauses or resumes the clock for the detail page: true restarts the loop and
            // false stops it.
            9 -> {
                //视频详情没有打开时不处理
                if (isVideoDetailPage) {
                    //question为判断条件
                    val question = eventAction.data
                    //为true时重新开始计时
                    if (question) {
                        reStartTimeTask()
                    }
                    //否则停止计时
                    else {
                        stopTimeTask()
                    }
                }
            }
            // Event 10 stops the clock and closes the screen.
            10 -> {
                stopTimeTask()
                finish()
            }
            // Event 15 false records the pause time and stops rescheduling. True records the
            // resume time and refreshes the display once, but it does not restart the loop.
            15 -> {
                if (!eventAction.data) {
                    isRun = false
                    appPauseTime = System.currentTimeMillis()
                } else {
                    appResumeTime = System.currentTimeMillis()
                    updateTiming()
                }
            }
            // Event 12 opens a dialog whose callback sends NotActiveAfter30Min.
            12 -> {
                StudyDialogHelper.showMakeUpEndStudyDialog3(this) { _, _ -> EventManager.sendEvent(TimingEvent(TimingEvent.EventType.NotActiveAfter30Min)) }
            }
        }
    }

    private fun updateTiming() {
        val millisecond = totalTime

        // Example: 3,725,000 ms gives hour 1, then minute (125,000 / 60000) = 2, then second
        // (5,000 / 1000) = 5, shown as "01:02:05".
        val hour = (millisecond / (1000 * 60 * 60)).toInt()
        val minute = ((millisecond - 1000 * 60 * 60 * hour.toLong()).toInt() / (1000 * 60)).toInt()
        val second = ((millisecond - 1000 * 60 * 60 * hour.toLong() - 1000 * 60 * minute).toInt() / 1000).toInt()

        var timg_hour = "${hour}"
        var timg_min = "${minute}"
        var timg_sec = "${second}"
        // Pads to two digits; hours of 100 or more still print in full.
        if (hour < 10) {
            timg_hour = "0${hour}"
        }
        if (minute < 10) {
            timg_min = "0${minute}"
        }
        if (second < 10) {
            timg_sec = "0${second}"
        }

        tv_time.text = "计时 " + timg_hour + ":" + timg_min + ":" + timg_sec
        Log.e("时间", tv_time.text.toString())

        //计时中：每60秒检查是否需要人脸抓拍，并保存心跳时间
        if (ClassHourUtil.isHeartbeatLooping()) {
            number++
            val randomPhoto = UserInfoPrefs.getInstance().isRandomPhoto() == 1
            // Type 1 uses trainingValidTrainMin as is. Otherwise a random value from 0 to
            // trainingValidTrainMin inclusive is drawn anew on every call, and 0 is replaced by
            // the fixed value.
            var photoMin = if (UserInfoPrefs.getInstance().randomPhotoType() == 1) {
                UserInfoPrefs.getInstance().trainingValidTrainMin
            } else {
                Random().nextInt(UserInfoPrefs.getInstance().trainingValidTrainMin + 1)
            }
            if (photoMin == 0) {
                photoMin = UserInfoPrefs.getInstance().trainingValidTrainMin
            }
            var needCheck = false
            // The random mode checks when elapsed minutes are a multiple of photoMin, e.g. 7 gives
            // minutes 7, 14 and 21. The fixed mode checks only when elapsed minutes equal
            // trainingValidTrainMin.
            if (number % 60 == 0) {
                if (randomPhoto) {
                    if (totalTime / 60000 % photoMin == 0L) {
                        needCheck = true
                    }
                } else {
                    if (totalTime / 60000 == UserInfoPrefs.getInstance().trainingValidTrainMin.toLong()) {
                        needCheck = true
                    }
                }
            }
            // Event 23 is posted only when training checks are on and the recognition screen is
            // not already started.
            if (UserInfoPrefs.getInstance().isTrainingCheck && needCheck && !FaceRecognitionActivity.isStart) {
                EventBus.getDefault().post(EventAction(23, true))
            }
            EventBus.getDefault().post(EventAction(13, " " + timg_hour + ":" + timg_min + ":" + timg_sec))

            // Heartbeat is stored as total minutes, e.g. "01:02" gives 62.
            val currentMin = timg_min.toInt()
            ClassHourUtil.saveHearBeatTime(timg_hour.toInt() * 60 + currentMin)
            ClassHourUtil.checkStudyVideoTimeOut()

            trySaveCumulativeTiming(currentMin)
        }
    }

    /**
     * currentMin is the minute within the hour (0 to 59), so the interval is counted both directly
     * and across the hour wrap.
     */
    private fun trySaveCumulativeTiming(currentMin: Int) {
        // 判断是否到了保存累计计时的间隔
        if (lastMin == -1) {
            lastMin = currentMin
            return
        }

        // With a 1-minute interval, 12 after 11 passes the first test. 0 after 59 passes the
        // second, since abs(59 - 59) + 0 + 1 = 1.
        if (abs(currentMin - lastMin) == (timeInterval / (60 * 1000)).toInt()
            || abs(lastMin - 59) + currentMin + 1 == (timeInterval / (60 * 1000)).toInt()
        ) {
            val t = System.currentTimeMillis()
            // The fixed interval is saved as the increment, not the measured time since the last
            // save.
            saveCumulativeTiming(timeInterval, t)
            lastMin = currentMin
        }
    }

    /**
     * @param l: 增量，不是累计值
     */
    private fun saveCumulativeTiming(l: Long, lastTime: Long) {
        Log.e("mInfo", "保存课时！")
        // On a new study the running sum restarts at this increment, and clearing the flag makes
        // later saves add up.
        if (App.isNewStudy) {
            trainValidTime = l
        } else {
            trainValidTime += l
        }
        App.isNewStudy = false
        ClassHourUtil.saveCumulativeTiming(l, lastTime)

        if (!ClassHourUtil.isTrainValidTimeDay) {
            // Example: 30 saves of 60000 ms give 1,800,000 ms, which is 30 minutes. Since 30 % 30
            // == 0, the daily valid time is fetched if it has not been loaded yet.
            trainMinutes = trainValidTime.div(1000 * 60).toInt()
            //累计 30分钟获取有效培训时间
            if (trainMinutes % 30 == 0 && ClassHourUtil.sTrainValidTimeDay == null) {
                ClassHourUtil.getTrainValidTimeDay()
            } else {
                // Overtime handling runs only on saves that did not trigger the fetch above.
                if (ClassHourUtil.isTimeout(trainValidTime)) {

                    val overdailystudytimeaction = UserInfoPrefs.getInstance().overdailystudytimeaction
                    // The day flag is taken from prefs, which controls whether later saves skip
                    // this whole block.
                    ClassHourUtil.isTrainValidTimeDay = UserInfoPrefs.getInstance().overDayHourState
                    //超时后操作
                    when (overdailystudytimeaction) {
                        //1 提醒并结束培训
                        1 -> {
                            // Actions 1 and 3 do the same here: end the class hour and post event
                            // 17.
                            ClassHourUtil.endStudyHour()
                            EventBus.getDefault().post(EventAction<Any>(17))
                        }

                        //2 提醒不结束培训
                        2 -> {
                            if (tipAgain) {
                                EventBus.getDefault().post(EventAction<Any>(16))
                                tipAgain = false
                            }
                        }
                        3 -> {
                            ClassHourUtil.endStudyHour()
                            EventBus.getDefault().post(EventAction<Any>(17))
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (handler == null) {
            return
        }
        // Refreshes event 13 1.5 s after pausing, so listeners get the latest total even without
        // the loop running.
        handler.postDelayed({
            updateTimingV2()
        }, 1500)
    }

    /**
     * Same formatting as updateTiming, but it only posts event 13: no heartbeat, face check or
     * saving.
     */
    private fun updateTimingV2() {
        val millisecond = totalTime

        val hour = (millisecond / (1000 * 60 * 60)).toInt()
        val minute = ((millisecond - 1000 * 60 * 60 * hour.toLong()).toInt() / (1000 * 60)).toInt()
        val second = ((millisecond - 1000 * 60 * 60 * hour.toLong() - 1000 * 60 * minute).toInt() / 1000).toInt()

        var timg_hour = "${hour}"
        var timg_min = "${minute}"
        var timg_sec = "${second}"
        if (hour < 10) {
            timg_hour = "0${hour}"
        }
        if (minute < 10) {
            timg_min = "0${minute}"
        }
        if (second < 10) {
            timg_sec = "0${second}"
        }

        EventBus.getDefault().post(EventAction(13, " " + timg_hour + ":" + timg_min + ":" + timg_sec))
    }

    /*--------------------------------计时任务控制开始-----------------------------*/
    fun stopTimeTask() {
        // A tick already queued still runs once and adds a second, but it no longer reposts.
        isRun = false
        if (!App.isHeartbeatLooping) {
            appPauseTime = System.currentTimeMillis()
        }
    }

    fun reStartTimeTask() {
        if (App.isHeartbeatLooping) {
            appResumeTime = System.currentTimeMillis()
        }
        // Clearing all pending callbacks first keeps a restart from running two loops. It also
        // drops a refresh queued by onPause.
        handler?.removeCallbacksAndMessages(null)
        looperTimerTask()
    }
    /*--------------------------------计时任务控制结束-----------------------------*/

    override fun onBackPressed() {
        // While timing, Back goes through the end-study flow instead of leaving.
        if (ClassHourUtil.isHeartbeatLooping()) {
            stopAndUpload()
        } else {
            super.onBackPressed()
        }
    }

    private fun initView() {
        // Any subject other than 1 or 5 is given the subject-four title.
        tv_title.text = if (mInitSubject == 1) "科目一" else if (mInitSubject == 5) "网络课堂" else "科目四"
        btn_back.setOnClickListener { onBackPressed() }
        tv_time_exit.setOnClickListener {
            stopAndUpload()
        }
    }

    private fun stopAndUpload() {
        VideoStudyOutlineActivity.startOrStopStudy(this)
        HomeFragment4.newInstance().changeTimeController()
    }

    /**
     * Resets the shared static clock values so the next instance starts from zero.
     */
    override fun onDestroy() {
        super.onDestroy()
        isRun = false
        handler.removeCallbacksAndMessages(null)

        totalTime = 0
        appPauseTime = 0
        appResumeTime = 0
    }
}
