/*
 * Request body carrying an integer type and an ID-card string.
 */
package com.zalvino.student.common.entity;

public class IdCardRequest {

    public int type;

    /**
     * 身份证信息
     */
    public String idcard;

}
