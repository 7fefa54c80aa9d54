/*
 * Stores a list of TopicAnswerItem in a byte-array column by passing it through Utils.ObjectToByte
 * on write and Utils.ByteToObject on read.
 */
package com.zalvino.student.db.converter;

import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.utils.Utils;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TopicAnswerItemConverter implements
		PropertyConverter<ArrayList<TopicAnswerItem>, byte[]> {

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<TopicAnswerItem> convertToEntityProperty(
			byte[] databaseValue) {

		// The cast checks only that the object is an ArrayList; element types are not checked
		// here, so the bytes must come from convertToDatabaseValue.
		return (ArrayList<TopicAnswerItem>) Utils.ByteToObject(databaseValue);
	}

	@Override
	public byte[] convertToDatabaseValue(
			ArrayList<TopicAnswerItem> entityProperty) {

		return Utils.ObjectToByte(entityProperty);
	}

}
