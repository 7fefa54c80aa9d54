/*
 * Holds one page of course groups, with the counters rows, pages and index plus the group items,
 * all defaulting to zero or empty.
 */
package com.zalvino.student.new_ui.bean

class CourseGroupDataEntity {
    var rows = 0
    var pages = 0
    var index = 0
    /**
     * Starts as an empty list, never null.
     */
    var list: ArrayList<GroupItem> = ArrayList();

    class GroupItem {
        var Id = ""
        var Name = ""
        var CoverImage = ""
        var Remark = ""
        var Index = 0
        var Enable = 0
        var Deleted = 0
        var CreateTime: Long = 0
        var UpdateTime: Long = 0
        var Subject: Int = 0
    }

}
