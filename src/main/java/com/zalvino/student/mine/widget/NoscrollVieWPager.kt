/*
 * A ViewPager whose swipe paging can be switched off. While isScroll is false, which is the
 * default, it neither intercepts nor handles drags, so only setCurrentItem changes the page.
 * setScroll turns swiping back on.
 */
package com.zalvino.student.mine.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NoscrollVieWPager : ViewPager {

    private var isScroll = false

    private val isCanScroll = true

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false lets child views keep receiving every touch.
        return if (isScroll) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning true consumes the event, but skipping super means no drag starts.
        return if (isScroll) super.onTouchEvent(ev) else true
    }

    fun setScroll(scroll: Boolean) {
        this.isScroll = scroll
    }
}
