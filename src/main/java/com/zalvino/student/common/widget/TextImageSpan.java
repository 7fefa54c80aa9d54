/*
 * Span that draws a drawable inline and writes the spanned text centred on top of it, like a
 * badge. getSize resizes the line metrics so the drawable is centred on the vertical middle of the
 * text. draw uses the same centre to place the drawable, then shrinks the text to fit inside the
 * drawable's height.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.style.ImageSpan;

import com.zalvino.lib.common.utils.AppUtil;

/**
 * 可实现图文混搭，并且文字可以居中对齐。
 */
public class TextImageSpan extends ImageSpan {
    private Context mContext;
    private int mTextColor;
    private final int TEXT_PADDING;

    public TextImageSpan(Context context, @DrawableRes int resId, int textColor) {
        super(context, resId);
        mContext = context;
        mTextColor = textColor;
        // A 4 dp gap, used both to make the text smaller than the image height and to lift the
        // text's baseline.
        TEXT_PADDING = AppUtil.dp2px(mContext, 4);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // Example: ascent −28 and descent 7 give a height of 35 and a centre of −11; a 40 px
            // drawable then sets ascent to −31 and bottom to 9.
            int centerY = fmPaint.ascent + fontHeight / 2;

            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        int drHeight = drawable.getIntrinsicHeight();
        int drWidth = drawable.getIntrinsicWidth();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // The drawable's top is the text centre minus half the drawable height: baseline 100,
        // descent 7, font height 35 and drawable height 40 give 100 + 7 − 17 − 20 = 70.
        int transarlteY = y + fmPaint.descent - fontHeight / 2 - ((drawable.getBounds().bottom - drawable.getBounds().top) / 2);
        canvas.translate(x, transarlteY);
        drawable.draw(canvas);
        canvas.restore();

        // This changes the colour and size of the paint passed in.
        paint.setColor(mTextColor);
        int textSize = drHeight - TEXT_PADDING;
        paint.setTextSize(textSize);
        String text2 = text.subSequence(start, end).toString();
        // The text is measured after the size change, so the centring uses the width that is
        // actually drawn.
        int textLength = Math.round(paint.measureText(text, start, end));
        float startX4Text = x + (drWidth - textLength) / 2;
        int startY4Text = y - TEXT_PADDING / 2 + textSize / 5;

        canvas.drawText(text2, startX4Text, startY4Text, paint);
    }
}
