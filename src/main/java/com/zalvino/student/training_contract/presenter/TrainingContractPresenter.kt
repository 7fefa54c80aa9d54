/*
 * Presenter that calls New_ServerApi for training contracts and passes each result to the attached
 * view through iView. Every call is a safe call, so a result that arrives while iView is null is
 * dropped. Failures are flattened before reaching the view: an empty list, a null detail or an
 * empty string stands in for the error. Confirming a signature reports its outcome through
 * EventBus rather than through the view.
 */
package com.zalvino.student.training_contract.presenter

import android.content.Context

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue
import com.xw.ext.http.retrofit.api.error.ApiException
import com.zalvino.student.api.New_ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.impl.OnResult
import com.zalvino.student.base.BasePresenter
import com.zalvino.student.new_ui.bean.ContractInfo
import com.zalvino.student.new_ui.bean.ContractList
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.training_contract.impl.TrainingContractImpl

import org.greenrobot.eventbus.EventBus

class TrainingContractPresenter(context: Context) : BasePresenter<TrainingContractImpl.IView>(context),
    TrainingContractImpl.IPresenter {
    override fun loadTrainingContractData() {
        // When no user document is stored, an empty id card string is sent, so the query still
        // runs instead of being skipped.
        val userDocument = UserInfoPrefs.getInstance().userDocument
        New_ServerApi.queryContractList(if (userDocument != null) userDocument.IdCard else "",
            object : OnResult<List<ContractList>> {
                override fun onSuccess(result: List<ContractList>) {
                    super.onSuccess(result)
                    iView?.loadTrainingContractResult(result)
                }

                override fun onError(error: ApiException) {
                    super.onError(error)
                    // An error yields an empty list, so the view cannot tell a failed request from
                    // a user with no contracts.
                    iView?.loadTrainingContractResult(ArrayList<ContractList>())
                }
            })
    }



    fun  queryDetail(id:String){
        New_ServerApi.queryContractDetail(id,object :OnResult<ContractInfo>{
            override fun onSuccess(result: ContractInfo) {
                super.onSuccess(result)
                iView?.loadQueryContractDetailResult(result)
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                // Null is the only failure signal the view gets; on success it gets the parsed
                // detail.
                iView?.loadQueryContractDetailResult(null)
            }
        })
    }

    //上传合同签名信息
    fun  uploadContractSign(id:String,base64:String){
        // The view receives the literal "success" when the upload succeeds and "" when it fails,
        // so callers must compare against that exact string.
        New_ServerApi.uploadContractSign(id,base64,object : OnResult<ResponseEmptyValue?>{

            override fun onSuccess(result: ResponseEmptyValue?) {
                super.onSuccess(result)
                iView?.uploadContractSign("success")
            }

            override fun onError(error: ApiException) {
                super.onError(error)

                iView?.uploadContractSign("")
            }

        })
    }



    //updateContractSign合同签订
    fun updateContractSign(id:String){
        New_ServerApi.updateContractSign(id, object:OnResult<ResponseEmptyValue?>{
            override fun onSuccess(result: ResponseEmptyValue?) {
                super.onSuccess(result)
                // The outcome goes to EventBus subscribers as an EventAction with 47 and a success
                // flag, not to iView; post is not sticky, so a subscriber registered after the
                // callback fires misses it.
                EventBus.getDefault().post(
                    EventAction(
                        47,true
                    )
                )
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                EventBus.getDefault().post(
                    EventAction(
                        47,false
                    )
                )
            }

        })
    }


}
