/*
 * Collects a handwritten signature for the contract whose id is passed to start, and uploads it as
 * a Base64 PNG through the presenter. The reset and confirm buttons stay grey and unclickable
 * until isDraw becomes true, which event code 44 sets and reset clears; changeUi repaints both
 * buttons from that flag. Confirm asks for storage permissions, then saveSign writes the canvas to
 * a file, encodes it and calls the presenter. The result comes back through the uploadContractSign
 * callback or event code 47, and either path closes the progress dialog and opens the state
 * dialog.
 */
package com.zalvino.student.training_contract.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.tbruyelle.rxpermissions2.RxPermissions
import com.zalvino.lib.common.CommonDialog
import com.zalvino.lib.common.view.CommonContractStateDialog
import com.zalvino.student.R
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.app.Config
import com.zalvino.student.base.BaseActivity
import com.zalvino.student.new_ui.bean.ContractInfo
import com.zalvino.student.new_ui.bean.ContractList
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.training_contract.impl.TrainingContractImpl
import com.zalvino.student.training_contract.presenter.TrainingContractPresenter
import com.zalvino.student.utils.ImageUtil
import com.zalvino.student.utils.clickNoRepeat

import java.io.File

import kotlinx.android.synthetic.main.activity_training_contract_edit.*
import org.greenrobot.eventbus.EventBus

class TrainingContractEditActivity : BaseActivity<TrainingContractImpl.IView, TrainingContractPresenter>(), TrainingContractImpl.IView {
    companion object {
        /**
         * Puts the id under the "id" extra, which initView reads back into Id for the upload.
         */
        fun start(context: Context, Id: String) {
            val intent = Intent(context, TrainingContractEditActivity::class.java)
            intent.putExtra("id", Id)
            context.startActivity(intent)
        }
    }

    /**
     * changeUi reads only this flag; it stays true from an event 44 until the next reset.
     */
    var isDraw: Boolean = false

    var Id: String = ""

    override fun loadTrainingContractResult(data: List<ContractList>) {

    }

    override fun loadQueryContractDetailResult(data: ContractInfo?) {
    }


    override fun createPresenter(): TrainingContractPresenter {
        return TrainingContractPresenter(this)
    }

    override fun initTitle() {
        titlebar.setLeftLayoutClickListener { finish() }
        titlebar.setLeftImageResource(R.drawable.ic_back_gray_33)
        titlebar.setTitle("")
    }

    override fun contentView() = R.layout.activity_training_contract_edit

    override fun isApplyEventBus(): Boolean {
        return true
    }


    override fun initData() {

    }

    override fun initView() {
        Id = intent.getStringExtra("id")
        // Paints the buttons grey and unclickable, since isDraw is still false at this point.
        changeUi()
    }

    override fun setListener() {
        // Reset clears both the canvas and the flag, so confirm stays disabled until a new event
        // 44 arrives.
        ry_reset_clear.clickNoRepeat {
            sign_view.resetCanvas()
            isDraw = false
            changeUi()
        }

        tv_confirm.clickNoRepeat {
            // The subscriber gets true only when both permissions are granted; otherwise the
            // settings dialog is shown.
            RxPermissions(this).request(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
                    .subscribe { if (it) saveSign() else showPsiFailDialog() }
        }
        // Setting the click listeners made both buttons clickable again: gate them on the drawing.
        changeUi()
    }

    /**
     * Its positive button opens the app settings screen through openAppSettingManager, and its
     * negative button has an empty action.
     */
    fun showPsiFailDialog() {
        CommonDialog(this)
                .builder()
                .setTitle("温馨提示")
                .setContentMsg("您已经拒绝${resources.getString(R.string.app_name)}授予读写权限，这可能会导致应用异常，请打开设置-> 应用->下滑至权限管理打开")
                .setPositiveBtn("打开") { openAppSettingManager() }
                .setNegativeBtn("取消") { }
                .show()
    }

    fun saveSign() {
        val rootPath = Config.EXTERNAL_PICTURES_DIR.toString()
        // The user id plus the current milliseconds gives each save a new name; for example, user
        // 12 at 1000 ms gives "sig-stu-12-1000.png".
        var name = "sig-stu-${UserInfoPrefs.getInstance().userInfo.user_id}-${System.currentTimeMillis()}" + ".png"

        //文件路径
        val picDir = File(rootPath)
        // mkdirs also creates any missing parent folders, so the save below has a directory to
        // write to.
        if (!picDir.exists()) {
            picDir.mkdirs()
        }

        // The PNG has to be on disk before getBase64Str reads the same path below.
        sign_view.save(rootPath + name)

        Log.e("我的签名", rootPath + name)

        // The dialog stays up until uploadContractSign or event 47 dismisses it.
        showProgressDialog("保存签名中...")
        val base64Str = ImageUtil.getBase64Str(rootPath + name)

        mPresenter?.uploadContractSign(Id, base64Str)

        Log.e("base64", base64Str)

    }

    /**
     * On success, dismissing the dialog posts event 45, which TrainingContractShowActivity handles
     * by finishing, and then closes this screen as well. On failure, the user stays here and can
     * sign again.
     */
    fun showSign(isSuccess: Boolean) {
        CommonContractStateDialog(this)
                .builder()
                .updateData(isSuccess)
                .setOnDismissListener {
                    if (!isSuccess) return@setOnDismissListener

                    EventBus.getDefault().post(EventAction<Any>(45))
                    finish()
                }
                .show()
    }


    fun changeUi() {
        // Each style below is picked from isDraw. When it is false, both buttons get grey
        // backgrounds and gray_99 text, and neither can be clicked.
        ry_reset_clear.setBackgroundResource(if (isDraw) R.drawable.blue_f4_shape_12 else R.drawable.gray_e9_shape_12)
        tv_reset_clear.setTextColor(if (isDraw) resources.getColor(R.color.blue_f4) else resources.getColor(R.color.gray_99))
        iv_reset_clear.setImageResource(if (isDraw) R.drawable.blue_left_back else R.drawable.gray_left_back)

        ry_reset_clear.isClickable = isDraw
        tv_confirm.isClickable = isDraw
        tv_confirm.setBackgroundResource(if (isDraw) R.drawable.blue_f4_25_shape else R.drawable.gray_f7_25_shape)
        tv_confirm.setTextColor(if (isDraw) resources.getColor(R.color.white) else resources.getColor(R.color.gray_99))
    }

    override fun isTransparent() = false

    /**
     * Only codes 44 and 47 are handled; every other code is ignored.
     */
    override fun onEventComing(eventAction: EventAction<*>) {
        when (eventAction.code) {
            44 -> {
                isDraw = true
                changeUi()
            }
            47 -> {
                dismissProgressDialog()
                // The cast assumes that code 47 always carries a Boolean.
                showSign(eventAction.data as Boolean)
            }
        }
    }

    override fun uploadContractSign(result: String) {
        dismissProgressDialog()
        // A non-empty result counts as success; an empty or null result counts as failure.
        showSign(!TextUtils.isEmpty(result))
    }
}
