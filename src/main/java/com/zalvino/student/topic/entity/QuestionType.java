/*
 * Lists three question kinds, each with a label and a drawable, and turns a kind into styled text
 * for display. getTextSpan covers the label with an ImageSpan, so the drawable is shown in place
 * of the label's characters.
 */
package com.zalvino.student.topic.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.zalvino.student.R;

public enum QuestionType {

	SINGLE("单选", R.drawable.ic_question_single_selection), MULTI("多选", R.drawable.ic_question_multi_selection), JUDGE(
			"判断", R.drawable.ic_question_judge);

	public final String text;
	public final int drawableRes;

	private QuestionType(String text, int drawableRes) {
		this.text = text;
		this.drawableRes = drawableRes;
	}

	/**
	 * Draws the image and then paints the spanned text on top of it, centred horizontally, in the
	 * chosen colour.
	 */
	private class TextImageSpan extends ImageSpan {

		private int textColor = Color.WHITE;
		private final int TEXT_PADDING = 10;

		public TextImageSpan(Context context, @DrawableRes int resourceId, int textColor) {
			super(context, resourceId);
			this.textColor = textColor;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
				Paint paint) {
			int imageHeight = getDrawable().getIntrinsicHeight();
			int imageWidth = getDrawable().getIntrinsicWidth();
			super.draw(canvas, text, start, end, x, top, y, y + 2, paint);
			paint.setColor(textColor);
			// Text size is the drawable's height less the 10-pixel padding, so a 40-pixel-high
			// image gets 30-pixel text.
			paint.setTextSize(imageHeight - TEXT_PADDING);
			int width = Math.round(paint.measureText(text, start, end));
			canvas.drawText(text.subSequence(start, end).toString(), x + (imageWidth - width) / 2, y - 5, paint);
		}

	}

	public CharSequence getTextSpan(Context context) {
		ImageSpan span = new ImageSpan(context, drawableRes, DynamicDrawableSpan.ALIGN_BASELINE);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
		// The span runs from 0 to the label length, so it covers every character;
		// INCLUSIVE_EXCLUSIVE also extends it over text inserted at the start.
		spannableStringBuilder.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableStringBuilder;
	}

}
