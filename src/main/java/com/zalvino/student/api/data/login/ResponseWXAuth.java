/*
 * Holds an int sex code plus icon and name strings.
 */
package com.zalvino.student.api.data.login;

public class ResponseWXAuth {
    /**
     * 性别，0-男，1-女，2-其他
     */
    public int sex;
    /**
     * 微信头像
     */
    public String icon;
    /**
     * 微信昵称
     */
    public String name;
}
