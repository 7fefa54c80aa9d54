/*
 * Gson maps the JSON string codes "0" to "3" to these training-state constants.
 */
package com.zalvino.student.api.jp3.enums;

import com.google.gson.annotations.SerializedName;

public enum CurrentTrainStatus {
    @SerializedName("0")
    OTHERS,
    @SerializedName("1")
    TRAINING,
    @SerializedName("2")
    TRAIN_FINISHED,
    @SerializedName("3")
    WAIT_TRAIN
}
