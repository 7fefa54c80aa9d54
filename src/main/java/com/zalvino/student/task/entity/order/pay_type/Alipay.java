package com.zalvino.student.task.entity.order.pay_type;

/**
 * Alipay part of a charge's credential (OrderCredential.alipay): the signed order string the
 * Alipay app is started with.
 */
public class Alipay {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public String toString() {
        return "Alipay{" +
                "orderInfo='" + orderInfo + '\'' +
                '}';
    }
}
