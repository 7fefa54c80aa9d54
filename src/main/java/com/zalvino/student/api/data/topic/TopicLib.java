/*
 * Groups a list of Topic entries with the long version that list belongs to.
 */
package com.zalvino.student.api.data.topic;

import com.zalvino.student.topic.entity.Topic;

import java.util.List;

public class TopicLib {

    public List<Topic> topic_list;
    public long version;

}
