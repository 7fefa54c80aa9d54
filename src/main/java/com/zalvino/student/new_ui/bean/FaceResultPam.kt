/*
 * Holds a mutable list of face image strings, starting empty.
 */
package com.zalvino.student.new_ui.bean

class FaceResultPam {
    // 人脸图像集合
    var Collection: ArrayList<String> = ArrayList<String>();
}
