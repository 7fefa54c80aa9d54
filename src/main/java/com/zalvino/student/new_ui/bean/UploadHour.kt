/*
 * Groups one upload's start and end times, photos and progress photos. Only ProgressPhotos lacks a
 * default, so every caller must pass it.
 */
package com.zalvino.student.new_ui.bean

class UploadHour (
    var Part: Int = 1,
    var Type: Int = 1,
    var RulerId: String = "",
    var ContentType: Int = 1,
    var StartTime: Long = 0L,
    var EndTime: Long = 0L,
    var StartPhoto: String = "",
    var EndPhoto: String = "",
    var ProgressPhotos:ArrayList<ProgressPhotos>
)
