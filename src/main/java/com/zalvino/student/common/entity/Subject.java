/*
 * Enum of five subjects, each with an int value and a format template. Gson reads them from the
 * JSON strings "1" to "5", and valueOf(int) maps the same numbers back, giving null for anything
 * else. getName looks up the display text for the value, and getCode fills the template.
 */
package com.zalvino.student.common.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public enum Subject {

    @SerializedName("1")
    SUBJECT_1(1, "4%s1000000"),
    @SerializedName("2")
    SUBJECT_2(2, "3%s2000000"),
    @SerializedName("3")
    SUBJECT_3(3, "3%s3000000"),
    @SerializedName("4")
    SUBJECT_4(4, "4%s4000000"),
    @SerializedName("5")
    SUBJECT_X(5, "5%s5000000");

    private final String code;

    private int value = 0;

    Subject(int value, String code) {
        this.value = value;
        this.code = code;
    }

    /**
     * Overloads the built-in valueOf(String); callers must handle null for values outside 1..5,
     * e.g. valueOf(0).
     */
    public static Subject valueOf(int value) {
        switch (value) {
            case 1:
                return SUBJECT_1;
            case 2:
                return SUBJECT_2;
            case 3:
                return SUBJECT_3;
            case 4:
                return SUBJECT_4;
            case 5:
                return SUBJECT_X;

            default:
                return null;
        }

    }

    /**
     * 替换为科目一/科目二名称
     */
    public String getName() {
        String name = getSubjectText(value);
        return TextUtils.isEmpty(name) ? this.name() : name;
    }

    public int value() {
        return value;
    }

    /**
     * Substitutes the argument for the single %s in the template, e.g. SUBJECT_2.getCode("7")
     * gives "372000000".
     */
    public String getCode(String requestquestioncode) {
        return String.format(code, requestquestioncode);
    }

    /**
     * Returns an empty string for types outside 1..5, which getName treats as missing.
     */
    public static String getSubjectText(int type) {
        String content;
        switch (type) {
            case 1:
                content = "科目一";
                break;
            case 2:
                content = "科目二";
                break;
            case 3:
                content = "科目三";
                break;
            case 4:
                content = "科目四";
                break;
            case 5:
                content = "网络课堂";
                break;
            default:
                content = "";
                break;
        }
        return content;
    }

}
