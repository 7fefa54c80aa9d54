/*
 * Shows the outcome of a finished car-feel task and lets the user start another training round.
 * The companion start() resets the saved gear and packs the score, task id, record and task info
 * into the intent. onCreate reads them back, fills the score and reward views, and requests the
 * per-item results from the server. It also builds a fresh set of up to five training materials
 * from the local database, so startTask() has something to send. startTask checks the coin
 * balance, requests train tickets, opens TrainTaskActivity with that material set and closes this
 * screen.
 */
package com.zalvino.student.carfeel.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.CommonDialog
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo
import com.zalvino.student.api.data.carfeel.SkillTaskRecordEntity
import com.zalvino.student.api.data.carfeel.SkillTaskTakeEntity
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity
import com.zalvino.student.carfeel.adapter.TaskResultAdapter
import com.zalvino.student.carfeel.entity.CarfeelMaterial
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.prefs.SkillPrefs
import com.zalvino.student.utils.StatusBarUtil

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

class TaskResultActivity: BaseActivity() {

    /**
     * Filled from the intent in onCreate; score is shown as-is, and task_Id is the key for the
     * result request.
     */
    var score:Long = 0
    var task_Id:Long = 0
    var  takeResult: SkillTaskRecordEntity? = null
    var carFeelTaskInfo:CarFeelTaskInfo? = null
    var direction:Int = 0

    var interaction:Int = 0
    var min_answer_time:Int = 0
    var max_answer_time:Int = 0
    /**
     * Backing list for TaskResultAdapter; it is cleared and refilled when the server response
     * arrives.
     */
    var mList:ArrayList<SkillTaskTakeEntity> = ArrayList()
    /**
     * Every material of the task's exam module; mSelectedMaterAilList holds the subset actually
     * sent to training.
     */
    var mMaterAilList:ArrayList<CarfeelMaterial> = ArrayList()
    var mSelectedMaterAilList:ArrayList<CarfeelMaterial> = ArrayList()

