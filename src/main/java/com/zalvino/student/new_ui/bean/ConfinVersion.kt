/*
 * Mutable holder that pairs an integer RuleVersion, starting at 0, with a string Id.
 */
package com.zalvino.student.new_ui.bean

class ConfinVersion {
    var RuleVersion:Int=0
    var Id:String=""
}
