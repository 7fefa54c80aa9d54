/*
 * Shows a contract PDF that is downloaded from the url given to start. The title is the contractor
 * name, or a default title when the name is empty. start shows a toast for an empty url and does
 * not open the screen. Once storage permissions are granted, initData asks
 * New_FileServerApi.downPDf for the file. The local path arrives as event code 46, which loads the
 * file into pdfView. Event code 45, posted by TrainingContractEditActivity after a successful
 * signature, closes this screen too.
 */
package com.zalvino.student.training_contract.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.tbruyelle.rxpermissions2.RxPermissions
import com.zalvino.lib.common.CommonDialog
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.New_FileServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.base.BaseActivity
import com.zalvino.student.new_ui.bean.ContractInfo
import com.zalvino.student.new_ui.bean.ContractList
import com.zalvino.student.training_contract.impl.TrainingContractImpl
import com.zalvino.student.training_contract.presenter.TrainingContractPresenter

import java.io.File

import kotlinx.android.synthetic.main.activity_show_training_contract.*

//预览合同
class TrainingContractShowActivity : BaseActivity<TrainingContractImpl.IView, TrainingContractPresenter>(), TrainingContractImpl.IView {
    companion object {
        fun start(context: Context, url: String, ContractorName: String) {
            // Stopping here means the screen never starts without a url to download.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showToast(context, "合同信息缺失！！")
                return
            }
            val intent = Intent(context, TrainingContractShowActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("ContractorName", ContractorName)
            context.startActivity(intent)
        }
    }

    // Both fields are filled from the intent extras in initTitle.
    var url: String = ""

    var ContractorName: String = ""

    override fun loadTrainingContractResult(data: List<ContractList>) {

    }

    override fun loadQueryContractDetailResult(data: ContractInfo?) {
    }


    override fun createPresenter(): TrainingContractPresenter {
        return TrainingContractPresenter(this)
    }

    override fun initTitle() {
        // The extras are read here because the title below needs ContractorName, and url is kept
        // for the download in initData.
        url = intent.getStringExtra("url")
        ContractorName = intent.getStringExtra("ContractorName")

        titlebar.setLeftLayoutClickListener { finish() }
        titlebar.setLeftImageResource(R.drawable.ic_back_gray_33)
        titlebar.setTitle(if (TextUtils.isEmpty(ContractorName)) "合同详情" else ContractorName)
    }

    override fun contentView() = R.layout.activity_show_training_contract

    override fun isApplyEventBus(): Boolean {
        return true
    }

    override fun initData() {
        // This dialog is dismissed in the event 46 handler, or when the permission is denied.
        showProgressDialog("加载合同信息中...")

        // The download starts only if both permissions are granted. On denial, the progress dialog
        // is closed before the settings dialog appears.
        RxPermissions(this).request(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
                .subscribe {
                    if (it)
                        New_FileServerApi.downPDf(url)
                    else {
                        dismissProgressDialog()
                        showPsiFailDialog()
                    }
                }
    }

    // This dialog works the same as the one in the edit screen, but its message warns that the
    // preview will fail.
    fun showPsiFailDialog() {
        CommonDialog(this)
                .builder()
                .setTitle("温馨提示")
                .setContentMsg("您已经拒绝${resources.getString(R.string.app_name)}授予读写权限，这会导致预览合同异常，请打开设置-> 应用->下滑至权限管理打开")
                .setPositiveBtn("打开") { openAppSettingManager() }
                .setNegativeBtn("取消") { }
                .show()
    }

    override fun initView() {
    }

    override fun setListener() {
    }


    override fun isTransparent() = false

    // Codes other than 45 and 46 are ignored.
    override fun onEventComing(eventAction: EventAction<*>) {
        when (eventAction.code) {
            45 -> {
                finish()
            }
            46 -> {
                dismissProgressDialog()
                // The cast assumes that code 46 carries a String. An empty path shows a toast and
                // leaves the viewer blank.
                val path = eventAction.data as String
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.showToast(this, "加载合同失败，请稍后重试！！")
                    return
                }

                // The safe calls skip loading when pdfView is null. The document scrolls
                // vertically and opens at page 0.
                pdfView?.fromFile(File(path))?.enableSwipe(true)?.swipeHorizontal(false)?.defaultPage(0)?.load()
            }
        }
    }

    // This screen never uploads, so the callback is left empty.
    override fun uploadContractSign(result: String) {
    }
}
