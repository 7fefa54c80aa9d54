/*
 * Shows a list of video lessons for the video ids handed in through intentTo, and reacts to
 * study-timing events with dialogs, timer text and finishing. onCreate binds the adapter,
 * initListener copies the ids from the Item extra, and then getVideoInfoList fills the adapter
 * from cached net course data or from one server call. EventBus events on the main thread drive
 * the timing UI. The isBack flag is shared between the event handler and onBackPressed, and blocks
 * the back key while it is false. Tapping a row opens VideoStudyDetailActivity with that row's
 * VideoInfo.
 */
package com.zalvino.student.misc.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.xw.ext.http.retrofit.api.error.ApiException
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.utils.TextViewUtils
import com.zalvino.student.R
import com.zalvino.student.api.New_ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.impl.OnResult
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.common.entity.VideoInfo
import com.zalvino.student.event.EventManager
import com.zalvino.student.event.TimingEvent
import com.zalvino.student.home.view.HomeFragment4
import com.zalvino.student.new_ui.bean.AliyunVideoo
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.timing.utils.StudyDialogHelper
import com.zalvino.student.timing.view.ForbidStudyDialog
import com.zalvino.student.timing.view.TimLimitDialog
import com.zalvino.student.utils.GlideHelper
import com.zalvino.student.utils.StatusBarUtil

import java.io.Serializable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 视频课列表界面
 */
class VideoStudyListActivity : BaseActivity() {

