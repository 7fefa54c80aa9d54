/*
 * A record that Gson fills from JSON. @SerializedName binds keys such as "EndTime" or "AvgSpeed"
 * to fields with other names, and fields without it bind to keys spelled like the field. The enum
 * fields turn numeric codes into constants that carry a label and the code value. getImages
 * flattens the Photos list into a list of URL strings.
 */
package com.zalvino.student.misc.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.common.entity.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学记录
 */
public class Journey {
    public String Id;//课程编号
    /**
     * Filled from the JSON key "CreateTime", not from a key named create_time.
     */
    @SerializedName("CreateTime")
    public long create_time;//申请时间
    public JourneyType CourseType;//学时类型
    public long StartTime;//上课时间
    @SerializedName("EndTime")
    public long end_time;//下课时间
    public int Duration;//课时长度(时间差)
    public String Operator;//学员编号
    public String Brands;//车型编号
    public String CarNum;//车号
    public String PlatformNum;//云平台编号
    public String SimNum;//SIM卡号
    public int Mileage;//里程数
    public String RecordNum;//模考编号
    public int RecordType;//编号类型（1.语音方式上报 2.手写方式上报 3.触摸屏上报 4.RFID远程 5.指纹考勤上报 6.潜在方式）
    public Subject Part;//案例科目
    public String TrainType;//培训方式
    public String CoachNum;//教练编号
    public String OwnSchool;//所属驾校编号
    public String SubSchool;//分校编号
    public String SubjectCode;//科目编号
    public List<PhotosData> Photos;//照片
    /**
     * Filled from "ValidPeriod"; likewise "AvgSpeed" fills maxspeed_valid below, so the JSON key,
     * not the field name, sets what a value means.
     */
    @SerializedName("ValidPeriod")
    public int duration_valid;
    public int use_time;

    public int order_status;
    public int tpcount;
    public String order_id;
    public int all_times;
    public String order_train_type;
    public int learn_times;
    @SerializedName("AvgSpeed")
    public int maxspeed_valid;
    public int score;
    public int p1_times;
    public int p2_times;
    public int p3_times;
    public int p4_times;
    public long complete_time;
    public String student_name;
    public String student_photo;
    public String place_name;
    /**
     * The one list that every getImages call clears and refills; it starts empty, so getImages
     * never returns null.
     */
    private List<String> images = new ArrayList<>();


    @SerializedName("ProvinceAuditStage")
    public ExamineStateType provinceauditstage;//省复审阶段：0待审，1初审，2复审，3终审
    @SerializedName("ProvinceAuditStatus")
    public int provinceaudit;//省复审状态
    public long provinceaudittime;//省复审时间
    @SerializedName("ProvincePeriod")
    public int provincetime;//复审时长
    @SerializedName("ProvinceAuditReason")
    public String provincereason;//省复审拒绝原因

    public String message_invalid;
    public String card_no;
    public int card_type;
    public String org_sname;
    public String coach_name;

    public ClassMode class_mode;
    public String class_name;
    public String plate_no;
    public CostMode cost_mode;
    public int cost_value;
    public long place_id;
    public String school_name;
    public String mschool_name;
    public long train_date;
    public long apply_time;

    public BusiType bns_type;//业务类型：0-初领；1-增领；9-其他
    public long apply_date;//报名时间
    public long drop_time;//退学时间
    public String StudentNum;

    public String mobile;


    /**
     * Each value mirrors its serialized code, for example ADD is "1" and 1; OTHER is 9, not 2, so
     * use getValue rather than ordinal().
     */
    public static enum BusiType {
        @SerializedName("0")
        NEW("初领", 0),
        @SerializedName("1")
        ADD("增领", 1),
        @SerializedName("9")
        OTHER("其他", 9);
        public String text;
        public int value;

        BusiType(String text, int value) {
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

    public static enum ClassMode {
        @SerializedName("1")
        COACH("教练", 1),
        @SerializedName("2")
        COACH_GROUP("教练组", 2);
        public String text;
        public int value;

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

    public static enum CostMode {
        @SerializedName("1")
        FREE("免费", 1),
        @SerializedName("2")
        COST_TIME("学时余额", 2);
        public String text;
        public int value;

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

    /**
     * Refills the shared images list on each call, so a list returned earlier changes when this
     * runs again. With Photos null the result is empty. Two photos give their two iu strings in
     * order, and a photo without iu adds a null entry.
     */
    public List<String> getImages() {
        images.clear();
        if (Photos != null) {
            for (Journey.PhotosData photoData : Photos) {
                images.add(photoData.iu);
            }
        }
        return images;
    }

    /**
     * Only the iu field of each Photos element is read, by getImages.
     */
    public class PhotosData {
        // image URL
        String iu;
    }
}
