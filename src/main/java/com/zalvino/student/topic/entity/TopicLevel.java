/*
 * Five topic levels, each with a label and a value from 1 to 5; Gson maps "1" to "5" onto them,
 * and Topic.getLevel_ converts plain ints.
 */
package com.zalvino.student.topic.entity;

import com.google.gson.annotations.SerializedName;

public enum TopicLevel {

	@SerializedName("1")
	LEVEL_1("重点题", 1),
	@SerializedName("2")
	LEVEL_2("难题", 2),
	@SerializedName("3")
	LEVEL_3("个人题", 3),
	@SerializedName("4")
	LEVEL_4("周边题", 4),
	@SerializedName("5")
	LEVEL_5("普通题", 5),;

	public final String text;
	public final int value;

	private TopicLevel(String text, int value) {
		this.text = text;
		this.value = value;
	}

}
