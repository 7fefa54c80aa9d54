/*
 * Wraps a single String secret, null until assigned.
 */
package com.zalvino.student.api.data.login;

public class LoginSecret {
    /**
     * 登录获取到的私钥
     */
    public String secret;
}
