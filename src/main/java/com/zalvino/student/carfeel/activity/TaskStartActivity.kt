/*
 * Shows the start screen for one car-feel training task: it reads the task from the launching
 * Intent, fills in the title, credit status, reward and cost text, and picks up to five practice
 * materials from the local database. onCreate runs initData once, and initData ends by calling
 * initTrainData, which fills both material lists and rewrites the rule text from their totals.
 * Tapping start checks the locally stored balance, then asks the server for a training ticket. On
 * success it hands the selected materials and ticket to TrainTaskActivity and closes; on a balance
 * error code it offers a recharge dialog.
 */
package com.zalvino.student.carfeel.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.CommonDialog
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity
import com.zalvino.student.carfeel.entity.CarfeelMaterial
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.prefs.SkillPrefs
import com.zalvino.student.utils.GlideHelper
import com.zalvino.student.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_task_start.*

import java.math.BigDecimal
import java.util.Random

class TaskStartActivity : BaseActivity() {

    companion object {
        /**
         * The task travels under the "data" key, which onCreate reads back with
         * getSerializableExtra.
         */
        fun start(context: Context, carFeelTaskInfo: CarFeelTaskInfo) {
            val intent = Intent(context, TaskStartActivity::class.java)
            intent.putExtra("data", carFeelTaskInfo)
            context.startActivity(intent)
        }
    }

    //奖励勋章
    var reward_meadl: Int = 1
    //50象币
    var reward_money: Int = 50
    //消耗
    var expend_reward_money: Int = 50

    /**
     * Null only until onCreate runs; every later use dereferences it with !!, so a launch without
     * the "data" extra throws.
     */
    var carFeelTaskInfo: CarFeelTaskInfo? = null

    /**
     * mMaterAilList holds every material of the task's module, and mSelectedMaterAilList holds the
     * at most five used this time, which are passed to TrainTaskActivity.
     */
    var mMaterAilList = ArrayList<CarfeelMaterial>()//所有题目
    var mSelectedMaterAilList = ArrayList<CarfeelMaterial>()//本次题目

