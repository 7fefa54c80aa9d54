/*
 * One answer option, identified by its Option value, that can travel both as Serializable and as
 * an Android Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so the two must be changed together.
 */
package com.zalvino.student.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QuestionOption implements Serializable, Parcelable {

	public String id;
	public String content;
	public String contentImg;
	public Option option;
	public boolean right;
	public String questionId;

	public QuestionOption(Option option, String content, boolean right) {
		this.option = option;
		this.content = content;
		this.right = right;
	}

	public QuestionOption() {
	}

	protected QuestionOption(Parcel in) {
		id = in.readString();
		content = in.readString();
		contentImg = in.readString();
		option = (Option) in.readSerializable();
		right = in.readByte() != 0;
		questionId = in.readString();
	}

	public static final Creator<QuestionOption> CREATOR = new Creator<QuestionOption>() {
		@Override
		public QuestionOption createFromParcel(Parcel in) {
			return new QuestionOption(in);
		}

		@Override
		public QuestionOption[] newArray(int size) {
			return new QuestionOption[size];
		}
	};

	/**
	 * Two options are equal when they share the same Option value, whatever their text or id;
	 * hashCode matches this, and Question.addOption depends on it to skip duplicates.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		QuestionOption that = (QuestionOption) o;

		return option == that.option;

	}

	@Override
	public int hashCode() {
		return option != null ? option.hashCode() : 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(content);
		dest.writeString(contentImg);
		dest.writeSerializable(option);
		// The boolean is stored as a byte, 1 for right and 0 otherwise, and is read back as true
		// for any non-zero byte.
		dest.writeByte((byte) (right ? 1 : 0));
		dest.writeString(questionId);
	}

}
