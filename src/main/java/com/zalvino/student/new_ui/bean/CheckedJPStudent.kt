/*
 * Wraps one mutable mobile string, which must be given at construction.
 */
package com.zalvino.student.new_ui.bean

class CheckedJPStudent(
        var mobile: String
) {
}
