/*
 * Holds only the topic, image and video version numbers, with no id lists.
 */
package com.zalvino.student.api.data;

public class ResourceStatsVersion {
    public int topic_version;
    public int image_version;
    public int video_version;
}
