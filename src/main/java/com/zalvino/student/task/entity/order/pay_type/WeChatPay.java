/*
 * Mutable holder for the WeChat Pay request fields from a charge's credential, with a getter and
 * setter for each field and a toString that lists all seven. It does no checking: values are
 * stored and returned exactly as given.
 */
package com.zalvino.student.task.entity.order.pay_type;

/**
 * WeChat Pay part of a charge's credential (OrderCredential.wx): the signed request fields the
 * WeChat app is started with.
 */
public class WeChatPay {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    /**
     * A long, unlike the other six fields, which are all Strings.
     */
    private long timeStamp;
    /**
     * Named packageValue because package is a reserved word in Java and cannot be a field name.
     */
    private String packageValue;
    /**
     * Kept exactly as received; this class neither computes nor verifies it.
     */
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Prints all seven fields, including sign and the ids, in the order they are declared.
        return "WeChatPay{" +
                "appId='" + appId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timeStamp=" + timeStamp +
                ", packageValue='" + packageValue + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