    /**
     * The call order matters: initListener fills videoIdList, so it has to run before
     * getVideoInfoList. If the order were swapped, the list would still be empty and the "no data"
     * toast would show.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_study_list)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        initView()
        initListener()
        getVideoInfoList()
    }

    protected var mVideoListAdapter: VideoListAdapter = VideoListAdapter()
    var videoIdList = ArrayList<String>()

    /**
     * Clears the adapter, then rebuilds it for videoIdList. The boolean "state" extra picks the
     * source: the local cache when true, or the server when false or missing.
     */
    protected fun getVideoInfoList() {
        mVideoListAdapter.clear()
        // With no ids, the adapter stays empty and no progress dialog is shown.
        if (videoIdList.isNullOrEmpty()) {
            ToastUtil.showToast(this, "没有视频数据")
            return
        }
        showProgressDialog()
        if (intent.getBooleanExtra("state", false)) {
            val mVod = ArrayList<VideoInfo>()
            val mInfo = UserInfoPrefs.getInstance().netCourseVideoInfo
            // The nested loop keeps the cache order, not the id order. For example, cache [A, B]
            // and ids [B, A] give rows A, B. An id that appears twice in videoIdList gives two
            // rows.
            mInfo.forEach { data ->
                videoIdList.forEach { item ->
                    if (item == data.id.toString()) {
                        val mData = VideoInfo()
                        mData.id = data.id
                        mData.video_id = data.video_id
                        mData.video_url = data.video_url
                        mData.video_index = data.index
                        mData.video_mode = data.mode
                        mData.status = data.status
                        mData.video_logo = data.video_logo
                        mVod.add(mData)
                    }
                }
            }
            // The cache path runs synchronously, so the progress dialog is dismissed right away.
            dismissProgressDialog()
            mVideoListAdapter.clear()
            mVideoListAdapter.addAll(mVod)
            mVideoListAdapter.notifyDataSetChanged()
        } else {
            // Only the first id is sent to the server.
            New_ServerApi.getVideoInfoList(videoIdList[0], object : OnResult<AliyunVideoo> {
                override fun onError(ex: ApiException) {
                    dismissProgressDialog()
                    // The toast shows only the numeric error code.
                    ToastUtil.showToast(this@VideoStudyListActivity, ex.code.toString())
                }

                override fun onSuccess(result: AliyunVideoo) {
                    super.onSuccess(result)
                    dismissProgressDialog()
                    mVideoListAdapter.clear()
                    // On success the list holds exactly one entry. Only video_id is set, from
                    // result.Id, and the other fields keep their defaults.
                    val mData = VideoInfo()
                    mData.video_id = result.Id
                    mVideoListAdapter.add(mData)
                    mVideoListAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initListener() {
        // Reads the Item that intentTo put under the "item" key.
        videoIdList.addAll((intent.getSerializableExtra("item") as Item).videoIdList)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_time_exit).setOnClickListener {
            stopAndUpload()
        }
    }

    /**
     * First calls startOrStopStudy, then changeTimeController on a new HomeFragment4 instance.
     */
    private fun stopAndUpload() {
        VideoStudyOutlineActivity.startOrStopStudy(this)
        HomeFragment4.newInstance().changeTimeController()
    }

    /**
     * Set to false by the code-12 dialog callback and back to true by event code 10.
     */
    var isBack = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(eventAction: EventAction<*>) {
        // Codes not listed here are ignored.
        when (eventAction.code) {
            10 -> {
                isBack = true
                finish()
            }
            16 -> {
                timeoutWarnning()
            }
            13 -> {
                // The event data is cast to String and shown after the timer label.
                findViewById<TextView>(R.id.tv_time).text = "计时 ${eventAction.data as String}"
            }
            12 -> {
                StudyDialogHelper.showMakeUpEndStudyDialog3(this@VideoStudyListActivity) { _, _ ->
                    isBack = false
                    EventManager.sendEvent(TimingEvent(TimingEvent.EventType.NotActiveAfter30Min))
                }
            }
            17 -> {
                // The OK listener calls studyEndPic and then changeTimeController, each on a new
                // HomeFragment4 instance.
                ForbidStudyDialog.newInstance(this).apply {
                    setOnClickOKListener { _, _ ->
                        HomeFragment4.newInstance().studyEndPic()
                        HomeFragment4.newInstance().changeTimeController()
                    }
                }.show()
            }
        }
    }

    private fun timeoutWarnning() {
        Log.e("mInfo", "弹出超时提示")
        // Confirm only closes the dialog. Close also stops the study and uploads through
        // stopAndUpload.
        TimLimitDialog.start(this).setOnConfirmListener {
            TimLimitDialog.dispose()
        }.setOnCloseListener {
            TimLimitDialog.dispose()
            stopAndUpload()
        }
    }

    /**
     * The back key is swallowed until event code 10 sets isBack to true again.
     */
    override fun onBackPressed() {
        if (!isBack) {
            return
        }
        super.onBackPressed()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rv_videos).adapter = mVideoListAdapter
    }

    // 持有数据
    class Item : Serializable {
        /**
         * The id list is carried inside this Serializable wrapper in the intent.
         */
        var videoIdList: ArrayList<String> = ArrayList()
    }

    companion object {
        /**
         * Leaves out the "state" extra, so getBooleanExtra falls back to false and the server path
         * is used.
         */
        fun intentTo(context: Context, videoIdList: ArrayList<String>) {
            val intent = Intent(context, VideoStudyListActivity::class.java)
            val item = Item()
            item.videoIdList.addAll(videoIdList)
            intent.putExtra("item", item)
            context.startActivity(intent)
        }

        /**
         * Passing state = true makes getVideoInfoList build rows from the cached net course info.
         */
        fun intentTo(context: Context, videoIdList: ArrayList<String>, state: Boolean) {
            val intent = Intent(context, VideoStudyListActivity::class.java)
            val item = Item()
            item.videoIdList.addAll(videoIdList)
            intent.putExtra("item", item)
            intent.putExtra("state", state)
            context.startActivity(intent)
        }
    }

    inner class VideoListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Backing list, changed only through add, addAll and clear. Each of these calls
         * notifyDataSetChanged itself.
         */
        private val mDataList = ArrayList<VideoInfo>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_video, parent, false))
        }

        /**
         * The cast holds because onCreateViewHolder only creates VideoViewHolder instances.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as VideoViewHolder).setData(mDataList[position])
        }

        override fun getItemCount(): Int {
            return mDataList.size
        }

        fun add(data : VideoInfo){
            mDataList.add(data)
            notifyDataSetChanged()
        }

        fun addAll(dataList : List<VideoInfo>){
            mDataList.addAll(dataList)
            notifyDataSetChanged()
        }

        fun clear() {
            mDataList.clear()
            notifyDataSetChanged()
        }
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused when it is rebound.
         */
        private val iv_cover: ImageView = itemView.findViewById(R.id.iv_cover)
        private val tv_summary: TextView = itemView.findViewById(R.id.tv_summary)

        fun setData(data: VideoInfo) {
            // Loads the logo with a corner radius of 5 and a rounded placeholder image.
            GlideHelper.loadRoundRectView(itemView.context, data.video_logo, iv_cover, 5, R.drawable.img_default_video_rounded_5)
            TextViewUtils.setTextOrEmpty(tv_summary, data.video_summary)
            // Each bind sets a new listener, so a recycled row always opens its current data.
            itemView.setOnClickListener {
                VideoStudyDetailActivity.intentTo(itemView.context, data)
            }
        }
    }
}
