/*
 * Draws activity values as a line chart across DAT_NUM equal columns. Each entry gets a vertical
 * background line, a centered MM.dd date label at the bottom, and a point on a polyline, and a
 * translucent copy of the line is drawn lower as a shadow. drawChat copies the entries, records
 * the largest activity and invalidates. onDraw then rebuilds both paths from that maximum and the
 * size saved by onMeasure. drawChat calls invalidate(), so it belongs on the UI thread.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zalvino.student.common.entity.ActivityEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityChartView extends View {

    private int measureWidth;
    private int measureHeight;
    private Paint paintVerticalLine;//背景线的画笔
    private Paint paintLine;//活跃值曲线的画笔
    private Paint paintShadow;//阴影的画笔
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd");
    private List<ActivityEntity> activityEntityList = new ArrayList<>();
    private int paddingTop = 5;//view顶部padding
    private int offsetShadow = 30;//阴影的偏移量

    private final int DAT_NUM = 7;
    /**
     * Largest activity from the last drawChat call; 0 means either no data or a zero maximum, and
     * onDraw then skips the division.
     */
    private int activityTemp = 0;
    private int textHeight = 0;
    private int textWidth = 0;
    private Path path = new Path();
    private Path shadowPath = new Path();

    public ActivityChartView(Context context) {
        super(context);
        initPaint();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    public ActivityChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    private void initPaint() {
        /***
         * 背景竖线
         */
        paintVerticalLine = new Paint();
        paintVerticalLine.setStrokeWidth(1);
        paintVerticalLine.setAntiAlias(true);
        paintVerticalLine.setStyle(Paint.Style.FILL);


        /***
         * 活跃值曲线
         */
        paintLine = new Paint();
        paintLine.setColor(Color.parseColor("#6156F4"));
        paintLine.setStrokeWidth(10);
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeCap(Paint.Cap.ROUND);


        /***
         * 阴影画笔
         */
        paintShadow = new Paint();
        paintShadow.setColor(Color.parseColor("#0D000000"));
        paintShadow.setStrokeWidth(15);
        paintShadow.setAntiAlias(true);
        paintShadow.setStyle(Paint.Style.STROKE);
        paintShadow.setStrokeCap(Paint.Cap.ROUND);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes as they are in every measure mode, so wrap_content takes the full
        // space the parent offers.
        measureWidth = MeasureSpec.getSize(widthMeasureSpec);//view宽度
        measureHeight = MeasureSpec.getSize(heightMeasureSpec);//view高度
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //数据是否为空
        if (activityEntityList == null || activityEntityList.size() == 0) return;

        //view顶部padding
        canvas.translate(0, paddingTop);

        // 每一列的宽度和日期区域的高度
        textWidth = measureWidth / DAT_NUM;

        // Example: a 700 px wide view gives 100 px columns and a 50 px date band; with a 400 px
        // height, chartHeight below is 300.
        textHeight = textWidth / 2;

        //竖向第一个区域为背景色区域，第二个区域为日期区域
        int chartHeight = measureHeight - textHeight * 2;


        Rect textRect = null;
        String dateText = null;
        //竖向背景日期绘制
        for (int index = 0; index < activityEntityList.size(); index++) {
            dateText = simpleDateFormat.format(activityEntityList.get(index).time);
            //竖向日期绘画
            paintVerticalLine.setColor(Color.parseColor("#333333"));
            textRect = new Rect(index * textWidth, measureHeight - textHeight, textWidth * (index + 1), measureHeight);
            paintVerticalLine.setTextSize(textHeight / 2);
            Paint.FontMetricsInt fmi = paintVerticalLine.getFontMetricsInt();
            // Centers the text vertically in textRect: fmi.top and fmi.bottom are offsets from the
            // baseline, so subtracting their average from the rectangle's mid-height puts the
            // glyph box in the middle.
            int baseline = (textRect.bottom + textRect.top - fmi.bottom - fmi.top) / 2;
            paintVerticalLine.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(dateText, textRect.centerX(), baseline, paintVerticalLine);

            //竖向背景色
            paintVerticalLine.setColor(Color.parseColor("#1A000000"));

            //对应曲线绘画数据
            float data = 0;
            if (activityTemp != 0) {
                // Integer arithmetic scales each value so the maximum lands at half the chart
                // height. With chartHeight 300, max 8 and activity 4, data is 4*300/8/2 = 75,
                // which places the point at y = 225; the maximum itself gives y = 150.
                data = (activityEntityList.get(index).activity * chartHeight / activityTemp) / 2;
            } else {
                // A zero maximum means every value is at most 0, so the points sit at or below the
                // chart's bottom edge.
                data = (activityEntityList.get(index).activity * chartHeight) / 2;
            }
            // The first point starts fresh paths and every later one extends them; each x is the
            // column center (2*index+1)*textWidth/2, e.g. 50, 150, 250 for 100 px columns.
            if (index == 0) {
                path.reset();
                shadowPath.reset();
                path.moveTo(textWidth / 2, chartHeight - data);
                shadowPath.moveTo(textWidth / 2, chartHeight - data + offsetShadow);
            } else {
                path.lineTo((2 * index + 1) * textWidth / 2, chartHeight - data);
                shadowPath.lineTo((2 * index + 1) * textWidth / 2, chartHeight - data + offsetShadow);
            }

            //竖向背景线绘画
            canvas.drawLine((2 * index + 1) * textWidth / 2, 0, (2 * index + 1) * textWidth / 2, chartHeight, paintVerticalLine);
        }

        //绘制对应的曲线
        canvas.drawPath(path, paintLine);

        //阴影
        canvas.drawPath(shadowPath, paintShadow);
    }

    /**
     * The list must not be null. Both paths are reset here and rebuilt from the first point on
     * each draw.
     */
    public void drawChat(List<ActivityEntity> activityEntity) {
        //数据集合
        activityEntityList.clear();
        // An empty list leaves this at 0, and the cleared list makes onDraw return early, so the
        // view then paints nothing.
        activityTemp = 0;
        path.reset();
        shadowPath.reset();
        activityEntityList.addAll(activityEntity);
        //拿到最大活跃值
        for (int i = 0; i < activityEntity.size(); i++) {
            // The first entry seeds the maximum, so a list of all-negative values still yields its
            // real maximum rather than 0.
            if (i == 0) {
                activityTemp = activityEntity.get(i).activity;
            } else {
                if (activityTemp < activityEntity.get(i).activity) {
                    activityTemp = activityEntity.get(i).activity;
                }
            }
        }
        //绘画
        invalidate();
    }

}
