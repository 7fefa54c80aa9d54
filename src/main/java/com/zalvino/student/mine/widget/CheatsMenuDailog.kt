/*
 * A full-screen dialog lists cheats entries in a RecyclerView through
 * TrainCheatsParentDialogAdapter, under a "n/total" header. The constructor inflates the layout,
 * builds the dialog and wires both exits, so the caller only has to call show. When the adapter
 * reports a choice, the dialog refreshes the header, passes the indices to the caller's listener
 * and then dismisses. The back icon dismisses the dialog without telling the caller, so the caller
 * keeps its page.
 */
package com.zalvino.student.mine.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.zalvino.student.R
import com.zalvino.student.api.data.cheats.CheatsEntity
import com.zalvino.student.mine.adapter.TrainCheatsParentDialogAdapter

class CheatsMenuDailog(mContext: Context, mTitle: ArrayList<CheatsEntity>, mData: ArrayList<CheatsEntity>, parent_index: Int, index: Int, listener: OnDismissListener) {
    var mDialog: Dialog? = null
    var xry: RecyclerView? = null

    /**
     * Starts at the index passed in. The header is built from it, and nothing here changes it
     * later.
     */
    var result_index = 0
    var parent_index = 0
    /**
     * Number of level-two entries, shown as the denominator.
     */
    var total = 0
    var tv_cheats_index: TextView? = null

    init {
        result_index = index
        total = mData.size
        // With a null parent, the root layout params from the XML are not applied, so the window
        // size is set explicitly below.
        val dialogView = LayoutInflater.from(mContext).inflate(R.layout.common__cheats_menu_dialog, null)
        tv_cheats_index = dialogView.findViewById(R.id.tv_cheats_index)
        xry = dialogView.findViewById(R.id.recyclerView)
        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        display.width
        mDialog = Dialog(mContext, R.style.TipsDialog)
        mDialog?.setContentView(dialogView)
        mDialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        mDialog?.window?.setGravity(Gravity.CENTER)
        val iv_back = dialogView.findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                refreshIndex()
                mDialog?.dismiss()
            }
        })
        mDialog?.setCancelable(true)
        // The back key closes the dialog, but taps outside it do not.
        mDialog?.setCanceledOnTouchOutside(false)
        xry?.layoutManager = LinearLayoutManager(mContext)

        // The cast throws ClassCastException unless the Context is an Activity.
        xry?.adapter = TrainCheatsParentDialogAdapter(mContext as Activity, mTitle, mData, result_index, object : OnDismissListener {
            override fun onDismissListener(parent_index: Int, index: Int) {
                refreshIndex()
                // The caller updates its pager before the dialog closes.
                listener.onDismissListener(parent_index, index)
                mDialog?.dismiss()
            }
        })
        refreshIndex()
    }

    fun refreshIndex() {
        // Uses the same format as the activity's counter, for example index 0 of 12 gives "1/12"
        // with "1" in black.
        val num = "${result_index + 1}/$total"
        val cheatsData = SpannableStringBuilder(num)
        cheatsData.setSpan(ForegroundColorSpan(Color.BLACK), 0, "${result_index + 1}".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_cheats_index?.text = cheatsData
    }

    fun show() {
        mDialog?.show()
    }

    interface OnDismissListener {
        fun onDismissListener(parent_index: Int, index: Int)
    }
}
