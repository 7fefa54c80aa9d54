/*
 * Carries one privilege order as a serializable record of public fields, from goods and merchant
 * identifiers through quantity and amounts to payment request and callback details and timestamps.
 * The class has no constructor or logic besides toString, so every numeric field starts at 0 and
 * every reference at null until a caller fills it.
 */
package com.zalvino.student.task.entity;

import java.io.Serializable;
import java.util.Arrays;

public class StudyPrivilegeOrderReq implements Serializable{

    /**
     * Fixes the identity of the serialized form; altering it breaks reading instances serialized
     * under the old value.
     */
    private static final long serialVersionUID = -8695099200267963746L;

    public long id;
    public long goods_id;
    /**
     * Printed through Arrays.toString, so the flags appear by content and a null array prints as
     * null.
     */
    public String[] product_flags;
    public String merchant_id;
    public String merchant_sub_id;
    /**
     * Held as a String here, while the task entities in this package store user_id as a long.
     */
    public String user_id;
    public int order_from;
    public int validify_model;
    public int validify;
    public long valid_time;
    public int price;
    public int count;
    public int amount;
    /**
     * 订单状态码
     */
    public int status;
    /**
     * 支付方式码
     */
    public int payment;
    /**
     * 支付途径
     */
    public int pay_style;
    /**
     * 发起支付时间
     */
    public long pay_time;
    /**
     * 发起支付相关信息
     */
    public String pay_info;
    /**
     * 支付回调时间
     */
    public long pay_callback_time;
    /**
     * 支付回调信息
     */
    public String pay_callback_info;
    public String remark;
    public long create_time;
    public long update_time;


    @Override
    public String toString() {
        return "StudyPrivilegeOrderReq{" +
                "id=" + id +
                ", goods_id=" + goods_id +
                ", product_flags=" + Arrays.toString(product_flags) +
                ", merchant_id='" + merchant_id + '\'' +
                ", merchant_sub_id='" + merchant_sub_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", order_from=" + order_from +
                ", validify_model=" + validify_model +
                ", validify=" + validify +
                ", valid_time=" + valid_time +
                ", price=" + price +
                ", count=" + count +
                ", amount=" + amount +
                ", status=" + status +
                ", payment=" + payment +
                ", pay_style=" + pay_style +
                ", pay_time=" + pay_time +
                ", pay_info='" + pay_info + '\'' +
                ", pay_callback_time=" + pay_callback_time +
                ", pay_callback_info='" + pay_callback_info + '\'' +
                ", remark='" + remark + '\'' +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                '}';
    }
}
