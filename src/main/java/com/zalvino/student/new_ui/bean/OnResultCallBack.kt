/*
 * Declares one no-argument callback, so a listener learns only that a result arrived.
 */
package com.zalvino.student.new_ui.bean

interface OnResultCallBack {
    fun onResultCallBack()
}
