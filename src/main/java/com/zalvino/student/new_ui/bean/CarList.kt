/*
 * Holds one vehicle record: text fields for plate, brand, series, color and ownership, plus
 * numeric fields for gear, energy, seats, status and times.
 */
package com.zalvino.student.new_ui.bean

class CarList {
    /**
     * Id : string
     * Brands : string
     * Brand : string
     * Series : string
     * VehNum : string
     * Platno : string
     * Color : string
     * Energy : 0
     */


    var Gear: Long = 0
    var User: String = ""
    var Operator: String = ""
    var OwnSchool: String = ""
    var Platno: String = ""
    var Color: String = ""
    var Id: String = ""
    var Brand: String = ""
    var Brands: String = ""
    var Energy: Long = 0
    var Series: String = ""
    var Output: String = ""
    var PerDrivType: String = ""
    var Seats: Long = 0
    var CreateTime: String = ""
    var UpdateTime: String = ""
    var PlateColor: Long = 0
    var RecordStatus: Long = 0
    var RecordReason: String = ""
    var VehNum: String = ""
    var RecordId: String = ""
    /**
     * RecordTime, BuyDate and VerifyTime are Long numbers, while CreateTime and UpdateTime are
     * kept as text.
     */
    var RecordTime: Long = 0
    var BuyDate: Long = 0
    var VerifyStatus: Long = 0
    var VerifyTime: Long = 0
}
