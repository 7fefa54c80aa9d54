/*
 * Runs a pull-to-refresh, load-more list in xry, backed by mList, which the EvaluateAdapter
 * shares. onCreate colours the status bar, sets the layout, then calls initData to wire the list
 * and start a refresh, and initListener to hook up the back button. Refresh and load-more each
 * post a task on handler that fills mList with empty strings after 2000 ms. onDestroy drops any
 * pending tasks so none touches the list once the activity is gone.
 */
package com.zalvino.student.mine.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.zalvino.student.R
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.mine.adapter.EvaluateAdapter
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_eeserve_evaluate.*

class EeserveEvaluateActivity : BaseActivity() {
    // The same list object is handed to the adapter, so edits here show up after
    // notifyDataSetChanged.
    var mList: ArrayList<String> = ArrayList()
    // The no-argument Handler binds to the looper of the thread creating the activity, so delayed
    // tasks run there.
    var handler: Handler = Handler()

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, EeserveEvaluateActivity::class.java)
            activity.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this,-1)
        setContentView(R.layout.activity_eeserve_evaluate)
        initData()
        initListener()
    }

    private fun initData() {
        XRecyclerViewTool.initLoadAndMore(this,xry,"拼命为小主加载中...", "没有更多了~", false)
        xry.adapter = EvaluateAdapter(this, mList)
        xry.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After 2 seconds, clears the list and ends the refresh indicator, then adds ten
                // entries, so every refresh leaves exactly 10 rows.
                handler.postDelayed( {
                    mList.clear()
                    xry.adapter!!.notifyDataSetChanged()
                    xry.refreshComplete()
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    xry.adapter!!.notifyDataSetChanged()
                },2000)
            }

            override fun onLoadMore() {
                // Each load-more appends ten entries, e.g. one refresh then two load-mores gives
                // 30 rows.
                handler.postDelayed({
                    xry.loadMoreComplete()
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    mList.add("")
                    xry.adapter!!.notifyDataSetChanged()
                },2000)
            }
        })
        // The listener must already be set, since refresh triggers onRefresh for the first fill.
        xry.refresh()
    }

    private fun initListener() {
        btn_back.setOnClickListener{finish()}
    }

    override fun onDestroy() {
        // Removes every pending delayed task so none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
