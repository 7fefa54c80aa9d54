/*
 * Carries a token string with a long expires value, default 0.
 */
package com.zalvino.student.api.data.login;

public class TokenData {
    /**
     * 获取到的TOKEN
     */
    public String token;
    /**
     * 过期时间
     */
    public long expires;
}
