/*
 * Lists the topic ids to insert, update and delete for one version.
 */
package com.zalvino.student.api.data.carfeel;

public class CarfeelTopicUpdateInfo {
    public long version;

    public long[] insert_list;

    public long[] update_list;

    public long[] delete_list;
}
