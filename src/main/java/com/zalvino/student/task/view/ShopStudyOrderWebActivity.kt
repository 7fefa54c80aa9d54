/*
 * Shows a web page by supplying what SimpleWebViewActivity asks for: the layout, the web view, the
 * progress bar, the URL and a JavaScript bridge object. start builds an Intent that carries the
 * URL, and getWebUrl reads it back. If the extra is missing, getWebUrl falls back to the
 * companion's url. The bridge hands page results to a listener that ignores them.
 */
package com.zalvino.student.task.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.webkit.WebView
import android.widget.ProgressBar

import com.zalvino.student.R
import com.zalvino.student.task.util.WebViewInterfaces
import com.zalvino.student.utils.StatusBarUtil
import com.zalvino.student.web.SimpleWebViewActivity

class ShopStudyOrderWebActivity : SimpleWebViewActivity() {

    override fun getWebView(): WebView {
        // The status bar turns white as a side effect each time the web view is requested.
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFFFFF"))
        return findViewById(R.id.webview_info)
    }

    override fun getWebUrl(): String {
       return intent.getStringExtra(EXTRA_URL) ?: url
    }

    override fun getProgressBar(): ProgressBar {
        return findViewById(R.id.progress_bar)
    }

    override fun getWebViewInterfaces(): Any {
        // The callback body is empty, so results the page sends through setShopOrderResult are
        // dropped here.
        return WebViewInterfaces(this, object : WebViewInterfaces.onLoginUserInfoListener {
            override fun setOnResultH5Listener(result: String?) {
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_study_order
    }

    companion object {
        /**
         * This is the fallback for getWebUrl when the Intent has no url extra.
         */
        var url = "https://www.cs.cmu.edu/afs/cs.cmu.edu/academic/class/15251-f06/Site/Materials/Lectures/Lecture01/lecture01.pdf"

        private const val EXTRA_URL = "url"

        fun start(context: Context, urls: String) {
            val intent = Intent(context, ShopStudyOrderWebActivity::class.java)
            // The URL is carried in the Intent, so getWebUrl returns the one this activity was
            // started with; the companion keeps the most recent start call's value as well.
            this.url = urls
            intent.putExtra(EXTRA_URL, urls)
            // NEW_TASK lets start work from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
