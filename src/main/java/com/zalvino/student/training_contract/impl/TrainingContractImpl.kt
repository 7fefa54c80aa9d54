/*
 * View and presenter contracts for training contracts: the view receives the contract list, a
 * nullable contract detail and a sign-upload result string.
 */
package com.zalvino.student.training_contract.impl

import com.zalvino.student.new_ui.bean.ContractInfo
import com.zalvino.student.new_ui.bean.ContractList

interface TrainingContractImpl {
    interface IView {
        fun loadTrainingContractResult(data: List<ContractList>)

        fun loadQueryContractDetailResult(data: ContractInfo?)

        //上传签名资料
        fun uploadContractSign(result:String)
    }

    interface IPresenter {
        //加载数据
        fun loadTrainingContractData()
    }
}
