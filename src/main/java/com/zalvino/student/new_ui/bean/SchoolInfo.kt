/*
 * Plain holder for one school record, covering identity, contact, location, licence, staff and
 * vehicle counts, and status and timestamp fields. It has no behaviour, every property is public
 * and mutable, and unset fields read as zero or an empty string.
 */
package com.zalvino.student.new_ui.bean

class SchoolInfo {

    var RuleVersion: Long = 0
    var RecordStatus: Long = 0
    var RecordTime: Long = 0
    var VerifyStatus: Long = 0
    var VerifyTime: Long = 0
    var Id: String =""
    var UserId: Long = 0
    var Brands: String =""
    var Operator: String =""
    var Name: String =""
    var ShortName: String =""
    var Inscode: String =""
    var Description: String =""
    var Country: Long = 0
    var Province: Long = 0
    var City: Long = 0
    var Address: String =""
    var Legal: String =""
    var ContactName: String =""
    var ContactDetails: String =""
    /**
     * Longitude and Latitude are Float, which holds about seven significant digits.
     */
    var Longitude: Float = 0f
    var Latitude: Float = 0f
    var BusinessScope: String =""
    var BusinessStatus: String =""
    var Licnum: String =""
    var LiceTime: String =""
    var BusinessNumber: String =""
    var CreditCode: String =""
    var PostCode: String =""
    var Level: String =""
    var RecordId: String =""
    var RecordReason: String =""
    var VehicleCount: Long = 0
    var CoachCount: Long = 0
    var SafetyCount: Long = 0
    var GrasupvCount: Long = 0
    var OrgType: Long = 0
    var MerchantId: String =""
    var Enable: Long = 0
    var Deleted: Long = 0
    var CreateTime: Long = 0
    var UpdateTime: Long = 0
}
