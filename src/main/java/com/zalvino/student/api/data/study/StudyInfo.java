/*
 * Carries one student's training summary as public mutable fields: identity and coach details,
 * per-subject limits and completed time in hours and in minutes, verify and pending times, review,
 * test and exam status objects, booking data and further counters. Subjects are numbered 1 to 4,
 * and many values repeat once per subject with the number in the name. Nothing converts, validates
 * or cross-checks the fields; each holds only what is assigned. Three nested types carry the
 * per-subject review, test and exam details, and toString renders most of the state as text.
 */
package com.zalvino.student.api.data.study;

import java.util.Arrays;

public class StudyInfo {
    /**
     * Explicitly set to 0, the same value Java assigns by default; it is the only field with an
     * initialiser, and toString leaves it out.
     */
    public int isviewcounttime=0;
    /**
     * Numeric key kept as long, separate from the String id declared further down; nothing links
     * the two.
     */
    public long    student_id             ;//             int @学生ID
    public String  student_code           ;//             string @学员证号
    public String  student_name           ;//             string @学员名称
    public String  student_mobile         ;//             string @学员手机
    public String  student_image          ;//             string @学员头像
    public String  train_vehicle          ;//             string @学员培训车型
    public String  coach_id               ;//             string @教练ID
    public String  coach_name             ;//             string @教练名称
    public float course_prs; //             float @科目1、科目2、科目3、科目4总和的总进度
    public String  record_state           ;//             string @航班编号
    /**
     * Each subject has a limit stored as an int and a completed amount stored as a float; the
     * class never compares one with the other, so going past a limit is not detected here.
     */
    public int     part1_limit            ;//             int @科目一培训限制时间，单位：分钟	*new ,1
    public float   part1_data             ;//             float @科目一培训有效数小时
    public int     part2_limit            ;//             int @科目二培训限制时间，单位：分钟	*new ,2
    public float   part2_data             ;//             float @科目二培训有效数小时
    public int     part3_limit            ;//             int @科目三培训限制时间，单位：分钟	*new ,3
    public float   part3_data             ;//             float @科目三培训有效数小时
    public int     part4_limit            ;//             int @科目四培训限制时间，单位：分钟	*new ,4
    public float   part4_data             ;//             float @科目四培训有效数小时
    /**
     * Minute counts are long while the matching hour fields are float; nothing keeps them in step,
     * so setting part1_data leaves part1_data_min unchanged.
     */
    public long    part1_data_min         ;//             int64 @科目一培训有效分钟
    public long    part2_data_min         ;//             int64 @科目二培训有效分钟
    public long    part3_data_min         ;//             int64 @科目三培训有效分钟
    public long    part4_data_min         ;//             int64 @科目四培训有效分钟
    /**
     * These long minute values have float counterparts without the _min suffix near the end of the
     * class; both forms are independent fields.
     */
    public long    part1_verifytime_min   ;//             @验证时间 (分钟)
    public long    part1_pendingtime_min  ;//             int64 @待检测时间 (分钟)
    public long    part2_verifytime_min   ;//             int64 @验证时间 (分钟)
    public long    part2_pendingtime_min  ;//             int64 @待检测时间 (分钟)
    public long    part3_verifytime_min   ;//             int64 @验证时间 (分钟)
    public long    part3_pendingtime_min  ;//             int64 @待检测时间 (分钟)
    public long    part4_verifytime_min   ;//             int64 @验证时间 (分钟)
    public long    part4_pendingtime_min  ;//             int64 @待检测时间 (分钟)
    /**
     * Each time appears as a float and as a long minute field. Subjects 1 and 4 have classtime and
     * remotetime, while 2 and 3 have simutime and realtime. The minute form of classtime is named
     * class_min, not classtime_min, so search by that name when adding a subject.
     */
    public float   part1_classtime        ;//             float @科目一线下课堂时间 (小时)
    public long    part1_class_min        ;//             int64 @科目一线下课堂时间 (分钟)
    public float   part1_remotetime       ;//             float @科目一远程课堂时间 (小时)
    public long    part1_remotetime_min   ;//             int64 @科目一远程课堂时间 (分钟)
    public float   part2_simutime         ;//             float @科目二模拟时间 (小时)
    public long    part2_simutime_min     ;//             int64 @科目二模拟时间 (分钟)
    public float   part2_realtime         ;//             float @科目二实操时间 (小时)
    public long    part2_realtime_min     ;//             int64 @科目二实操时间 (分钟)
    public float   part3_simutime         ;//             float @科目三模拟时间 (小时)
    public long    part3_simutime_min     ;//             int64 @科目三模拟时间 (分钟)
    public float   part3_realtime         ;//             float @科目三实操时间 (小时)
    public long    part3_realtime_min     ;//             int64 @科目三实操时间 (分钟)
    public float   part4_classtime        ;//             float @科目四线下课堂时间 (小时)
    public long    part4_class_min        ;//             int64 @科目四线下课堂时间 (分钟)
    public float   part4_remotetime       ;//             float @科目四远程课堂时间 (小时)
    public long    part4_remotetime_min   ;//             int64 @科目四远程课堂时间 (分钟)
    /**
     * PartReview is an inner class, so every PartReview object holds a hidden reference to an
     * enclosing StudyInfo; all four slots stay null until assigned and then print as null in
     * toString.
     */
    public PartReview   part1_review           ;//*PartReview @知识一、二、三、四审核项
    public PartReview   part2_review           ;//*PartReview @知识一、二、三、四审核项
    public PartReview   part3_review           ;//*PartReview @知识一、二、三、四审核项
    public PartReview   part4_review           ;//*PartReview @知识一、二、三、四审核项
    /**
     * Unset, it stays 0, the expired state among the listed codes; other ints are stored without a
     * check.
     */
    public int     active                 ;//             int @设置学员注册安全码是否生效(0表示过期、1表示生效)	*new

