/*
 * Shows a read-only page with an evaluation already submitted for one training reservation. A
 * caller opens it through start, which puts the Reserve in the intent under "data". onCreate
 * inflates the layout, and initData then reads that Reserve back, takes its evaluate_id and
 * requests the evaluation detail. On success, the reservation's own fields fill the training info
 * rows, and the three levels in the response drive three five-star rows through the change*Star
 * methods. A failed request only shows a toast and leaves the views as the layout defines them.
 */
package com.zalvino.student.mine.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.xw.ext.http.retrofit.api.ProgressSubscriber
import com.xw.ext.http.retrofit.api.error.ApiException
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.data.EvaluateDetailEntity
import com.zalvino.student.api.jp3.JP3Api
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.reservation.entity.Reserve
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_eeserve_evaluate_detail_show.*
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

class EeserveEvaluateDetaiShowlActivity : BaseActivity() {


    /**
     * The reservation read from the launching intent in initData. The success callback reads it
     * again with !!, so it must be set before the request returns.
     */
    var mReserve: Reserve? = null

    /**
     * Stays -1 until initData copies the reservation's evaluate_id into it. That id is the only
     * argument sent with the detail request.
     */
    var evaluate_id: Long = -1
    var mList = ArrayList<String>()





    companion object {


        // Puts the reservation in the intent under the key "data", which initData reads back. The
        // cast to Serializable throws at runtime if the Reserve instance does not implement that
        // interface.
        fun start(activity: Activity, mReserve: Reserve) {
            val intent = Intent(activity, EeserveEvaluateDetaiShowlActivity::class.java)
            intent.putExtra("data", mReserve as Serializable)
            activity.startActivity(intent)
        }
    }


    /**
     * setContentView must run before initData and initListener, because both reach views through
     * the synthetic layout accessors, and those need the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        setContentView(R.layout.activity_eeserve_evaluate_detail_show)
        initData()
        initListener()
    }

    private fun initData() {

        // The activity must be started with a Reserve under "data", as start does. If the extra is
        // missing, this gives null and the !! on the next line throws.
        mReserve = intent.getSerializableExtra("data") as Reserve?
        evaluate_id = mReserve!!.evaluate_id


        // The training rows are filled only inside onNext. Until the response arrives, and after
        // an error, every text view keeps its layout default, even though the reservation data is
        // already at hand.
        JP3Api.loadEvealuateDetail(evaluate_id,
            object : ProgressSubscriber<EvaluateDetailEntity>(this) {
                override fun onNext(t: EvaluateDetailEntity?) {

                    tv_train_subject.text = "${mReserve!!.subjectPart.getName()}"
                    // The pattern gives a four-digit year, a two-digit month and a two-digit day
                    // joined by hyphens. The reservation's begin and end times are then added
                    // after a space, separated by " - ".
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    tv_train_date.text = "${dateFormat.format(mReserve!!.trainDay)}" + " ${mReserve!!.beginTime} - ${mReserve!!.endTime}"
                    var type: String
                    // Maps the subject part's numeric value to a training type label. Value 1
                    // gives the theory training label, 2 and 3 give the practical training label,
                    // and any other value also falls back to the theory label.
                    when (mReserve!!.subjectPart.value()) {
                        1 -> {
                            type = "理论培训"
                        }
                        2 -> {
                            type = "实操培训"
                        }
                        3 -> {
                            type = "实操培训"
                        }
                        else -> {
                            type = "理论培训"
                        }
                    }
                    tv_train_type.text = type
                    tv_train_address.text = "${mReserve!!.placeName}"
                    tv_deduction_model.text = "${mReserve!!.costmode.text}"
                    // costTime is shown with the minutes suffix added, so a value of 45 reads as
                    // "45分钟".
                    tv_train_deduction.text = "${mReserve!!.costTime}分钟"
                    tv_coach_score_title_hint.text = "(${mReserve!!.coachName}教练)"
                    // The response must be non-null because of the !!. The string template turns a
                    // null content into the text "null" instead of throwing.
                    tv_info.text = "${t!!.content}"
                    // Each level is converted with toInt and passed as a star count. A value
                    // outside 1..5 matches no branch in the change methods, so that row's stars
                    // and hint keep their previous state.
                    changeEvaluateStar(t.global_level.toInt())
                    changeServceStar(t.service_level.toInt())
                    changeResultStar(t.train_level.toInt())

                }

                // Only a toast is shown. The screen stays open with the default texts, and the
                // request is not retried.
                override fun onError(ex: ApiException?) {
                    ToastUtil.showToast(this@EeserveEvaluateDetaiShowlActivity, "加载数据异常，请稍后重试~")
                }
            })
    }

    private fun initListener() {

        // Closes the page. There is no result to send back, because this screen only displays
        // data.
        btn_back.setOnClickListener { finish() }

    }

    /**
     * Selects the first n stars of the overall rating row and clears the rest, then sets the hint
     * text. The hints run from very poor at 1 to very good at 5. For example, 3 selects stars 1 to
     * 3, clears stars 4 and 5, and sets the hint "一般" (average).
     */
    fun changeEvaluateStar(position: Int) {
        when (position) {

            1 -> {
                iv_evaluate_star1.isSelected = true
                iv_evaluate_star2.isSelected = false
                iv_evaluate_star3.isSelected = false
                iv_evaluate_star4.isSelected = false
                iv_evaluate_star5.isSelected = false
                tv_train_evaluate_hint.text = "非常差"
            }

            2 -> {
                iv_evaluate_star1.isSelected = true
                iv_evaluate_star2.isSelected = true
                iv_evaluate_star3.isSelected = false
                iv_evaluate_star4.isSelected = false
                iv_evaluate_star5.isSelected = false
                tv_train_evaluate_hint.text = "差"
            }
            3 -> {
                iv_evaluate_star1.isSelected = true
                iv_evaluate_star2.isSelected = true
                iv_evaluate_star3.isSelected = true
                iv_evaluate_star4.isSelected = false
                iv_evaluate_star5.isSelected = false
                tv_train_evaluate_hint.text = "一般"
            }
            4 -> {
                iv_evaluate_star1.isSelected = true
                iv_evaluate_star2.isSelected = true
                iv_evaluate_star3.isSelected = true
                iv_evaluate_star4.isSelected = true
                iv_evaluate_star5.isSelected = false
                tv_train_evaluate_hint.text = "好"
            }
            5 -> {
                iv_evaluate_star1.isSelected = true
                iv_evaluate_star2.isSelected = true
                iv_evaluate_star3.isSelected = true
                iv_evaluate_star4.isSelected = true
                iv_evaluate_star5.isSelected = true
                tv_train_evaluate_hint.text = "非常好"
            }
        }
    }

