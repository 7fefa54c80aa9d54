/*
 * Wraps a response status made of a numeric code, a success flag and message text.
 */
package com.zalvino.student.new_ui.bean

class BaseResult(var code:Int,
                 var success:Boolean,
                 var message:String) {
}
