package com.zalvino.student.new_ui.bean

/**
 * Parts one to three default to 12 each, and part four to 0.
 */
class HourLimit {
    /**
     * 第一部分课时 数量
     */
    var part1_limit: Long = 12

    /**
     * 第二部分课时 数量
     */
    var part2_limit: Long = 12

    /**
     * 第三部分课时 数量
     */
    var part3_limit: Long = 12

    /**
     * 第四部分课时 数量
     */
    var part4_limit: Long = 0
}
