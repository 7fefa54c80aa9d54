/*
 * Carries a contract Id and Content, with Font defaulting to "Simsun" unless given.
 */
package com.zalvino.student.new_ui.bean

class UploadContractSign(var Id:String,var Content:String,var Font:String = "Simsun")
