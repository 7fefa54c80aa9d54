package com.zalvino.student.new_ui.bean

// Short property names match the serialized keys
class ProgressPhotos(
    var t: Long,
    var u: String,
    var i: Int
) {

}
