/*
 * Implements a three-tab bottom bar by inflating a layout into this RelativeLayout and taking the
 * tab images and labels from it. A tap on one of the three row containers, or a call to
 * setItemSelected, turns into an index from 0 to 2. That index restyles the bar through
 * defaultStyle and is then passed to clickListener. The unread badge is handled separately, by
 * updateHomeUnreadFunctionNumber.
 */
package com.zalvino.student.new_ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalvino.student.R
import kotlinx.android.synthetic.main.main_bottom_view.view.*

class MainBottomView : RelativeLayout, View.OnClickListener {
    // Receives the index after each tap and each setItemSelected call; while it is null, taps only
    // restyle the bar.
    var clickListener: OnTabItemClickListener? = null
    private lateinit var inflate: View
    private lateinit var main_bottom_view: LinearLayout
    private var unread_home_number: TextView? = null
    // mTabs and mTxt are matched by position (0, 1, 2), and defaultStyle indexes both with the
    // same value, so they must stay the same length and order.
    var mTabs = arrayListOf<ImageView>()
    var mTxt = arrayListOf<TextView>()
    var mContext: Context? = null
    private var state = false
    private var attrs: AttributeSet? = null

    constructor(context: Context) : super(context) {
        this.mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context
        this.attrs = attrs
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.mContext = context
        this.attrs = attrs
        init()
    }

    @SuppressLint("ResourceAsColor")
    private fun init() {
        // Attaches the layout to this view, so it must run before the findViewById and synthetic
        // lookups below.
        inflate = inflate(context, R.layout.main_bottom_view, this) //初始化视图
        this.main_bottom_view = findViewById(R.id.ly_parent)
        this.unread_home_number = findViewById(R.id.unread_home_number)
        ry_home.setOnClickListener(this)
        ry_study_hour.setOnClickListener(this)
        ry_me.setOnClickListener(this)

        mTabs.add(btn_home)
        mTabs.add(btn_message)
        mTabs.add(btn_me)

        mTxt.add(tv_home)
        mTxt.add(tv_rate)
        mTxt.add(tv_me)

        // Starts with tab 0 highlighted, without calling any listener.
        defaultStyle(0)
    }

    //默认底部显示样式--选中颜色 参数：选中项的position
    fun defaultStyle(selectItem: Int) {
        //更换图标
        for (di in mTabs)
            di.isSelected = false
        // Every tab is cleared first, so exactly one stays selected; a selectItem outside 0 to 2
        // throws here after the others were already cleared.
        mTabs[selectItem].isSelected = true

        //更换文字颜色
        for (dt in mTxt)
            dt.setTextColor(resources.getColor(R.color.gray_66))
        mTxt[selectItem].setTextColor(resources.getColor(R.color.blue_main))
    }

    override fun onClick(view: View) { //添加的是哪个我们就默认选择哪个
        val id = view.id
        // Only the three rows registered in init send clicks here, and each maps to its own index.
        var index = 0
        when (id) {
            R.id.ry_home -> index = 0
            R.id.ry_study_hour -> index = 1
            R.id.ry_me -> index = 2
        }
        //默认样式 点击后更改成自己的显示样式
        defaultStyle(index)
        // The listener is called only after restyling, so it sees the new selection already shown.
        if (clickListener != null) {
            clickListener!!.setOnTabItemClickListener(index)
        }
    }

    //定义一个接口
    interface OnTabItemClickListener {
        fun setOnTabItemClickListener(position: Int) //把点击哪个传出去
    }

    //暴露出去一个方法供activity调用
    fun setItemSelected(index: Int) {
        // Unlike calling defaultStyle directly, this also notifies the listener, so the caller
        // gets the same callback as a tap.
        defaultStyle(index)
        if (clickListener != null) {
            clickListener!!.setOnTabItemClickListener(index)
        }
    }

    fun updateHomeUnreadFunctionNumber(unreadNumber: Int) {
        unread_home_number?.apply {
            // Only visibility changes: a positive count shows the badge, while zero or a negative
            // count makes it INVISIBLE, which keeps its space in the layout; the number itself is
            // not written.
            this.setVisibility(
                if (unreadNumber > 0) View.VISIBLE
                else View.INVISIBLE
            )
        };
    }

    // Replaces any earlier listener; passing null detaches it.
    fun setOnTabItemClickListener(listener: OnTabItemClickListener?) {
        clickListener = listener
    }
}
