/*
 * Holds a topic list together with a version number.
 */
package com.zalvino.student.api.data.carfeel;

import com.zalvino.student.carfeel.entity.CarfeelTopic;

import java.util.List;

public class CarFeelTopicLib {
    public long version;

    // 数据
    public List<CarfeelTopic> data;
}
