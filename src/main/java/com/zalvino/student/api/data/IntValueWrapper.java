/*
 * Gson fills value from the JSON key value, count or data.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class IntValueWrapper {

    /**
     * If an object holds none of these keys, value stays 0.
     */
    @SerializedName(alternate = {"count", "data"}, value = "value")
    public int value;
}
