package com.zalvino.student.new_ui.bean

/**
 * Holds one coach's fields, not a list. Every property starts non-null: empty strings, zero Longs
 * or empty lists. A zero in a date or status field looks the same as one never set. The list
 * fields start empty, not null, so callers can read or add to them without a null check.
 */
class CoachList {
    //Id 教练Id
    var Id:String=""
    //User 用户Id
    var User:String=""
    //Brands 品牌
    var Brands:String=""
    //Operator 运营企业
    var Operator:String=""
    //OwnSchool 所属驾培
    var OwnSchool:String=""
    //Name 教练姓名
    var Name:String=""
    //Mobile 电话
    var Mobile:String=""
    //IdCard 身份证
    var IdCard:String=""
    //Gender 性别
    var Gender:Long=0
    //Birth 生日date
    var Birth:Long=0
    //CardType 证件类型
    var CardType:Long=0
    //TeachType 教学类型
    var TeachType:ArrayList<Long> = ArrayList()
    //DriPermitted 准驾车型
    var DriPermitted:ArrayList<String> = ArrayList()
    //TeachPermitted 教学车型
    var TeachPermitted:ArrayList<String> = ArrayList()
    //Drilicence 驾驶证号
    var Drilicence:String=""
    //FstdriLicDate 初次领证时间
    var FstdriLicDate:Long=0
    //OccupationNo 从业资格证编号
    var OccupationNo:String=""
    //OccupationLevel 执教等级
    var OccupationLevel:Long=0
    //Address 住址
    var Address:String=""
    //IccardId IC卡号信息
    var IccardId:String=""
    //CoachNum 教练证号
    var CoachNum:String=""
    //HireDate 雇佣时间
    var HireDate:Long=0
    //OfficeType 工作类型
    var OfficeType:Long=0
    //EmployStatus 聘用状态
    var EmployStatus:Long=0
    //Enable 是否可用
    var Enable:Long=0
    //StartWorkDate 入职时间
    var StartWorkDate:Long=0
    //RecordId 备案Id
    var RecordId:String=""
    //RecordStatus 备案状态
    var RecordStatus:Long=0
    //VerifyStatus 教练的验证状态
    var VerifyStatus:Long=0
    //VerifyTime 验证时间
    var VerifyTime:Long=0
    //RecordTime 备案时间
    var RecordTime:Long=0
    //RecordReason 备案原因
    var RecordReason:String=""
    //Signurl 签名地址
    var Signurl:String=""
    //IdcardUrl 身份证
    var IdcardUrl:String=""
    //DriverUrl 驾驶照
    var DriverUrl:String=""
    //Photo 照片
    var Photo:String=""
    //IdPhyCard 身份证正面
    var IdPhyCard:String=""
    //Deleted 是否删除
    var Deleted:Long=0
    //CreateTime 创建时间
    var CreateTime:Long=0
    //UpdateTime 更新时间
    var UpdateTime:Long=0
    //UserId 用户号
    var UserId:Long=0
}
