/*
 * Request body with one category's correct and incorrect question IDs.
 */
package com.zalvino.student

data class DoneTopicRecordReq(
    var TrainType: String,  //分类
    var CourseTextIds:List<String>?=null, //答对的题目Id
    var CourseTextIdsWrong:List<String>? = null, //未答对的题目Id
    var Subject: Int = 1
)
