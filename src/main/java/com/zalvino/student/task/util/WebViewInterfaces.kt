/*
 * Bridges a JavaScript call from a WebView page to a Kotlin listener, passing the result string on
 * unchanged.
 */
package com.zalvino.student.task.util

import android.content.Context
import android.webkit.JavascriptInterface

class WebViewInterfaces(var context: Context, var onListener: onLoginUserInfoListener?) {

    interface onLoginUserInfoListener {
        fun setOnResultH5Listener(result: String?)
    }

    @JavascriptInterface
    fun setShopOrderResult(result: String?) {
        onListener?.setOnResultH5Listener(result)
    }
}
