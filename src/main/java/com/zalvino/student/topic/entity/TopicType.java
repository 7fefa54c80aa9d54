/*
 * Three topic kinds with labels and values 1 to 3, read by Gson from "1", "2" or "3";
 * Topic.topic_type holds one of them.
 */
package com.zalvino.student.topic.entity;

import com.google.gson.annotations.SerializedName;

public enum TopicType {

	@SerializedName("1")
	SINGLE("单选", 1),
	@SerializedName("2")
	MULTI("多选", 2),
	@SerializedName("3")
	TRUE_OR_FALSE("判断", 3),;

	public final String text;
	public final int value;

	private TopicType(String text, int value) {
		this.text = text;
		this.value = value;
	}

}