    var direction: Int = 0//方向盘操作数
    var interaction: Int = 0//交互点
    var max_answer_time: Int = 0
    var min_answer_time: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_start)
        StatusBarUtil.setTranslucentStatus(this)
        // Must be read before initData, which depends on it throughout.
        carFeelTaskInfo = intent.getSerializableExtra("data") as CarFeelTaskInfo?
        initData()
        initListener()
    }


    fun initData() {
        tv_task_title.text = "${carFeelTaskInfo!!.taskName}"
        // This default text stays when num is zero.
        var scoreStr = "待学习(未修${10}学分)"
        if (carFeelTaskInfo!!.num.toInt() != 0) {
            var score: Any = 0
            val needScore = 10.0
            val progress = carFeelTaskInfo!!.progress.toDouble()
            val ratio = carFeelTaskInfo!!.ratio.toDouble()
            // Remaining credits are 10 minus the progress/ratio share of 10; if progress reaches
            // or passes ratio, the result is zero or below and 0 is shown.
            if (needScore - progress / ratio * needScore <= 0) {
                score = 0
            } else {
                // Rounded half-up to one decimal, e.g. progress 1, ratio 3 gives 10 - 3.333… =
                // 6.666…, shown as 6.7.
                score = BigDecimal((needScore - progress / ratio * needScore)).setScale(1, BigDecimal.ROUND_HALF_UP)
            }
            // Levels 0 to 3 choose the grade word; any other level keeps the default text even
            // when num is nonzero.
            when (carFeelTaskInfo!!.level) {
                0L -> {
                    scoreStr = "不及格(未修" + score + "学分)"
                }
                1L -> {
                    scoreStr = "及格(未修" + score + "学分)"
                }
                2L -> {
                    scoreStr = "良好(未修" + score + "学分)"
                }
                3L -> {
                    scoreStr = "优秀(未修" + score + "学分)"
                }
            }
        }
        // Cleared before initTrainData refills them, so calling initData again does not add
        // materials twice.
        mMaterAilList.clear()
        mSelectedMaterAilList.clear()
        tv_task_state.text = scoreStr
        // Placeholder zeros; initTrainData overwrites this text once the real totals are known.
        tv_task_rule.text = "本次任务需要完成" + 0 + "个方向操作，一共" + 0 + "个交互点，每个交互点需要在" + 0 + "~" + 0 + "s时间内完成"
        tv_task_reward.text = reward_meadl.toString() + "枚免充值勋章、" + reward_money + "象币"
        tv_task_expend.text = expend_reward_money.toString() + "象币"

        GlideHelper.loadIntoView(this, carFeelTaskInfo!!.taskLogo, iv_task_bg, R.drawable.img_default_image)
        GlideHelper.loadIntoView(this, carFeelTaskInfo!!.taskLogo, iv_logo_bg, R.drawable.bg_btn_examing)
        initTrainData()
    }

    fun initListener() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        ry_start_task.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The local check only blocks a balance that converts to 0; the server's balance
                // error codes in onError handle the other shortfalls.
                if (SkillPrefs.getInstance().elephantMoney.toInt() == 0) {
                    CommonDialog(this@TaskStartActivity).builder()
                            .setTitle("余额不足")
                            .setContentMsg("您的象币余额不足，请充值再继续使用")
                            .setPositiveBtn("去充值", object : CommonDialog.OnPositiveListener {
                                override fun onPositive(view: View) {
                                    InvestXcoinActivity.intentTo(this@TaskStartActivity, SkillPrefs.getInstance().reward_medal.toInt())
                                }
                            })
                            .setNegativeBtn("取消", object : CommonDialog.OnNegativeListener {
                                override fun onNegative(view: View) {

                                }
                            })
                            .show()
                    return
                }
                // With no materials selected, no ticket is requested.
                if (mSelectedMaterAilList.size == 0) {
                    ToastUtil.showToast(this@TaskStartActivity, "当前任务暂无训练题目~")
                    return
                }
                ServerApi.trainTickets(object : ApiExceptionSubscriber<TrainTicketsEntity>() {
                    override fun onNext(entity: TrainTicketsEntity?) {
                        // Total frag_count over the selected materials; map is used here only for
                        // its side effect.
                        var fraCount: Int = 0
                        mSelectedMaterAilList.map { material ->
                            fraCount += material.frag_count
                        }
                        TrainTaskActivity.start(this@TaskStartActivity, mSelectedMaterAilList, carFeelTaskInfo!!.taskName, carFeelTaskInfo!!.id.toInt(), reward_meadl, entity!!.amount, expend_reward_money, entity, fraCount, carFeelTaskInfo!!)
                        // Finishing after the launch keeps Back from returning to this screen.
                        finish()
                    }

                    override fun onError(ex: ApiException?) {
                        // These two codes get the same recharge dialog as the local balance check;
                        // any other error gets a generic busy toast.
                        if (ex!!.code == 1002020 || ex.code == 20009011) {
                            CommonDialog(this@TaskStartActivity).builder()
                                    .setTitle("余额不足")
                                    .setContentMsg("您的象币余额不足，请充值再继续使用")
                                    .setPositiveBtn("去充值", object : CommonDialog.OnPositiveListener {
                                        override fun onPositive(view: View) {
                                            InvestXcoinActivity.intentTo(this@TaskStartActivity, SkillPrefs.getInstance().reward_medal.toInt())
                                        }
                                    })
                                    .setNegativeBtn("取消", object : CommonDialog.OnNegativeListener {
                                        override fun onNegative(view: View) {

                                        }
                                    })
                                    .show()
                        } else {
                            ToastUtil.showToast(this@TaskStartActivity, "服务繁忙,请稍后重试~")
                        }
                    }
                })
            }
        })
    }

    //初始化训练数据
    private fun initTrainData() {
        // Totals are reset so that recomputing starts from zero.
        direction = 0//方向盘操作数
        interaction = 0//交互点
        max_answer_time = 0
        min_answer_time = 0
        // The module is looked up by task id, and the order of its topic_ids sets the order of
        // mMaterAilList.
        val module = DaoManager.getInstance().getCarfeelExamModule(carFeelTaskInfo!!.id)
        val topicIds = module.topic_ids
        topicIds.map { question ->
            val material = DaoManager.getInstance().getMaterail(question)
            mMaterAilList.add(material)
        }
        if (mMaterAilList!!.size > 5) {
            val map: HashMap<Int, Int> = HashMap()
            val r = Random()
            // Draws random indexes until five distinct ones are found, using the map's keys as a
            // set of used indexes. The loop ends because the list holds more than five. With 8
            // materials, draws 3,3,6,0,6,1,7 select 3,6,0,1,7, in that order.
            while (map.size < 5) {
                val value = r.nextInt(mMaterAilList!!.size)
                if (!map.containsKey(value)) {
                    map.put(value, value)
                    val carfeelMaterial = mMaterAilList!!.get(value)
                    mSelectedMaterAilList.add(carfeelMaterial)
                }
            }
        } else {
            // With five or fewer materials, all are used in module order.
            mSelectedMaterAilList.addAll(mMaterAilList)
        }
        mSelectedMaterAilList.map { material ->
            direction += material.direction
            interaction += material.interaction
            // Zero counts as not yet set, so the first material always supplies the starting
            // minimum.
            if (min_answer_time == 0 || material.min_answer_time < min_answer_time) {
                min_answer_time = material.min_answer_time
            }
            // The maximum starts at 0, so it ends as the largest max_answer_time, or stays 0 when
            // the list is empty.
            if (material.max_answer_time > max_answer_time) {
                max_answer_time = material.max_answer_time
            }
        }

        // Example: two materials with direction 2 and 3, interaction 1 and 4, minimums 5 and 3 and
        // maximums 8 and 10 produce 5 direction operations, 5 interaction points and a 3~10s
        // window.
        tv_task_rule.text = "本次任务需要完成" + direction + "个方向操作，一共" + interaction + "个交互点，每个交互点需要在" + min_answer_time + "~" + max_answer_time + "s时间内完成"
    }

}
