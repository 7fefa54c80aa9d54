/*
 * Shows the details of one booked training session and collects three one-to-five star scores,
 * plus a free-text remark, then submits them through JP3Api.commitEvaluate. onCreate sets the
 * layout, initData fills the read-only fields from the Reserve in the launching Intent, and
 * initListener wires the back button, the submit button and fifteen star image views, five per
 * row. Each star click goes to one of three change methods, which store the score in a field and
 * redraw that row's stars and hint text. The submit handler reads those three fields and sends
 * nothing while any of them is still 0. A successful reply closes the page.
 */
package com.zalvino.student.mine.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.xw.ext.http.retrofit.api.ProgressSubscriber
import com.xw.ext.http.retrofit.api.error.ApiException
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.jp3.JP3Api
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.reservation.entity.Reserve
import com.zalvino.student.utils.StatusBarUtil

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Description：评价
 */
class EeserveEvaluateDetailActivity : BaseActivity() {
    /**
     * Assigned only in initData from the Intent extra. The submit handler reads its coachid and
     * id.
     */
    var mReserve: Reserve? = null
    //整体评分
    var evaluateStar = 0
    //	 服务
    var servceStar = 0
    //	 结果
    var resultStar = 0

    var mList = ArrayList<String>()

    /**
     * setContentView must run before initData and initListener, because both look up views by id
     * in this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, -0x1)
        setContentView(R.layout.activity_eeserve_evaluate_detail)

        initData()
        // This runs even when initData has just called finish, because finish does not stop
        // execution. The views exist by then, so wiring listeners on a closing page does no harm.
        initListener()
    }

    /**
     * Fills the session summary once. Nothing here is refreshed later, so the page shows the
     * Reserve as it was when the page was launched.
     */
    private fun initData() {
        // The launching Intent must carry a Reserve under the key "data". A missing extra or one
        // of another type closes the page. Every later mReserve!! depends on this assignment
        // having run first.
        val reserve = intent.getSerializableExtra("data") as? Reserve
        if (reserve == null) {
            finish()
            return
        }
        mReserve = reserve
        findViewById<TextView>(R.id.tv_train_subject).text = mReserve!!.subjectPart.getName()
        // Only the day is formatted. The begin and end times are appended as the Reserve holds
        // them, giving the formatted day, a space, the begin time, a spaced dash and the end time.
        val format3 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        findViewById<TextView>(R.id.tv_train_date).text = format3.format(mReserve!!.trainDay) + " " + mReserve!!.beginTime + " - " + mReserve!!.endTime
        findViewById<TextView>(R.id.tv_train_type).text = mReserve!!.classMode.text.toString()
        findViewById<TextView>(R.id.tv_train_address).text = mReserve!!.placeName.toString()
        findViewById<TextView>(R.id.tv_deduction_model).text = mReserve!!.costmode.text.toString()
        // Appends the Chinese word for minutes, so a costTime of 60 shows as 60分钟.
        findViewById<TextView>(R.id.tv_train_deduction).text = "${mReserve!!.costTime}分钟"
        // Appends the Chinese word for coach after the coach's name.
        findViewById<TextView>(R.id.tv_coach_score_title_hint).text = "${mReserve!!.coachName}教练"
    }

