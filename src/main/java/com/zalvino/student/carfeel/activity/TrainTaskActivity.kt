/*
 * Runs a timed driving-feel training session over the materials passed in the launching Intent.
 * For each material it shows the first source as a video, an image, audio, or a timeline alone,
 * and at each fragment's start second it opens a choice list or a wheel, brake or clutch control.
 * Releasing that control is scored against an inclusive min/max range. A one-second Handler chain
 * (change) drives the timeline for non-video sources, and a 320 ms poll (showProgress) follows the
 * video player. Both call topicCheck to open and close fragments, and loadChangeTopic when the
 * material ends. When currentPosition passes the last material, overSubMitTask sends
 * rightCount-based scores and opens a result screen. overTask and cacheUpdate stop the loops, and
 * onDestroy clears every pending callback.
 */
package com.zalvino.student.carfeel.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.easefun.polyvsdk.video.PolyvVideoView
import com.http.download.DownloadManager
import com.http.download.FileDownloadTask
import com.http.download.listener.OnDownloadingListener
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.CommonDialog
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.utils.LogUtil
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo
import com.zalvino.student.api.data.carfeel.SkillTaskRecordEntity
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity
import com.zalvino.student.app.App
import com.zalvino.student.carfeel.adapter.TaskSelectedAdapter
import com.zalvino.student.carfeel.entity.CarfeelMaterial
import com.zalvino.student.carfeel.entity.FragmentBean
import com.zalvino.student.carfeel.entity.SouSetBean
import com.zalvino.student.carfeel.widgets.BrakeView
import com.zalvino.student.carfeel.widgets.ClutchView
import com.zalvino.student.carfeel.widgets.SubsctionProgressBar
import com.zalvino.student.carfeel.widgets.WheelView
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.misc.view.LoadingDialog
import com.zalvino.student.prefs.SkillPrefs
import com.zalvino.student.utils.GlideHelper

import java.io.File
import java.io.IOException
import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus

