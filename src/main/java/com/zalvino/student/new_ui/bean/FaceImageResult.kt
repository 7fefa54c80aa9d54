/*
 * Holds an EventId string and an integer ExpireTime, defaulting to empty and zero.
 */
package com.zalvino.student.new_ui.bean

class FaceImageResult {
    var EventId: String = ""
    var ExpireTime: Int = 0
}