    /**
     * Every handler here only writes the score fields or finishes the page. The network call
     * starts only from the submit button.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A score of 0 means the row has not been tapped, because the star listeners only
                // ever pass 1 to 5. The checks run overall, then service, then result, and only
                // the first gap is reported. For example, with overall 4 and service 0 the user
                // sees the service prompt and no request is sent.
                if (evaluateStar == 0) {
                    ToastUtil.showToast(this@EeserveEvaluateDetailActivity, "您还未给整体评价打分呢~")
                    return
                }
                if (servceStar == 0) {
                    ToastUtil.showToast(this@EeserveEvaluateDetailActivity, "您还未给服务态度打分呢~")
                    return
                }
                if (resultStar == 0) {
                    ToastUtil.showToast(this@EeserveEvaluateDetailActivity, "您还未给培训效果打分呢~")
                    return
                }

                // Sends the coach id, the constant 1, the reservation id, the three scores in
                // overall, service and result order, and the remark with surrounding whitespace
                // trimmed. There is no length or emptiness check, so an untouched box is sent as
                // an empty string.
                JP3Api.commitEvaluate(mReserve!!.coachid, 1, mReserve!!.id, evaluateStar, servceStar, resultStar, findViewById<EditText>(R.id.ed_info).text.toString().trim(), object : ProgressSubscriber<String>(this@EeserveEvaluateDetailActivity) {
                    // Success only closes the page. The returned string is not read.
                    override fun onNext(t: String?) {
                        finish()
                    }

                    // On failure the page stays open with the chosen stars and remark intact, so
                    // the user can tap submit again without re-entering anything. The toast text
                    // is fixed and does not depend on the ApiException.
                    override fun onError(e: ApiException?) {
                        ToastUtil.showToast(this@EeserveEvaluateDetailActivity, "服务繁忙，请稍后重试~")
                    }

                })
            }
        })

        // Leaving by this button sends nothing, and the scores are lost with the page.
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Each of the five overall stars passes its own 1-based index, so tapping the third star
        // sets the overall score to 3.
        findViewById<ImageView>(R.id.iv_evaluate_star1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeEvaluateStar(1)
            }
        })
        findViewById<ImageView>(R.id.iv_evaluate_star2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeEvaluateStar(2)
            }
        })
        findViewById<ImageView>(R.id.iv_evaluate_star3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeEvaluateStar(3)
            }
        })
        findViewById<ImageView>(R.id.iv_evaluate_star4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeEvaluateStar(4)
            }
        })
        findViewById<ImageView>(R.id.iv_evaluate_star5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeEvaluateStar(5)
            }
        })

        // Same pattern for the service row. These clicks feed servceStar through changeServceStar.
        findViewById<ImageView>(R.id.iv_service_attibude_star1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeServceStar(1)
            }
        })
        findViewById<ImageView>(R.id.iv_service_attibude_star2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeServceStar(2)
            }
        })
        findViewById<ImageView>(R.id.iv_service_attibude_star3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeServceStar(3)
            }
        })
        findViewById<ImageView>(R.id.iv_service_attibude_star4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeServceStar(4)
            }
        })
        findViewById<ImageView>(R.id.iv_service_attibude_star5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeServceStar(5)
            }
        })

        // Same pattern for the result row. These clicks feed resultStar through changeResultStar.
        findViewById<ImageView>(R.id.tv_train_result_star1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeResultStar(1)
            }
        })
        findViewById<ImageView>(R.id.tv_train_result_star2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeResultStar(2)
            }
        })
        findViewById<ImageView>(R.id.tv_train_result_star3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeResultStar(3)
            }
        })
        findViewById<ImageView>(R.id.tv_train_result_star4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeResultStar(4)
            }
        })
        findViewById<ImageView>(R.id.tv_train_result_star5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeResultStar(5)
            }
        })


    }

    /**
     * Stores the overall score, then redraws the row as a filled prefix: stars 1 through position
     * are selected and the rest are cleared. Every branch sets all five stars explicitly, so
     * lowering a score, say from 5 to 2, clears stars 3 to 5. A position outside 1..5 would still
     * be stored but would match no branch and leave the views as they were.
     */
    fun changeEvaluateStar(position: Int) {
        evaluateStar=position
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star2).setSelected(false)
                findViewById<ImageView>(R.id.iv_evaluate_star3).setSelected(false)
                findViewById<ImageView>(R.id.iv_evaluate_star4).setSelected(false)
                findViewById<ImageView>(R.id.iv_evaluate_star5).setSelected(false)
                // The hint words go from very poor at 1, through poor, average and good, to very
                // good at 5. The service and result rows use the same five words.
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text ="非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star2).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star3).setSelected(false)
                findViewById<ImageView>(R.id.iv_evaluate_star4).setSelected(false)
                findViewById<ImageView>(R.id.iv_evaluate_star5).setSelected(false)
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text ="差"
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star2).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star3).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star4).setSelected(false)
                findViewById<ImageView>(R.id.iv_evaluate_star5).setSelected(false)
                // For example, position 3 selects stars one to three, clears four and five, and
                // shows the word for average.
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text ="一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star2).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star3).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star4).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star5).setSelected(false)
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text ="好"
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star2).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star3).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star4).setSelected(true)
                findViewById<ImageView>(R.id.iv_evaluate_star5).setSelected(true)
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text ="非常好"
            }
        }
    }


    /**
     * Applies the same filled-prefix rule and the same hint words as changeEvaluateStar, to the
     * service row and servceStar. Only the view ids differ, so a layout change must keep both sets
     * of ids in step.
     */
    fun changeServceStar(position: Int) {
        servceStar=position
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star2).setSelected(false)
                findViewById<ImageView>(R.id.iv_service_attibude_star3).setSelected(false)
                findViewById<ImageView>(R.id.iv_service_attibude_star4).setSelected(false)
                findViewById<ImageView>(R.id.iv_service_attibude_star5).setSelected(false)
                findViewById<TextView>(R.id.iv_service_attibude_hint).text ="非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star2).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star3).setSelected(false)
                findViewById<ImageView>(R.id.iv_service_attibude_star4).setSelected(false)
                findViewById<ImageView>(R.id.iv_service_attibude_star5).setSelected(false)
                findViewById<TextView>(R.id.iv_service_attibude_hint).text ="差"
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star2).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star3).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star4).setSelected(false)
                findViewById<ImageView>(R.id.iv_service_attibude_star5).setSelected(false)
                findViewById<TextView>(R.id.iv_service_attibude_hint).text ="一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star2).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star3).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star4).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star5).setSelected(false)
                findViewById<TextView>(R.id.iv_service_attibude_hint).text ="好"
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star2).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star3).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star4).setSelected(true)
                findViewById<ImageView>(R.id.iv_service_attibude_star5).setSelected(true)
                findViewById<TextView>(R.id.iv_service_attibude_hint).text ="非常好"
            }
        }
    }

    /**
     * Applies the same filled-prefix rule and the same hint words, to the result row and
     * resultStar. The submit check reads resultStar last, so it is the third prompt a user can
     * see.
     */
    fun changeResultStar(position: Int) {
        resultStar=position
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star2).setSelected(false)
                findViewById<ImageView>(R.id.tv_train_result_star3).setSelected(false)
                findViewById<ImageView>(R.id.tv_train_result_star4).setSelected(false)
                findViewById<ImageView>(R.id.tv_train_result_star5).setSelected(false)
                findViewById<TextView>(R.id.tv_train_result_hint).text ="非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star2).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star3).setSelected(false)
                findViewById<ImageView>(R.id.tv_train_result_star4).setSelected(false)
                findViewById<ImageView>(R.id.tv_train_result_star5).setSelected(false)
                findViewById<TextView>(R.id.tv_train_result_hint).text ="差"
            }
            3 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star2).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star3).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star4).setSelected(false)
                findViewById<ImageView>(R.id.tv_train_result_star5).setSelected(false)
                findViewById<TextView>(R.id.tv_train_result_hint).text ="一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star2).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star3).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star4).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star5).setSelected(false)
                findViewById<TextView>(R.id.tv_train_result_hint).text ="好"
            }
            5 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star2).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star3).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star4).setSelected(true)
                findViewById<ImageView>(R.id.tv_train_result_star5).setSelected(true)
                findViewById<TextView>(R.id.tv_train_result_hint).text ="非常好"
            }
        }
    }


    companion object {
        /**
         * Launches the page without the "data" extra, so initData finds no Reserve and finishes
         * the page at once.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, EeserveEvaluateDetailActivity::class.java))
        }

        /**
         * Puts the Reserve under the same "data" key that initData reads with
         * getSerializableExtra. The page stays open only if that extra comes back as a Reserve.
         */
        fun start(mContext: Activity, mReserve: Reserve) {
            val starter = Intent(mContext, EeserveEvaluateDetailActivity::class.java)
            starter.putExtra("data", mReserve)
            mContext.startActivity(starter)
        }
    }
}
