/*
 * Draws a 210-degree gauge that is open at the bottom: a ring of tick lines, a gray track and a
 * sweep-gradient arc whose length follows the percent. Everything is drawn into an offscreen
 * layer. The track and the progress arc use SRC_IN, so they only color pixels the ticks already
 * cover. The view is always measured square.
 */
package com.zalvino.student.exam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 百分比的圆弧状态条
 */
public class GradientArcProgressBar extends View {

    // 圆弧角
    private float maxAngle = 210f;
    // 圆圈的外环宽度
    private float circleBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
    /**
     * Inset from the view edge to the ring; with the 30dp border, the ring spans from 10dp to 40dp
     * in from each side.
     */
    private float circlePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    private float lineStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    private float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50, getResources().getDisplayMetrics());

    /**
     * The three colors match the three hard-coded stops in onDraw. The setter may replace the
     * array, and the new array is only read on the next draw.
     */
    private int[] gradientColorArray = new int[]{
            Color.parseColor("#6DE381"),
            Color.parseColor("#31D19E"),
            Color.parseColor("#6DE381"),
    };

    private Paint drawPaint, textPaint;
    // 百分比
    private int percent = 0;


    public GradientArcProgressBar(Context context) {
        super(context);
        init();
    }

    public GradientArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradientArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller offered size for both sides, so the drawing can treat width and height
        // as equal.
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layer gives SRC_IN a transparent destination that holds only the ticks, so the arcs
        // never blend with what lies behind the view. Its bounds sit 2*padding minus half the
        // border in from each edge, which is 5dp with the defaults.
        int sc = canvas.saveLayer(circlePadding * 2 - circleBorderWidth / 2,
                circlePadding * 2 - circleBorderWidth / 2,
                getMeasuredWidth() - circlePadding * 2 + circleBorderWidth / 2,
                getMeasuredHeight() - circlePadding * 2 + circleBorderWidth / 2,
                null,
                Canvas.ALL_SAVE_FLAG);

        drawPaint.reset();
        drawPaint.setAntiAlias(true);
        drawPaint.setColor(Color.BLACK);
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setStrokeWidth(lineStrokeWidth);
        // radius is the ring's outer edge. Each tick runs from the inner edge to the outer edge,
        // pulled in by half the stroke so its round caps stay inside the ring.
        float radius = (getMeasuredWidth() - circlePadding * 2) / 2.0f;
        int half = getMeasuredWidth() / 2;
        // j is measured from straight down toward the right, since x uses sin and y uses cos.
        // startRad is 75, and steps of 210/30 = 7 degrees give 31 ticks from 75 to 285, covering
        // both ends.
        float startRad = 90 - ((maxAngle - 180) / 2);
        for (float j = startRad; j <= startRad + maxAngle; j += maxAngle / 30.0f) {
            float a = (float) (half + (radius - circleBorderWidth + lineStrokeWidth / 2) * Math.sin(j * Math.PI / 180.0f));
            float b = (float) (half + (radius - circleBorderWidth + lineStrokeWidth / 2) * Math.cos(j * Math.PI / 180.0f));
            float c = (float) (half + (radius - lineStrokeWidth / 2) * Math.sin(j * Math.PI / 180.0f));
            float d = (float) (half + (radius - lineStrokeWidth / 2) * Math.cos(j * Math.PI / 180.0f));
            canvas.drawLine(a, b, c, d, drawPaint);
        }

        // From here on the paint keeps SRC_IN, so both arcs only recolor existing tick pixels and
        // the gaps between ticks stay empty.
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawPaint.setColor(Color.LTGRAY);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeCap(Paint.Cap.BUTT);
        drawPaint.setStrokeWidth(circleBorderWidth);
        RectF ovalPanel = new RectF(circlePadding + circleBorderWidth / 2,
                circlePadding + circleBorderWidth / 2,
                getMeasuredWidth() - circlePadding - circleBorderWidth / 2,
                getMeasuredHeight() - circlePadding - circleBorderWidth / 2);
        // In Android angles, clockwise from three o'clock, the ticks lie from 165 to 375; this
        // track starts at 160 and sweeps 220, leaving 5 degrees to spare on each side.
        canvas.drawArc(ovalPanel, (180 - (maxAngle - 180) / 2) - 5, maxAngle + 10, false, drawPaint);

        float[] color_float = new float[gradientColorArray.length];
        // Writes the three stops by index. With a shorter color array, the write past the end
        // throws and is caught, and the stops then go unused.
        try {
            color_float[0] = 0;
            color_float[1] = 0.67f;
            color_float[2] = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Other color counts are spaced evenly; a single color is drawn as a solid sweep.
        int[] colors = gradientColorArray.length == 1
                ? new int[]{gradientColorArray[0], gradientColorArray[0]} : gradientColorArray;
        // Positions are passed only for exactly three colors. The 148-degree rotation places the
        // gradient's start just before the progress arc's start at 163 degrees.
        SweepGradient sweep = new SweepGradient(half, half, colors, colors.length == 3 ? color_float : null);
        Matrix matrix = new Matrix();
        matrix.setRotate(148, half, half);
        sweep.setLocalMatrix(matrix);
        drawPaint.setShader(sweep);

        ovalPanel = new RectF(circlePadding + circleBorderWidth / 2,
                circlePadding + circleBorderWidth / 2,
                getMeasuredWidth() - circlePadding - circleBorderWidth / 2,
                getMeasuredHeight() - circlePadding - circleBorderWidth / 2);
        // Starts at 163 and sweeps a percent share of 214 degrees, so 50 sweeps 107 and ends at
        // 270, the top, while 100 reaches 377 and covers the last tick at 375.
        canvas.drawArc(ovalPanel, (180 - (maxAngle - 180) / 2) - 2, (float) (percent / 100.0) * (maxAngle + 4), false, drawPaint);
        canvas.restoreToCount(sc);
    }


    public void setGradientColorArray(int[] gradientColorArray) {
        this.gradientColorArray = gradientColorArray;
    }

    public void setPercent(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        this.percent = percent;
        invalidate();
    }
}
