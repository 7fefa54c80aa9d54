/*
 * Gson fills each field from the JSON key in its @SerializedName, and two helpers turn the fields
 * where zero means unlimited into display text.
 */
package com.zalvino.student.simulator.product.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.common.entity.Subject;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class Product implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public ProductType type;

    @SerializedName("attribution")
    public int attribution;

    @SerializedName("description")
    public String description;

    /**
     * 创建时间
     */
    @SerializedName("createtime")
    public long createTime;

    @SerializedName("price")
    public int price;

    @SerializedName("album")
    public List<String> album;

    @SerializedName("subjectpart")
    public Subject subjectPart;

    /**
     * 服务时长（分钟），0 代表无限制
     */
    @SerializedName("servicetime")
    public int serviceTime;

    @SerializedName("orgshortname")
    public String orgshortName;

    @SerializedName("updatetime")
    public long updateTime;

    /**
     * A day count, where 0 means no expiry, as getValidityDay shows.
     */
    @SerializedName("expirationdate")
    public int expirationDate;


    public enum ProductType {

        @SerializedName("1")
        SIMULATOR(1, "模拟器学习");

        public final int code;
        public final String text;

        ProductType(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    /**
     * Example: 30 gives "30天", and 0 gives the unlimited-period label.
     */
    public String getValidityDay() {
        return expirationDate == 0 ? "无限期" : (expirationDate + "天");
    }

    /**
     * Example: 45 gives "45分钟"; Locale.CHINA fixes how the digits are formatted.
     */
    public String getServiceTime() {
        return serviceTime == 0 ? "无限制" : String.format(Locale.CHINA, "%d分钟", serviceTime);
    }
}
