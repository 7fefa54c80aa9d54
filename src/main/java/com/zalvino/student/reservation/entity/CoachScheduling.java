/*
 * Holds one coach schedule slot as decoded by Gson, whose @SerializedName annotations map the
 * lower-case JSON keys onto these fields. It derives three values from the slot: its length in
 * minutes, the minutes charged, and its day as a date string. getCostMinute consults costMode so
 * that free slots charge nothing. getMinute works only from the begin and end clock strings and
 * ignores costTime.
 */
package com.zalvino.student.reservation.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.Subject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 教练排班日期查询／所有预约相关信息的实体类
 */
public class CoachScheduling implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old id fail to deserialize.
     */
    private static final long serialVersionUID = 6743372038350102107L;
    /**
     * 排班ID
     */
    @SerializedName("id")
    public long id;

    /**
     * 学时分钟数
     */
    @SerializedName("costtime")
    public int costTime;

    /**
     * 排班日期
     */
    @SerializedName("trainday")
    public long trainDay;

    /**
     * 开始时间
     */
    @SerializedName("begintime")
    public String beginTime;

    /**
     * 结束时间
     */
    @SerializedName("endtime")
    public String endTime;

    /**
     * 总人数
     */
    @SerializedName("quota")
    public short quota;

    /**
     * 已报班人数
     */
    @SerializedName("enroll")
    public short enroll;

    /**
     * 收费模式
     */
    @SerializedName("costmode")
    public CostMode costMode;

    /**
     * 适用学车类型
     */
    @SerializedName("traintype")
    public LicenseType[] trainType;


    /**
     * 适用科目部分
     */
    @SerializedName("subjectpart")
    public Subject[] subjectPart;

    /**
     * 动态价格
     */
    public double dyna_amt;
    /**
     * 批次价格
     */
    public double batch_per_amt;


    /**
     * Computes the slot length from the "HH:mm" begin and end strings rather than from costTime,
     * e.g. "08:30" to "10:00" gives 600 - 510 = 90. A null time, a string without a colon or a
     * non-numeric part is caught and yields 0. An end earlier than the begin yields a negative
     * value.
     */
    public int getMinute() {
        try {
            String[] startArray = beginTime.split(":");
            String[] endArray = endTime.split(":");
            int endMinute = Integer.parseInt(endArray[0]) * 60 + Integer.parseInt(endArray[1]);
            int startMinute = Integer.parseInt(startArray[0]) * 60 + Integer.parseInt(startArray[1]);
            return endMinute - startMinute;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 返回消耗的分钟数,原因是如果是免费课程,要返回0
     */
    public int getCostMinute() {
        // Calling equals on the constant keeps a null costMode from throwing; null falls through
        // and is charged as costTime.
        if (CostMode.FREE.equals(costMode)) {
            return 0;
        }

        return costTime;
    }

    /**
     * 将trainday转成日期字符串,格式为yyyy-MM-dd
     */
    public String getDayStr() {
        // trainDay is read as epoch milliseconds and formatted in the device's default time zone.
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(new Date(trainDay));
    }

    /**
     * ("1", "免费"),
     * ("2", "学时余额")
     */
    public enum CostMode {
        /**
         * Gson reads the JSON string "1" as FREE and "2" as BALANCE; any other string decodes to
         * null.
         */
        @SerializedName("1") FREE,
        @SerializedName("2") BALANCE;

    }
}
