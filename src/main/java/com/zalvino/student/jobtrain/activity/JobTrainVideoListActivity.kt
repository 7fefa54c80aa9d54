/*
 * Shows the lessons of the selected subject as an expandable list and keeps one local
 * training-session row up to date. The row is keyed by currentId. Watched and total video minutes
 * come from two chained server calls. onCreate creates the session row, and it starts a one-second
 * handler loop that may open face recognition. onResume reloads the lessons and minutes and saves
 * the current duration into the row. The companion fields are process-wide statics that outlive
 * any one activity instance. Leaving always goes through showExitDialog. That dialog either
 * discards a session that is too short or submits it through face recognition.
 */
package com.zalvino.student.jobtrain.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ExpandableListView
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.view.CommonBtnLRDialog
import com.zalvino.lib.common.view.WarnDialog
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.jobtrain.JobRecordMin
import com.zalvino.student.api.data.jobtrain.JobTrainDB
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.common.entity.JobTrainLesson
import com.zalvino.student.db.DaoManager
import com.zalvino.student.jobtrain.adapter.JobTrainExpandableListAdapter
import com.zalvino.student.prefs.AppPrefs
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.timing.view.JobTrainEndStudyDialog
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_work_train.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.Random
import java.util.function.BiConsumer

class JobTrainVideoListActivity : BaseActivity() {
    companion object {
        /**
         * Compared against 60 and divided by 60 to get minutes, so it counts smaller units than
         * minutes. Only start() resets it to 0; onCreate does not.
         */
        var currentDuration = 0L
        var mUploadedPicUrl = ""
        var mLocalSavePicturePath = ""
        /**
         * Resets currentDuration and videoRecordMap only after startActivity is issued. Launching
         * the activity any other way keeps the old values.
         */
        fun start(context: Context, mUploadedPicUrl: String, mLocalSavePicturePath: String) {
            val intent = Intent(context, JobTrainVideoListActivity::class.java)
            intent.putExtra("mLocalSavePicturePath", mLocalSavePicturePath)
            intent.putExtra("mUploadedPicUrl", mUploadedPicUrl)
            context.startActivity(intent)
            currentDuration = 0L
            videoRecordMap.clear()
        }

        /**
         * Video id to the length read from the "time" field of that video's remark JSON. It is
         * filled in loadHourData.
         */
        var totalMinMap = HashMap<String, Long>()
        /**
         * Video id to the watched time reported by the server. On a failed query every id is set
         * to 0.
         */
        var recordMinMap = HashMap<String, Long>()
        /**
         * List video id to VideoInfo. It maps a list id to its VideoInfo.video_id, which builds
         * the per-user preference keys.
         */
        var videoMap = HashMap<String, com.zalvino.student.common.entity.VideoInfo>()
        /**
         * Cleared in start() and read only in showExitDialog, which turns each entry into a
         * "key:value" string.
         */
        var videoRecordMap = HashMap<String, Long>()

    }

    /**
     * Creation timestamp of this instance. It serves as the _id of this session's JobTrainDB row,
     * and every database call here looks up the row with it.
     */
    var currentId = System.currentTimeMillis()
    var mLessonList = ArrayList<JobTrainLesson>()
    var mSubject = 1
    /**
     * 0 means the main button continues study and 1 means it resets progress. refreshState derives
     * it from the minute totals.
     */
    var train_type = 0
    /**
     * Built without a looper argument, so it posts to the creating (main) thread. onDestroy drops
     * every pending post.
     */
    var handler = Handler()
    var mExpandableListAdapter: JobTrainExpandableListAdapter? = null
    /**
     * Group position, as a string, to its expanded flag. The adapter receives this same map
     * instance.
     */
    var itemExpandList = HashMap<String, Boolean>()
    var totalVideoMin: Long = 0 //视频总时长
    var totalVideoRecordMin: Long = 0//已看视频时长

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        setContentView(R.layout.activity_work_train)
        mUploadedPicUrl = intent.getStringExtra("mUploadedPicUrl")
        mLocalSavePicturePath = intent.getStringExtra("mLocalSavePicturePath")
        // initView must run first because it sets mSubject, which loadData in onResume uses to
        // query lessons.
        initView()
        // The totals are still 0 here, so the progress line starts as 0 of 0 minutes.
        refreshData()
        onListener()
        // An existing row with this id is reused, but its duration and start_time are overwritten,
        // so the session always starts from zero.
        var jobTrainDB = DaoManager.getInstance().getJobTrainData(currentId)
        if (jobTrainDB == null) {
            jobTrainDB = JobTrainDB()
        }
        jobTrainDB._id = currentId
        jobTrainDB.subject = UserInfoPrefs.getInstance().lastSelectedSubject.toLong()
        jobTrainDB.duration = 0L
        jobTrainDB.start_time = System.currentTimeMillis()
        jobTrainDB.start_localPath = mLocalSavePicturePath
        DaoManager.getInstance().saveJobTrainData(jobTrainDB)

