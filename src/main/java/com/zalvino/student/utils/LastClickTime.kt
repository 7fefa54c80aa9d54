package com.zalvino.student.utils

import android.view.View

/**
 * Shared by all views, so any accepted click blocks every view for the interval.
 */
var lastClickTime = 0L

// Ignores clicks that follow the previous accepted click within the interval
fun View.clickNoRepeat(interval: Long = 500, action: (v: View) -> Unit) {
    this.setOnClickListener{
        val nowTime = System.currentTimeMillis()
        if (lastClickTime == 0L || nowTime < lastClickTime || nowTime - lastClickTime >= interval){
            lastClickTime = nowTime
            action(it)
        }
    }
}
