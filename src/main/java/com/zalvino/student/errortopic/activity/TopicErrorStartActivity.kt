/*
 * Shows how many wrong answers the user has for the selected subject, lists them grouped by type,
 * and lets the user switch subject or start retraining. The chapter data has to be saved locally
 * before anything is shown. onResume and the subject toggle check getChapterSaveState. If nothing
 * is saved, they show a progress dialog and request the data from the server. The reply comes back
 * through onEventcoming, which then builds the screen with initData. Every query is keyed by
 * lastSelectedSubject and the user's id, so the subject preference must be updated before initData
 * runs.
 */
package com.zalvino.student.errortopic.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.New_ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.errortopic.adapter.TopicErrorMainAdapter
import com.zalvino.student.errortopic.entity.ErrorTopic
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_topic_error_start.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopicErrorStartActivity: BaseActivity(){
    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, TopicErrorStartActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_error_start)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        initListener()
    }


    /**
     * MAIN thread mode means the dialog dismissal and the view updates in initData happen on the
     * UI thread.
     */
    @Subscribe( threadMode = ThreadMode.MAIN)
    fun onEventcoming(eventAction: EventAction<*>) {
        when (eventAction.code) {

            // Code 38 is the reply to getChapterData. Its data is cast to Boolean: true rebuilds
            // the screen, and false only shows a try-later toast. In both cases the progress
            // dialog is dismissed first.
            38 -> {
                dismissProgressDialog()
                if (eventAction.data as Boolean) {
                    initData()
                } else {
                    ToastUtil.showToast(this,"暂无数据，请稍后重试!")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from TrainErrorTopicActivity reloads the counts
        // and the list from the database.
        if (UserInfoPrefs.getInstance().getChapterSaveState(UserInfoPrefs.getInstance().lastSelectedSubject)) {
            initData()
        } else {
            showProgressDialog("加载数据中...")
            New_ServerApi.getChapterData(UserInfoPrefs.getInstance().lastSelectedSubject, true)
        }
    }

    private  fun initData() {
        // The count is the size of every error topic stored for this subject and user.
        tv_error_number.text = DaoManager.getInstance().getAllErrorTopic(UserInfoPrefs.getInstance().lastSelectedSubject, UserInfoPrefs.getInstance().userInfo.user_id).size.toString()
        // Only subject 1 gets the first label. Any other value, including 4, gets the second.
        tv_subject.text = if (UserInfoPrefs.getInstance().lastSelectedSubject == 1) "科目一" else "科目四"

        xry.layoutManager = LinearLayoutManager(this)
        // Each call creates a new adapter and listener, replacing the previous ones, so repeated
        // calls do not stack listeners.
        xry.adapter = TopicErrorMainAdapter(DaoManager.getInstance().getAllErrorTopicTypes(UserInfoPrefs.getInstance().lastSelectedSubject, UserInfoPrefs.getInstance().userInfo.user_id), this@TopicErrorStartActivity)
        (xry.adapter as TopicErrorMainAdapter).setItemclickListener(object : TopicErrorMainAdapter.OnItemclickListener {
            override fun setOnItemclickListener(position: Int, key: String?, mList: MutableList<out ErrorTopic>?) {
                if (mList == null) {
                    throw    NullPointerException()
                } else if (mList!!.size == 0) {
                    ToastUtil.showToast(this@TopicErrorStartActivity, "此章节暂无错题")
                    return
                } else {
                    TrainErrorTopicActivity.start(this@TopicErrorStartActivity, key)
                }
            }
        })
    }


    private  fun  initListener() {

        btn_back.setOnClickListener {
            finish()
        }
        tv_start.setOnClickListener {
            // The database is queried again here instead of reusing the adapter's data, so the
            // check sees the current rows.
            val errorTopicList = DaoManager.getInstance().getAllErrorTopic(UserInfoPrefs.getInstance().lastSelectedSubject, UserInfoPrefs.getInstance().userInfo.user_id)
            if (errorTopicList == null || errorTopicList!!.size == 0) {
                ToastUtil.showToast(this@TopicErrorStartActivity, "太棒了，您目前没有任何错题！")
                return@setOnClickListener
            } else {
                // An empty key is passed here, while item taps pass their group key.
                TrainErrorTopicActivity.start(this@TopicErrorStartActivity, "")
            }
        }
        tv_subject.setOnClickListener {
            // The subject toggles 1→4 and 4→1. Any other value stays unchanged, but the load check
            // below still runs for it.
            when (UserInfoPrefs.getInstance().lastSelectedSubject) {
                1 -> UserInfoPrefs.getInstance().saveLastSelectedSubject(4)
                4 -> UserInfoPrefs.getInstance().saveLastSelectedSubject(1)
            }
            if (UserInfoPrefs.getInstance().getChapterSaveState(UserInfoPrefs.getInstance().lastSelectedSubject)) {
                initData()
            } else {
                showProgressDialog("加载数据中...")
                New_ServerApi.getChapterData(UserInfoPrefs.getInstance().lastSelectedSubject, true)
            }

        }
    }
}