        // Starts the one-second check loop. It keeps rescheduling itself until the conditions in
        // runTrainingCheck stop it.
        runTrainingCheck()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so progress watched in the detail screen shows when the user
        // returns.
        loadData()

        // The exit shortcut appears only once currentDuration reaches 60.
        tv_time_exit.visibility = if (currentDuration >= 60) View.VISIBLE else View.GONE
        recordLocal()

    }

    /**
     * Copies the static currentDuration and the current time into the session row. It does nothing
     * when the row is gone, and it ignores database exceptions.
     */
    fun recordLocal() {
        try {
            var jobTrainDB = DaoManager.getInstance().getJobTrainData(currentId)
            if (jobTrainDB == null) return
            jobTrainDB.duration = currentDuration
            jobTrainDB.end_time = System.currentTimeMillis()
            DaoManager.getInstance().saveJobTrainData(jobTrainDB)

        } catch (e: Exception) {
        }
    }

    /**
     * 初始化控件
     */
    fun initView() {
        mSubject =
            UserInfoPrefs.getInstance().lastSelectedSubject

        // Any subject value other than 1 shows the second title.
        tv_title.text = if (mSubject == 1) "科目一" else "科目四"
        // Both listeners only update itemExpandList and ask the adapter to redraw, so the adapter
        // can read the expanded state from the shared map.
        elv_scheme.setOnGroupExpandListener(ExpandableListView.OnGroupExpandListener { groupPosition ->
            if (!itemExpandList.containsKey("" + groupPosition)) {
                itemExpandList.put("" + groupPosition, true)
            }
            if (mExpandableListAdapter != null) {
                mExpandableListAdapter!!.notifyDataSetChanged()
            }
        })
        elv_scheme.setOnGroupCollapseListener(ExpandableListView.OnGroupCollapseListener { groupPosition ->
            itemExpandList.put("" + groupPosition, false)
            if (mExpandableListAdapter != null) {
                mExpandableListAdapter!!.notifyDataSetChanged()
            }
        })
    }

    fun refreshData() {
        // Watched minutes are capped at the total. For example, 130 watched of 120 shows 120/120.
        tv_progress.text =
            "已看视频时长：" + (if (totalVideoRecordMin > totalVideoMin) totalVideoMin else totalVideoRecordMin) + "分钟/" + totalVideoMin + "分钟"
        tv_restart_study.text = if (train_type == 0) "继续学习" else "重置"
    }

    fun onListener() {
        //返回
        btn_back.setOnClickListener {
            showExitDialog()
        }
        //开始学习
        tv_restart_study.setOnClickListener {
            reSetAndGotoDetail()
        }
        tv_time_exit.setOnClickListener {
            showExitDialog()
        }
    }

    /**
     * 加载数据
     */
    fun loadData() {
        // Both lists are cleared before the reload, so a new adapter is built from fresh data.
        // loadHourData then fills in the minutes asynchronously.
        itemExpandList.clear()
        mLessonList.clear()
        mLessonList.addAll(DaoManager.getInstance().getJobTrainLessonsBySubject(mSubject))
        setAdapter()
        loadHourData()
    }

    fun refreshState() {
        // Done at 98 percent or more. For example, 118/120 is 98.3%, so train_type becomes 1.
        // 117/120 is 97.5%, which gives 0 because 117 < 120. With both totals at 0, isFinished is
        // false and 0 < 0 is false, so train_type is 1.
        val isFinished = totalVideoRecordMin > 0 && totalVideoMin > 0 && totalVideoRecordMin * 1.0 / totalVideoMin * 100 >= 98
        train_type =
            if (totalVideoRecordMin < totalVideoMin && !isFinished) 0 else 1
        refreshData()
    }

    fun reSetAndGotoDetail() {
        if (mLessonList.isEmpty()) {
            ToastUtil.showToast(this, "暂无视频数据~")
            return
        }
        if (train_type == 0) {
            // Resumes from the last video id saved in prefs. Without one it uses the first video
            // of the first section of the first lesson, and it requests only that single id.
            val videoId =
                UserInfoPrefs.getInstance().lastJobTrainVideoId
            var lastVideoId: String = if (TextUtils.isEmpty(videoId)) {
                val jobTrainLesson = mLessonList[0]
                jobTrainLesson.sections[0].video_ids[0].toString()
            } else {
                videoId
            }
            var ids = arrayListOf(lastVideoId)
            gotoDetail(ids)

        } else {
            // Reset path: the user confirms first, and local per-video progress is cleared only
            // after the server reset succeeds.
            CommonBtnLRDialog(this).builder()
                .setContentMsg("重置后所有视频进度将清空，可以继续观看视频计时！！").setPositiveBtn("确定重置", object : CommonBtnLRDialog.OnPositiveListener {
                    override fun onPositive(viewPositive: View) {
                        ServerApi.reSetJobTrainVideoDuration(object : ApiExceptionSubscriber<String?>() {
                            override fun onNext(t: String?) {
                                for (jobTrainLesson in mLessonList) {
                                    for (section in jobTrainLesson.sections) {
                                        if (section.video_ids == null || section.video_ids.isEmpty()) {
                                            continue
                                        }
                                        for (video_id in section.video_ids) {
                                            // The preference key is the user id plus the
                                            // VideoInfo.video_id. An id missing from videoMap uses
                                            // 0 in the key.
                                            var trainVideoId = if (videoMap.containsKey(video_id.toString())) {
                                                videoMap.get(video_id.toString())?.video_id
                                            } else {
                                                0
                                            }
                                            AppPrefs.getInstance().resetFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + trainVideoId)
                                            // Clears the saved last video, so the next "continue"
                                            // starts from the first video again.
                                            UserInfoPrefs.getInstance().saveLastJobTrainVideoId("")
                                            AppPrefs.getInstance().saveLastPlayPosition(
                                                UserInfoPrefs.getInstance().userInfo.user_id.toString() + trainVideoId + "Position", 0
                                            )
                                        }
                                    }
                                }
                                // The reload is delayed 500 ms through the handler, so onDestroy
                                // cancels it if the screen closes first.
                                handler.postDelayed(object : Runnable {
                                    override fun run() {
                                        loadData()
                                    }
                                }, 500)
                            }

                            // On failure no local preference is touched.
                            override fun onError(ex: ApiException?) {
                                ToastUtil.showToast(this@JobTrainVideoListActivity, "重置失败，请稍后重试")
                            }

                        })


                    }
                }).setNegativeBtn("取消", object : CommonBtnLRDialog.OnNegativeListener {
                    override fun onNegative(viewNegative: View?) {

                    }
                }).show()
        }

    }

    /**
     * Fetches info for the given ids and opens the detail screen with the first entry. An empty
     * result shows a toast instead.
     */
    fun gotoDetail(ids: ArrayList<String>) {
        ServerApi.getVideoInfoList(
            ids, object : ApiExceptionSubscriber<List<com.zalvino.student.common.entity.VideoInfo?>?>() {

                override fun onError(ex: ApiException) {
                    ToastUtil.showToast(this@JobTrainVideoListActivity, ex.toString())
                }

                override fun onNext(videoInfos: List<com.zalvino.student.common.entity.VideoInfo?>?) {
                    if (videoInfos != null && videoInfos.size == 0) {
                        ToastUtil.showToast(this@JobTrainVideoListActivity, "暂无视频数据")
                        return
                    }
                    val videoInfo = videoInfos?.get(0)
                    JobTrainVideoStudyDetailActivity.start(this@JobTrainVideoListActivity, videoInfo!!)
                }
            })

    }


    /**
     * 加载学时数据
     */
    fun loadHourData() {
        // Resets all shared maps and totals before the two chained requests refill them. Until the
        // requests finish, other readers see empty maps.
        totalMinMap.clear()
        recordMinMap.clear()
        videoMap.clear()
        totalVideoRecordMin = 0
        totalVideoMin = 0
        // Both callbacks capture and reuse this one variable. The first sums video lengths; the
        // second resets it and sums watched time.
        var totalTime = 0L;
        // 获取所有视频id
        val video_ids = ArrayList<String>()
        for (jobTrainLesson in mLessonList) {
            for (section in jobTrainLesson.sections) {
                // Collects ids in lesson, section, video order. Duplicate ids are kept.
                for (id in section.video_ids) {
                    video_ids.add(id.toString())
                }
            }
        }
        // 查询信息
        ServerApi.getVideoInfoList(video_ids, object : ApiExceptionSubscriber<List<com.zalvino.student.common.entity.VideoInfo?>?>() {
            override fun onNext(t: List<com.zalvino.student.common.entity.VideoInfo?>?) {
                if (t != null) {
                    for (videoInfo in t) {
                        videoMap.put(videoInfo?.id!!.toString(), videoInfo)
                        if (!TextUtils.isEmpty(videoInfo.remark)) {
                            // Only videos with a non-empty remark add to the total; the remark
                            // must be JSON with a long "time".
                            val jsonObject = JSONObject(videoInfo.remark)
                            val time = jsonObject.getLong("time")
                            totalMinMap.put(videoInfo.id!!.toString(), time)
                            totalTime += time
                        }
                    }

                }
                // Integer division drops the remainder. For example, 150 + 200 = 350 gives 5
                // minutes, and any sum under 60 gives 0.
                totalVideoMin = if (totalTime >= 60) totalTime / 60L else 0
                mExpandableListAdapter?.notifyDataSetChanged()

                // 拿到上传保存的播放信息
                ServerApi.queryJobTrainVideoDuration(object : ApiExceptionSubscriber<ArrayList<JobRecordMin>?>() {
                    override fun onNext(t: ArrayList<JobRecordMin>?) {
                        totalTime = 0L
                        this@JobTrainVideoListActivity.totalVideoRecordMin = 0
                        if (t != null) {
                            for (jobRecordMin in t) {
                                recordMinMap.put(jobRecordMin.vidio_id.toString(), jobRecordMin.time.toLong())
                                totalTime += jobRecordMin.time.toLong()

                                val video_id = if (videoMap.containsKey(jobRecordMin.vidio_id.toString())) {
                                    videoMap.get(jobRecordMin.vidio_id.toString())?.video_id
                                } else {
                                    0
                                }

                                // A video counts as not-first-open only when its watched time
                                // exactly equals its known length. Every other case resets the
                                // flag.
                                if (totalMinMap.containsKey(jobRecordMin.vidio_id.toString()) && totalMinMap.get(jobRecordMin.vidio_id.toString())!! - jobRecordMin.time.toLong() == 0L) {
                                    AppPrefs.getInstance().setNotFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + video_id)
                                } else {
                                    AppPrefs.getInstance().resetFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + video_id)
                                }

                                // Saves the watched share in thousandths. For example, 90 watched
                                // of 300 gives 90/300*1000 = 300. A video with no known length
                                // gets 0.
                                var position = if (totalMinMap.containsKey(jobRecordMin.vidio_id.toString())) jobRecordMin.time.toDouble() / totalMinMap.get(
                                    jobRecordMin.vidio_id.toString()
                                )!!.toDouble() * 1000 else 0.0
                                AppPrefs.getInstance().saveLastPlayPosition(
                                    UserInfoPrefs.getInstance().userInfo.user_id.toString() + video_id + "Position", position.toLong()
                                )
                            }
                        }
                        // Same truncation as the total. For example, a watched sum of 125 gives 2
                        // minutes.
                        this@JobTrainVideoListActivity.totalVideoRecordMin = if (totalTime >= 60) totalTime / 60L else 0
                        refreshState()

                        mExpandableListAdapter?.notifyDataSetChanged()
                    }

                    override fun onError(ex: ApiException?) {
                        // On failure every listed video is treated as unwatched: its record
                        // becomes 0 and its preferences are reset. The total from the first call
                        // is kept.
                        this@JobTrainVideoListActivity.totalVideoRecordMin = 0
                        for (id in video_ids) {
                            recordMinMap.put(id, 0)
                            var video_id = if (videoMap.containsKey(id)) videoMap.get(id)?.video_id else 0
                            AppPrefs.getInstance().resetFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + video_id)
                            AppPrefs.getInstance().saveLastPlayPosition(
                                UserInfoPrefs.getInstance().userInfo.user_id.toString() + video_id + "Position", 0
                            )
                        }
                        refreshState()
                        mExpandableListAdapter?.notifyDataSetChanged()

                    }

                })


            }

            override fun onError(ex: ApiException) {
                ToastUtil.showToast(this@JobTrainVideoListActivity, ex.toString())
                // Totals were zeroed at the start, so refreshState shows 0/0 and sets train_type
                // to 1 (0 < 0 is false).
                refreshState()
            }

        })
    }

    fun setAdapter() {
        // A new adapter is built on each load, sharing mLessonList and itemExpandList with this
        // activity.
        mExpandableListAdapter = JobTrainExpandableListAdapter(mLessonList, this, itemExpandList)
        elv_scheme.setAdapter(mExpandableListAdapter)
        if (mLessonList.isEmpty()) {
            // Shows state 2 when there are no lessons and state 0 otherwise.
            lay_multi_state_view.setViewState(2)
        } else {
            lay_multi_state_view.setViewState(0)
        }
        // Expands every group and marks it in the map. The range is empty when there are no
        // lessons.
        for (i in 0..mLessonList.size - 1) {
            elv_scheme.expandGroup(i)
            itemExpandList.put("" + i, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pending reloads and the check loop, so neither runs after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        ServerApi.queryCourseDataMin()
        try {
            val jobTrainDB = DaoManager.getInstance().getJobTrainData(currentId)
            // Deletes this session's row when its duration is under 60, so short sessions leave
            // nothing stored.
            if (jobTrainDB != null && jobTrainDB.duration < 60) {
                //小于 1分钟 不存储
                DaoManager.getInstance().deleteJobTrainData(jobTrainDB)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back is consumed (returns true) and sent to the same exit dialog as the back button.
            KeyEvent.KEYCODE_BACK -> {
                showExitDialog()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 提示退出
     */
    fun showExitDialog() {
        val jobTrainDB = DaoManager.getInstance().getJobTrainData(currentId)
        // Duration and end_time are set only on this object for the dialog to show. subMit reloads
        // the row and saves the values.
        jobTrainDB.duration = currentDuration
        jobTrainDB.end_time = System.currentTimeMillis()
        UserInfoPrefs.getInstance().validTrainMin?.let {
            val minDuration = it
            // Truncates to whole minutes. For example, currentDuration 299 gives 4, and with
            // validTrainMin 5 the warning path is taken. When validTrainMin is null this check is
            // skipped.
            val realMinutes = (currentDuration / 60).toInt()
            if (realMinutes < minDuration) {
                //培训时间不足有效时长，不算学时，直接结束
                WarnDialog.showSimpleMessage(this, "您本次培训时间不足${minDuration}分钟，学时将不做统计。是否确认继续结束练习？",
                    "结束练习", "取消",
                    DialogInterface.OnClickListener { _, which ->
                        jobTrainDB?.let { it1 -> DaoManager.getInstance().deleteJobTrainData(it1) }
                        finish()
                    })
                return
            }
        }

        val endStudyDialog =
            JobTrainEndStudyDialog(this@JobTrainVideoListActivity, "请查看学时记录并确定是否结束练习", "拍照结束练习", jobTrainDB, true)
        endStudyDialog.setOnClickEndListener {
            subMit()
        }.setOnShowDetailClickListener {
            val list = ArrayList<String>()

            // Turns each videoRecordMap entry into a "key:value" string for the detail screen.
            videoRecordMap.forEach(BiConsumer { key, value ->
                list.add("$key:$value")
            })

            JobTrainDetailActivity.start(this, list, currentDuration)
        }.show()

    }

    fun subMit() {
        // Saves the final duration and end time, hands currentId to face recognition, then
        // finishes this screen.
        val jobTrainDB = DaoManager.getInstance().getJobTrainData(currentId)
        jobTrainDB.duration = currentDuration
        jobTrainDB.end_time = System.currentTimeMillis()
        DaoManager.getInstance().saveJobTrainData(jobTrainDB)
        JobTrainFaceRecognitionActivity.start(this@JobTrainVideoListActivity, true, currentId)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAction<*>) {
        when (event.code) {
            28 -> {
                handler.postDelayed({
                    ToastUtil.showToast(this@JobTrainVideoListActivity, "上传观看记录完成～")
                    loadData()
                }, 800)
                tv_time_exit.visibility = if (currentDuration >= 60) View.VISIBLE else View.GONE
            }
            29 -> {
                recordLocal()
            }
        }
    }

    /**
     * isChecked becomes true once a check has been launched. isCheckedTime counts loop ticks,
     * about one per second.
     */
    var isChecked: Boolean = false
    var isCheckedTime = 0
    /**
     * 检测培训是否有效
     */
    fun runTrainingCheck() {
        // Each run posts itself again after 1 second, so isCheckedTime/60 is the elapsed minutes.
        // The loop stops once the activity is destroyed or finishing.
        if (isDestroyed || isFinishing) return
        handler.postDelayed(object : Runnable {
            override fun run() {
                isCheckedTime++
                val isRandomPhoto = UserInfoPrefs.getInstance().isRandomPhoto == 1//是否随机拍照
                // randomPhotoType 1 uses trainingValidTrainMin as the interval. Otherwise a new
                // value in 0..trainingValidTrainMin is drawn on every tick, and a draw of 0 falls
                // back to trainingValidTrainMin.
                val randomMinute =
                    if (UserInfoPrefs.getInstance().randomPhotoType() == 1) UserInfoPrefs.getInstance().trainingValidTrainMin else Random().nextInt(
                        UserInfoPrefs.getInstance().trainingValidTrainMin + 1
                    )//获取随机拍照时间
                val trainingValidTrainMin = if (randomMinute == 0) UserInfoPrefs.getInstance().trainingValidTrainMin else randomMinute//获取最新合法培训时间
                var isTrainingValidTrainMin: Boolean
                // Only every 60th tick can trigger. In random mode a tick triggers when the
                // elapsed minutes divide by the interval; for example, interval 4 triggers at tick
                // 240. Otherwise it triggers only when the elapsed minutes equal
                // trainingValidTrainMin.
                if (isCheckedTime % 60 == 0) {
                    isTrainingValidTrainMin = if (isRandomPhoto) {
                        trainingValidTrainMin > 0 && isCheckedTime / 60 % trainingValidTrainMin == 0
                    } else {
                        isCheckedTime / 60 == UserInfoPrefs.getInstance().trainingValidTrainMin
                    }
                } else {
                    isTrainingValidTrainMin = false
                }

                if ((isRandomPhoto || !isChecked) && UserInfoPrefs.getInstance().isTrainingCheck && isTrainingValidTrainMin) {
                    // A missing session row ends the loop, because the return skips rescheduling.
                    val jobTrainDB = DaoManager.getInstance().getJobTrainData(currentId) ?: return
                    isChecked = true
                    JobTrainFaceRecognitionActivity.start(this@JobTrainVideoListActivity, false, jobTrainDB._id, true)
                }
                // Without random photos the loop stops after the first triggered check. In random
                // mode it runs until destroy.
                if (isRandomPhoto || !isChecked) {
                    runTrainingCheck()
                }
            }
        }, 1 * 1000L)

    }

}