    /**
     * Fixed values passed straight to TrainTaskActivity.start by startTask.
     */
    var reward_meadl:Int = 1
    var reward_money:Int = 50
    var expend_reward_money:Int = 50

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_result)
        StatusBarUtil.setTranslucentStatus(this)
        // Missing long extras fall back to 0, so a bad launch shows a score of 0 and requests task
        // 0.
        score =  intent.getLongExtra("score",0)
        task_Id =  intent.getLongExtra("task_Id",0)
        // Cast to a nullable type; initData dereferences it with !!, so launching without this
        // extra throws there.
        takeResult =  intent.getSerializableExtra("takeResult") as SkillTaskRecordEntity?
        carFeelTaskInfo =  intent.getSerializableExtra("carFeelTaskInfo") as CarFeelTaskInfo?
        initData()
        // Runs after initData; the listeners only need the views, not the async result list.
        initListener()
    }

    fun initData(){
        var tv_task_score = findViewById<TextView>(R.id.tv_task_score)
        tv_task_score.text = score.toString()
        var tv_task_reward_meadl = findViewById<TextView>(R.id.tv_task_reward_meadl)
        tv_task_reward_meadl.text = takeResult!!.medal.toString()
        var tv_task_reward_money = findViewById<TextView>(R.id.tv_task_reward_money)
        tv_task_reward_money.text = takeResult!!.currency.toString()

        // Asynchronous; initTrainData below runs right away, without waiting for this response.
        ServerApi.getSkillTaskTake(
                object : ApiExceptionSubscriber<List<SkillTaskTakeEntity>>(){
                    override fun onNext(t: List<SkillTaskTakeEntity>?) {
                        mList.clear()
                        // A null body throws here, because of the !! on t.
                        mList.addAll(t!!)
                        // The RecyclerView gets its layout manager and adapter only on success, so
                        // after an error it stays empty.
                        var rv_task_result = findViewById<RecyclerView>(R.id.rv)
                        rv_task_result.layoutManager = LinearLayoutManager(this@TaskResultActivity)
                        rv_task_result.adapter = TaskResultAdapter(mList,this@TaskResultActivity)
                    }

                    override fun onError(ex: ApiException?) {
                        ToastUtil.showToast(this@TaskResultActivity, "服务繁忙,请稍后重试~")
                    }

                },task_Id)

        initTrainData()
    }

    fun initListener(){
        // Both the close icon and the back-home text just finish the activity; the reset area
        // starts a new round.
        var tv_close = findViewById<ImageView>(R.id.tv_close)
        tv_close.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        } )

        var ry_task_reset = findViewById<RelativeLayout>(R.id.ry_task_reset)
        ry_task_reset.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startTask()
            }
        })

        var tv_back_home = findViewById<TextView>(R.id.tv_back_home)
        tv_back_home.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initTrainData() {
        // Only the selection and counters are reset here; mMaterAilList is appended to.
        mSelectedMaterAilList.clear()
        direction = 0
        interaction = 0
        min_answer_time = 0
        max_answer_time = 0
        // Needs carFeelTaskInfo from the intent. Each topic id of the module is looked up as a
        // material, in topic order.
        val carfeelTask = DaoManager.getInstance().getCarfeelExamModule(carFeelTaskInfo!!.id)
        var exams = carfeelTask.topic_ids
        exams.map {
            mMaterAilList.add(DaoManager.getInstance().getMaterail(it))
        }

        // pick 5 distinct materials at random when there are more than 5
        if (mMaterAilList.size > 5) {
            // Holds the indices already drawn, so the same material is never picked twice.
            val selectId = HashMap<Int, Int>()
            val ra = Random()
            // Ends because more than five materials exist. Example: with 8 materials, the draws
            // 3,3,7,0,5,1 skip the repeated 3 and select indices 3,7,0,5,1 in that order.
            while (selectId.size < 5) {
                val temp = ra.nextInt(mMaterAilList.size)
                if (!selectId.containsKey(temp)) {
                    selectId[temp] = temp
                    mSelectedMaterAilList.add(mMaterAilList[temp])
                }
            }
        } else {
            // Five or fewer materials are all used, in database order. An empty module leaves the
            // selection empty, and startTask then refuses to start.
            mSelectedMaterAilList.addAll(mMaterAilList)
        }
    }

    companion object{
        fun start(context: Context,task_id: Long,score:Long,takeResult:SkillTaskRecordEntity,carFeelTaskInfo:CarFeelTaskInfo){
            // Clears the stored gear before the result screen opens.
            SkillPrefs.getInstance().reSetGear()
            val intent = Intent(context, TaskResultActivity::class.java)
            intent.putExtra("score",score)
            // The Serializable casts select the putExtra overload that onCreate reads back with
            // getSerializableExtra.
            intent.putExtra("takeResult",takeResult as Serializable)
            intent.putExtra("task_Id",task_id)
            intent.putExtra("carFeelTaskInfo",carFeelTaskInfo as Serializable)
            context.startActivity(intent)
        }
    }

    fun startTask() {
        // Local pre-check: a balance that truncates to 0 shows the top-up dialog and stops. Any
        // other value goes on to the server, which can still refuse.
        if (SkillPrefs.getInstance().elephantMoney.toInt() == 0) {
            CommonDialog(this)
                    .builder()
                    .setTitle("余额不足")
                    .setContentMsg("您的象币余额不足，请充值再继续使用")
                    .setPositiveBtn("去充值"
                            , object : CommonDialog.OnPositiveListener {
                        override fun onPositive(view: View?) {
                            // Opens the top-up screen, passing the stored reward_medal as an int.
                            InvestXcoinActivity.intentTo(this@TaskResultActivity,SkillPrefs.getInstance().reward_medal.toInt())
                        }
                    })
                    .setNegativeBtn("取消", object : CommonDialog.OnNegativeListener {
                        override fun onNegative(view: View?) {
                        }
                    })
                    .show()
            return
        }
        // Checked after the balance, so a user without coins sees the top-up dialog even when
        // there are no questions.
        if (mSelectedMaterAilList.size == 0){
            ToastUtil.showToast(this, "当前任务暂无训练题目~")
            return
        }
        ServerApi.trainTickets(
                object : ApiExceptionSubscriber<TrainTicketsEntity>() {
                    override fun onNext(t: TrainTicketsEntity?) {
                        // Total fragment count across the selected materials. Example: frag_count
                        // values 4,3,6,2,5 give maxNum 20.
                        var maxNum = 0
                        mSelectedMaterAilList.map {
                            maxNum += it.frag_count
                        }
                        // The ticket amount takes the reward-money slot, and the ticket itself is
                        // passed along too.
                        TrainTaskActivity.start(this@TaskResultActivity, mSelectedMaterAilList, carFeelTaskInfo!!.taskName, carFeelTaskInfo!!.id.toInt()
                                , reward_meadl, t!!.amount.toInt(), expend_reward_money, t!!, maxNum, carFeelTaskInfo!!)
                        // Finishing here means going back from training skips this result screen.
                        finish()
                    }

                    override fun onError(ex: ApiException?) {
                        // These two server codes get the same insufficient-balance dialog as the
                        // local check. Every other error only shows the busy toast.
                        if (ex!!.code == 1002020 || ex.code == 20009011) {
                            CommonDialog(this@TaskResultActivity)
                                .builder()
                                .setTitle("余额不足")
                                .setContentMsg("您的象币余额不足，请充值再继续使用")
                                .setPositiveBtn("去充值"
                                        , object : CommonDialog.OnPositiveListener {
                                    override fun onPositive(view: View?) {
                                        InvestXcoinActivity.intentTo(this@TaskResultActivity,SkillPrefs.getInstance().reward_medal.toInt())
                                    }
                                })
                                .setNegativeBtn("取消", object : CommonDialog.OnNegativeListener {
                                    override fun onNegative(view: View?) {
                                    }
                                })
                                .show()

                        } else {
                            ToastUtil.showToast(this@TaskResultActivity, "服务繁忙,请稍后重试~")
                        }
                    }
                }
        )
    }

}
