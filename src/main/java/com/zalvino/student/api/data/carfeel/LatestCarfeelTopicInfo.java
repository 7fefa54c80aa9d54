/*
 * Holds a status code and a URL for the latest topic data.
 */
package com.zalvino.student.api.data.carfeel;

public class LatestCarfeelTopicInfo {
    public int status;// 状态码
    public String url;
}
