/*
 * Decodes review-stage codes "0" to "3" from JSON into constants whose getText gives the display
 * label. The declaration order matches the codes, so ordinal() equals the code.
 */
package com.zalvino.student.misc.entity;

import com.google.gson.annotations.SerializedName;

public enum ExamineStateType {
    @SerializedName("0")
    WS("待审"),
    @SerializedName("1")
    CS("初审"),
    @SerializedName("2")
    FS("复审"),
    @SerializedName("3")
    ZS("终审")
    ;

    private String text;

    ExamineStateType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
