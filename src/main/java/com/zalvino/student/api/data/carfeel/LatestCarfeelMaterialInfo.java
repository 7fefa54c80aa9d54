/*
 * Holds a status code and a URL for the latest material data.
 */
package com.zalvino.student.api.data.carfeel;

public class LatestCarfeelMaterialInfo {
    public int status;// 状态码
    public String url;
}
