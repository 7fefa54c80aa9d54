/*
 * Shows a training contract's HTML for review before the user goes on to sign it. initData shows a
 * progress dialog and asks the presenter for the contract detail, and
 * loadQueryContractDetailResult passes its MiddleContractHtmlUrl to New_FileServerApi. An event
 * with code 46 then supplies the HTML string, which is loaded into the WebView, starts the
 * confirm-button countdown and sets isLoadSuccess. Only after that does the confirm button open
 * TrainingContractEditActivity with the same id, and an event with code 45 closes this screen.
 */
package com.zalvino.student.training_contract.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView

import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.New_FileServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.base.BaseActivity
import com.zalvino.student.new_ui.bean.ContractInfo
import com.zalvino.student.new_ui.bean.ContractList
import com.zalvino.student.training_contract.impl.TrainingContractImpl
import com.zalvino.student.training_contract.presenter.TrainingContractPresenter
import com.zalvino.student.utils.clickNoRepeat
import com.zalvino.student.utils.TimeCountUtils

import kotlinx.android.synthetic.main.activity_web_training_contract.*

class TrainingContractWebActivity : BaseActivity<TrainingContractImpl.IView, TrainingContractPresenter>(), TrainingContractImpl.IView {
    override fun contentView(): Int {
        return R.layout.activity_web_training_contract
    }

    override fun initView() {

    }

    override fun isTransparent(): Boolean {
        return false

    }

    override fun createPresenter(): TrainingContractPresenter {
        return TrainingContractPresenter(this)
    }


    override fun isApplyEventBus(): Boolean {
        return true
    }


    companion object {
        /**
         * Callers pass the contract id here, and initTitle reads it back under the same "id" key.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, TrainingContractWebActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    var Id = ""
    override fun initTitle() {
        Id = intent.getStringExtra("id")
        // 1000 * 60.toLong() is 60000 ms, so the countdown on tv_confirm runs for 60 seconds in
        // 1000 ms steps; it is started only after the HTML has loaded.
        timeController = TimeCountUtils(tv_confirm, 1000 * 60.toLong(), 1000, "去签名", "s")
        titlebar.setLeftLayoutClickListener {
            finish()
        }
        titlebar.setLeftImageResource(R.drawable.ic_back_gray_33)
        titlebar.setTitle("请核对合同内容并确认签署")
    }

    override fun initData() {
        showProgressDialog("加载合同信息中...")
        mPresenter?.queryDetail(Id)
    }

    override fun setListener() {

        tv_confirm.clickNoRepeat {
            if (!isLoadSuccess) {
                return@clickNoRepeat
            }
            TrainingContractEditActivity.start(this, Id)
        }
    }

    // Set true only after code 46 delivers a non-empty page, and reset to false whenever a new
    // detail result arrives, so a reload locks the confirm button again.
    var isLoadSuccess = false;
    // Assigned in initTitle, so it must exist before a code 46 event calls start().
    lateinit var timeController: TimeCountUtils

    override fun onEventComing(eventAction: EventAction<*>) {
        when (eventAction.code) {
            46 -> {
                dismissProgressDialog()
                var result = eventAction.data as String
                // An empty or null string counts as a failed download: the dialog is already
                // closed, a toast is shown and nothing is loaded.
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.showToast(this, "加载合同失败!!请稍后重试")
                    return
                }
                setWebSettings(tv_html)
                tv_html.settings.defaultTextEncodingName = "utf-8"
                tv_html.loadDataWithBaseURL(null, eventAction.data as String, "text/html", "utf-8", null)
                timeController.start()
                isLoadSuccess = true
            }

            45 -> {
                finish()
            }
        }
    }

    fun setWebSettings(webView: WebView) {
        val setting = webView.settings
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        setting.run {
            javaScriptEnabled = true


            javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口

            useWideViewPort = true

            //将图片调整到适合webview的大小
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            displayZoomControls = false //隐藏原生的缩放控件
            //设置可以访问文件
            allowFileAccess = true
            domStorageEnabled = true
            builtInZoomControls = true//设置支持缩放
            setSupportZoom(true)

            loadWithOverviewMode = true

            // On API levels above 16, pages loaded from file URLs may not read other file URLs or
            // any other origin, even though allowFileAccess above stays on.
            if (Build.VERSION.SDK_INT > 16) {
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
            }
        }
    }

    override fun loadTrainingContractResult(data: List<ContractList>) {

    }

    override fun loadQueryContractDetailResult(data: ContractInfo?) {
        isLoadSuccess = false
        // On a null result the dialog is closed here; otherwise it stays open until the code 46
        // event closes it.
        if (data == null) {
            dismissProgressDialog()
            ToastUtil.showToast(this, "加载合同失败!!请稍后重试")

        } else {
            New_FileServerApi.downWebHtml(data.MiddleContractHtmlUrl)
        }

    }

    override fun uploadContractSign(result: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The check avoids an access error if the screen is destroyed before initTitle assigned
        // the timer.
        if (::timeController.isInitialized) timeController.cancel()
    }
}
