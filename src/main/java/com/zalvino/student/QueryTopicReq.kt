/*
 * Request body selecting questions by category string and subject number.
 */
package com.zalvino.student

data class QueryTopicReq(
    var TrainType: String,
    var Subject: Int
)
