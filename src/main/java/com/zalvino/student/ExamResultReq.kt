/*
 * Request body for one finished exam: scores, counts, times and per-question entries.
 */
package com.zalvino.student

data class ExamResultReq(
    var PracticeRulerId: String,
    var ScoreFull: Int,
    var ScoreEligible: Int,
    var Score: Int,
    var PracticeCount: Int,
    var RightCount: Int,
    var StartTime: Long,
    var EndTime: Long,
    var topics: List<Data>,
    var Subject: Int = 1,
    var Type: Int = 1
) {

    /**
     * Both fields have defaults, so Data() needs no arguments.
     */
    class Data(
        var i: String = "",
        var r: Int = 1
    )

}
