/*
 * Describes a coach or coach group offered for training booking, as decoded by Gson. It turns its
 * subject and vehicle-type arrays into single display strings. Both join methods return "" for a
 * null or empty array. Otherwise they append a separator after every item and then delete the last
 * one. mode tells a coach from a group through the nested AppointType dictionary.
 */
package com.zalvino.student.reservation.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 培训预约
 */
public class TrainingReservation implements Serializable {
    private static final long serialVersionUID = 7949998881310906157L;
    /**
     * Both separators are one character long, which the join methods rely on: deleteCharAt removes
     * exactly one char at the index of the last separator.
     */
    private static final String TrainTypeSeparator = "、";
    private static final String SubjectPartSeparator = "/";
    /**
     * 地点
     */
    public int place;
    /**
     * 教龄
     */
    @SerializedName("teachyear")
    public int teachYears;
    /**
     * 手机号码
     */
    public String mobile;
    /**
     * 教练姓名
     */
    @SerializedName("coachname")
    public String coachName;
    /**
     * 教练ID
     */
    @SerializedName("coachid")
    public long coachId;
    /**
     * 驾校名称
     */
    @SerializedName("orgname")
    public String orgName;
    /**
     * 预约日期
     */
    @SerializedName("orderdate")
    public long orderDate;
    /**
     * 驾校地址
     */
    @SerializedName("placename")
    public String placeName;
    /**
     * 预约类型(字典)
     */
    public AppointType mode;
    /**
     * 头像url
     */
    @SerializedName("photourl")
    public String photoUrl;
    /**
     * 适用车型
     */
    @SerializedName("traintype")
    public String[] trainType;
    /**
     * 适用科目
     */
    @SerializedName("subjectpart")
    public short[] subjectPart;


    /**
     * Maps each code 1 to 4 to its subject label followed by "/", e.g. {1, 3} builds "科目一/科目三/"
     * and then returns "科目一/科目三". Codes outside 1 to 4 add nothing. Repeated codes repeat their
     * label.
     */
    public String getSubjectsString() {
        if (subjectPart == null || subjectPart.length == 0) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (short val : subjectPart) {
                switch (val) {
                    case 1:
                        builder.append("科目一");
                        builder.append(SubjectPartSeparator);
                        break;
                    case 2:
                        builder.append("科目二");
                        builder.append(SubjectPartSeparator);
                        break;
                    case 3:
                        builder.append("科目三");
                        builder.append(SubjectPartSeparator);
                        break;
                    case 4:
                        builder.append("科目四");
                        builder.append(SubjectPartSeparator);
                        break;
                }
            }
            // lastIndexOf finds the separator appended after the last recognized code.
            builder.deleteCharAt(builder.lastIndexOf(SubjectPartSeparator));
            return builder.toString();
        }
    }

    /**
     * Appends each type in array order followed by "、" and then removes the final "、", e.g. {"C1",
     * "C2"} gives "C1、C2".
     */
    public String getTrainTypesString() {
        if (trainType == null || trainType.length == 0) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (String val : trainType) {
                builder.append(val);
                builder.append(TrainTypeSeparator);
            }
            builder.deleteCharAt(builder.lastIndexOf(TrainTypeSeparator));
            return builder.toString();
        }
    }

    /**
     * 预约类型(字典)
     * ("1", "预约教练"),
     * ("2", "预约教练组");
     */
    public enum AppointType {
        /**
         * Gson reads "1" as COACH and "2" as GROUP; the int value repeats that code.
         */
        @SerializedName("1") COACH("预约教练", 1),
        @SerializedName("2") GROUP("预约教练组", 2);
        public int value;
        public String text;

        AppointType(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }
}
