/*
 * Order states that Gson maps from the JSON string codes "1" to "9". Each state carries a Chinese
 * display label, which getText returns.
 */
package com.zalvino.student.api.jp3.enums;

import com.google.gson.annotations.SerializedName;

public enum OrderStatus {
    @SerializedName("1")
    WAIT_PAY("待支付"),
    @SerializedName("2")
    CANCELED("已取消"),
    @SerializedName("3")
    TIMEOUT("超时取消"),
    @SerializedName("4")
    PAYED("已支付"),
    @SerializedName("5")
    PAY_FAILED("支付失败"),
    @SerializedName("6")
    REFUND_WAITING("待退款"),
    @SerializedName("7")
    REFUND_CANCELED("退款取消"),
    @SerializedName("8")
    REFUND_OK("退款成功"),
    @SerializedName("9")
    REFUND_FAILED("退款失败");

    public String getText() {
        return text;
    }

    /**
     * The field is public and not final, so callers can read or reassign the label without going
     * through getText.
     */
    public String text;

    OrderStatus(String text) {
        this.text = text;
    }
}
