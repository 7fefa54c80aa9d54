/*
 * Pairs a url with a title as public fields, with no accessors.
 */
package com.zalvino.student.common.entity;

public class VideoUrlInfo {
    public String url;
    public String title;

}
