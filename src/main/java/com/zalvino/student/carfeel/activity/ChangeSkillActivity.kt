/*
 * Shows a pull-to-refresh list of skills built from locally stored skill records, each labelled
 * with credit progress fetched from the server. A refresh clears the shared mList, then rquestData
 * builds an id-keyed map from the database, asks the server for skill states, and appends only the
 * skills found in both, in server order. The adapter reads the same mList, so it is notified after
 * each change.
 */
package com.zalvino.student.carfeel.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.TextView
import com.xw.ext.http.retrofit.api.data.ApiResponse
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.carfeel.CarFeelSkillInfo
import com.zalvino.student.api.data.carfeel.CarFeelSkillStateInfo
import com.zalvino.student.carfeel.adapter.ChangeSkillAdapter
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.prefs.SkillPrefs
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_change_skill.*
import java.math.BigDecimal

class ChangeSkillActivity : BaseActivity() {
    var mList = ArrayList<CarFeelSkillInfo>()
    lateinit var mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_skill)

        StatusBarUtil.setStatusBarColor(this, Color.WHITE)

        findViewById<TextView>(R.id.btn_back).setOnClickListener { finish() }
        initData()
    }

    fun initData() {
        XRecyclerViewTool.initLoad(this, xry, "拼命为小主加载ing...", "加载完毕....", false);
        mAdapter = ChangeSkillAdapter(mList, this)
        xry.adapter = mAdapter
        xry.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // rquestData only appends to mList, so clearing here keeps a refresh from
                // repeating entries.
                mList.clear()
                mAdapter.notifyDataSetChanged()
                showProgressDialog()
                rquestData()
            }

            override fun onLoadMore() {
                showProgressDialog()
                rquestData()
            }
        })
        xry.refresh()
    }

    fun rquestData() {
        // After a refresh the list is empty, so the refresh indicator stops at once and the
        // progress dialog covers the request instead.
        if (mList.size == 0) {
            xry.refreshComplete()
        }
        val mHashMap = HashMap<Int, CarFeelSkillInfo>()
        val list = DaoManager.getInstance().allCarFeelSkillList(1)
        // Each stored record becomes a CarFeelSkillInfo, marked selected when its id equals the
        // saved selection; a later record with the same id replaces an earlier one in mHashMap.
        list.map {
            Log.e(this.javaClass.simpleName, "" + it)
            CarFeelSkillInfo().apply {
                logo = it.logo
                skillTitle = it.name
                skilldescript = it.info
                skillId = it.id.toInt()
                isSelected = SkillPrefs.getInstance().selcectSkillId == skillId
            }
        }.map {
            mHashMap.put(it.skillId, it)
        }.toList()

        ServerApi.getSkillStateInfoList(object : ApiExceptionSubscriber<ApiResponse<CarFeelSkillStateInfo>>() {
            override fun onNext(t: ApiResponse<CarFeelSkillStateInfo>?) {
                t!!.data.skills!!.map {

                    // Server skills with no local record are dropped.
                    if (mHashMap.containsKey(it.id)) {
                        val carFeelSkillInfo = mHashMap.get(it.id)!!
                        // Total weight is the sum of all module ratios; a null ratio or module
                        // list throws.
                        val allScoro = it.modules!!.map { it.ratio!!.toDouble() }.map { it }.sum()
                        // Credits are progress divided by total weight, times 10, rounded half-up
                        // to one decimal, e.g. progress 2 with weight 3 gives 6.7; zero progress
                        // or a weight below 1 shows 0.
                        carFeelSkillInfo.scoroInfo = "总学分10分,已修${if (it.progress == 0 || allScoro.toInt() == 0) 0 else BigDecimal(it.progress / allScoro * 10).setScale(1, BigDecimal.ROUND_HALF_UP)}学分"
                        mList.add(carFeelSkillInfo)
                    }
                }.toList()
                mAdapter.notifyDataSetChanged()
                dismissProgressDialog()
            }

            // On failure the list stays as it was, which is empty after a refresh.
            override fun onError(ex: ApiException?) {
                dismissProgressDialog()
            }
        })
    }

    companion object {
        fun start(mContext: Context) {
            mContext.startActivity(Intent(mContext, ChangeSkillActivity::class.java))
        }
    }
}
