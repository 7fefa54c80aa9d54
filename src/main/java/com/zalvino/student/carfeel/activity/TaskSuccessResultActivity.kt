/*
 * Shows the result screen after a passed car-feel task and lines up the next one. onCreate reads
 * the score, task id and record from the intent. initData fills the score and reward fields,
 * fetches skill states and builds mCarFeelTaskList from the modules found in the local database.
 * randomNextTopic then picks the next task, and initTaskInfo and initTrainData fill in its status,
 * rules and up to five training materials. Tapping the retry layout runs startTask, which checks
 * the balance, requests a train ticket, advances the gear kept in SkillPrefs and opens
 * TrainTaskActivity.
 */
package com.zalvino.student.carfeel.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xw.ext.http.retrofit.api.data.ApiResponse
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.CommonDialog
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.carfeel.CarFeelSkillStateInfo
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo
import com.zalvino.student.api.data.carfeel.SkillTaskRecordEntity
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity
import com.zalvino.student.app.App
import com.zalvino.student.carfeel.entity.CarfeelMaterial
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.prefs.SkillPrefs
import com.zalvino.student.utils.GlideHelper
import com.zalvino.student.utils.StatusBarUtil
import java.io.Serializable
import java.math.BigDecimal
import java.util.Random

class TaskSuccessResultActivity : BaseActivity() {

    var task_Id: Long = 0
    var score: Long = 0
    /**
     * Set to true only when a train ticket arrives, just before finish(), so onDestroy keeps the
     * gear for the next task instead of resetting it.
     */
    var isNextTask: Boolean = false
    var takeResult: SkillTaskRecordEntity?=null
    /**
     * Every material of the next task's module, loaded by initTrainData; mSelectedMaterAilList
     * holds at most five of them, and startTask refuses to run while it is empty.
     */
    var  mMaterAilList = ArrayList<CarfeelMaterial>()
    var  mSelectedMaterAilList = ArrayList<CarfeelMaterial>()
    var  mCarFeelTaskList = ArrayList<CarFeelTaskInfo>()
    /**
     * Stays null until randomNextTopic matches task_Id; mSelectedMaterAilList is filled only after
     * that, so the empty-list check in startTask keeps the !! uses below from running on null.
     */
    var nextCarFeelTaskInfo: CarFeelTaskInfo?=null

    /**
     * These four are recomputed from the selected materials by initTrainData and only feed the
     * rule text.
     */
    var direction = 0
    var interaction = 0
    var min_answer_time = 0
    var max_answer_time = 0

