package com.zalvino.student.topic.entity;

/**
 * Letter of an answer option. valueOf(int) maps the 1-based option index (1..4) to A..D and
 * gives null for any other index.
 */
public enum Option {

	A(1),
	B(2),
	C(3),
	D(4);

	public final int value;

	private Option(int value) {
		this.value = value;
	}

	public static Option valueOf(int index) {
		for (Option option : values()) {
			if (option.value == index) {
				return option;
			}
		}
		return null;
	}

}