    /**
     * Null until assigned; inside a new TestData, test_status starts at 0, the untested code.
     */
    public TestData   part1_test          ;//Test            @科目一测试数据
    public TestData   part2_test          ;//Test            @科目二测试数据
    public TestData   part3_test          ;//Test            @科目三测试数据
    public TestData   part4_test          ;//Test            @科目四测试数据
    //**********************模拟考试
    public ExamData       part1_exam          ;//NewApptmVo      @模拟考试信息1
    public ExamData       part2_exam          ;//NewApptmVo      @模拟考试信息2
    public ExamData       part3_exam          ;//NewApptmVo      @模拟考试信息3
    public ExamData       part4_exam          ;//NewApptmVo      @模拟考试信息4

    //**********************招考相关
    public String[]   appointment          ;//Appointment     @约考信息(cp1~cp4)
    public String     course_new           ;//                  @刚上传或刚审核的课程数据(cp1~cp4, st-st-rn-rn)
    /**
     * Needs a long: a present-day millisecond count is in the trillions, far past the int limit of
     * 2147483647.
     */
    public long    last_login           ;//                  @最近一次登录时间(距离1970年1月1日
    //00:00:00 GMT时间的毫秒数)，时间戳
    public int     prof_status          ;//                  @期末考试成绩（1:合格，0:不合格）
    public int     topic_region         ;//                  @主题区域
    public String     coursename           ;//                  @地区名称
    public long    applydate            ;//                  @招考时间
    public int     stustatus            ;//                  @学员状态

    /**
     * String rather than long, so comparing it with student_id needs parsing; the two fields are
     * independent.
     */
    public String  id                   ;//             string @z_studentinfo表的id，修改培训车型时使用
    /**
     * Mileage exists only for subjects 2 and 3, as floats.
     */
    public float   part2_mileage           ;//             float @cp3平台上科目二的里程数 *new
    public float   part3_mileage           ;//             float @cp3平台上科目三的里程数 *new

