/*
 * Models the detail reply for one teaching product as Gson reads it: prices, validity, purchase
 * and usage limits, images and sub-products. Enums are read from numeric strings via
 * @SerializedName. A value that matches no constant leaves the field null, and isComposite then
 * returns false.
 */
package com.zalvino.student.api.jp3.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeachProductDetails {

    /**
     * 无限制
     */
    public static final int NO_LIMIT = 0;

    public String id;

    public String name;

    public String description;

    /**
     * 原价
     */
    public long price;

    /**
     * 优惠价
     */
    @SerializedName("disprice")
    public long disPrice;

    public String image;

    /**
     * 有效期
     */
    @SerializedName("validdate")
    public int validDate;

    /**
     * 详情图片
     */
    @SerializedName("detailsimages")
    public List<String> detailsImages;

    @SerializedName("subproduct")
    public List<Usage> subProduct;

    /**
     * 每人限购
     */
    @SerializedName("buylimitnumber")
    public int buyLimitNumber;

    /**
     * 购买时间限制
     */
    @SerializedName("buylimittime")
    public int buyLimitTime;

    /**
     * 使用个数限制
     */
    @SerializedName("uselimitnumber")
    public int useLimitNumber;

    /**
     * 使用时间限制
     */
    @SerializedName("uselimittime")
    public int useLimitTime;

    public int store;

    /**
     * album holds Image objects with a description, unlike detailsImages, which is a plain list of
     * strings.
     */
    public List<Image> album;

    /**
     * Read from the JSON key composite and mapped to ProductKind by its "1" or "2" value.
     */
    public ProductKind composite;

    @SerializedName("type")
    public TeachProductType productType;

    public String[] tags;

    /**
     * 某种驾培商品的使用及限制情况
     */
    public static class Usage {

        public String productname;

        public String description;

        /**
         * 次数
         */
        public int usecount;

        /**
         * 有效期
         */
        public long validdate;

        /**
         * 使用时长
         */
        public int usetime;

        /**
         * 使用次数限制
         */
        public int uselimitnumber;

        /**
         * 使用时间限制
         */
        public int uselimittime;

        public String productimage;
    }

    /**
     * 某种类型教学产品图片
     */
    public static class Image {

        @SerializedName("dsc")
        public String description;

        @SerializedName("url")
        public String url;

        public Image(String url, String description) {
            this.url = url;
            this.description = description;
        }

        /**
         * Gson can build Image through this no-argument constructor before it fills description
         * and url.
         */
        public Image() {
        }
    }

    /**
     * True only for COMPOSITE; both NORMAL and a null field give false.
     */
    public boolean isComposite() {
        return composite == ProductKind.COMPOSITE;
    }

    /**
     * 教学产品种类
     */
    public enum ProductKind {
        /**
         * code repeats the serialized value as an int for use in code. Gson relies on the
         * annotation, not on code.
         */
        @SerializedName(value = "1")
        NORMAL(1, "普通产品"),

        @SerializedName(value = "2")
        COMPOSITE(2, "组合产品");

        public final int code;

        public final String typeName;

        ProductKind(int code, String typeName) {
            this.code = code;
            this.typeName = typeName;
        }
    }

    /**
     * Read from the JSON key type; ALL maps from "0", THEORY_PRODUCT from "1" and TRAIN_PRODUCT
     * from "2".
     */
    public enum TeachProductType {

        /**
         * 所有商品
         */
        @SerializedName(value = "0")
        ALL,

        /**
         * 理论教学产品
         */
        @SerializedName(value = "1")
        THEORY_PRODUCT,

        /**
         * 训练教学产品
         */
        @SerializedName(value = "2")
        TRAIN_PRODUCT
    }
}