    /**
     * Follows the same star pattern as changeEvaluateStar, but on the service attitude row and its
     * hint. For example, 5 selects all five stars and sets "非常好", while 0 or 6 changes nothing.
     */
    fun changeServceStar(position: Int) {
        when (position) {

            1 -> {
                iv_service_attibude_star1.isSelected = true
                iv_service_attibude_star2.isSelected = false
                iv_service_attibude_star3.isSelected = false
                iv_service_attibude_star4.isSelected = false
                iv_service_attibude_star5.isSelected = false
                iv_service_attibude_hint.text = "非常差"
            }

            2 -> {
                iv_service_attibude_star1.isSelected = true
                iv_service_attibude_star2.isSelected = true
                iv_service_attibude_star3.isSelected = false
                iv_service_attibude_star4.isSelected = false
                iv_service_attibude_star5.isSelected = false
                iv_service_attibude_hint.text = "差"
            }
            3 -> {
                iv_service_attibude_star1.isSelected = true
                iv_service_attibude_star2.isSelected = true
                iv_service_attibude_star3.isSelected = true
                iv_service_attibude_star4.isSelected = false
                iv_service_attibude_star5.isSelected = false
                iv_service_attibude_hint.text = "一般"
            }
            4 -> {
                iv_service_attibude_star1.isSelected = true
                iv_service_attibude_star2.isSelected = true
                iv_service_attibude_star3.isSelected = true
                iv_service_attibude_star4.isSelected = true
                iv_service_attibude_star5.isSelected = false
                iv_service_attibude_hint.text = "好"
            }
            5 -> {
                iv_service_attibude_star1.isSelected = true
                iv_service_attibude_star2.isSelected = true
                iv_service_attibude_star3.isSelected = true
                iv_service_attibude_star4.isSelected = true
                iv_service_attibude_star5.isSelected = true
                iv_service_attibude_hint.text = "非常好"
            }
        }
    }

    /**
     * Follows the same star pattern for the training result row. For example, 2 selects the first
     * two stars, clears the other three and sets the hint "差" (poor).
     */
    fun changeResultStar(position: Int) {
        when (position) {

            1 -> {
                tv_train_result_star1.isSelected = true
                tv_train_result_star2.isSelected = false
                tv_train_result_star3.isSelected = false
                tv_train_result_star4.isSelected = false
                tv_train_result_star5.isSelected = false
                tv_train_result_hint.text = "非常差"
            }

            2 -> {
                tv_train_result_star1.isSelected = true
                tv_train_result_star2.isSelected = true
                tv_train_result_star3.isSelected = false
                tv_train_result_star4.isSelected = false
                tv_train_result_star5.isSelected = false
                tv_train_result_hint.text = "差"
            }
            3 -> {
                tv_train_result_star1.isSelected = true
                tv_train_result_star2.isSelected = true
                tv_train_result_star3.isSelected = true
                tv_train_result_star4.isSelected = false
                tv_train_result_star5.isSelected = false
                tv_train_result_hint.text = "一般"
            }
            4 -> {
                tv_train_result_star1.isSelected = true
                tv_train_result_star2.isSelected = true
                tv_train_result_star3.isSelected = true
                tv_train_result_star4.isSelected = true
                tv_train_result_star5.isSelected = false
                tv_train_result_hint.text = "好"
            }
            5 -> {
                tv_train_result_star1.isSelected = true
                tv_train_result_star2.isSelected = true
                tv_train_result_star3.isSelected = true
                tv_train_result_star4.isSelected = true
                tv_train_result_star5.isSelected = true
                tv_train_result_hint.text = "非常好"
            }
        }
    }
}
