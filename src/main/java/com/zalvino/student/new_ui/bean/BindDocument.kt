/*
 * Holds one Idcard string, set through its only constructor.
 */
package com.zalvino.student.new_ui.bean

class BindDocument(var Idcard:String) {
}
