package com.zalvino.student.api;

/**
 * Header data of the student API (ServerApi / New_JP5APi): the login token and the time it was
 * set. The static endPoint/buckets name the OSS endpoint and bucket that uploads go to.
 */
public class HttpHeaderData {

    /** OSS endpoint host (without scheme) for uploads. */
    public static String endPoint = "oss.example";

    /** OSS bucket for uploads. */
    public static String buckets = "xsj-student";

    public String token = "";

    public long timestamp;

    public HttpHeaderData() {
    }

    public HttpHeaderData(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // 不输出token
        return "HttpHeaderData{hasToken=" + (token != null && !token.isEmpty())
                + ", timestamp=" + timestamp + '}';
    }
}
