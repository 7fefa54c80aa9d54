/*
 * Reports a long version and whether an update is needed.
 */
package com.zalvino.student.api.data.topic;

public class TopicUpdateResult {
    public long version;
    public boolean isNeedUpdate;
}
