/*
 * Shows every level-two cheats entry of one cheatsId as a page in a ViewPager, with a "n/total"
 * counter, previous and next buttons, and a menu dialog for jumping to an entry. The entries, the
 * current index, the total and the cheatsId live in the companion object, so they are static and
 * shared. onCreate clears the entries, and onInit then loads them from DaoManager and restores the
 * last index saved in UserInfoPrefs. onDestroy saves the index back. Each page change ends in
 * refreshIndex, which redraws the counter and calls updateState to mark the entry read in the
 * database.
 */
package com.zalvino.student.mine.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.pager.CoverCardTransformer
import com.zalvino.student.R
import com.zalvino.student.api.data.cheats.CheatsEntity
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.mine.fragment.TrainCheatsFragment
import com.zalvino.student.mine.widget.CheatsMenuDailog
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.skill.adapter.PageAdapter
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_cheats_detail_page.*

class TrainCheatsDetailPageActiviy : BaseActivity() {

    // These fields outlive any one activity instance, which is why onCreate and onDestroy both
    // clear mData.
    companion object {

        /**
         * Level-two entries in page order, so mData[i] backs pager position i.
         */
        var mData = ArrayList<CheatsEntity>()

        /**
         * Zero-based index of the page on screen, kept in step by the buttons, swipes and the menu
         * dialog.
         */
        var current = 0

        var total = 0

        var cheatsId = 0

        /**
         * Passes the extras that onInit reads back: cheatsId for the query and name for the title.
         */
        fun start(activity: Activity, cheatsId: Int, name: String) {
            val intent = Intent(activity, TrainCheatsDetailPageActiviy::class.java)
            intent.putExtra("cheatsId", cheatsId)
            intent.putExtra("name", name)
            activity.startActivity(intent)
        }

    }

    // Level-one entries, used only as group titles for the menu dialog.
    var mTitles = ArrayList<CheatsEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cheats_detail_page)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        // mData is static, so leftovers from an earlier instance would come before the new entries
        // and page i would load the wrong url.
        mData.clear()
        onInit()
        onClicks()
    }

    fun onInit() {
        // Falls back to 0 when the extra is absent.
        val cheatsId = intent.getIntExtra("cheatsId", 0)
        Companion.cheatsId = cheatsId
        easy_bar.setTitle(intent.getStringExtra("name"))
        val allCheats = DaoManager.getInstance().getCheatsALl(cheatsId.toLong())
        // Restores the index that onDestroy saved for this cheatsId.
        current = UserInfoPrefs.getInstance().getLastCheatsIndex(cheatsId)
        // The !! throws if the loaded map has no "lv_2" entry; the same applies to "lv_1" below.
        total = allCheats["lv_2"]!!.size
        mTitles.addAll(allCheats["lv_1"]!!)
        val fragments = ArrayList<Fragment>()
        mData.addAll(allCheats["lv_2"]!!)
        // Builds one fragment per level-two entry, in the same order as mData.
        for (i in 0 until total) {
            val url = mData[i].url
            fragments.add(TrainCheatsFragment.getInstance(url) as Fragment)
        }

        vp.setPageTransformer(true, CoverCardTransformer())
        vp.adapter = PageAdapter(supportFragmentManager, fragments)
        // A limit equal to the page count keeps every fragment alive, so paging never recreates
        // them.
        vp.offscreenPageLimit = total
        // The page-change listener is only added later in onClicks, so the counter and read state
        // are refreshed directly on the next line.
        vp.currentItem = current
        refreshIndex()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Saved per cheatsId so the next visit opens on this page.
        UserInfoPrefs.getInstance().setLastCheatsIndex(cheatsId, current)
        mData.clear()
    }

    fun onClicks() {
        easy_bar.setLeftLayoutClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        tv_cheats_index.setOnClickListener {
            showChangePage()
        }
        iv_left_back.setOnClickListener {
            // Stops at the first page instead of going to index -1.
            if (current == 0) {
                ToastUtil.showToast(this, "没有上一页了～")
                return@setOnClickListener
            }
            // Setting vp.currentItem afterwards also fires onPageSelected, which repeats the
            // refresh; updateState then does nothing for an entry already read.
            current--
            refreshIndex()
            vp.currentItem = current
        }
        iv_right_back.setOnClickListener {
            // Stops at the last index, for example at 4 when there are 5 entries.
            if (current == mData.size - 1) {
                ToastUtil.showToast(this, "没有更多了～")
                return@setOnClickListener
            }
            current++
            refreshIndex()
            vp.currentItem = current
        }
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Swipes, button presses and dialog choices all arrive here, so current always
                // follows the pager.
                current = position
                refreshIndex()
            }

        })
    }

    fun showChangePage() {
        // The current index is passed both as the parent index and as the entry index.
        val menuDailog = CheatsMenuDailog(this, mTitles, mData, current, current, object : CheatsMenuDailog.OnDismissListener {
            override fun onDismissListener(parent_index: Int, index: Int) {
                current = index
                // false switches off the scroll animation.
                vp.setCurrentItem(current, false)
                refreshIndex()
                updateState()
            }

        })
        menuDailog.show()
    }

    fun refreshIndex() {
        // For example, current 2 and total 10 give "3/10", and only "3" (length 1) is coloured
        // black.
        val num = "${current + 1}/$total"
        val cheatsData = SpannableStringBuilder(num)
        cheatsData.setSpan(ForegroundColorSpan(Color.BLACK), 0, "${current + 1}".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_cheats_index.text = cheatsData
        updateState()
    }

    fun updateState() {
        // Needs current to be a valid index into mData.
        val cheatsData = mData[current]
        // Writes to the database only the first time an entry is shown.
        if (!cheatsData.read_state) {
            cheatsData.read_state = true
            mData[current] = cheatsData
            DaoManager.getInstance().updateCheats(cheatsData)
        }
    }
}
