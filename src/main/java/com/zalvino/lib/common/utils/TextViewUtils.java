package com.zalvino.lib.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Helpers that put possibly-empty text into a TextView (empty, a default, or hiding the view)
 * and build simple styled texts.
 */
public class TextViewUtils {

    /**
     * Shows the text, or nothing when it is null.
     */
    public static void setTextOrEmpty(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        textView.setText(text == null ? "" : text);
    }

    /**
     * Shows the text, or the default text when it is null or empty.
     */
    public static void setTextOrDefault(TextView textView, CharSequence text, CharSequence defaultText) {
        if (textView == null) {
            return;
        }
        textView.setText(TextUtils.isEmpty(text) ? defaultText : text);
    }

    /**
     * Shows the text and makes the view visible; an empty text hides the view (GONE).
     */
    public static void setTextOrGone(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the text and makes the view visible; an empty text makes it INVISIBLE (keeps its space).
     */
    public static void setTextOrInVisible(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The whole text in the given colour.
     */
    public static CharSequence getColorCharSequence(CharSequence text, int color) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The whole text struck through (e.g. an old price).
     */
    public static CharSequence getStrikethroughCharSequence(CharSequence text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new StrikethroughSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
