/*
 * Decodes journey record kinds from the string codes "1" to "9" and "90", each constant carrying a
 * display label returned by getText.
 */
package com.zalvino.student.misc.entity;

import com.google.gson.annotations.SerializedName;

public enum JourneyType {
    @SerializedName("1")
    SCPX("实操培训"),
    @SerializedName("2")
    KTPX("集中课堂培训"),
    @SerializedName("4")
    YCPX("远程教学"),
    /**
     * MNPX has code "3" but is declared after YCPX's "4", so ordinal() and declaration order do
     * not follow the codes.
     */
    @SerializedName("3")
    MNPX("模拟培训"),
    @SerializedName("5")
    BM("驾驶培训报名"),
    @SerializedName("6")
    JYNZ("结业拿证"),
    @SerializedName("7")
    TX("退学"),
    @SerializedName("8")
    MK("模考记录"),
    @SerializedName("9")
    PXYY("培训预约"),
    @SerializedName("90")
    AD("广告"),
    ;

    private String text;

    JourneyType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
