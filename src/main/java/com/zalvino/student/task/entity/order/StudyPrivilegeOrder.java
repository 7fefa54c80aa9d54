/*
 * Holds a payment charge parsed from JSON. It has no setters, getters or constructor arguments, so
 * its fields are filled only by reflection, such as a JSON mapper matching the key names. The
 * nested metadata, credential and extra objects carry the channel-specific parts. Its only method
 * renders every field as text.
 */
package com.zalvino.student.task.entity.order;

/**
 * The payment charge that pay/wx and pay/alipay return for an order (ServerApi turns it back into
 * JSON and StudyPrivilegeActivity hands that string to Ping++). Field names are the charge's JSON
 * keys; the credential holds the channel's signed request.
 */
public class StudyPrivilegeOrder {

    private String id;
    private String object;
    private long created;
    private boolean livemode;
    private boolean paid;
    private boolean refunded;
    private String app;
    private String channel;
    private String order_no;
    private String client_ip;
    /**
     * The amount fields are plain ints; nothing in this class states or converts their unit.
     */
    private int amount;
    private int amount_settle;
    private String currency;
    private String subject;
    private String body;
    /**
     * The three time fields are raw longs with no unit conversion here.
     */
    private long time_paid;
    private long time_expire;
    private long time_settle;
    private String transaction_no;
    private int amount_refunded;
    private String failure_code;
    private String failure_msg;
    private OrderMetaData metadata;
    /**
     * Holds the channel request whose Alipay or WeChat Pay part is described by the pay_type
     * classes.
     */
    private OrderCredential credential;
    private OrderExtra extra;
    private String description;

    @Override
    public String toString() {
        // Every field goes into the text, including the full credential through its own toString.
        // String fields are quoted, so a null id prints as id='null', the same as the literal text
        // "null"; nested objects print bare and show null when absent.
        return "StudyPrivilegeOrder{" +
                "id='" + id + '\'' +
                ", object='" + object + '\'' +
                ", created=" + created +
                ", livemode=" + livemode +
                ", paid=" + paid +
                ", refunded=" + refunded +
                ", app='" + app + '\'' +
                ", channel='" + channel + '\'' +
                ", order_no='" + order_no + '\'' +
                ", client_ip='" + client_ip + '\'' +
                ", amount=" + amount +
                ", amount_settle=" + amount_settle +
                ", currency='" + currency + '\'' +
                ", subject='" + subject + '\'' +
                ", body='" + body + '\'' +
                ", time_paid=" + time_paid +
                ", time_expire=" + time_expire +
                ", time_settle=" + time_settle +
                ", transaction_no='" + transaction_no + '\'' +
                ", amount_refunded=" + amount_refunded +
                ", failure_code='" + failure_code + '\'' +
                ", failure_msg='" + failure_msg + '\'' +
                ", metadata=" + metadata +
                ", credential=" + credential +
                ", extra=" + extra +
                ", description='" + description + '\'' +
                '}';
    }
}
