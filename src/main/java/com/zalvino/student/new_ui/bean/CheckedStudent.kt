/*
 * Wraps one mutable Id string, which must be given at construction.
 */
package com.zalvino.student.new_ui.bean

class CheckedStudent(
        var Id: String
) {
}
