/*
 * Training states mapped from the JSON codes "0", "1" and "2".
 */
package com.zalvino.student.api.jp3.enums;

import com.google.gson.annotations.SerializedName;

public enum TrainStatus {
    @SerializedName("0")
    WAIT_TRAIN,
    @SerializedName("1")
    TRAINING,
    @SerializedName("2")
    TRAIN_FINISHED
}