    /**
     * Stored as given; values other than the two listed codes are not rejected.
     */
    public int     issupervisiontime        ;//              int @是否需要计时，0表示不需要，1表示需要

    /**
     * A short holds at most 32767, so larger values cannot be stored here. These tt and joboutline
     * fields cover subjects 1, 2 and 4 only, and toString prints none of them.
     */
    public short cp1tt_time;
    public float cp1tt_valid_time;
    public short cp2tt_time;
    public float cp2tt_valid_time;
    public short cp4tt_time;
    public float cp4tt_valid_time;
    public short p1joboutlinetime;
    public short p2joboutlinetime;
    public short p4joboutlinetime;

    //*************************记录
    public float part1_verifytime ;
    /**
     * Float verify and pending times that coexist with the long _min fields above; toString prints
     * these, but not the unnormal and recordfailed groups below.
     */
    public float part1_pendingtime ;

    public float part2_verifytime ;
    public float part2_pendingtime ;

    public float part3_verifytime ;
    public float part3_pendingtime ;

    public float part4_verifytime ;
    public float part4_pendingtime ;

    /**
     * Here even the _min variants are float, unlike the long _min fields earlier, so readers must
     * not assume whole minutes.
     */
    public float part1_unnormal_time ;
    public float part1_unnormal_time_min ;
    public float part1_recordfailed_time ;
    public float part1_recordfailed_time_min ;

    public float part2_unnormal_time ;
    public float part2_unnormal_time_min ;
    public float part2_recordfailed_time ;
    public float part2_recordfailed_time_min ;

    public float part3_unnormal_time ;
    public float part3_unnormal_time_min ;
    public float part3_recordfailed_time ;
    public float part3_recordfailed_time_min ;

    public float part4_unnormal_time ;
    public float part4_unnormal_time_min ;
    public float part4_recordfailed_time ;
    public float part4_recordfailed_time_min ;

    /**
     * Static nested, so it is created without a StudyInfo instance; it has no toString override,
     * so the outer toString shows it as class name and hash code instead of its values.
     */
    public static class ExamData{
        public int exam_result;//考试结果
        public long exam_date;//结束时间
        /**
         * An unset status stays 0, which lies outside the 1 to 5 codes listed.
         */
        public int appm_status; //状态1 ：未开放  2 ： 开放 3：已报名 4:未通过 5:已经合格
        /**
         * Only 1 has a listed meaning; any other value, including the default 0, is stored without
         * interpretation.
         */
        public int makeup; //是否需要补考:1 需要
    }

    /**
     * Same rules as ExamData: static, and printed by class name and hash code because it has no
     * toString override.
     */
    public static class TestData{
        public int test_status;//测试状态 0: 未测试，1 ：已测试  2 ：已测试通过  3：需要复测并且已经提醒教练 4 ：需要复测并且没有提醒教练
        public long test_time;//测试时间
    }

