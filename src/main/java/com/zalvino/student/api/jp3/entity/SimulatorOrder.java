/*
 * Describes a simulator training order as the server returns it. Gson maps the lowercase JSON keys
 * onto camel-case fields and the status codes onto enums. Three helpers derive display text and
 * the expiry state from raw day and minute counts, where zero means unlimited.
 */
package com.zalvino.student.api.jp3.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.api.jp3.enums.CurrentTrainStatus;
import com.zalvino.student.api.jp3.enums.OrderStatus;
import com.zalvino.student.api.jp3.enums.TrainStatus;
import com.zalvino.student.common.entity.Subject;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class SimulatorOrder implements Serializable {
    /**
     * A fixed value keeps Java serialization of this class compatible across builds, as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = 4973144422677433064L;

    /**
     * 订单编号
     */
    @SerializedName(value = "id")
    public String id;

    /**
     * 订单创建时间
     */
    @SerializedName(value = "createtime")
    public long createTime;

    /**
     * 产品名称
     */
    @SerializedName(value = "productname")
    public String productName;

    /**
     * 有效期天数（0为无限期）
     */
    @SerializedName(value = "expirationdate")
    public int expirationDate;

    /**
     * 教练姓名
     */
    @SerializedName(value = "coachname")
    public String coachName;

    /**
     * 产品编码
     */
    @SerializedName(value = "productcode")
    public String productCode;

    /**
     * 产品类型
     */
    @SerializedName(value = "producttype")
    public int productType;

    /**
     * 当前训练状态
     */
    @SerializedName(value = "currenttrainstatus")
    public CurrentTrainStatus currentTrainStatus;

    /**
     * 价格
     */
    @SerializedName(value = "price")
    public double price;

    /**
     * 训练状态
     */
    @SerializedName(value = "trainstatus")
    public TrainStatus trainStatus;

    /**
     * 数量
     */
    @SerializedName(value = "num")
    public int num;

    /**
     * 训练时长
     */
    @SerializedName(value = "traintime")
    public int trainTime;

    /**
     * 图册
     */
    @SerializedName(value = "album")
    public List<String> album;

    /**
     * 金额
     */
    @SerializedName(value = "amount")
    public double amount;

    /**
     * 服务时长（分钟，0为无限制）
     */
    @SerializedName(value = "servicetime")
    public int serviceTime;

    /**
     * 科目
     */
    @SerializedName(value = "subjectpart")
    public Subject subjectPart;

    /**
     * 订单状态
     */
    @SerializedName(value = "status")
    public OrderStatus status;

    /**
     * Zero gives the unlimited label; otherwise the result is the day count plus the day suffix,
     * so 7 gives "7天".
     */
    public String getValidityDay() {
        return expirationDate == 0 ? "无限期" : expirationDate + "天";
    }

    /**
     * Locale.CHINA fixes how %d renders, so 45 yields "45分钟", while 0 yields the unlimited label.
     */
    public String getServiceTime() {
        return serviceTime == 0 ? "无限制" : String.format(Locale.CHINA, "%d分钟", serviceTime);
    }

    public boolean isExpired() {
        // Treats createTime as epoch milliseconds. The 24L makes the product a long, which matters
        // because 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE. Zero or negative day
        // counts never expire.
        return expirationDate > 0 && System.currentTimeMillis() > createTime + expirationDate * 24L * 60 * 60 * 1000;
    }
}
