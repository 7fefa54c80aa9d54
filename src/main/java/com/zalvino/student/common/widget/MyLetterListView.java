/*
 * Vertical A–Z index bar that draws the 26 letters in equal rows and reports which letter the
 * finger is over as it presses and slides. dispatchTouchEvent maps the touch y to a row and calls
 * the listener only when the row changes. It also stores that row, which onDraw then draws in
 * bold. Lifting or cancelling the touch clears the selection.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyLetterListView extends View {
    private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;
    /**
     * The row count for both drawing and touch mapping follows the length of this array.
     */
    private String[] mChars = new String[]{"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means nothing is selected; it matches no row, so the first touch on any letter always
     * counts as a change.
     */
    private int mSelectedIndex = -1;
    private Paint mPaint = new Paint();
    private boolean mShowBg = false;

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLetterListView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division: a 530 px view gives 20 px rows and leaves 10 px empty at the bottom.
        int singleHeight = height / mChars.length;

        for (int i = 0; i < mChars.length; i++) {
            mPaint.setColor(Color.parseColor("#666666"));
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setAntiAlias(true);
            // The selected colour equals the normal one, so only fake bold marks the selection.
            if (i == mSelectedIndex) {
                mPaint.setColor(Color.parseColor("#666666"));
                mPaint.setFakeBoldText(true);
            }
            // 30 is in raw pixels and is not scaled for density.
            mPaint.setTextSize(30);
            float xPos = width / 2 - mPaint.measureText(mChars[i]) / 2;
            // The baseline sits at the bottom of row i: with 20 px rows, C (i = 2) is drawn at y =
            // 60.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(mChars[i], xPos, yPos, mPaint);
            // Resetting clears the fake bold so it does not carry into the next letter; every
            // setting is applied again at the top of the loop.
            mPaint.reset();

        }

    }

    /**
     * Touches are handled here and super is never called, so onTouchEvent and any touch listener
     * are not reached. Returning true keeps the whole gesture coming to this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = mSelectedIndex;
        final OnTouchingLetterChangedListener listener = mOnTouchingLetterChangedListener;
        // Example: height 520 and y 130 give 130/520·26 = 6.5, cast to 6, which is G. The cast
        // truncates toward zero, so y −10 gives −0.5 and still maps to A. Indexes outside 0–25 are
        // ignored below.
        final int selectedIndex = (int) (y / getHeight() * mChars.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mShowBg = true;
                if (oldSelectedIndex != selectedIndex) {
                    // With no listener set, the selection is not stored either, so nothing gets
                    // highlighted.
                    if (listener != null && selectedIndex >= 0
                            && selectedIndex < mChars.length) {
                        listener.onTouchingLetterChanged(mChars[selectedIndex]);
                        mSelectedIndex = selectedIndex;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelectedIndex != selectedIndex) {
                    if (listener != null && selectedIndex >= 0
                            && selectedIndex < mChars.length) {
                        listener.onTouchingLetterChanged(mChars[selectedIndex]);
                        mSelectedIndex = selectedIndex;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mShowBg = false;
                // The index goes back to -1 so that touching the same letter again reports it
                // again.
                mSelectedIndex = -1;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.mOnTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
