/*
 * Shows a rating screen where a student scores either a driving school or a coach, picked by the
 * "type" extra, and submits the scores through JP3Api. start() puts the type and a
 * JP3StudentConfigInfo into the Intent, and onCreate reads them back before any view work runs.
 * initView relabels or hides views for the chosen mode. initListener wires every click and sets
 * all four star rows to 5. Each star row has a change method that saves its count in a field and
 * lights that many stars, and chnageSubject saves the picked subject. pushCommit reads those
 * fields to build a coach or school request and closes the screen only when the call succeeds.
 */
package com.zalvino.student.mine.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.data.EvaluateCoachEntity
import com.zalvino.student.api.data.EvaluateSchoolEntity
import com.zalvino.student.api.data.JP3StudentConfigInfo
import com.zalvino.student.api.jp3.JP3Api
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.utils.StatusBarUtil

/**
 * Keeps all rating state in mutable fields that the click handlers write and pushCommit reads.
 * Nothing is kept in savedInstanceState.
 */
class EvaluateActivity : BaseActivity() {
    companion object {
        /**
         * The extra keys "type" and "res" must match the keys onCreate reads. type 1 opens coach
         * mode. Any other value shows coach titles but falls into the school branch when
         * submitting.
         */
        fun start(mActivity: Activity, type: Int, res: JP3StudentConfigInfo) {
            val intent = Intent(mActivity, EvaluateActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("res", res) // 传递Serializable对象
            mActivity.startActivity(intent)
        }
    }

    /**
     * Stays null until onCreate reads the extra. initView and pushCommit both use it with !!, so
     * the screen cannot run without a "res" extra.
     */
    var res: JP3StudentConfigInfo? = null
    /**
     * Score for the first star row, sent as teachoverall. It stays 0 until initListener sets it to
     * 5, and after that it is always between 1 and 5.
     */
    var evaluateStar = 0
    /**
     * Score for the second star row, sent as serviceoverall.
     */
    var servceStar = 0
    /**
     * Score for the third star row, sent as hardwareoverall.
     */
    var resultStar = 0
    /**
     * Score for the fourth star row, sent as teachquality only in school mode. In coach mode the
     * row is hidden, but the value is still set to 5.
     */
    var star = 0
    var type = 0 //0 评价驾校，1 评价教练
    /**
     * Chosen subject row, from 1 to 4. The default of 1 matches iv_check being selected in
     * initView, so the first row counts as picked if the user taps nothing.
     */
    var subject = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluate)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        // If the extra is missing, the default of 0 opens the screen in school mode.
        type = intent.getIntExtra("type", 0)
        res = intent.getSerializableExtra("res") as JP3StudentConfigInfo?
        initView()
        // Runs after initView so the default star values are applied to views that are already set
        // up.
        initListener()
    }

    private fun initView() {
        // Marks the first subject as selected to match the default subject value of 1.
        findViewById<ImageView>(R.id.iv_check).isSelected = true
        val title = findViewById<TextView>(R.id.tv_title)
        title.text = if (this.type == 0) "评价驾校" else "评价教练"
        val coachScoreTitle = findViewById<TextView>(R.id.tv_coach_score_title)
        // Like the title above, any type other than 0 gets the coach wording.
        coachScoreTitle.text = if (this.type == 0) "给驾校打个分" else "给教练打个分"
        // Only 0 and 1 change the layout. Any other type leaves the views as the layout file
        // defines them.
        when (type) {
            0 -> {
                // In school mode the first three star rows get school-related labels. The fourth
                // star row stays visible and is sent as teachquality.
                val trainEvaluateTitle = findViewById<TextView>(R.id.tv_train_evaluate_title)
                trainEvaluateTitle.text = "教学方法"
                val serviceAttibudeTitle = findViewById<TextView>(R.id.tv_service_attibude_title)
                serviceAttibudeTitle.text = "授课质量"
                val trainResultTitle = findViewById<TextView>(R.id.tv_train_result_title)
                trainResultTitle.text = "学习环境"
                UserInfoPrefs.getInstance().userInfo
                val coachName = findViewById<TextView>(R.id.tv_coach_name)
                // The school name goes into the view that otherwise shows the coach name.
                coachName.text = res!!.schoolname.toString()
                findViewById<ImageView>(R.id.iv_avatar).setImageResource(R.drawable.icon_school)
            }
            1 -> {
                val coachName = findViewById<TextView>(R.id.tv_coach_name)
                coachName.text = res!!.coachname.toString()

                // Coach mode shows only the first two subject rows and renames them to subjects
                // two and three. So subject can only be 1 or 2 here, which pushCommit turns into
                // phase 2 or 3.
                findViewById<RelativeLayout>(R.id.ry_subject3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ry_subject4).visibility = View.GONE
                findViewById<TextView>(R.id.tv_subject1).text = "科目二"
                findViewById<TextView>(R.id.tv_subject2).text = "科目三"

                // Hides the whole fourth star row. Its value is not included in the coach request.
                findViewById<TextView>(R.id.tv_star_title).visibility = View.GONE
                findViewById<ImageView>(R.id.tv_star1).visibility = View.GONE
                findViewById<ImageView>(R.id.tv_star2).visibility = View.GONE
                findViewById<ImageView>(R.id.tv_star3).visibility = View.GONE
                findViewById<ImageView>(R.id.tv_star4).visibility = View.GONE
                findViewById<ImageView>(R.id.tv_star5).visibility = View.GONE
                findViewById<TextView>(R.id.tv_star_hint).visibility = View.GONE

                findViewById<ImageView>(R.id.iv_avatar).setImageResource(R.drawable.icon_coach)
            }
        }
    }

    /**
     * Stores the value first, then selects exactly one check for values 1 to 4. For example,
     * chnageSubject(3) selects only iv_check3. A value outside 1 to 4 is still stored but clears
     * all four checks.
     */
    fun chnageSubject(subject: Int) {
        this.subject = subject
        findViewById<ImageView>(R.id.iv_check).isSelected = subject == 1
        findViewById<ImageView>(R.id.iv_check2).isSelected = subject == 2
        findViewById<ImageView>(R.id.iv_check3).isSelected = subject == 3
        findViewById<ImageView>(R.id.iv_check4).isSelected = subject == 4
    }

    private fun initListener() {
        // The submit button sends the ratings, and the back button closes the screen without
        // sending anything.
        findViewById<TextView>(R.id.tv_push_commit).setOnClickListener { pushCommit() }
        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }
        // Tapping anywhere in a subject row selects it. Rows 3 and 4 are wired in both modes, but
        // in coach mode they are hidden and cannot be tapped.
        findViewById<RelativeLayout>(R.id.ry_subject1).setOnClickListener { chnageSubject(1) }
        findViewById<RelativeLayout>(R.id.ry_subject2).setOnClickListener { chnageSubject(2) }
        findViewById<RelativeLayout>(R.id.ry_subject3).setOnClickListener { chnageSubject(3) }
        findViewById<RelativeLayout>(R.id.ry_subject4).setOnClickListener { chnageSubject(4) }
        // In each of the four star rows, the n-th star calls its row's change method with n. So
        // tapping the fourth star means a score of 4, whatever the earlier score was.
        findViewById<ImageView>(R.id.iv_evaluate_star1).setOnClickListener { changeEvaluateStar(1) }
        findViewById<ImageView>(R.id.iv_evaluate_star2).setOnClickListener { changeEvaluateStar(2) }
        findViewById<ImageView>(R.id.iv_evaluate_star3).setOnClickListener { changeEvaluateStar(3) }
        findViewById<ImageView>(R.id.iv_evaluate_star4).setOnClickListener { changeEvaluateStar(4) }
        findViewById<ImageView>(R.id.iv_evaluate_star5).setOnClickListener { changeEvaluateStar(5) }
        findViewById<ImageView>(R.id.iv_service_attibude_star1).setOnClickListener { changeServceStar(1) }
        findViewById<ImageView>(R.id.iv_service_attibude_star2).setOnClickListener { changeServceStar(2) }
        findViewById<ImageView>(R.id.iv_service_attibude_star3).setOnClickListener { changeServceStar(3) }
        findViewById<ImageView>(R.id.iv_service_attibude_star4).setOnClickListener { changeServceStar(4) }
        findViewById<ImageView>(R.id.iv_service_attibude_star5).setOnClickListener { changeServceStar(5) }
        findViewById<ImageView>(R.id.tv_train_result_star1).setOnClickListener { changeResultStar(1) }
        findViewById<ImageView>(R.id.tv_train_result_star2).setOnClickListener { changeResultStar(2) }
        findViewById<ImageView>(R.id.tv_train_result_star3).setOnClickListener { changeResultStar(3) }
        findViewById<ImageView>(R.id.tv_train_result_star4).setOnClickListener { changeResultStar(4) }
        findViewById<ImageView>(R.id.tv_train_result_star5).setOnClickListener { changeResultStar(5) }
        findViewById<ImageView>(R.id.tv_star1).setOnClickListener { changeStar(1) }
        findViewById<ImageView>(R.id.tv_star2).setOnClickListener { changeStar(2) }
        findViewById<ImageView>(R.id.tv_star3).setOnClickListener { changeStar(3) }
        findViewById<ImageView>(R.id.tv_star4).setOnClickListener { changeStar(4) }
        findViewById<ImageView>(R.id.tv_star5).setOnClickListener { changeStar(5) }

        // Sets every row to 5 so an untouched form sends full marks. Without these calls the
        // fields would stay at 0 and no stars or hint text would be shown.
        changeEvaluateStar(5)
        changeServceStar(5)
        changeResultStar(5)
        changeStar(5)
    }

    /**
     * Builds a request from the current field values and sends it. type 1 goes to evaluateCoach,
     * and any other type goes to evaluateSchool. The screen closes only in onNext, so after an
     * error it stays open for another try.
     */
    private fun pushCommit() {
        if (type == 1) {
            val request = EvaluateCoachEntity()
            // Takes the coach id from res. This throws if res is null.
            request.coachid = res!!.coachid.toString()
            // The star rows map in reverse of their order on screen: the third row gives
            // hardwareoverall, the second gives serviceoverall, and the first gives teachoverall.
            request.hardwareoverall = resultStar.toLong()
            request.serviceoverall = servceStar.toLong()
            request.teachoverall = evaluateStar.toLong()
            request.phase = if (subject == 1) 2L else 3L //jp3的科目二，jp3的科目三
            // The result arrives in a callback. On success it shows a success toast and finishes
            // the activity, and the returned Long itself is never used.
            JP3Api.evaluateCoach(request, object : ApiExceptionSubscriber<Long?>() {
                override fun onNext(result: Long?) {
                    ToastUtil.showToast(this@EvaluateActivity, "评价成功~")
                    finish()
                }

                override fun onError(ex: ApiException?) {
                    // Error code 202302 gets the already-evaluated message. Any other code, and
                    // any error without a code, gets the second message. ex is used with !!, so a
                    // null exception throws here.
                    ToastUtil.showToast(this@EvaluateActivity, if (ex!!.code == 202302) "该教练已经评价" else "该驾校未开放评价")
                }
            })
        } else {
            val request = EvaluateSchoolEntity()
            // Takes the school id from res and sends it as orgid.
            request.orgid = res!!.schoolid.toString()
            request.hardwareoverall = resultStar.toLong()
            request.serviceoverall = servceStar.toLong()
            request.teachoverall = evaluateStar.toLong()
            // This field exists only in the school request and comes from the fourth star row.
            request.teachquality = star.toLong()
            // Here the subject goes through unchanged. For example, the third subject row gives
            // phase 3, unlike coach mode, which shifts the value.
            request.phase = subject.toLong()
            JP3Api.evaluateSchool(request, object : ApiExceptionSubscriber<Long?>() {
                override fun onNext(result: Long?) {
                    ToastUtil.showToast(this@EvaluateActivity, "评价成功~")
                    finish()
                }

                override fun onError(ex: ApiException?) {
                    // Code 202306 and code 202305 each get their own message. Any other code
                    // becomes info itself, so the toast shows just the number as text, such as
                    // "500".
                    val info = if (ex!!.code == 202306) "该驾校已经评价" else if (ex.code == 202305) "该驾校未开放评价" else ex.code
                    ToastUtil.showToast(this@EvaluateActivity, "$info")
                }
            })
        }
    }

    /**
     * Stores the score, then selects stars 1 through position and clears the rest, and sets the
     * hint word, which rises from very poor to excellent. For example, 3 selects stars 1 to 3,
     * clears 4 and 5, and shows "一般". A value outside 1 to 5 is stored, but the stars and hint
     * stay as they were.
     */
    fun changeEvaluateStar(position: Int) {
        evaluateStar = position
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star2).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "差"
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "好"
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = true
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "超赞"
            }
        }
    }

    /**
     * Does the same for the second row: it saves servceStar and updates that row's stars and hint.
     * For example, 2 lights two stars and shows "差". These view ids use the iv_service_attibude
     * prefix for both the stars and the hint.
     */
    fun changeServceStar(position: Int) {
        servceStar = position
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star2).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = false
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = false
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "差"
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = false
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = false
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "好"
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = true
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "超赞"
            }
        }
    }

    /**
     * Does the same for the third row, whose value becomes hardwareoverall. Here the star views
     * have the tv_ prefix while the hint view has the iv_ prefix, so any change to the ids must
     * keep this mix. For example, 4 lights four stars and shows "好".
     */
    fun changeResultStar(position: Int) {
        resultStar = position
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star2).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = false
                findViewById<TextView>(R.id.iv_train_result_hint).text = "非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star2).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = false
                findViewById<TextView>(R.id.iv_train_result_hint).text = "差"
            }
            3 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star2).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = false
                findViewById<TextView>(R.id.iv_train_result_hint).text = "一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star2).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = false
                findViewById<TextView>(R.id.iv_train_result_hint).text = "好"
            }
            5 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star2).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = true
                findViewById<TextView>(R.id.iv_train_result_hint).text = "超赞"
            }
        }
    }

    /**
     * Does the same for the fourth row, whose value is sent only as the school's teachquality. In
     * coach mode these views are hidden, but initListener still calls this with 5, so star is 5
     * there too. For example, 1 lights only the first star and shows "非常差".
     */
    fun changeStar(position: Int) {
        star = position
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.tv_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_star2).isSelected = false
                findViewById<ImageView>(R.id.tv_star3).isSelected = false
                findViewById<ImageView>(R.id.tv_star4).isSelected = false
                findViewById<ImageView>(R.id.tv_star5).isSelected = false
                findViewById<TextView>(R.id.tv_star_hint).text = "非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.tv_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_star2).isSelected = true
                findViewById<ImageView>(R.id.tv_star3).isSelected = false
                findViewById<ImageView>(R.id.tv_star4).isSelected = false
                findViewById<ImageView>(R.id.tv_star5).isSelected = false
                findViewById<TextView>(R.id.tv_star_hint).text = "差"
            }
            3 -> {
                findViewById<ImageView>(R.id.tv_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_star2).isSelected = true
                findViewById<ImageView>(R.id.tv_star3).isSelected = true
                findViewById<ImageView>(R.id.tv_star4).isSelected = false
                findViewById<ImageView>(R.id.tv_star5).isSelected = false
                findViewById<TextView>(R.id.tv_star_hint).text = "一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.tv_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_star2).isSelected = true
                findViewById<ImageView>(R.id.tv_star3).isSelected = true
                findViewById<ImageView>(R.id.tv_star4).isSelected = true
                findViewById<ImageView>(R.id.tv_star5).isSelected = false
                findViewById<TextView>(R.id.tv_star_hint).text = "好"
            }
            5 -> {
                findViewById<ImageView>(R.id.tv_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_star2).isSelected = true
                findViewById<ImageView>(R.id.tv_star3).isSelected = true
                findViewById<ImageView>(R.id.tv_star4).isSelected = true
                findViewById<ImageView>(R.id.tv_star5).isSelected = true
                findViewById<TextView>(R.id.tv_star_hint).text = "超赞"
            }
        }
    }
}
