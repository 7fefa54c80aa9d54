/*
 * Holds an Id string paired with a Rule, each starting from a default.
 */
package com.zalvino.student.new_ui.bean

class SubjectExamLimit {
    var Id: String = ""
    var Rule: Rule = Rule()
}
