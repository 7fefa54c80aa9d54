/*
 * Login reply. Gson maps tokenid, id and loginflag onto these fields, and all three stay strings.
 */
package com.zalvino.student.api.jp3.entity;

import com.google.gson.annotations.SerializedName;

public class ResponseLogin {

    /**
     * 登录成功后返回的token
     */
    @SerializedName(value = "tokenid")
    public String tokenId;
    @SerializedName(value = "id")
    public String id;
    @SerializedName(value = "loginflag")
    public String loginFlag;
}
