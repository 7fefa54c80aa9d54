/*
 * Public-key reply pairing the requester's identifier with its public key.
 */
package com.zalvino.student.api.jp3.entity;

public class ResponsePublicKey {

    /**
     * 请求者的唯一标识
     */
    public String id;

    /**
     * 公钥
     */
    public String secret;
}
