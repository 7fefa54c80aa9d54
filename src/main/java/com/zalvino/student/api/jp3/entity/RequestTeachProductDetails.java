/*
 * Body for requestTeachProductDetails, sending productId under the JSON key product_id.
 */
package com.zalvino.student.api.jp3.entity;

import com.google.gson.annotations.SerializedName;

public class RequestTeachProductDetails {

    @SerializedName("product_id")
    public String productId;

}
