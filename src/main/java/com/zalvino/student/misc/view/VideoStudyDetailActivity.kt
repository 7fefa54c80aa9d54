/*
 * Plays one study video in the inherited player screen and runs a once-per-second idle counter
 * while App.isHeartbeatLooping is set. onCreate reads the VideoInfo extra, resolves a playable URL
 * directly or through a server lookup, and starts the counter loop. Touches reset the counter;
 * when it reaches the current limit the video pauses and a verification dialog must be passed
 * before counting and playback resume. EventBus codes drive timing dialogs, the timer label and
 * closing the screen, and watching past half the video or to its end records it as watched.
 */
package com.zalvino.student.misc.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.easefun.polyvsdk.PolyvBitRate
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.utils.TextViewUtils
import com.zalvino.lib.polyvsdk.player.PolyvPlayerPreviewView
import com.zalvino.lib.polyvsdk.util.PolyvScreenUtils
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.SimpleErrorSubscriber
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.ResourceStatsVersion
import com.zalvino.student.app.App
import com.zalvino.student.common.entity.VideoInfo
import com.zalvino.student.common.entity.VideoUrlInfo
import com.zalvino.student.db.DaoManager
import com.zalvino.student.event.EventManager
import com.zalvino.student.event.TimingEvent
import com.zalvino.student.home.view.HomeFragment4
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.timing.utils.StudyDialogHelper
import com.zalvino.student.timing.view.ForbidStudyDialog
import com.zalvino.student.timing.view.TimLimitDialog
import com.zalvino.student.utils.DataSyncUtil
import com.zalvino.student.utils.StatusBarUtil
import com.zalvino.student.utils.TrainingHelper
import com.zalvino.student.video.view.VideoActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoStudyDetailActivity : VideoActivity(){
    var videoinfo: VideoInfo? = null

    /**
     * Read by the preview callback when start is tapped, not when the callback is built, so a URL
     * stored later is still used.
     */
    var mVideoUrl : String = ""
    /**
     * Ticks counted with no touch; reset to zero by a touch ACTION_UP, by onPause and when the
     * limit is reached.
     */
    var countTime: Int = 0
    var handler: Handler = Handler()
    var isCountTime = true
    /**
     * Limit in minutes; the runnable compares countTime with checkTime * 60 ticks, so 15 means 900
     * one-second ticks.
     */
    var checkTime: Int = 15
    /**
     * One tick of the idle check; it only counts while isCountTime and the inherited is_Back are
     * both true, and always ends by asking checkNotTouch to schedule the next tick.
     */
    var runnable: () -> Unit = {
        if (isCountTime) {
            if (is_Back) {
                countTime += 1
                if (countTime == checkTime * 60) {
                    isCountTime = false;
                    countTime = 0
                    // The parity of the current milliseconds picks 15 or 30 minutes for the next
                    // round.
                    checkTime = if (System.currentTimeMillis() % 2 == 0L) 15 else 30
                    // Code 9 with false tells subscribers that counting has stopped; the pass
                    // callback posts true again.
                    EventBus.getDefault().post(EventAction(9, false))
                    //暂停视频
                    if (videoView.isPlayState) {
                        videoView.pause()
                    }
                    //弹出验证码窗口
                    val commonCaPatchaDialog = CommonCaPatchaDialog(this)
                    // isCountTime stays false until the dialog reports a pass, so no ticks are
                    // counted while it is open.
                    commonCaPatchaDialog.builder().setCheckingResult(object : CommonCaPatchaDialog.CheckingResult {
                        override fun onCheckingResult() {
                            //继续计时
                            isCountTime = true;
                            EventBus.getDefault().post(EventAction(9, true))
                            //继续播放
                            ToastUtil.showToast(this@VideoStudyDetailActivity, "太棒了，您通过了验证~")
                            if (!videoView.isPlayState) {
                                videoView.start()
                            }
                        }
                    }).show()

                }
            }
        }
        checkNotTouch()
    }

    // one shared instance, so that removeCallbacks finds what postDelayed queued
    private val runnableTask = Runnable { runnable() }

    /**
     * When false, onBackPressed returns before leaving the screen; event code 12's dialog click
     * clears it and code 10 sets it again.
     */
    var isBack: Boolean = true

    // Set once the watched stat has been counted from onBackPressed.
    private var isWatchedStatCounted = false
    /**
     * Only the counter is cleared here; the handler loop keeps its pending tick.
     */
    override fun onPause() {
        super.onPause()
        countTime = 0
    }

    /**
     * Queues runnableTask one second ahead only while the heartbeat flag is set, so ticks chain
     * one after another; once the flag is false, the next tick is not queued.
     */
    fun checkNotTouch() {
        if (App.isHeartbeatLooping) {
            handler.postDelayed(runnableTask, 1000)
        }

    }

    /**
     * Activity-level touches that no view consumed also count as activity and reset the idle
     * counter on release.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {

            }
            MotionEvent.ACTION_UP -> {
                countTime = 0
                Log.e("校验", "触碰屏幕，无操作时间就会重置")
            }

        }
        return super.onTouchEvent(event)

    }
    companion object {
        /**
         * Saves this video as the last one studied under the current outline subject before
         * launching the screen.
         */
        fun intentTo(context: Context, videoinfo: VideoInfo) {
            val intent = Intent(context, VideoStudyDetailActivity::class.java)
            intent.putExtra("videoinfo", videoinfo)

            //  保存上次学习前视频状态
            UserInfoPrefs.getInstance().saveLastVideoInfo(videoinfo,VideoStudyOutlineActivity.mInitSubject.toString())

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        VideoStudyOutlineActivity.isVideoDetailPage = true
        // Code 9 with true marks counting as active for subscribers.
        EventBus.getDefault().post(EventAction(9, true))
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        // initView must run before initData, because initData reads the videoinfo that initView
        // fills from the intent.
        initView()
        initListener()
        initData()
        // Starts the tick chain; it continues only if the heartbeat flag is already set.
        checkNotTouch()
        videoView.setOnTouchListener(object: View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {

                    }
                    MotionEvent.ACTION_UP -> {
                        countTime = 0
                        Log.e("校验", "触碰屏幕，无操作时间就会重置")
                    }

                }
                // Returning false leaves the player's own touch handling in effect while still
                // resetting the counter.
                return false;
            }
        })
    }
    override fun getContentLayoutResID(): Int {
        return R.layout.activity_video_study_detail
    }
    override fun onStartPlay() {

    }

    override fun onDestroy() {
        super.onDestroy()

        is_Back = true
        isCountTime = false
        // Removing the pending tick ends the chain; onPause alone does not.
        handler.removeCallbacks(runnableTask)
        EventBus.getDefault().post(EventAction(9, false))
        VideoStudyOutlineActivity.isVideoDetailPage = false
    }

    private fun initListener() {
        findViewById<View>(R.id.btn_back).setOnClickListener { _ -> onBackPressed() }
        findViewById<View>(R.id.tv_time_exit).setOnClickListener { _ -> stopAndUpload() }
    }

    private fun stopAndUpload() {

        // Stops or starts study timing through the outline screen, then updates the home
        // fragment's time controller.
        VideoStudyOutlineActivity.startOrStopStudy(this)
        HomeFragment4.newInstance().changeTimeController()
    }

    /**
     * Handles study events on the main thread, chosen by code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(eventAction: EventAction<*>) {
        when (eventAction.code) {
            10 -> {
                isBack = true
                this@VideoStudyDetailActivity.finish();
            }
            23 -> {
                showStudyingDialog();
            }
            12 -> {
                isCountTime = false
                // Counting stays off; confirming the dialog blocks leaving by back and sends the
                // not-active-after-30-minutes timing event.
                StudyDialogHelper.showMakeUpEndStudyDialog3(this, DialogInterface.OnClickListener { dialog, which ->
                    isBack = false
                    EventManager.sendEvent(TimingEvent(TimingEvent.EventType.NotActiveAfter30Min))
                });
            }
            13 -> {
                // Code 13 expects its data to be the elapsed time text.
                findViewById<TextView>(R.id.tv_time).setText("正在计时 " + eventAction.data as String)
            }
            16 -> {
                timeoutWarnning();
            }
            17 -> {
                // Confirming the forbid dialog shows the study end picture and updates the time
                // controller on a new HomeFragment4 instance.
                val dialog = ForbidStudyDialog.newInstance(this);
                dialog.setOnClickOKListener(DialogInterface.OnClickListener { dialog, which ->
                    HomeFragment4.newInstance().studyEndPic();
                    HomeFragment4.newInstance().changeTimeController();
                })
                dialog.show();
            }
        }
    }

    private fun timeoutWarnning() {
        Log.e("mInfo", "弹出超时提示");
        // Confirm only closes the dialog; close also stops timing and uploads through
        // stopAndUpload.
        TimLimitDialog.start(this)
                .setOnConfirmListener(object: TimLimitDialog.OnConfirmListener{
                    override fun onComfirm(view: View) {
                        TimLimitDialog.dispose();
                    }
                })
                .setOnCloseListener(object: TimLimitDialog.OnCloseListener{
                    override fun onClose(view: View) {
                        TimLimitDialog.dispose();
                        stopAndUpload();
                    }
                });
    }

    private fun initView() {

        // The cast requires the launching intent to carry a VideoInfo, as intentTo does.
        videoinfo = intent.getSerializableExtra("videoinfo") as VideoInfo
        val videoInfo = videoinfo
        if (videoInfo != null) {
            TextViewUtils.setTextOrEmpty(findViewById<View>(R.id.tv_summary) as TextView, videoInfo.video_summary )   //摘要
        }
    }

    /**
     * A non-empty video_url is used directly; if it is empty, video_id is resolved through the
     * server; with neither, the screen shows a toast and closes.
     */
    protected fun initData() {
        val videoInfo = videoinfo
        if (videoInfo == null) {
            ToastUtil.showToast(this, "参数错误：没有视频信息")
            finish()
            return
        }

        if (TextUtils.isEmpty(videoInfo.video_url)) {
            if (!TextUtils.isEmpty(videoInfo.video_id)) {
                val video_id = videoInfo.video_id
                initWithVideoId(video_id)
            } else {
                ToastUtil.showToast(this, "参数错误：没有指定视频源")
                finish()
                return
            }
        } else {
            initWithVideoData(videoInfo.video_url)
        }

    }
    protected fun initWithVideoId(videoId :String) {
        ServerApi.getVideoUrl(videoId,object :SimpleErrorSubscriber<VideoUrlInfo>(this) {
            // A null response leaves the player without a source and shows no message.
            override fun onNext(videoUrlInfo: VideoUrlInfo?) {
                if (videoUrlInfo == null) {
                    return
                }
                initWithVideoData(videoUrlInfo.url)
            }
            })
    }
    /**
     * Stores the URL, arms the start preview and passes the video to play at automatic bit rate.
     */
    protected fun initWithVideoData(videoUrl: String) {
        mVideoUrl = videoUrl;
        firstStartView.callback = object : PolyvPlayerPreviewView.Callback {
            override fun onClickStart() {
                if (TextUtils.isEmpty(mVideoUrl)) {
                    ToastUtil.showToast(this@VideoStudyDetailActivity, "没有视频地址，请联系管理员")
                    return
                }
                setVideoSource(mVideoUrl, 0, false)
                onStartPlay()
            }
        }

        val videoInfo = videoinfo
        // An absent or empty logo becomes an empty string.
        val logo = if (videoInfo == null || TextUtils.isEmpty(videoInfo.video_logo)) "" else videoInfo!!.video_logo


        play(mVideoUrl, PolyvBitRate.ziDong.num, false, false, logo, videoinfo)
    }
    /**
     * In landscape, back only returns to portrait; no watch check is made and the screen stays
     * open.
     */
    override fun onBackPressed() {
        if (PolyvScreenUtils.isLandscape(this) && mediaController != null) {
            mediaController.changeToPortrait()
            return
        }

        // Counts a partly watched video once per screen, even if back is pressed again while
        // isBack blocks leaving.
        if (!isCompletion && !isWatchedStatCounted) {
            val seekTime = videoView.currentPosition
            val duration = videoView.duration
            if (seekTime > 0 && duration > 0) {
                // Integer percent, for example 70000 ms of 120000 ms gives 7000000 / 120000 = 58,
                // which passes the 50 threshold.
                val percent = (seekTime * 100 / duration).toInt()
                if (percent > 50) {
                    isWatchedStatCounted = true
                    updateWatchedStat()
                }
            }
        }

        // The watch check above still runs when leaving is blocked.
        if (!isBack) {
            return
        }

        super.onBackPressed()
    }

    override fun onPlayCompletion() {
        super.onPlayCompletion()
        // Completion records the stat without checking isWatchedStatCounted.
        updateWatchedStat()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The header is hidden in landscape and shown again in portrait.
            findViewById<View>(R.id.ll_header).visibility = View.GONE
        } else {
            findViewById<View>(R.id.ll_header).visibility = View.VISIBLE
        }
    }

    /**
     * Marks the video watched in the local database, reports its id to the server and adds
     * interaction points.
     */
    protected fun updateWatchedStat() {
        val video = videoinfo ?: return

        //更新服务器数据
        val videoId = video.id
        val feeds = ArrayList<String>()
        feeds.add(videoId.toString())
        DaoManager.getInstance().updateVideoIsWatched(videoId.toString(), true)//更新本地有无观看
        // The video id goes as the only entry of the third argument; the server's reply is
        // ignored.
        ServerApi.updateResourceStats(null, null, feeds, object: SimpleErrorSubscriber<ResourceStatsVersion>(this) {
            override fun onNext(resourceStatsVersion: ResourceStatsVersion?) {
            }
        })

        //增加本地未上传积分
        val interactionMultiplier  = TrainingHelper.getCurrentInteractionIncreaseMultiplier()
        // Points are scaled by the current interaction multiplier for the selected subject and
        // then synced.
        UserInfoPrefs.getInstance().increaseUnsubmittedInteraction(TeachingOutlineActivity.sSelectedSubject,interactionMultiplier)
        DataSyncUtil.syncInteraction()
    }


}
