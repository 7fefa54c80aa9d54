/*
 * Carries a contract Id together with its SignStatus code and SignTime as a Long.
 */
package com.zalvino.student.new_ui.bean

class UpdateContractSign(var Id:String,var SignStatus:Int,var SignTime:Long)
