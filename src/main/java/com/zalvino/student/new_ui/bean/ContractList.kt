/*
 * Holds one contract record as mutable fields, each defaulting to an empty string or zero.
 */
package com.zalvino.student.new_ui.bean

class ContractList {
    var Id = ""
    var PickId = ""
    var SignStatus = 0
    var SchSignStatusN = 0
    var Brands = ""
    var Operator = ""
    var OwnSchool = ""
    var SubSchool = ""
    var CancelStatusN = 0
    /**
     * Unlike the other status fields, this one is a String.
     */
    var PublishStatusN = ""
    var MiddleContractHtmlUrl = ""
    var ContractUrl = ""
    var StudentSignUrl = ""
    var ContractorName = ""
}
