package com.zalvino.student.reservation.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.Subject;

import java.io.Serializable;

/**
 * 教练排班日期查询＞所有预约相关信息 实体类
 */
public class Reserve implements Serializable {

    //id	string	约课id
    public String id;
    //costtime	number	小时
    @SerializedName("costtime")
    public int costTime;
    //begintime	string	开始时间
    @SerializedName("begintime")
    public String beginTime;
    //endtime	string	结束时间
    @SerializedName("endtime")
    public String endTime;
    //traintype	string	适用车型（字典）
    @SerializedName("traintype")
    public LicenseType trainType;
    //subjectpart	string	适用科目（字典）
    @SerializedName("subjectpart")
    public Subject subjectPart;
    //orderstatus	string	状态（字典）
    @SerializedName("orderstatus")
    public OrderStatus orderStatus;
    //coachname	string	教练名称
    @SerializedName("coachname")
    public String coachName;
    //coachid	教练id
    public long coachid;
    //placename	string	地点
    @SerializedName("placename")
    public String placeName;
    //trainday	number	日期
    @SerializedName("trainday")
    public long trainDay;
    @SerializedName("mobile")
    public String mobile;
    //costmode	string	是否免费(字典) 1 : 免费 2 :学时
    @SerializedName("costmode")
    public JourneyEventReservation.CostMode costmode;
    //classmode	string	上课模式(字典) 1:教练 2:教练组
    @SerializedName("classmode")
    public JourneyEventReservation.ClassMode classMode;

    public double dyna_amt;
    public double batch_per_amt;

    public long evaluate_id;

    /**
     * 状态（字典）
     * ("2", "待培训"),
     * ("10", "驾校取消"),
     * ("11", "学员取消"),
     * ("12", "培训中"),
     * ("13", "已过期"),
     * ("14", "已完成"),
     * ("15", "待确认"),
     * ("16", "预约失败");
     */
    public enum OrderStatus {
        @SerializedName("2") DPX("待培训"),
        @SerializedName("10") JXQX("驾校取消"),
        @SerializedName("11") XYQX("学员取消"),
        @SerializedName("12") PXZ("培训中"),
        @SerializedName("13") YGQ("已过期"),
        @SerializedName("14") YWC("已完成"),
        @SerializedName("15") DCM("待确认"),
        @SerializedName("16") RFL("预约失败");
        public String text;

        OrderStatus(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
