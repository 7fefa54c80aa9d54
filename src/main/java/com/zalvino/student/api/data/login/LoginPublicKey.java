/*
 * Key id, key text and an int timeout, all public and mutable.
 */
package com.zalvino.student.api.data.login;

public class LoginPublicKey {
    /**
     * 公钥ID
     */
    public String id;
    /**
     * 公钥具体秘钥
     */
    public String secret;
    /**
     * 公钥过期时间
     */
    public int timeout;
}
