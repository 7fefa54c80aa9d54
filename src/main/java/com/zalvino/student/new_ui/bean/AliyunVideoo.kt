/*
 * Holds a single video Id string, empty until a value is assigned.
 */
package com.zalvino.student.new_ui.bean

class AliyunVideoo {
    var Id: String = ""
}
