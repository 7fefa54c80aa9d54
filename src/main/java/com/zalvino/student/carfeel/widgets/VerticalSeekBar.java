/*
 * Runs a stock SeekBar upright with its maximum at the top. Measurement and size changes reach the
 * base class with width and height swapped, and onDraw rotates the canvas so the horizontal
 * drawing fills the tall view. Touches are handled here instead of by SeekBar: the Y position is
 * mapped to progress, then move and release events go to the SeekItemClick callback with the new
 * value.
 */
package com.zalvino.student.carfeel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so the base class sizes its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    //让seekBar逆时针旋转90度
    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        // After rotating -90 degrees about the origin, drawing would land above the view. Shifting
        // by -height in the rotated frame brings it back inside.
        c.translate(-getHeight(), 0);
        Log.i("getHeight()", getHeight()+"");
        super.onDraw(c);
    }
    /**
     * Counts every ACTION_DOWN and is never reset, so onDownClickListener fires only on the first
     * touch in this view's life.
     */
    public int clickNum=0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            clickNum++;
            if (clickNum==1){
                if(SeekItemClick!=null){
                    SeekItemClick.onDownClickListener();
                }
            }

        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                //其中getMax()项参数只是在XML文件中最大值（android:max）
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                Log.i("Progress", getProgress()+"");

                onSizeChanged(getWidth(), getHeight(), 0, 0);
                Log.i("getWidth()", getWidth()+"");
                Log.i("getHeight()", getHeight()+"");
                break;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if(SeekItemClick!=null){
                SeekItemClick.setSeekItemClickUp(getProgress());
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if(SeekItemClick!=null){
                SeekItemClick.setMoveSeekItemClick(getProgress());
            }
        }

        return true;
    }
    SeekItemClick SeekItemClick;
    public void setSeekItemClick(SeekItemClick SeekItemClick){
        this.SeekItemClick = SeekItemClick;
    }
    public static interface SeekItemClick{
        public void setSeekItemClickUp(int progress);
        public void setMoveSeekItemClick(int progress);
        public void onDownClickListener();
    }

}
