/*
 * Stores a list of TopicVideo in a byte-array column by passing it through Utils.ObjectToByte on
 * write and Utils.ByteToObject on read.
 */
package com.zalvino.student.db.converter;

import com.zalvino.student.topic.entity.TopicVideo;
import com.zalvino.student.utils.Utils;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TopicVideoConverter implements
		PropertyConverter<ArrayList<TopicVideo>, byte[]> {

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<TopicVideo> convertToEntityProperty(byte[] databaseValue) {

		// The cast checks only that the object is an ArrayList; element types are not checked, so
		// the bytes must come from convertToDatabaseValue.
		return (ArrayList<TopicVideo>) Utils.ByteToObject(databaseValue);
	}

	@Override
	public byte[] convertToDatabaseValue(ArrayList<TopicVideo> entityProperty) {

		return Utils.ObjectToByte(entityProperty);
	}

}