    /**
     * Fixed values: reward_money is only displayed, while reward_meadl and expend_reward_money are
     * also passed to TrainTaskActivity.
     */
    var reward_meadl = 1
    var reward_money = 50
    var expend_reward_money = 50
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_success_result)
        StatusBarUtil.setTranslucentStatus(this)
        score = intent.getLongExtra("score",0)
        task_Id = intent.getLongExtra("task_Id",0)
         // start always puts this extra, and initData dereferences it with !!, so any other launch
         // path must supply it too.
         takeResult = intent.getSerializableExtra("takeResult") as SkillTaskRecordEntity?
        initData()
        initListener()

    }
    fun initListener(){
        findViewById<ImageView>(R.id.tv_close).setOnClickListener {
            // Closing ends the run, so the gear is reset before finishing.
            SkillPrefs.getInstance().reSetGear()
            finish()
        }
        findViewById<RelativeLayout>(R.id.ry_task_reset).setOnClickListener {
            startTask()
        }
        findViewById<TextView>(R.id.tv_back_home).setOnClickListener {
            SkillPrefs.getInstance().reSetGear()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isNextTask){
            SkillPrefs.getInstance().reSetGear()
        }
    }
    fun startTask() {
        //处理余额不足逻辑
        if (SkillPrefs.getInstance().getElephantMoney().toInt() == 0) {
            CommonDialog(this).builder()
                .setTitle("余额不足")
                .setContentMsg("您的象币余额不足，请充值再继续使用")
                .setPositiveBtn("去充值") {
                    //余额充值
                    InvestXcoinActivity.intentTo(this, SkillPrefs.getInstance().getReward_medal().toInt())

                }
                .setNegativeBtn("取消") {

                }.show()
            return
        }
        // The list is empty when no next task was found, when the skill-state request failed, or
        // when the module has no topics.
        if (mSelectedMaterAilList.size == 0) {
            ToastUtil.showToast(this, "当前任务暂无训练题目~")
            return
        }
        ServerApi.trainTickets(object : ApiExceptionSubscriber<TrainTicketsEntity>() {
            override fun onNext(t: TrainTicketsEntity?) {
                isNextTask= true
                var gear = SkillPrefs.getInstance().getGear()
                // Gear cycles 1, 2, 3, 1: a stored 3 wraps to 1, and any lower value goes up by
                // one.
                gear = if (gear >= 3) 1 else gear + 1
                SkillPrefs.getInstance().setGear(gear)
                // On a wrap to 1 the gear is reset and this score is not added; otherwise, for
                // example gear 1 becoming 2, this task's score is added to the stored total.
                if (SkillPrefs.getInstance().getGear() == 1) {
                    SkillPrefs.getInstance().reSetGear()
                } else {
                    SkillPrefs.getInstance().setTaskScore(SkillPrefs.getInstance().getTaskScore() + score.toInt())
                }
                Log.e("闯关成功","挡位"+SkillPrefs.getInstance().getGear()+" 分数 "+SkillPrefs.getInstance().getTaskScore())
                var fraCount = 0
                // The fragment counts of the selected materials are summed and passed on as fraCount.
                for (mCarfeelMaterial in mSelectedMaterAilList) {
                    fraCount += mCarfeelMaterial.getFrag_count()
                }
                // Hands over the selected materials, the next task's name and id (as Int), the
                // ticket's amount and the ticket itself, plus the summed fragment count.
                TrainTaskActivity.start(
                    this@TaskSuccessResultActivity,
                    mSelectedMaterAilList,
                    nextCarFeelTaskInfo!!.taskName,
                    nextCarFeelTaskInfo!!.id.toInt(),
                    reward_meadl,
                    t!!.amount,
                    expend_reward_money, t,fraCount ,nextCarFeelTaskInfo!!)
                // finish() runs after isNextTask is set, so onDestroy leaves the gear alone.
                finish()
            }

            override fun onError(ex: ApiException?) {
                // These two codes get the same top-up dialog as the check at the start of
                // startTask; every other error only shows a busy toast.
                if (ex!!.code == 1002020 || ex.code == 20009011) {
                    CommonDialog(this@TaskSuccessResultActivity).builder()
                        .setTitle("余额不足")
                        .setContentMsg("您的象币余额不足，请充值再继续使用")
                        .setPositiveBtn("去充值") {
                            //余额充值
                            InvestXcoinActivity.intentTo(this@TaskSuccessResultActivity, SkillPrefs.getInstance().getReward_medal().toInt())

                        }
                        .setNegativeBtn("取消") {
                        }.show()
                } else {
                    ToastUtil.showToast(this@TaskSuccessResultActivity, "服务繁忙,请稍后重试~")
                }

            }
        })


    }


    /**
     * Only the entry whose id equals task_Id matters. Levels 0 and 1 repeat that task. Level 2
     * repeats it on 7 of 9 draws and level 3 on 1 of 9, and otherwise any list entry is drawn,
     * possibly the same task. With no match or another level, nothing is chosen and the
     * placeholders stay.
     */
    private fun randomNextTopic() {
        val random = Random()
        for (info in mCarFeelTaskList){
            if ( info.id == task_Id){
                when(info.level.toInt()){
                    0 ,1 ->{
                        nextCarFeelTaskInfo = info
                    }
                    2 ->{
                        // nextInt(9) returns 0 to 8, so values 0 to 6 keep the task.
                        if (random.nextInt(9) < 7){
                            nextCarFeelTaskInfo = info
                        }else{
                            nextCarFeelTaskInfo = mCarFeelTaskList[random.nextInt(mCarFeelTaskList.size)]
                        }
                    }
                    3 ->{
                        if (random.nextInt(9) < 1){
                            nextCarFeelTaskInfo = info
                        }else{
                            nextCarFeelTaskInfo = mCarFeelTaskList[random.nextInt(mCarFeelTaskList.size)]
                        }
                    }
                }
            }
        }
        if (nextCarFeelTaskInfo == null) return
        Log.e("nextTopic",nextCarFeelTaskInfo!!.toString())
        initTaskInfo()
    }

    /**
     * Called once from onCreate; it shows the stored total plus this score, then loads the task
     * list asynchronously before a next task can be chosen.
     */
    fun initData(){
        mCarFeelTaskList.clear()

        findViewById<TextView>(R.id.tv_task_score).setText((SkillPrefs.getInstance().getTaskScore() + score).toString())
        findViewById<TextView>(R.id.tv_task_reward_meadl).setText(takeResult!!.getMedal().toString())
        findViewById<TextView>(R.id.tv_task_reward_money).setText(takeResult!!.getCurrency().toString())
        findViewById<TextView>(R.id.tv_task_state).setText("任务状态:--")
        findViewById<TextView>(R.id.tv_task_rule).setText("玩法规则:--")
        findViewById<TextView>(R.id.tv_task_reward).setText("最高奖励:--")
        findViewById<TextView>(R.id.tv_task_expend).setText("本次消耗:--")
        showProgressDialog()
        ServerApi.queryBalance()

        ServerApi.getSkillStateInfoList(object : ApiExceptionSubscriber<ApiResponse<CarFeelSkillStateInfo>>() {
            override fun onNext(carFeelSkillStateInfoApiResponse: ApiResponse<CarFeelSkillStateInfo>) {
                for (bean in carFeelSkillStateInfoApiResponse.data!!.skills) {
                    // Only modules of the skill selected in SkillPrefs are kept, and only those
                    // with a local exam module, which supplies the name and logo.
                    if (bean.id == SkillPrefs.getInstance().getSelcectSkillId()) {
                        for (bean1 in bean.modules) {
                            val taskInfo = CarFeelTaskInfo()
                            taskInfo.id = bean1.id.toLong()
                            taskInfo.progress = bean1.progress.toLong()
                            taskInfo.ratio = bean1.ratio.toLong()
                            taskInfo.num = bean1.num.toLong()
                            taskInfo.snum = bean1.snum.toLong()
                            taskInfo.level = bean1.level.toLong()
                            val module = DaoManager.getInstance().getCarfeelExamModule(taskInfo.id)
                            if (module != null) {
                                taskInfo.taskName = module.name
                                taskInfo.taskLogo =module.code
                                mCarFeelTaskList.add(taskInfo)
                            }

                        }
                    }
                }

                // The built list is also published on App for other screens.
                App.mCarFeelTaskList = mCarFeelTaskList
                dismissProgressDialog()
                randomNextTopic()
            }


            // On failure the list stays empty, so no next task is chosen and startTask later shows
            // the no-topics toast.
            override fun onError(ex: ApiException) {
                dismissProgressDialog()
            }
        })
    }

    private fun initTaskInfo() {
        findViewById<TextView>(R.id.tv_task_title).text ="闯关成功"
        var text = "待学习(未修10学分)"
        // A task with num 0 keeps the default text showing all 10 credits outstanding.
        if (nextCarFeelTaskInfo!!.num.toInt() != 0){
            //学分，总学分 10；level 0：不及格，1：及格，2：良好，3：优秀
            val credit = 10.0 - nextCarFeelTaskInfo!!.progress.toDouble() / nextCarFeelTaskInfo!!.ratio.toDouble() * 10.0
            val nm: Number
            // Progress at or above ratio gives zero or less, which is shown as 0.
            if (credit <= 0){
                 nm = 0
            }else{
                 val  b1 = BigDecimal(credit)
                 // Rounds half-up to one decimal, so 6.666… shows as 6.7.
                 nm = b1.setScale(1, BigDecimal.ROUND_HALF_UP)
            }
            // A level outside 0 to 3 leaves the default text even when num is not 0.
            when(nextCarFeelTaskInfo!!.level){
                0.toLong() -> {
                    text = "不及格(未修${nm}学分)"
                }
                1.toLong() ->{
                    text =  "及格(未修${nm}学分)"
                }
                2.toLong() ->{
                    text =  "良好(未修${nm}学分)"
                }
                3.toLong() ->{
                    text =  "优秀(未修${nm}学分)"
                }
            }
        }

        // initTrainData appends to mMaterAilList without clearing it, so it has to be cleared here
        // or materials of a previous task would remain.
        mMaterAilList.clear()
        mSelectedMaterAilList.clear()
        findViewById<TextView>(R.id.tv_next_task_title).text = ("${nextCarFeelTaskInfo!!.taskName}")
        findViewById<TextView>(R.id.tv_task_state).text = ("任务状态:$text")
        findViewById<TextView>(R.id.tv_task_reward).text = ("最高奖励:${reward_meadl}枚免充值勋章、${reward_money}象币")
        findViewById<TextView>(R.id.tv_task_expend).text = ("本次消耗:${expend_reward_money}象币")
        GlideHelper.loadIntoView(
            this, nextCarFeelTaskInfo!!.taskLogo,
            findViewById(R.id.iv_bg), R.drawable.bg_btn_examing
        )
        initTrainData()
    }
    private fun initTrainData(){
        mSelectedMaterAilList.clear()
        direction = 0
        interaction = 0
        min_answer_time = 0
        max_answer_time = 0
        val mCarfeelExamModule = DaoManager.getInstance().getCarfeelExamModule(nextCarFeelTaskInfo!!.id)
        // Each topic id of the module is looked up as a material in the local database.
        for (l in mCarfeelExamModule.topic_ids) {
            val materail = DaoManager.getInstance().getMaterail(l)
            mMaterAilList.add(materail)
        }

        // With more than five materials, five distinct random indices are drawn, and the map acts
        // as a set that rejects repeats; the loop ends because more than five indices exist.
        // Otherwise every material is taken in module order.
        if (mMaterAilList.size > 5) {
            val arrayListHashMap = HashMap<Int, Int>()
            val random = Random()
            while (arrayListHashMap.size < 5) {
                val i = random.nextInt(mMaterAilList.size)
                if (!arrayListHashMap.containsKey(i)) {
                    arrayListHashMap[i] = i
                    mSelectedMaterAilList.add(mMaterAilList[i])
                }
            }
        } else {
            mSelectedMaterAilList.addAll(mMaterAilList)
        }

        var isFirst = true
        for (arrayListSelected in mSelectedMaterAilList) {
            direction += arrayListSelected.direction
            interaction += arrayListSelected.interaction
            // min_answer_time starts at 0, so the first material seeds it; without isFirst the
            // minimum would stay 0.
            if (isFirst || arrayListSelected.min_answer_time < min_answer_time) {
                min_answer_time = arrayListSelected.min_answer_time
            }
            if (arrayListSelected.max_answer_time > max_answer_time) {
                max_answer_time = arrayListSelected.max_answer_time
            }
            isFirst = false
        }

        // With no materials selected, this reads zero directions, zero interactions and 0~0
        // seconds.
        findViewById<TextView>(R.id.tv_task_rule).text = ("玩法规则:本次任务需要完成" + direction + "个方向操作，一共" + interaction + "个交互点，每个交互点需要在" + min_answer_time + "~" + max_answer_time + "s时间内完成")
    }

    companion object {
        /**
         * Puts the three extras that onCreate reads; the cast picks the Serializable overload of
         * putExtra for the record.
         */
        fun start(context: Context, taskId: Long,score: Long, takeResult: SkillTaskRecordEntity) {
            val intent = Intent(context, TaskSuccessResultActivity::class.java)
            intent.putExtra("task_Id", taskId)
            intent.putExtra("score", score)
            intent.putExtra("takeResult", takeResult as Serializable)
            context.startActivity(intent)
        }
    }

}
