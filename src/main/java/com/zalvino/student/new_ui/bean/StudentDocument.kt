/*
 * Mutable holder for one student's enrolment record, covering identity, school, vehicle type,
 * contact, photo and status fields.
 */
package com.zalvino.student.new_ui.bean

class StudentDocument {
    var CardType = 0
    var RecordStatus = 0
    var Status = 0
    var UserId:Long =0
    var Id:String =""
    var User:String =""
    var Name:String =""
    var Brands:String =""
    var Operator:String =""
    var OwnSchool:String =""//所属驾校
    var IdCard:String =""//身份证号码
    var TrainType:String =""//培训车型
    var RegisterDate:String = ""//入校报名时间
    var Deleted:String =""
    var CreateTime:String =""
    var Mobile:String =""//号码
    var schoolName:String = ""
    var Photo:String =""
    /**
     * Defaults to 2, unlike the other numeric fields, which start at 0.
     */
    var IsTrainJob =2
}
