/*
 * Lists the two sub-subjects of each phase, each with a display text and a ten-digit code. The
 * code passed to each constant equals its JSON name, so getCode returns the same string Gson reads
 * and writes. Phase.getSubjects groups these constants by phase.
 */
package com.zalvino.student.reservation.entity;

import com.google.gson.annotations.SerializedName;

public enum SubjectName {
    @SerializedName("1200000000") CLASSES1("课堂", "1200000000"),
    @SerializedName("1400000000") REMOTE1("远程", "1400000000"),
    @SerializedName("2100000000") OPERATOR2("实车", "2100000000"),
    @SerializedName("2300000000") SIMULATE2("模拟", "2300000000"),
    @SerializedName("3100000000") OPERATOR3("实车", "3100000000"),
    @SerializedName("3300000000") SIMULATE3("模拟", "3300000000"),
    @SerializedName("4200000000") CLASSES4("课堂", "4200000000"),
    @SerializedName("4400000000") REMOTE4("远程", "4400000000");
    private String text;
    private String code;

    SubjectName(String text, String code) {
        this.code = code;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getCode() {
        return code;
    }
}
