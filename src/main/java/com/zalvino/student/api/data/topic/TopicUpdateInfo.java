/*
 * Lists topic ids to update, delete and insert, along with a version kept as a string.
 */
package com.zalvino.student.api.data.topic;

public class TopicUpdateInfo {
    public String version;
    public String[] update_list;
    public String[] delete_list;
    public String[] insert_list;
}
