/*
 * Stores the TopicType enum as its ordinal, so reordering or inserting constants changes what
 * stored rows decode to.
 */
package com.zalvino.student.db.converter;

import com.zalvino.student.topic.entity.TopicType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TopicTypeConverter implements PropertyConverter<TopicType,Integer>{

	@Override
	public TopicType convertToEntityProperty(Integer databaseValue) {

		// The stored value must be non-null and between 0 and values().length - 1.
		return TopicType.values()[databaseValue];
	}

	@Override
	public Integer convertToDatabaseValue(TopicType entityProperty) {

		return entityProperty.ordinal();
	}

}
