/*
 * Holds one chapter entry: an Int Index plus Id, GId, Name, Group, Description and Icon strings.
 */
package com.zalvino.student.new_ui.bean

class ChapterData {
    var Index: Int = 0
    var GId: String = ""
    var Description:String = ""
    var Group:String = ""
    var Id = ""
    var Name = ""
    var Icon = ""

}
