/*
 * For each of topics, images and videos, holds a replace flag, a version and an id list; topic ids
 * are strings and the others are longs.
 */
package com.zalvino.student.api.data;

import java.util.List;

public class ResourceStats {
    public boolean topic_replace;
    public boolean image_replace;
    public boolean video_replace;
    public int topic_version;
    public int image_version;
    public int video_version;
    public List<String> topic_ids;
    public List<Long> image_ids;
    public List<Long> video_ids;
}
