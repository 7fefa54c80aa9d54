package com.zalvino.student.topic.setting;

/**
 * The constant names act as identifiers: renaming one changes what name() returns and what
 * valueOf() accepts.
 */
public enum ThemeMode {
DAY, // 日间模式
	NIGHT,// 夜间模式
	EYE;// 护眼模式
}