class TrainTaskActivity : BaseActivity(), MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * sid of the current audio source; init(url) uses it with the material id to name the
     * downloaded file.
     */
    var source_id = 0
    /**
     * Total number of scored fragments in the task; onCreate divides 100 by it to get scoreTips.
     */
    var fraCount = 0
    /**
     * Submit retries made so far; overSubMitTask resets it to 0 on success.
     */
    var faiCount = 0
    var task_id = 0
    /**
     * Correct answers so far; every correct release or choice adds 1, and misses subtract nothing
     * from it.
     */
    var rightCount = 0
    var expend_reward_money = 0
    var carFeelTaskInfo: CarFeelTaskInfo? = null
    var reward_meadl = 0
    var reward_money = 0
    var taskData: TrainTicketsEntity? = null
    var mediaPlayer: MediaPlayer? = null
    var mLoadingDialog: LoadingDialog? = null

    /**
     * Starts at -1 so that the first loadChangeTopic call increments it to index 0.
     */
    var currentPosition = -1
    /**
     * Panel index read by changeShowUi: 0 loading, 1 choice list, 2 wheel, 3 brake, 4 clutch; any
     * other value hides all five panels.
     */
    var currentShowPosition = 0
    var videoUrl = ""
    var topicList: java.util.ArrayList<CarfeelMaterial> = ArrayList()
    var taskName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_car_feel_task)
        topicList.clear()
        // start() puts every extra read here, using the same keys.
        topicList.addAll(intent.getSerializableExtra("data") as java.util.ArrayList<CarfeelMaterial>)
        taskData = intent.getSerializableExtra("taskData") as TrainTicketsEntity?
        carFeelTaskInfo=intent.getSerializableExtra("carFeelTaskInfo") as CarFeelTaskInfo?
        reward_meadl = intent.getIntExtra("reward_meadl", 0)
        reward_money = intent.getIntExtra("reward_money", 0)
        expend_reward_money = intent.getIntExtra("expend_reward_money", 0)
        taskName = intent.getStringExtra("taskName")
        task_id = intent.getIntExtra("taskId", 0)
        fraCount = intent.getIntExtra("fraCount", 0)
        // Points per correct answer, truncated to an int. For example, fraCount 7 gives 1/7*100 =
        // 14.28, so 14 points each and at most 98 in total. fraCount 0 gives 0, which keeps every
        // score at 0.
        scoreTips = if (fraCount != 0) (1.0f / fraCount * 100.0f).toInt() else 0


        // init must fill materials before loadChangeTopic, because an empty topicList makes
        // loadChangeTopic submit at once.
        changeShowUi()
        init()
        loadChangeTopic()
        userListener()
    }

    var scoreTips = 0

    fun init() {
        // Collects every material id into materials, which overSubMitTask sends with the record.
        topicList.map {
            materials.add(it.id)
        }
        val tv_task_title = findViewById<TextView>(R.id.tv_task_title)
        tv_task_title.text = taskName
        val tv_task_reward_meadl = findViewById<TextView>(R.id.tv_task_reward_meadl)
        tv_task_reward_meadl.text = reward_meadl.toString()
        val tv_task_reward_money = findViewById<TextView>(R.id.tv_task_reward_money)
        tv_task_reward_money.text = reward_money.toString()
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                showBackDialog()
            }
        })
        // Tells the user the ticket amount from taskData that this session has cost.
        ToastUtil.showToast(this, "本次任务学习已扣除${taskData!!.amount}象币")
    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
    }

    /**
     * Shows a blocking loading dialog and submits the record. On success it opens
     * TaskSuccessResultActivity when rightCount * scoreTips > 59, otherwise TaskResultActivity,
     * then finishes. For example, with scoreTips 14, five right answers give 70 (success) and four
     * give 56 (result). On error it calls itself again while faiCount < 3, so up to four requests
     * are made before the failure toast; the activity then stays open.
     */
    fun overSubMitTask() {
        showLoadProgress()
        val subscriber =object : ApiExceptionSubscriber<SkillTaskRecordEntity>() {
            override fun onNext(body: SkillTaskRecordEntity?) {
                faiCount = 0
                disLoadDialog()
                if (rightCount * scoreTips > 59) {
                    TaskSuccessResultActivity.start(this@TrainTaskActivity, task_id.toLong(), (rightCount * scoreTips).toLong(),body!!)
                } else {
                    TaskResultActivity.start(this@TrainTaskActivity, task_id.toLong(), (rightCount * scoreTips).toLong(),body!!,carFeelTaskInfo!!)
                }
                finish()
            }

            override fun onError(ex: ApiException?) {
                disLoadDialog()
                if (faiCount < 3) {
                    faiCount++
                    overSubMitTask()
                } else {
                    ToastUtil.showToast(this@TrainTaskActivity, "提交失败")
                }
            }

        }
        // The submitted score is this session's points plus the task score already stored in
        // SkillPrefs. The gear and the selected skill id also come from SkillPrefs.
        ServerApi.submitCarFeelRecord(subscriber,
                taskData!!.id,
                SkillPrefs.getInstance().getSelcectSkillId().toLong(),
                task_id.toLong(),
                materials,SkillPrefs.getInstance().getGear(),
        rightCount.toDouble()*scoreTips+SkillPrefs.getInstance().getTaskScore(),
                fraCount,
                rightCount
            )

        Log.e("当前闯关","挡位${SkillPrefs.getInstance().getGear()} 本地分数 ${SkillPrefs.getInstance().getTaskScore()} " +
                "当前闯关分数${rightCount.toDouble()*scoreTips}")

    }


    var materials = java.util.ArrayList<Int>()
    /**
     * Length of the current material in seconds: change adds one per second, and showProgress
     * divides the player's milliseconds by 1000.
     */
    var currentTotalTime = -1
    /**
     * Set once the last material is passed or the activity is destroyed; change returns at once
     * and the video poll stops rescheduling.
     */
    var overTask = false
    //换题目
    fun loadChangeTopic() {

        // Resets the per-material fragment cursor and the answer range before moving to the next
        // material.
        currentFraPosition = 0
        currentMin = 0
        currentMax = 0
        currentPosition++
        if (currentPosition > topicList.size - 1) {
            overSubMitTask()
            Log.e("结果:", "闯关结束,答对" + rightCount + " 道题目 总分" + (scoreTips * rightCount) + ",总题目 ${fraCount} 题 ,一共${materials.size}个素材")
            overTask=true
            return
        }
        // Hides every media view and shows the loading placeholder until the delayed branch below
        // picks a view.
        findViewById<PolyvVideoView>(R.id.train_video).visibility = View.GONE
        findViewById<ImageView>(R.id.train_image).visibility = View.GONE
        findViewById<ImageView>(R.id.train_audio).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.train_load_topic).visibility = View.VISIBLE
        currentcarfeelMaterial = topicList.get(currentPosition)
        Log.e("换题目",currentcarfeelMaterial!!.toString())
        currentTotalTime = currentcarfeelMaterial!!.total_time
        currentcarFraList.clear()
        currentSourceList.clear()
        currentProgressTimeList.clear()
        currentcarFraList.addAll(currentcarfeelMaterial!!.fragment!!)
        currentSourceList.addAll(currentcarfeelMaterial!!.sou_set!!)

        // Converts each fragment to a "start:end" marker in thousandths of the material. For
        // example, with total_time 20, stime 5 and etime 8 the marker is "250.0:400.0".
        currentcarFraList.map {
            var times = it.stime.toFloat() / currentTotalTime
            var timel = it.etime.toFloat() / currentTotalTime
            var fre = (times * 1000).toString()
            var end = (timel * 1000).toString()
            currentProgressTimeList.add(fre + ":" + end)
        }

        drawProgress()
        // Clears the wheel's rotation left over from the previous material.
        findViewById<WheelView>(R.id.train_wheel).reSetState()

        // Only the first source of each material is played.
        if (currentSourceList.size > 0) {
            var carfeelTopic = currentSourceList.get(0)!!
            var type = carfeelTopic.type

            when (type) {
                // Type 1 has no media to show: only the one-second timeline runs.
                1 -> {
                    handler.postDelayed({
                        change()
                        findViewById<PolyvVideoView>(R.id.train_video).visibility = View.GONE
                        findViewById<ImageView>(R.id.train_image).visibility = View.GONE
                        findViewById<ImageView>(R.id.train_audio).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.train_load_topic).visibility = View.GONE
                    }, 1000)

                }
                // Types 2 and 3 play through the video view. Their progress comes from
                // showProgress polling the player, not from change.
                2, 3 -> {
                    handler.postDelayed({
                        findViewById<PolyvVideoView>(R.id.train_video).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.train_image).visibility = View.GONE
                        findViewById<ImageView>(R.id.train_audio).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.train_load_topic).visibility = View.GONE

                        videoUrl = currentSourceList.get(0)!!.content

                        changeVideo()

                    }, 1000)
                }
                // Image source: the picture stays up while change drives the timeline.
                4 -> {
                    handler.postDelayed({
                        change()
                        findViewById<PolyvVideoView>(R.id.train_video).visibility = View.GONE
                        findViewById<ImageView>(R.id.train_image).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.train_audio).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.train_load_topic).visibility = View.GONE
                        GlideHelper.loadIntoView(this, currentSourceList.get(0)!!.content, findViewById<ImageView>(R.id.train_image), R.drawable.img_default_image)
                    }, 1000)
                }
                // Audio source: the timeline starts only when the player reports it is prepared
                // (onPrepared → playAudio → change).
                5 -> {
                    handler.postDelayed({
                        audioUrl = App.getProxy().getProxyUrl(currentSourceList.get(0)!!.content)
                        source_id=currentSourceList.get(0)!!.sid
                        initAudio()
                        findViewById<RelativeLayout>(R.id.train_load_topic).visibility = View.GONE
                        findViewById<ImageView>(R.id.train_image).visibility = View.GONE
                        findViewById<PolyvVideoView>(R.id.train_video).visibility = View.GONE
                        findViewById<ImageView>(R.id.train_audio).visibility = View.VISIBLE
                    }, 1000)
                }
                else -> {

                }
            }
        } else {
            ToastUtil.showToast(this@TrainTaskActivity, "暂无素材资源~")
        }
    }

    fun drawProgress() {
        // Hands the fragment markers to the bar, which uses the same 0–1000 scale as
        // setCurrentProgress.
        findViewById<SubsctionProgressBar>(R.id.train_progress).setDataList(currentProgressTimeList)
    }

    var currentcarFraList = java.util.ArrayList<FragmentBean>()
    var currentSourceList = java.util.ArrayList<SouSetBean>()
    var currentProgressTimeList = java.util.ArrayList<String>()
    var currentcarfeelMaterial: CarfeelMaterial? = null

    /**
     * Created during activity construction on the main thread, so every posted runnable touches
     * views on that thread.
     */
    var handler = Handler()

    /**
     * Seconds into the current material. change and showProgress both write it, and topicCheck
     * compares its int value to fragment times.
     */
    internal var currentProgress = 0.0f

    /**
     * Each control reports live progress while it moves and a release event. Only the value held
     * at release is scored, against the inclusive range [currentMin, currentMax]. For example,
     * with min 30 and max 60, releasing at 60 scores and releasing at 61 misses.
     */
    private fun userListener() {
        //刹车
        findViewById<BrakeView>(R.id.train_bk).setMoveListener(object : BrakeView.MoveListener {
            override fun setMoveListener(progress: Int) {
                brakeNumber = progress
                findViewById<TextView>(R.id.tv_topic_tips).text = "刹车 " + progress + "%"
                findViewById<TextView>(R.id.tv_topic_tips).postInvalidate()
                // While the control is back inside the range, the out-of-range tip is hidden.
                if (progress >= currentMin && progress <= currentMax) {
                    findViewById<RelativeLayout>(R.id.ry_score).visibility = View.GONE
                } else {
                    showTips("刹车超过范围请回调")
                }
            }

            override fun setMoveUpListener() {
                if (brakeNumber >= currentMin && brakeNumber <= currentMax) {
                    showScore("满分操作", "+" + scoreTips + " 分", true)
                    rightCount++
                } else {
                    showScore("操作失误", "-" + scoreTips + " 分", false)
                }
                // Reset to -1, so a release with no move in between misses any range whose min is
                // 0 or more.
                brakeNumber = -1
                // Hides the control again, so each fragment can be scored once through the
                // control.
                reSetState()
            }
        })
        //离合
        findViewById<ClutchView>(R.id.train_clutch).setMoveListener(object : ClutchView.MoveListener {
            override fun setMoveListener(progress: Int) {
                clutchNumber = progress
                findViewById<TextView>(R.id.tv_topic_tips).text = "离合 " + progress + "%"
                findViewById<TextView>(R.id.tv_topic_tips).postInvalidate()
                if (progress >= currentMin && progress <= currentMax) {
                    findViewById<RelativeLayout>(R.id.ry_score).visibility = View.GONE
                } else {
                    showTips("离合超过范围请回调")
                }
            }

            override fun setMoveUpListener() {
                if (clutchNumber >= currentMin && clutchNumber <= currentMax) {
                    showScore("满分操作", "+" + scoreTips + " 分", true)
                    rightCount++
                } else {
                    showScore("操作失误", "-" + scoreTips + " 分", false)
                }
                clutchNumber = -1
                reSetState()
            }

        })
        //方向盘
        findViewById<WheelView>(R.id.train_wheel).setOnDegreesListener(object : WheelView.OnDegreesListener {
            override fun setOnDegreesListener(degrees_i: Float) {
                val ry_score_clear = findViewById<RelativeLayout>(R.id.ry_score)
                ry_score_clear.visibility = View.GONE
                findViewById<TextView>(R.id.tv_topic_tips).text = "方向盘旋转角度 " + degrees_i.toInt() + "%"
                wheelNumber = degrees_i.toInt()
                if (degrees_i < currentMin || degrees_i > currentMax) {
                    showTips("方向超过范围请回调")
                } else {
                    findViewById<RelativeLayout>(R.id.ry_score).visibility = View.GONE
                }
            }

            override fun onClickUpListener() {
                findViewById<RelativeLayout>(R.id.ry_score).visibility = View.GONE
                if (wheelNumber >= currentMin && wheelNumber <= currentMax) {
                    showScore("满分操作", "+" + scoreTips + " 分", true)
                    rightCount++
                } else {
                    showScore("操作失误", "-" + scoreTips + " 分", false)
                }
                // Reset to 0, unlike the pedals, so a release without turning scores whenever 0
                // lies inside the range.
                wheelNumber = 0
                reSetState()
            }
        })
    }

    var wheelNumber = 0
    var brakeNumber = -1
    var clutchNumber = -1

    fun changeShowUi() {
        findViewById<RelativeLayout>(R.id.train_load).visibility = if (currentShowPosition == 0) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.train_select).visibility = if (currentShowPosition == 1) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.ry_wheel).visibility = if (currentShowPosition == 2) View.VISIBLE else View.GONE
        findViewById<BrakeView>(R.id.train_bk).visibility = if (currentShowPosition == 3) View.VISIBLE else View.GONE
        findViewById<ClutchView>(R.id.train_clutch).visibility = if (currentShowPosition == 4) View.VISIBLE else View.GONE
    }

    /**
     * Advances the timeline by one second per tick for image, audio and source type 1 topics. Each
     * tick schedules the next one until total_time is reached. Setting overTask stops the chain at
     * its next call.
     */
    fun change() {
        if (overTask){
            return
        }
        handler.postDelayed({
            // Each tick adds one second and schedules the next tick unless the total is reached.
            // For example, with total_time 3, ticks land at 1, 2 and 3 s, and the third tick loads
            // the next material.
            if (currentProgress < currentTotalTime) {
                currentProgress++
                findViewById<SubsctionProgressBar>(R.id.train_progress).setCurrentProgress(currentProgress / currentTotalTime * 1000.0f)
                if (currentProgress.toInt() != currentTotalTime) change()
            }
            // A total_time of 0 also lands here on the first tick, so such a material is skipped
            // after one second.
            if (currentProgress.toInt() == currentTotalTime) {
                currentShowPosition = 0;
                changeShowUi()
                currentProgress = 0.0f
                findViewById<SubsctionProgressBar>(R.id.train_progress).setCurrentProgress(0.0f)
                loadChangeTopic()
            } else {
                // Fragment checks run only on ticks that do not end the material.
                topicCheck()
            }
        }, 1000)
    }

    /**
     * Clears the prompt texts and returns to panel 0, which hides any open control.
     */
    fun reSetState() {
        findViewById<TextView>(R.id.tv_topic_title).text = ""
        findViewById<TextView>(R.id.tv_topic_tips).text = ""
        currentShowPosition = 0
        changeShowUi()
    }

    /**
     * Index of the next fragment to check. Fragments must come in ascending time order, because
     * only this one is examined.
     */
    var currentFraPosition = 0
    var currentMin = 0
    var currentMax = 0

    @SuppressLint("SetTextI18n")
    private fun topicCheck() {

        if (currentFraPosition > currentcarFraList.size - 1) {
            return
        }
        var carfeelFragment = currentcarFraList.get(currentFraPosition)
        // The current second must equal etime or stime exactly. At etime the fragment closes and
        // the cursor advances; at stime its topic opens.
        if (currentProgress.toInt() == carfeelFragment.etime) {
            reSetState()
            if (currentFraPosition <= currentcarFraList.size - 1) {
                currentFraPosition++
            }
        } else if (currentProgress.toInt() == carfeelFragment.stime) {
                // Topic content comes from the local database, looked up by the fragment's
                // simulId.
                val carfeelTopic = DaoManager.getInstance().getCarfeelTopicById(carfeelFragment.simulId.toLong())
                if (carfeelTopic != null) {
                    var problemSetList = carfeelTopic.problem_set
                    // The topic type doubles as the panel index. Types 6 and 7 set a range but
                    // show none of the five panels.
                    currentShowPosition = carfeelTopic.type
                    changeShowUi()
                    when (currentShowPosition) {
                        1 -> {
                            findViewById<TextView>(R.id.tv_select_topic_tips).text = "${carfeelTopic.name}"
                            findViewById<TextView>(R.id.tv_topic_title).text = carfeelTopic.prompt
                            findViewById<RecyclerView>(R.id.rv_select).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                            // Choice topic: picking an option whose right flag is 1 scores, and
                            // any pick closes the list.
                            findViewById<RecyclerView>(R.id.rv_select).adapter = TaskSelectedAdapter(problemSetList, this)
                            var adapter = findViewById<RecyclerView>(R.id.rv_select).adapter as TaskSelectedAdapter<*>
                            adapter.setOnItemClick(object : TaskSelectedAdapter.onItemClick {
                                override fun setOnItemClick(itemPosition: Int) {
                                    Log.e("选择结果", if (problemSetList[itemPosition]!!.right == 1) "是" else "否")
                                    if (problemSetList[itemPosition]!!.right == 1) {
                                        showScore("正确选项", "+" + scoreTips + " 分", true)
                                        rightCount++
                                    } else {
                                        showScore("错误选项", "-" + scoreTips + " 分", false)
                                    }
                                    reSetState()
                                }

                            })
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_topic_title).text = carfeelTopic.prompt
                            // Range topics take their limits from the first entry of problem_set
                            // only.
                            currentMin = problemSetList[0].min
                            currentMax = problemSetList[0].max

                        }

                        3 -> {
                            findViewById<TextView>(R.id.tv_topic_title).text = carfeelTopic.prompt
                            currentMin = problemSetList[0].min
                            currentMax = problemSetList[0].max
                        }
                        4 -> {
                            findViewById<TextView>(R.id.tv_topic_title).text = carfeelTopic.prompt
                            currentMin = problemSetList[0].min
                            currentMax = problemSetList[0].max
                        }
                        6 -> {
                            findViewById<TextView>(R.id.tv_topic_title).text = carfeelTopic.prompt
                            currentMin = problemSetList[0].min
                            currentMax = problemSetList[0].max
                        }
                        7 -> {
                            findViewById<TextView>(R.id.tv_topic_title).text = carfeelTopic.prompt
                            currentMin = problemSetList[0].min
                            currentMax = problemSetList[0].max
                        }
                        else -> {

                        }
                    }
                } else {
                    ToastUtil.showToast(this, "题目数据不存在~")
                }
            }
    }

    /**
     * Swaps in the proxied URL and restarts the player from 0 after 300 ms. It clears both poll
     * flags before starting a new poll loop for this video.
     */
    fun changeVideo() {
        videoUrl = App.getProxy().getProxyUrl(videoUrl);
        findViewById<PolyvVideoView>(R.id.train_video).release()
        findViewById<PolyvVideoView>(R.id.train_video).setVideoPath(videoUrl)
        handler.postDelayed({
            findViewById<PolyvVideoView>(R.id.train_video).resume()
            findViewById<PolyvVideoView>(R.id.train_video).seekTo(0)
            findViewById<PolyvVideoView>(R.id.train_video).start()

        }, 300)
        isUpdateProgress = false
        cacheUpdate = false
        showProgress()
    }

    var isUpdateProgress = false
    var cacheUpdate = false;

    /**
     * Polls the video every 320 ms. isUpdateProgress becomes true once playback is seen, so a
     * later not-playing state is taken as the end of the video. cacheUpdate ends the loop.
     */
    fun showProgress() {
        if (cacheUpdate) {
            return
        }

        if (isUpdateProgress) {
            //缓存播放完了
            if (!findViewById<PolyvVideoView>(R.id.train_video).isPlaying) {
                // Jumps the timeline to the end and runs one last topicCheck so a fragment ending
                // at total_time can close, then moves to the next material.
                currentProgress = currentTotalTime.toFloat()
                topicCheck()
                LogUtil.e("进度:结束")//播放结束
                cacheUpdate = true
                currentShowPosition = 0
                changeShowUi()
                currentProgress = 0.0f
                findViewById<SubsctionProgressBar>(R.id.train_progress).setCurrentProgress(0.0f)
                loadChangeTopic()
            }
        }

        if (findViewById<PolyvVideoView>(R.id.train_video).isPlaying) {
            isUpdateProgress = true;
            // Integer division already drops the fraction, so 12750 ms gives 12 and the BigDecimal
            // rounding leaves it unchanged.
            var seconds = findViewById<PolyvVideoView>(R.id.train_video).getCurrentPosition() / 1000;
            currentProgress = BigDecimal(seconds).setScale(0, BigDecimal.ROUND_HALF_UP).toFloat()
            // The bar uses the unrounded position. For example, 12750 ms of a 20 s video gives
            // 12.75 / 20 * 1000 = 637.5.
            findViewById<SubsctionProgressBar>(R.id.train_progress).setCurrentProgress(findViewById<PolyvVideoView>(R.id.train_video).getCurrentPosition() / 1000.0f / currentTotalTime * 1000.0f)
            topicCheck()
        }
        handler.postDelayed({
            if (!cacheUpdate && !overTask) {
                showProgress()
            }
        }, 320)
    }


    /******************加载音频*****************/
    fun initAudio() {
        // One player is created lazily and reused for every later audio material.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setOnBufferingUpdateListener(this)
            mediaPlayer!!.setOnPreparedListener(this)
            mediaPlayer!!.setOnCompletionListener(this)
        }
        init(audioUrl)
    }

    var audioUrl = ""
    private var streamSourceFailed = false

    /**
     * The timeline for audio starts here, so it begins only after a successful prepare.
     */
    fun playAudio() {
        if (isPrepare) {
            mediaPlayer!!.start()
            change()
        }
    }

    fun pauseAudio() {
        if (mediaPlayer!!.isPlaying) mediaPlayer!!.pause()
    }

    /**
     * Starts two paths at once: a download keyed by material id and source id, and direct
     * streaming from url. A finished download replaces the stream only while the player is not yet
     * prepared. If the download fails and the streaming setup threw, the timeline starts without
     * audio.
     */
    fun init(url: String) {
        DownloadManager.getInstance(this).downloadFile(
                0,
                "${currentcarfeelMaterial!!.id} ${source_id}",
                url, object : OnDownloadingListener {
            override fun onDownloadSucc(task: FileDownloadTask, outFile: File) {
                Log.e(this.javaClass.simpleName, "file : ${outFile.absolutePath}")
                if (!isPrepare && mediaPlayer != null) {
                    try {
                        mediaPlayer!!.reset()
                        mediaPlayer!!.setDataSource(outFile.absolutePath)
                        mediaPlayer!!.prepareAsync()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } catch (e: SecurityException) {
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

            }

            override fun onDownloadFailed(task: FileDownloadTask, errorType: Int, msg: String?) {
                Log.e(this.javaClass.simpleName, "ERR: ${msg}")
                if (streamSourceFailed && !isPrepare) change()
            }

        })
        // Stays true only if one of the calls below throws, which tells onDownloadFailed that no
        // audio path is left.
        streamSourceFailed = true
        try {
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(url)
            mediaPlayer!!.prepareAsync()
            streamSourceFailed = false
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun stop() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * True from onPrepared until onCompletion. It gates playAudio and stops a late download from
     * resetting a prepared player.
     */
    var isPrepare = false

    override fun onPrepared(mp: MediaPlayer) {
        isPrepare = true
        Log.e(this.javaClass.simpleName, "onPrepared")
        Log.e(this.javaClass.simpleName, "总长: ${mp.duration}")
        playAudio()
    }

    override fun onCompletion(mp: MediaPlayer) {
        Log.e(this.javaClass.simpleName, "onCompletion")
        // Clearing the flag lets the next audio material's download set a new data source.
        isPrepare = false
    }

    /**
     * The scoreTips parameter hides the field of the same name; the overlay hides itself after 1.5
     * s.
     */
    fun showScore(tips: String, scoreTips: String, state: Boolean) {
        findViewById<RelativeLayout>(R.id.ry_score).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_score_pic).setImageResource( if (state) R.drawable.icon_train_success else R.drawable.icon_train_error)
        findViewById<TextView>(R.id.tv_score_tips).setTextColor(resources.getColor(if (state) R.color.green else R.color.red))
        findViewById<TextView>(R.id.tv_score).setTextColor(resources.getColor(if (state) R.color.green else R.color.red))
        findViewById<TextView>(R.id.tv_score_tips).text =tips
        findViewById<TextView>(R.id.tv_score).text =scoreTips
        handler.postDelayed({
            findViewById<RelativeLayout>(R.id.ry_score).visibility = View.GONE
        }, 1500)
    }

    /**
     * Unlike showScore this sets no timer. The tip stays until the control moves back into range
     * or a later showScore timer hides the overlay.
     */
    fun showTips(tips: String) {
        findViewById<RelativeLayout>(R.id.ry_score).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_score_pic).setImageResource( R.drawable.icon_train_tips)
        findViewById<TextView>(R.id.tv_score_tips).setTextColor(resources.getColor(R.color.red))
        findViewById<TextView>(R.id.tv_score_tips).text =tips
        findViewById<TextView>(R.id.tv_score).text =""
    }

    /**
     * The back key goes through the same confirmation as the back button instead of finishing at
     * once.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showBackDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Confirming resets the stored gear before leaving; cancelling leaves the session running.
     */
    fun showBackDialog() {
        CommonDialog(this).builder().setTitle("退出培训")
                .setContentMsg("您确定要退出当前培训么?")
                .setPositiveBtn("确定", object : CommonDialog.OnPositiveListener {
                    override fun onPositive(v: View?) {
                        SkillPrefs.getInstance().reSetGear()
                        finish()
                    }

                })
                .setNegativeBtn("取消", object : CommonDialog.OnNegativeListener {
                    override fun onNegative(v: View?) {

                    }

                })
                .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts EventAction(0, 0) on the default EventBus when the screen closes.
        EventBus.getDefault().post(EventAction(0, 0))
        // Setting both flags and removing every pending callback stops the tick chain, the video
        // poll, delayed topic loads and overlay timers.
        overTask=true
        handler.removeCallbacksAndMessages(null)
        cacheUpdate = true;//关闭视频
        findViewById<PolyvVideoView>(R.id.train_video).pause()
        findViewById<PolyvVideoView>(R.id.train_video).release()
        findViewById<PolyvVideoView>(R.id.train_video).destroy()

        if (mediaPlayer != null) {
            mediaPlayer!!.pause()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * 显示加载进度
     */
    fun showLoadProgress() {
        // The dialog is created once and reused. It cannot be cancelled, so the user must wait for
        // the submit to finish.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(this@TrainTaskActivity)
        }
        mLoadingDialog!!.setLoadingText("")
        mLoadingDialog!!.setCancelable(false)
        mLoadingDialog!!.setCanceledOnTouchOutside(false)
        mLoadingDialog!!.show()
    }

    fun disLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
    }

   companion object {
       /**
        * Launches the session only if every material has a non-empty sou_set; otherwise it shows a
        * toast and starts nothing. The extra keys must match those read in onCreate.
        */
       fun  start(mActivity: Activity, content: java.util.ArrayList<CarfeelMaterial>,taskName: String, taskId:Int, reward_meadl:Int, reward_money:Int,
                  expend_reward_money:Int,taskData: TrainTicketsEntity,fraCount:Int,carFeelTaskInfo:CarFeelTaskInfo){
           var context=mActivity
           var isOK=true
           content.map {
               if (it.sou_set==null||it.sou_set.size==0){
                   isOK=false
               }
           }
           if (isOK){
               val intent = Intent(context, TrainTaskActivity::class.java)
               intent.putExtra("data", content)
               intent.putExtra("taskId", taskId)
               intent.putExtra("taskName", taskName)
               intent.putExtra("reward_meadl", reward_meadl)
               intent.putExtra("reward_money", reward_money)
               intent.putExtra("expend_reward_money", expend_reward_money)
               intent.putExtra("taskData", taskData)
               intent.putExtra("fraCount",fraCount)
               intent.putExtra("carFeelTaskInfo", carFeelTaskInfo)
               context.startActivity(intent)
           }else{
               ToastUtil.showToast(context, "当前任务素材资源缺失，请您先培训其他任务")
           }

       }
   }

}
