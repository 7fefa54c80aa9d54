/*
 * Mutable Result and Reason fields with defaults, so the class needs no constructor arguments.
 */
package com.zalvino.student.new_ui.bean

class QueryTheoryActivationResult {
    var Result = 0
    var Reason = ""
}
