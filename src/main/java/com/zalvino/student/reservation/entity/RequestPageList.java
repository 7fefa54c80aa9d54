/*
 * Paging request body whose fields Gson writes as pageindex and pagesize.
 */
package com.zalvino.student.reservation.entity;

import com.google.gson.annotations.SerializedName;

public class RequestPageList {
    @SerializedName("pageindex")
    public int pageIndex;
    @SerializedName("pagesize")
    public int pageSize;
}
