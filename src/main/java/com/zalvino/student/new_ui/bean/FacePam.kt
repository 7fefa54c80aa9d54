/*
 * Holds an Image string and an integer IsIRFaceMatch, defaulting to empty and 0.
 */
package com.zalvino.student.new_ui.bean

class FacePam (
    var Image: String = "",
    var IsIRFaceMatch: Int = 0,
){
}
