/*
 * Stores the TopicLevel enum as its ordinal, so reordering or inserting constants changes what
 * stored rows decode to.
 */
package com.zalvino.student.db.converter;

import com.zalvino.student.topic.entity.TopicLevel;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TopicLevelConverter implements PropertyConverter<TopicLevel,Integer>{

	@Override
	public TopicLevel convertToEntityProperty(Integer databaseValue) {

		// The stored value must be non-null and between 0 and values().length - 1.
		return TopicLevel.values()[databaseValue];
	}

	@Override
	public Integer convertToDatabaseValue(TopicLevel entityProperty) {

		return entityProperty.ordinal();
	}

}
