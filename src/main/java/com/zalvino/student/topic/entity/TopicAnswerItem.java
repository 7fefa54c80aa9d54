/*
 * One answer choice of a topic, tagged by letter or digit, with a right flag stored as 1 or 2.
 * getOptionIndex and getOptionLetter normalise the tag, and shuffleOptions reorders a list and
 * rewrites each item's position and tag to match.
 */
package com.zalvino.student.topic.entity;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class TopicAnswerItem implements Serializable {

	private static final long serialVersionUID = -3005952519016987042L;
	public String id;
	public String tag;
	public int right; // 是否为正确答案,1.是 2.否
	public int answer_index;
	public String answer_url;
	public String answer_summary;

	public TopicAnswerItem(Option option, String summary, boolean isRight) {
		this.tag = option.name();
		this.answer_summary = summary;
		this.right = isRight ? 1 : 2;
	}

	public boolean isRight() {
		return right == 1;
	}

	/**
	 * Accepts upper-case, lower-case or digit tags, so "b", "B" and "2" all give 2; any other tag
	 * gives -1.
	 */
	public int getOptionIndex() {
		switch (tag) {
		case "A":
		case "a":
		case "1":
			return 1;
		case "B":
		case "b":
		case "2":
			return 2;
		case "C":
		case "c":
		case "3":
			return 3;
		case "D":
		case "d":
		case "4":
			return 4;
		default:
			return -1;
		}
	}

	public String getOptionLetter() {
		switch (tag) {
		case "A":
		case "a":
		case "1":
			return "A";
		case "B":
		case "b":
		case "2":
			return "B";
		case "C":
		case "c":
		case "3":
			return "C";
		case "D":
		case "d":
		case "4":
			return "D";
		default:
			return "";
		}
	}

	/**
	 * Lists of fewer than four items are left untouched. After shuffling, item i gets answer_index
	 * i + 1 and the tag from Option.valueOf(i + 1), so the right flag moves with its item while
	 * labels follow the new order.
	 */
	public static void shuffleOptions(List<TopicAnswerItem> options) {
		if (options.size() < 4) {
			return;
		}
		Collections.shuffle(options);
		for (int i = 0; i < options.size(); i++) {
			TopicAnswerItem option = options.get(i);
			option.answer_index = i + 1;
			option.tag = Option.valueOf(i + 1).name();
		}
	}

	@Override
	public String toString() {
		return "TopicAnswerItem{" +
				"id='" + id + '\'' +
				", tag='" + tag + '\'' +
				", right=" + right +
				", answer_index=" + answer_index +
				", answer_url='" + answer_url + '\'' +
				", answer_summary='" + answer_summary + '\'' +
				'}';
	}
}