    /**
     * Inner rather than static, so creating one needs an enclosing instance, written outer.new
     * PartReview(); unlike the two static types it overrides toString, so its fields show when the
     * outer object is printed.
     */
    public class PartReview {
        public long id; // 	   int64  @id
        /**
         * No range check; the default 0 matches the first listed code, so an unset review reads as
         * not yet reviewed.
         */
        public long status; // 	    int64  @0-未审核，1-已通过审核, 2-需要补传, 3-已处理
        public String name; // 	  string @审核项名称
        @Override
        public String toString() {
            return "PartReview{" +
                    "id=" + id +
                    ", status=" + status +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * Builds one string by concatenation in declaration order. Strings are quoted, nested objects
     * use their own toString or print null, and appointment goes through Arrays.toString, so its
     * elements appear rather than the array identity and a null array prints null. isviewcounttime
     * and the tt, joboutline, unnormal and recordfailed fields are not listed, so a new field
     * appears only if it is added here.
     */
    @Override
    public String toString() {
        return "StudyInfo{" +
                "student_id=" + student_id +
                ", student_code='" + student_code + '\'' +
                ", student_name='" + student_name + '\'' +
                ", student_mobile='" + student_mobile + '\'' +
                ", student_image='" + student_image + '\'' +
                ", train_vehicle='" + train_vehicle + '\'' +
                ", coach_id='" + coach_id + '\'' +
                ", coach_name='" + coach_name + '\'' +
                ", course_prs=" + course_prs +
                ", record_state='" + record_state + '\'' +
                ", part1_limit=" + part1_limit +
                ", part1_data=" + part1_data +
                ", part2_limit=" + part2_limit +
                ", part2_data=" + part2_data +
                ", part3_limit=" + part3_limit +
                ", part3_data=" + part3_data +
                ", part4_limit=" + part4_limit +
                ", part4_data=" + part4_data +
                ", part1_data_min=" + part1_data_min +
                ", part2_data_min=" + part2_data_min +
                ", part3_data_min=" + part3_data_min +
                ", part4_data_min=" + part4_data_min +
                ", part1_verifytime_min=" + part1_verifytime_min +
                ", part1_pendingtime_min=" + part1_pendingtime_min +
                ", part2_verifytime_min=" + part2_verifytime_min +
                ", part2_pendingtime_min=" + part2_pendingtime_min +
                ", part3_verifytime_min=" + part3_verifytime_min +
                ", part3_pendingtime_min=" + part3_pendingtime_min +
                ", part4_verifytime_min=" + part4_verifytime_min +
                ", part4_pendingtime_min=" + part4_pendingtime_min +
                ", part1_classtime=" + part1_classtime +
                ", part1_class_min=" + part1_class_min +
                ", part1_remotetime=" + part1_remotetime +
                ", part1_remotetime_min=" + part1_remotetime_min +
                ", part2_simutime=" + part2_simutime +
                ", part2_simutime_min=" + part2_simutime_min +
                ", part2_realtime=" + part2_realtime +
                ", part2_realtime_min=" + part2_realtime_min +
                ", part3_simutime=" + part3_simutime +
                ", part3_simutime_min=" + part3_simutime_min +
                ", part3_realtime=" + part3_realtime +
                ", part3_realtime_min=" + part3_realtime_min +
                ", part4_classtime=" + part4_classtime +
                ", part4_class_min=" + part4_class_min +
                ", part4_remotetime=" + part4_remotetime +
                ", part4_remotetime_min=" + part4_remotetime_min +
                ", part1_review=" + part1_review +
                ", part2_review=" + part2_review +
                ", part3_review=" + part3_review +
                ", part4_review=" + part4_review +
                ", active=" + active +
                ", part1_test=" + part1_test +
                ", part2_test=" + part2_test +
                ", part3_test=" + part3_test +
                ", part4_test=" + part4_test +
                ", part1_exam=" + part1_exam +
                ", part2_exam=" + part2_exam +
                ", part3_exam=" + part3_exam +
                ", part4_exam=" + part4_exam +
                ", appointment=" + Arrays.toString(appointment) +
                ", course_new='" + course_new + '\'' +
                ", last_login=" + last_login +
                ", prof_status=" + prof_status +
                ", topic_region=" + topic_region +
                ", coursename='" + coursename + '\'' +
                ", applydate=" + applydate +
                ", stustatus=" + stustatus +
                ", id='" + id + '\'' +
                ", part2_mileage=" + part2_mileage +
                ", part3_mileage=" + part3_mileage +
                ", issupervisiontime=" + issupervisiontime +
                ", part1_verifytime=" + part1_verifytime +
                ", part1_pendingtime=" + part1_pendingtime +
                ", part2_verifytime=" + part2_verifytime +
                ", part2_pendingtime=" + part2_pendingtime +
                ", part3_verifytime=" + part3_verifytime +
                ", part3_pendingtime=" + part3_pendingtime +
                ", part4_verifytime=" + part4_verifytime +
                ", part4_pendingtime=" + part4_pendingtime +
                '}';
    }
}
