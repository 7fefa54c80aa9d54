package com.zalvino.student.api.data;

import java.util.List;

public class ResponseTopicCollection {
    /**
     * Topic ids are longs here, unlike the string topic ids in ResourceStats.
     */
    public List<Long> topic_ids;    // Collection all ids.
}
