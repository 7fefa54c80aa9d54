/*
 * Gson maps each capitalised JSON key to a camelCase property through @SerializedName. Because
 * every property has an initializer, a key absent from the JSON leaves its default: zero, an empty
 * string or an empty list.
 */
package com.zalvino.student.new_ui.bean

import com.google.gson.annotations.SerializedName

class TopicVersionResponse {
    @SerializedName("CreateTime")
    var createTime: Long = 0

    @SerializedName("Deleted")
    var deleted = 0

    @SerializedName("Enable")
    var enable = 0

    @SerializedName("UpdateTime")
    var updateTime: Long = 0

    @SerializedName("Version")
    var version = 0

    @SerializedName("Id")
    var id: String = ""

    /**
     * Starts as an empty list, so code reading a response without this key can iterate it without
     * a null check.
     */
    @SerializedName("TrainTypes")
    var trainTypes:List<String> = ArrayList()

    @SerializedName("Name")
    var name: String = ""

    @SerializedName("Description")
    var description: String= ""

    @SerializedName("Address")
    var address: String= ""

    @SerializedName("Remark")
    var remark: String= ""
}
