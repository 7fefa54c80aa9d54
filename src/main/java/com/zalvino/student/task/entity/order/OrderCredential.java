/*
 * Holds payment credentials for an order: an object string plus an Alipay and a WeChatPay holder,
 * each reached through a getter and setter pair. Nothing links the three fields, so any of them
 * may be null, and toString prints the holders through their own toString.
 */
package com.zalvino.student.task.entity.order;

import com.zalvino.student.task.entity.order.pay_type.Alipay;
import com.zalvino.student.task.entity.order.pay_type.WeChatPay;

public class OrderCredential {

    private String object;
    private Alipay alipay;
    private WeChatPay wx;

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public Alipay getAlipay() {
        return alipay;
    }

    public void setAlipay(Alipay alipay) {
        this.alipay = alipay;
    }

    public WeChatPay getWx() {
        return wx;
    }

    public void setWx(WeChatPay wx) {
        this.wx = wx;
    }

    @Override
    public String toString() {
        return "OrderCredential{" +
                "object='" + object + '\'' +
                ", alipay=" + alipay +
                ", wx=" + wx +
                '}';
    }
}
