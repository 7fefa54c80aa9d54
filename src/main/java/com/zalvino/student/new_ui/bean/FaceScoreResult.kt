/*
 * Holds a face score result with score, status, event id, start and end times, and a code, all
 * defaulting to zero or empty.
 */
package com.zalvino.student.new_ui.bean

class FaceScoreResult {
    /**
     * 分数
     */
    var Score = 0.0

    /**
     * 状态
     */
    var Status = 0

    /**
     * 事件ID
     */
    var Id = ""

    /**
     * 开始时间
     */
    var StartTime: Long = 0

    /**
     * 结束时间
     */
    var EndTime: Long = 0

    var Code: Long = 0

}
