/*
 * Lists the user's training contracts in an XRecyclerView, with data coming from the presenter.
 * initView attaches an adapter over mData and starts a refresh. onRefresh calls loadData, and the
 * presenter answers through loadTrainingContractResult, which refills mData and switches between
 * the list and the empty view. Tapping a row opens one of two contract screens, depending on
 * SignStatus. Event code 45 and taps on the empty view both trigger another refresh.
 */
package com.zalvino.student.training_contract.activity

import android.content.Context
import android.content.Intent
import android.view.View

import com.zalvino.student.R
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.base.BaseActivity
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool
import com.zalvino.student.new_ui.bean.ContractInfo
import com.zalvino.student.new_ui.bean.ContractList
import com.zalvino.student.training_contract.adapter.TrainingContractAdapter
import com.zalvino.student.training_contract.impl.TrainingContractImpl
import com.zalvino.student.training_contract.presenter.TrainingContractPresenter
import com.zalvino.student.utils.clickNoRepeat
import kotlinx.android.synthetic.main.activity_training_contract.*

/**
 * 我的培训合同
 * */
class TrainingContractActivity : BaseActivity<TrainingContractImpl.IView, TrainingContractPresenter>(), TrainingContractImpl.IView {
    // The adapter and the item-click handler both read this same list instance, so results replace
    // its contents in place rather than assigning a new list.
    var mData = arrayListOf<ContractList>()
    companion object {
        fun start(context: Context){
           context.startActivity(Intent(context, TrainingContractActivity::class.java))
        }
    }
    override fun contentView() = R.layout.activity_training_contract

    override fun createPresenter() = TrainingContractPresenter(this)

    override fun initData() {
    }

    override fun initTitle() {
        titlebar.setLeftLayoutClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
        titlebar.setLeftImageResource(R.drawable.ic_back_gray_33)
        titlebar.setTitle("我的培训合同")
    }

    override fun initView() {
        XRecyclerViewTool.initLoad(this, xry, "拼命为小主加载中...", "没有更多了", false)
        xry.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {//加载最新数据
                loadData()
            }

            override fun onLoadMore() {

            }
        })
        with(xry){
            adapter = TrainingContractAdapter(this@TrainingContractActivity,mData)
        }
        // The cast holds only because the adapter was set to a TrainingContractAdapter just above.
        with(xry){
          var adapter =  this.adapter  as TrainingContractAdapter
            adapter.itemclick = { pos ->
                val data =  mData[pos]
                if(data.SignStatus == 2){
                    TrainingContractShowActivity.start(this@TrainingContractActivity,data.ContractUrl,data.ContractorName)
                }else{
                    TrainingContractWebActivity.start(this@TrainingContractActivity,data.Id)
                }
            }
        }
        // This runs after the listener and adapter are both in place, so the first load can reach
        // loadData and fill the adapter.
        xry.refresh()
    }

    override fun setListener() {
        // Tapping the empty view hides it, shows the list again and retries the load.
        tv_data_empty.clickNoRepeat {
            tv_data_empty.visibility = View.GONE
            xry?.visibility = View.VISIBLE
            xry?.refresh()
        }
    }

    override fun onEventComing(eventAction: EventAction<*>) {
        when (eventAction.code) {
            45 -> {
                // After a 1600 ms delay the list reloads. The isDestroyed check stops it from
                // touching views once the activity is gone.
                handler?.postDelayed({
                    if (isDestroyed)
                        return@postDelayed
                    xry?.refresh()
                }, 1600)
            }
        }
    }

    // Returning true opts this activity into the events that reach onEventComing.
    override fun isApplyEventBus(): Boolean {
       return true
    }

    override fun isTransparent(): Boolean {
        return false
    }

    fun loadData(){
        mPresenter?.loadTrainingContractData()
    }

    override fun loadTrainingContractResult(data: List<ContractList>) {
        // This ends the pull-to-refresh indicator before the new rows are applied.
        xry.refreshComplete()
        mData.clear()
        xry.adapter?.notifyDataSetChanged()
        mData.addAll(data)
        xry.adapter?.notifyDataSetChanged()
        // The two visibility checks are complementary. Three contracts hide the empty view and
        // show the list; zero contracts show the empty view and hide the list.
        tv_data_empty.visibility = if (mData.size>0){View.GONE}else View.VISIBLE
        xry.visibility = if (mData?.size ==0){View.GONE}else View.VISIBLE
    }

    override fun loadQueryContractDetailResult(data: ContractInfo?) {
    }

    override fun uploadContractSign(result: String) {
    }
}
