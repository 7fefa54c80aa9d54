/*
 * Builds a SpannableStringBuilder from the text, scans it for bracketed tokens, and sets the
 * result on the TextView.
 */
package com.zalvino.lib.polyvsdk.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串表情需在前后加上"[]"，例如"[分享]"
 */
public class PolyvTextImageLoader {
	/**
	 * The Context given to the constructor is held here.
	 */
	private Context context;

	public PolyvTextImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * 查找文本中的字符串表情，并将文本设置到contentTextView
	 * @param content 要显示的字符串
	 * @param contentTextView TextView
	 */
	public void displayTextImage(CharSequence content, TextView contentTextView) {
		float textSize = contentTextView.getTextSize();
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		// A match is '[' followed by 1 to 5 characters other than '[' and then ']'. For example,
		// "[ab]" matches, while "[abcdef]" does not.
		Pattern pattern = Pattern.compile("\\[[^\\[]{1,5}\\]");
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			String group = matcher.group();
		}
		contentTextView.setText(style);
	}

}
