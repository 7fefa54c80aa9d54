/*
 * Two independent boolean flags, both false unless set.
 */
package com.zalvino.student.api.data.login;

public class IsMobileExist {
    public boolean mobile_exist;
    public boolean wechat_exist;
}
