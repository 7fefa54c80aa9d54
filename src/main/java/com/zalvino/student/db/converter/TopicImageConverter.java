/*
 * Stores a list of TopicImage in a byte-array column by passing it through Utils.ObjectToByte on
 * write and Utils.ByteToObject on read.
 */
package com.zalvino.student.db.converter;

import com.zalvino.student.topic.entity.TopicImage;
import com.zalvino.student.utils.Utils;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TopicImageConverter implements PropertyConverter<ArrayList<TopicImage>,byte[]>{

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<TopicImage> convertToEntityProperty(byte[] databaseValue) {

		// The cast checks only for an ArrayList; element types are not checked, so the bytes must
		// come from convertToDatabaseValue.
		return (ArrayList<TopicImage>)Utils.ByteToObject(databaseValue);
	}

	@Override
	public byte[] convertToDatabaseValue(ArrayList<TopicImage> entityProperty) {

		return Utils.ObjectToByte(entityProperty);
	}

}
