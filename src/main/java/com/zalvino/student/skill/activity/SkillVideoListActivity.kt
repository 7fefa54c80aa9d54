/*
 * Shows the video modules of one skill, using the totalSkill count, skill bean and detail that
 * start passes as intent extras. onCreate builds the hint text and the list adapter from those
 * extras. Each onResume asks ServerApi for the training-skill setting. It then re-reads the cached
 * skill data from UserInfoPrefs, finds the skill with the same id and passes its modules to the
 * adapter. Pull-to-refresh reloads nothing and only hides the indicator after a delay.
 */
package com.zalvino.student.skill.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import com.google.gson.Gson
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.skill.SkillDataCache
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity.SkillsBean
import com.zalvino.student.carfeel.entity.CarfeelSkillDetail
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.skill.adapter.SkillVideoItemAdapter
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_skill_video_list.*
import org.greenrobot.eventbus.EventBus

class SkillVideoListActivity : BaseActivity() {

    /**
     * Must be non-null, since initUi and refresh both dereference it with !!; refresh swaps it for
     * the cached entry with the same id.
     */
    var skillsBean: SkillsBean? = null
    var carfeelSkillDetail: CarfeelSkillDetail? = null
    var totalSkill: Int = 0
    /**
     * Runs the delayed refreshComplete calls for the pull-to-refresh listener.
     */
    var handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skill_video_list)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        initUi()
    }

    override fun onResume() {
        super.onResume()
        ServerApi.getTrainSkillSetting()
        // initUi in onCreate has already set the adapter, so this branch also runs on the first
        // resume, not only when returning.
        if (ry.adapter != null) {
            refresh()
        }
    }

    fun refresh() {
        EventBus.getDefault().post(EventAction(4, 0))
        // Parses the JSON string stored in prefs and indexes the page list by the saved subject
        // position; a position outside the list throws.
        val skillSubjectDataEntityPageListData =
            Gson().fromJson<SkillDataCache>(
                UserInfoPrefs.getInstance().skillData,
                SkillDataCache::class.java
            ).skillSubjectDataEntityPageListData

        val skills =
            skillSubjectDataEntityPageListData[UserInfoPrefs.getInstance().selectSkillSubjectPosition].skills
        // A linear scan in which the last matching id wins; if none matches, the old bean and its
        // modules are kept.
        for ((_, skillsBean1) in skills.withIndex()) {
            if (this.skillsBean!!.id == skillsBean1.id) {
                this.skillsBean = skillsBean1
            }
        }
        (ry.adapter as SkillVideoItemAdapter).setModules(this.skillsBean!!.modules)

    }


    private fun initUi() {
        // Defaults to 0 when the extra is missing.
        totalSkill = intent.getIntExtra("totalSkill", 0)
        skillsBean = intent.getSerializableExtra("skillsBean") as SkillsBean?
        carfeelSkillDetail = intent.getSerializableExtra("carfeelSkillDetail") as CarfeelSkillDetail?
        btn_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })
        // For example, with totalSkill 12 the text is "找到以下 12个 巧点，…". Index 4 is the space, and
        // "个" is at index 7, so the span below covers " 12个".
        var s = "找到以下 " + totalSkill + "个 巧点，即可完成本次技巧任务"

        var spannableStringBuilder = SpannableStringBuilder(s)
        // Only the count section is colored black; the rest keeps the TextView's own color.
        var foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#000000"))
        spannableStringBuilder.setSpan(
            foregroundColorSpan,
            4,
            spannableStringBuilder.indexOf("个") + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_skill_number_hint.text = spannableStringBuilder

        XRecyclerViewTool.initLoad(this, ry, "拼命为小主加载中...", "没有更多了...", false)

        // Both serializable extras are required, because the !! fails if either is missing.
        ry.adapter = SkillVideoItemAdapter(
            this,
            skillsBean!!.modules,
            carfeelSkillDetail!!.modules,
            skillsBean!!.id
        )
        ry.setLoadingListener(object : XRecyclerView.LoadingListener {
            // No data is reloaded here; data arrives through refresh in onResume, and this only
            // ends the indicator after 800 ms.
            override fun onRefresh() {
                handler.postDelayed({
                    ry.refreshComplete()
                }, 800)
            }

            override fun onLoadMore() {

            }

        })

        // Starts the refresh animation, which goes through onRefresh and ends 800 ms later.
        ry.refresh()
    }

    companion object {
        fun start(
            mActivity: Activity,
            totalSkill: Int,
            skillsBean: SkillsBean,
            carfeelSkillDetail: CarfeelSkillDetail
        ) {
            // The extra keys must match the ones read in initUi.
            val intent = Intent(mActivity, SkillVideoListActivity::class.java)
            intent.putExtra("totalSkill", totalSkill)
            intent.putExtra("skillsBean", skillsBean)
            intent.putExtra("carfeelSkillDetail", carfeelSkillDetail)
            mActivity.startActivity(intent)
        }
    }
}
