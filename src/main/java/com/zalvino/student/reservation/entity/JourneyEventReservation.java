/*
 * Carries one reservation event as decoded by Gson. The fields are named exactly after the JSON
 * keys, so they need no @SerializedName. Only the nested enums map wire codes onto constants, and
 * subjectpart decodes into Phase. Each nested dictionary pairs its constants with a display text
 * and an int value.
 */
package com.zalvino.student.reservation.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 督学事件预约信息
 */
public class JourneyEventReservation {
    public String id;
    public String begintime;

    /**
     * Uses the nested CostMode, a separate type from CoachScheduling.CostMode, although both read
     * "1" as free.
     */
    public CostMode costmode;

    public String coachname;
    public int orderstatus;
    public int costtime;
    public long createtime;
    public String traintype;
    public String endtime;
    public long placeid;
    public String placename;
    public Phase subjectpart;


    public List<String> images;

    /**
     * 排班日期
     */
    public long trainday;

    public ClassMode classmode;

    /**
     * 事件类型
     */
    public String ordertype;

    /**
     * 上课模式(字典)
     * "1":"教练",
     * "2":"教练组",
     */
    public enum ClassMode {
        /**
         * The int argument repeats the JSON code, e.g. COACH_GROUP is read from "2" and getValue()
         * returns 2.
         */
        @SerializedName("1") COACH("教练", 1),
        @SerializedName("2") COACH_GROUP("教练组", 2);
        public int value;
        public String text;

        ClassMode(String text, int value) {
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


    /**
     * 收费模式(字典)
     */
    public enum CostMode {
        @SerializedName("1") FREE("免费", 1),
        @SerializedName("2") COST_TIME("学时余额", 2);
        public int value;
        public String text;

        CostMode(String text, int value) {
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
