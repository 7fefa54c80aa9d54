/*
 * Paging request whose defaults are Index 0, Count 20 and Part 1.
 */
package com.zalvino.student.new_ui.bean

class HistoryStudyHour(
    var Index: Int = 0,
    var Count: Int = 20,
    var Part: Int = 1
)
