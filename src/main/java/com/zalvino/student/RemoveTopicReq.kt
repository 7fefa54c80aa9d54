/*
 * Request body naming IDs to remove; the list may stay null.
 */
package com.zalvino.student

import java.util.ArrayList

data class RemoveTopicReq(
    var TrainType: String,
    var Collection: ArrayList<String>? = null,
    var Subject: Int = 1
    )
