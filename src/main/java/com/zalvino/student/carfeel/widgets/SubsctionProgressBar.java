/*
 * Draws a thin horizontal bar measured in progress units from 0 to MaxProgress. It has a gray
 * full-width track, blue segments from the data list, a translucent blue fill up to the current
 * value and a tag bitmap at that point. onLayout captures the pixel width and a 3dp stroke, and
 * onDraw turns every progress value into pixels by multiplying by width / MaxProgress.
 * setCurrentProgress and setDataList only store their input and invalidate.
 */
package com.zalvino.student.carfeel.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zalvino.student.R;

import java.util.ArrayList;

public class SubsctionProgressBar extends View {
    private Context context;
    private int width;
    private int height;
    private float MaxProgress = 1000;
    private ArrayList<String> mDataList = new ArrayList<>();  //数据
    private Bitmap sourceBitmap, bitmap;
    private Rect mSrcRect, mDestRect;
    private int viewWidth, viewHeight;
    private Canvas canvas;
    private float current = 0;
    String TAG = getClass().getSimpleName();

    public SubsctionProgressBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SubsctionProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SubsctionProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        // height is the stroke thickness, not the view height, and all lines are drawn at y =
        // height + 3. For example, density 2.0 makes 6px lines centred at y 9.
        height = dpToPx(3);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取每单位进度的距离
        float v = width / MaxProgress;
        Paint sPaint = new Paint();
        sPaint.reset();
        sPaint.setStyle(Paint.Style.STROKE);
        sPaint.setStrokeWidth(height);
        sPaint.setColor(getResources().getColor(R.color.gray_99));
        sPaint.setAntiAlias(true);
        canvas.drawLine(0, height + 3, width, height + 3, sPaint);
        //循环分段进度
        for (int i = 0; i < mDataList.size(); i++) {
            // Each entry is "start:end" in progress units. A missing colon or a non-number throws
            // here and stops the draw. "200:400" on the 500px view spans x 100 to 200.
            String[] value = mDataList.get(i).split(":");
            float start = Float.valueOf(value[0]);
            float end = Float.valueOf(value[1]);
            switch (i) {
                case 0:
                    sPaint.setColor(getResources().getColor(R.color.blue));
                    break;
                case 1:
                    sPaint.setColor(getResources().getColor(R.color.blue));
                    break;
                case 2:
                    sPaint.setColor(getResources().getColor(R.color.blue));
                    break;
                case 3:
                    sPaint.setColor(getResources().getColor(R.color.blue));
                    break;
                case 4:
                    sPaint.setColor(getResources().getColor(R.color.blue));
                    break;
            }
            float startPosition = start * v;
            float endPosition = end * v;
            canvas.drawLine(startPosition, height + 3, endPosition, height + 3, sPaint);

        }
        sPaint.setColor(getResources().getColor(R.color.tran_blue));
        // Drawn after the segments so the translucent fill overlays them from 0 to current.
        canvas.drawLine(0, height + 3, current * v, height + 3, sPaint);

        Paint iPaint = new Paint();
        iPaint.setStyle(Paint.Style.FILL);
        iPaint.setAntiAlias(true);
        iPaint.setColor(getResources().getColor(R.color.yellow_dark));
        iPaint.setStrokeWidth(6);
        if (bitmap != null)
            canvas.drawBitmap(bitmap, current * v, -3, null);


    }

    private int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 3dp at density 2.75 is 8.25 + 0.5, which truncates to 8.
        return (int) (dp * scale + (dp >= 0 ? 0.5f : -0.5f));
    }

    public void setCurrentProgress(float value) {
        // Not clamped, so values past MaxProgress map beyond the view width.
        current = value;
        invalidate();
    }

    public float getCurrentProgress() {
        return current;
    }

    private void init() {
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.progress_tag);
        bitmap = drawable.getBitmap();
        mDataList.clear();
        invalidate();
    }

    /**
     * 设置集合数据(顺序必须按进度大小分布)
     *
     * @param list 数据有效性有前端自行判断
     */
    public void setDataList(ArrayList<String> list) {
        mDataList.clear();
        // Copies the entries, so later changes to the caller's list don't show. A null list throws
        // from addAll.
        mDataList.addAll(list);
        invalidate();
    }


}
