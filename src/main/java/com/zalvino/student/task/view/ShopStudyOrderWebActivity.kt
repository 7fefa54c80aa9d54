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
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFFFFF"))
        return findViewById(R.id.webview_info)
    }

    override fun getWebUrl(): String {
       return url
    }

    override fun getProgressBar(): ProgressBar {
        return findViewById(R.id.progress_bar)
    }

    override fun getWebViewInterfaces(): Any {
        return WebViewInterfaces(this, object : WebViewInterfaces.onLoginUserInfoListener {
            override fun setOnResultH5Listener(result: String?) {
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_study_order
    }

    companion object {
        var url = "https://www.cs.cmu.edu/afs/cs.cmu.edu/academic/class/15251-f06/Site/Materials/Lectures/Lecture01/lecture01.pdf"

        fun start(context: Context, urls: String) {
            val intent = Intent(context, ShopStudyOrderWebActivity::class.java)
            // The URL is kept in the companion, not in the Intent, so getWebUrl returns whatever
            // the most recent start call stored.
            this.url = urls
            // NEW_TASK lets start be called with a non-Activity context such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
