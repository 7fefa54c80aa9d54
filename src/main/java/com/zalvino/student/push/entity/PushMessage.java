/*
 * Plain holder for a push notification's title and body, with fields set directly.
 */
package com.zalvino.student.push.entity;

public class PushMessage {

    public String header; //消息推送标题
    public String body;//消息推送内容
}
