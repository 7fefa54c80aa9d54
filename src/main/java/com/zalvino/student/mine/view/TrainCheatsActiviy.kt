/*
 * Lists chapter cheat entries read from the local database through DaoManager. onInit configures
 * xry, sets a listener and attaches a TrainCheatsAdapter over mData. onResume calls refresh, which
 * reaches onRefresh and onLoadData, so the list is reloaded each time the activity comes back.
 * Load-more does nothing, so one query supplies the whole list.
 */
package com.zalvino.student.mine.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zalvino.student.R
import com.zalvino.student.api.data.cheats.ChapterCheatsEntity
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.mine.adapter.TrainCheatsAdapter
import kotlinx.android.synthetic.main.activity_cheats.*

class TrainCheatsActiviy : BaseActivity() {

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, TrainCheatsActiviy::class.java)
            activity.startActivity(intent)
        }
    }

    // Shared with the adapter; changes appear after notifyDataSetChanged.
    var mData = ArrayList<ChapterCheatsEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cheats)
        onInit()
        onClicks()
    }

    fun onInit() {
        XRecyclerViewTool.initLoad(
            this,
            xry,
            "拼命位小主加载中...",
            "没有更多了...",
            false
        )
        xry.setLoadingListener(object : XRecyclerView.LoadingListener {
            // No paging: all entries arrive in onLoadData.
            override fun onLoadMore() {
            }

            override fun onRefresh() {
                onLoadData()
            }
        })
        xry.adapter = TrainCheatsAdapter(this,mData,R.layout.adapter_train_cheats)
    }

    override fun onResume() {
        super.onResume()
        xry.refresh()
    }

    fun onLoadData() {
        // Clears and notifies first, then reloads all rows and ends the refresh indicator in the
        // same call, with no delay.
        mData.clear()
        xry.adapter?.notifyDataSetChanged()
        mData.addAll(DaoManager.getInstance().chapterCheatsALl)
        xry.refreshComplete()
        xry.adapter?.notifyDataSetChanged()
    }

    fun onClicks() {
        iv_back.setOnClickListener { finish() }
    }
}
