/*
 * Holds a response code, a message and the resulting long URL.
 */
package com.zalvino.student.api.data;

/**
 * 短链换长链
 */
public class ResponseDwz2Long {
    public int code;
    public String msg;
    public String ae_url;
}
