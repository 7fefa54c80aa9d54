/*
 * Pairs a topic version with a flag saying whether an update is needed.
 */
package com.zalvino.student.api.data.carfeel;

public class CarfeelTopicUpdateResult {
    public long version;

    public boolean isNeedUpdate;

}
