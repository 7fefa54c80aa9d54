/*
 * Plays one training video, keeps a local study record for it and reports the watched time to the
 * server. On creation the activity reads the VideoInfo extra and writes a starting row keyed by a
 * millisecond timestamp. It then gets a playable URL, either directly or through ServerApi, and
 * starts the player. While the video plays, onChangePosition rewrites that same row with the span
 * watched forward and the position reached; completion or destruction send the row to
 * uploadDuration, while the sign-out dialog stamps it and opens the face recognition screen. A
 * preference flag keyed by user and video_id decides whether a starting row is written and whether
 * sign-out can skip the face check, and static totals on JobTrainVideoListActivity plus EventBus
 * events carry results to other screens.
 */
package com.zalvino.student.jobtrain.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.easefun.polyvsdk.PolyvBitRate
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.CommonDialog
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.utils.TextViewUtils
import com.zalvino.lib.polyvsdk.player.PolyvPlayerPreviewView
import com.zalvino.lib.polyvsdk.util.PolyvScreenUtils
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.SimpleErrorSubscriber
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.jobtrain.JobTrainDB
import com.zalvino.student.common.entity.VideoInfo
import com.zalvino.student.common.entity.VideoUrlInfo
import com.zalvino.student.db.DaoManager
import com.zalvino.student.prefs.AppPrefs
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.utils.StatusBarUtil
import com.zalvino.student.video.view.VideoActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JobTrainVideoStudyDetailActivity : VideoActivity() {

    /**
     * Loaded in initView from a preference keyed by user id, video_id and "Position";
     * onChangePosition measures the watched span from here, and nothing in this activity updates
     * it during the session.
     */
    var lastPosition: Int = 0//上次播放的位置
    var videoinfo: VideoInfo? = null//视频详情
    var mVideoUrl: String = ""//视频地址
    var handler = Handler()
    /**
     * Set to the creation time in milliseconds and used as the _id of this session's JobTrainDB
     * row, so every save, read and delete in the activity addresses the same row.
     */
    var jobTrain_id: Long = 0
    /**
     * True once playback has completed or the user/video preference flag was already set; it keeps
     * onPlayCompletion from uploading twice and onDestroy from uploading again.
     */
    var onPlayCompletion: Boolean = false
    /**
     * Set by stopJonTrain so that position callbacks arriving after sign-out no longer overwrite
     * the row.
     */
    var isExit: Boolean = false

    companion object {
        /**
         * Passes the VideoInfo as a Serializable extra under "videoinfo", the key initView reads
         * back.
         */
        fun start(context: Context, videoinfo: VideoInfo) {
            context.startActivity(Intent(context, JobTrainVideoStudyDetailActivity::class.java).apply {
                putExtra("videoinfo", videoinfo)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, resources.getColor(R.color.gray_dd));
        // Must be set before initView, because saveRecord there creates the row under this id.
        jobTrain_id = System.currentTimeMillis()
        initView()
        initListener()
        initData()
        //这条播放记录时候播放完毕和训练结束
        onPlayCompletion = AppPrefs.getInstance().isNotFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + "" + videoinfo!!.video_id)
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_time_exit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showExitDialog()
            }
        })
    }

    override fun getContentLayoutResID(): Int = R.layout.activity_job_train_video_study_detail

    /**
     * Rewrites the session row on each position update. Example with totalDuration 600000,
     * lastPosition 200 and currentPosition 500: duration = 300 * 600000 / 1000 / 1000 = 180 and
     * record_duration = 500 * 600000 / 1000 / 1000 = 300. At currentPosition 990, record_duration
     * is 594, within 10 of 600, so it is set to 600.
     */
    override fun onChangePosition(currentPosition: Long, totalDuration: Long) {
        super.onChangePosition(currentPosition, totalDuration)
        //拖拽的不记录
        if (canSeek) {
            return
        }
        //已经确定结束了
        if (isExit) {
            return
        }
        // Reuses the existing row if there is one, otherwise creates it, so fields set elsewhere
        // such as start_time survive this save.
        var jobTrainDB = DaoManager.getInstance().getJobTrainData(jobTrain_id)
        if (jobTrainDB == null) {
            jobTrainDB = JobTrainDB()
        }
        jobTrainDB.v_id = videoinfo?.id!!
        jobTrainDB._id = jobTrain_id
        jobTrainDB.subject = UserInfoPrefs.getInstance().lastSelectedSubject.toLong()
        // A position at or behind the starting point, for example after seeking back, counts as no
        // watched time.
        if (lastPosition < currentPosition) {
            var cr_dur = (currentPosition - lastPosition) * totalDuration
            jobTrainDB.duration = cr_dur.div(1000).div(1000)
        } else {
            jobTrainDB.duration = 0
        }
        var rec_dur = currentPosition * totalDuration
        jobTrainDB.record_duration = rec_dur.div(1000).div(1000)
        // currentPosition is in thousandths, so the near-end check compares seconds with seconds.
        if (totalDuration / 1000 - jobTrainDB.record_duration <= 10) {
            jobTrainDB.record_duration = totalDuration / 1000
        }
        // A span larger than the total duration is set to 0.
        jobTrainDB.duration = if (totalDuration >= jobTrainDB.duration) jobTrainDB.duration else 0
        jobTrainDB.record_type = 1

        DaoManager.getInstance().saveJobTrainData(jobTrainDB)
    }

    /**
     * If playback completed and the user/video flag is set, the activity just closes. Otherwise
     * the row gets an end_time, and the face recognition screen is opened with true and the
     * session id before closing.
     */
    fun stopJonTrain() {
        isExit = true
        var hasReport = AppPrefs.getInstance().isNotFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + "" + videoinfo!!.video_id)
        if (onPlayCompletion && hasReport) {
            finish()
            return
        }
        val it = DaoManager.getInstance().getJobTrainData(jobTrain_id)
        if (it != null) {
            it.end_time = System.currentTimeMillis()
            DaoManager.getInstance().saveJobTrainData(it)
        }
        JobTrainFaceRecognitionActivity.start(this, true, jobTrain_id)
        finish()
    }

    override fun onStartPlay() {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Confirmation dialog asking whether to sign out and end the current study; only the positive
     * button calls stopJonTrain, and cancel does nothing beyond closing the dialog.
     */
    fun showExitDialog() {
        CommonDialog(this).builder()
                .setTitle("温馨提示")
                .setContentMsg("您确定要签退结束当前学习么？")
                .setPositiveBtn("确定",
                        object : CommonDialog.OnPositiveListener {
                            override fun onPositive(v: View) {
                                stopJonTrain()
                            }
                        })
                .setNegativeBtn("取消",
                        object : CommonDialog.OnNegativeListener {
                            override fun onNegative(v: View) {
                            }
                        })
                .show()
    }

    private fun initView() {
        // Must run before saveRecord and initData, which both read videoinfo.
        videoinfo = intent.getSerializableExtra("videoinfo") as VideoInfo
        lastPosition = AppPrefs.getInstance().getLastPlayPosition(UserInfoPrefs.getInstance().userInfo.user_id.toString() + videoinfo!!.video_id + "Position").toInt()
        findViewById<TextView>(R.id.tv_summary).text = "--"
        TextViewUtils.setTextOrEmpty(findViewById<TextView>(R.id.tv_summary), videoinfo?.video_summary)
        saveRecord()
    }

    /**
     * Writes the starting row with zero duration and a start_time, unless the user/video
     * preference flag is already set, in which case no row is created at start.
     */
    fun saveRecord() {
        var hasReport = AppPrefs.getInstance().isNotFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + "" + videoinfo!!.video_id)
        if (hasReport) {
            return
        }
        var jobTrainDB = DaoManager.getInstance().getJobTrainData(jobTrain_id)
        if (jobTrainDB == null) {
            jobTrainDB = JobTrainDB()
        }
        jobTrainDB.v_id = videoinfo?.id!!
        jobTrainDB._id = jobTrain_id
        jobTrainDB.subject = UserInfoPrefs.getInstance().lastSelectedSubject.toLong()
        jobTrainDB.duration = 0
        jobTrainDB.record_type = 1
        jobTrainDB.start_time = System.currentTimeMillis()
        DaoManager.getInstance().saveJobTrainData(jobTrainDB)
    }

    /**
     * A non-empty video_url is played directly, otherwise a non-empty video_id is resolved through
     * the server, otherwise an error toast is shown and the activity closes.
     */
    protected fun initData() {
        if (videoinfo == null) {
            ToastUtil.showToast(this, "参数错误：没有视频信息")
            finish()
            return
        }
        if (!TextUtils.isEmpty(videoinfo!!.video_url)) {
            // a direct video URL needs no lookup by id
            initWithVideoData(videoinfo!!.video_url)
        } else if (!TextUtils.isEmpty(videoinfo!!.video_id)) {
            initWithVideoId(videoinfo!!.video_id!!)
        } else {
            ToastUtil.showToast(this, "参数错误：没有指定视频源")
            finish()
        }
    }

    /*根据视频id初始化视频数据*/
    protected fun initWithVideoId(videoId: String) {
        ServerApi.getVideoUrl(videoId, object : SimpleErrorSubscriber<VideoUrlInfo>(this) {
            override fun onNext(t: VideoUrlInfo?) {
                // A null response is ignored, which leaves the player without a source.
                if (t == null) return
                initWithVideoData(t.url)
            }
        })
    }

    /*根据视频信息初始化视频数据*/
    protected fun initWithVideoData(videoUrl: String) {
        // Stored so that onStartVD can set the source later, when the preview's start callback
        // fires.
        mVideoUrl = videoUrl
        firstStartView.setCallback(object : PolyvPlayerPreviewView.Callback {
            override fun onClickStart() {
                onStartVD()
            }
        })
        // Plays at the automatic bit rate, using the video logo as the cover when one exists and
        // an empty string otherwise.
        play(mVideoUrl, PolyvBitRate.ziDong.num, false, false,
                if (videoinfo != null && !TextUtils.isEmpty(videoinfo!!.video_logo))
                    videoinfo!!.video_logo else "", videoinfo)
        // The preview view's onstart is called 1100 ms later, through the activity's Handler.
        handler.postDelayed(object : Runnable {
            override fun run() {
                firstStartView.onstart()
            }
        }, 1100)
    }

    /**
     * Checks the stored URL again because this runs from the preview callback, then sets the
     * source starting at position 0.
     */
    fun onStartVD() {
        if (TextUtils.isEmpty(mVideoUrl)) {
            ToastUtil.showToast(this, "没有视频地址，请联系管理员")
            finish()
            return
        }
        setVideoSource(mVideoUrl, 0, false)
    }

    /**
     * In landscape with a media controller, Back only switches to portrait; otherwise the activity
     * goes back as usual.
     */
    override fun onBackPressed() {
        val isLandscape = PolyvScreenUtils.isLandscape(this)
        if (isLandscape && mediaController != null) {
            mediaController.changeToPortrait()
            return
        }
        if (!isCompletion) {
            val position = videoView.currentPosition
            val duration = videoView.duration
            if (position > 0 && duration > 0) {
                val progress = position * 100 / duration
            }
        }
    
        super.onBackPressed()
    }

    /**
     * Uploads with isOver set only the first time; the flag then also keeps onDestroy from
     * uploading.
     */
    override fun onPlayCompletion() {
    
        if (!onPlayCompletion) {
            onPlayCompletion = true
            uploadDuration(true)
        }
    
        super.onPlayCompletion()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //设置它不可见
            findViewById<RelativeLayout>(R.id.ll_header).setVisibility(View.GONE)
        } else {
            //Show the header
            findViewById<RelativeLayout>(R.id.ll_header).setVisibility(View.VISIBLE)
        }
    }
    
    /**
     * Uploads the remaining row unless completion already uploaded it or canSeek is set; the last
     * studied video id is saved after super.onDestroy.
     */
    override fun onDestroy() {
        if (!onPlayCompletion && !canSeek) {
            uploadDuration()
        }
        super.onDestroy()
        //最后一次学习的地方
        UserInfoPrefs.getInstance().saveLastJobTrainVideoId(videoinfo?.id!!.toString())
    }
    
    /**
     * Returns if the session row does not exist. The row's duration is added to the static
     * currentDuration. When isOver is set and totalMinMap has this video's id, record_duration is
     * replaced by that map value and saved. Event 29 is posted before the upload and event 28
     * after it succeeds, when the row is deleted; a failure only shows a toast and leaves the row
     * stored.
     */
    fun uploadDuration(isOver: Boolean = false) {
        var jobTrainDB = DaoManager.getInstance().getJobTrainData(jobTrain_id) ?: return
    
        JobTrainVideoListActivity.currentDuration = JobTrainVideoListActivity.currentDuration + jobTrainDB.duration
        if (isOver) {
            if (JobTrainVideoListActivity.totalMinMap.containsKey(videoinfo!!.id.toString())) {
                jobTrainDB.record_duration = JobTrainVideoListActivity.totalMinMap[videoinfo!!.id.toString()]!!.toLong()
                DaoManager.getInstance().saveJobTrainData(jobTrainDB)
            }
        }
    
        EventBus.getDefault().post(EventAction<Any>(29))
    
        ServerApi.uploadJobTrainVideoDuration(jobTrainDB, object : ApiExceptionSubscriber<String>() {
            override fun onNext(t: String?) {
                DaoManager.getInstance().deleteJobTrainData(jobTrainDB)
                EventBus.getDefault().post(EventAction<Any>(28))
            }
        
            override fun onError(ex: ApiException?) {
                ToastUtil.showToast(this@JobTrainVideoStudyDetailActivity, "更新观看记录失败")
            }
        
        })
        // Durations are summed per video_summary rather than per id. A video without a summary
        // is not added.
        if (videoinfo?.video_summary == null) {
            return
        }
        // Adds this session's duration to the running total for the summary, or starts the total
        // with it; this happens whatever the upload's outcome.
        if (JobTrainVideoListActivity.videoRecordMap.containsKey(videoinfo?.video_summary)) {
            var record_duration = JobTrainVideoListActivity.videoRecordMap[videoinfo?.video_summary] ?: throw NullPointerException()
            record_duration += jobTrainDB.duration
            JobTrainVideoListActivity.videoRecordMap[videoinfo?.video_summary ?: throw NullPointerException()] = record_duration
        } else {
            JobTrainVideoListActivity.videoRecordMap[videoinfo?.video_summary ?: throw NullPointerException()] = jobTrainDB.duration
        }
    }
    
    
    /**
     * Runs on the main thread; events with any code other than 30 are ignored, and nothing happens
     * while videoView is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ovEvent(ev: EventAction<*>) {
        // toggles play/pause
        if (ev.code == 30) {
            if (videoView == null) {
                return
            }
            if (videoView.isPlaying) {
                videoView.pause()
            } else {
                videoView.start()
            }
    
        }
    }
}
