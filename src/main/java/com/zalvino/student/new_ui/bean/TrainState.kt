/*
 * Pairs a Type code with a Subject that defaults to 1 when omitted.
 */
package com.zalvino.student.new_ui.bean

class TrainState(var Type:Int,var Subject:Int = 1)
