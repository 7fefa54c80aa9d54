package com.zalvino.student.new_ui.bean

/**
 * Holds one contract record; every property starts as an empty string or zero. Signing and cancel
 * statuses are Int while times are Long, so keep those types when mapping values in. An unsigned
 * or never-cancelled contract cannot be told apart from a zero status or time.
 */
class ContractInfo {
    //ContractCode 合同编码
    var ContractCode:String=""
    //FormworkId 合同模版id
    var FormworkId:String=""
    //BusinessType 业务类型
    var BusinessType:Int=0
    //ContractorId 签署用的合同操作合同Id
    var ContractorId:String=""
    //PickId 领证员身份证号
    var PickId:String=""
    //PickName 领证员姓名
    var PickName:String=""
    //PickProve 领证员证明照片
    var PickProve:String=""
    //Phone 手机号
    var Phone:String=""
    //TrainType 培训车型
    var TrainType:String=""
    //PublishStatus 公开状态
    var PublishStatus:String=""
    //PublishTime 合同发布时间
    var PublishTime:Long=0
    //PublishName 合同发布人
    var PublishName:String=""
    //SchSignStatus 学校签署状态
    var SchSignStatus:Int=0
    //SchSignTime 企业签署时间
    var SchSignTime:Long=0
    //SchSignName 企业签署人
    var SchSignName:String=""
    //CancelStatusN 作废状态
    var CancelStatusN:Int=0
    //CancelTime 作废时间
    var CancelTime:Long=0
    //CancelName 作废人员
    var CancelName:String=""
    //Remark 补充条款
    var Remark:String=""
    //MiddleContractHtmlContent 合同定制化信息
    var MiddleContractHtmlContent:String=""
    //MiddleContractHtmlUrl 中间合同
    var MiddleContractHtmlUrl:String=""
    //ContractUrl 合同地址
    var ContractUrl:String=""
    //StudentSignUrl 学员签名地址
    var StudentSignUrl:String=""
    //ContractManageName 合同管理员姓名
    var ContractManageName:String=""
    //Y 合同概要信息
    var Y:String=""
    //Brands 品牌
    var Brands:String=""
    //Operator 运营企业
    var Operator:String=""
    //OwnSchool 所属驾培
    var OwnSchool:String=""
    //SubSchool 所属驾培分校
    var SubSchool:String=""
    //CreateTime 创建时间
    var CreateTime:Long=0
    //UpdateTime 更新时间
    var UpdateTime:Long=0
}
