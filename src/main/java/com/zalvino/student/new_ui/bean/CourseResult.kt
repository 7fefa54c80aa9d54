/*
 * Holds a course's id, name, index and tags, with Tags starting empty.
 */
package com.zalvino.student.new_ui.bean

class CourseResult {

    var Id = 0
    var Name = ""
    var Index = 0
    var Tags = ArrayList<String>()
}
