/*
 * A two-segment ring progress indicator that draws a background circle, a first arc starting at
 * the top and a second arc continuing from where the first ends, with an optional centred
 * percentage and summary line. XML attributes set the sizes and colours once at construction. The
 * setters then change the two progress fields, either directly or through a shared ValueAnimator
 * whose update callback writes the fields and calls invalidate. onDraw reads those fields and
 * turns progress/mMax into sweep angles and a rounded percentage.
 */
package com.zalvino.lib.common.view;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zalvino.lib.common.R;
import com.zalvino.lib.common.utils.AppUtil;

import java.math.BigDecimal;

public class RingPercentView extends View {
    /**
     * 环形进度条未完成区域默认颜色
     */
    protected static final int DEFAULT_RING_BG_COLOR = Color.LTGRAY;
    /**
     * 默认第一段进度颜色
     */
    protected static final int DEFAULT_FIRST_COLOR = Color.GREEN;
    /**
     * 默认第二段进度颜色
     */
    protected static final int DEFAULT_SECOND_COLOR = Color.BLUE;
    /**
     * 默认的进度文本大小(sp)
     */
    private static final int DEFAULT_PROGRESS_TEXT_SIZE = 16;
    /**
     * 默认的摘要文本大小(sp)
     */
    private static final int DEFAULT_SUMMARY_TEXT_SIZE = 12;
    /**
     * 默认文本字体颜色
     */
    private static final int DEFAULT_TEXT_COLOR = Color.DKGRAY;
    /**
     * 默认的圆环宽度(dp)
     */
    protected static final int DEFAULT_RING_WIDTH = 16;

    /**
     * 环形未完成区域的颜色
     */
    protected int mRingBgColor = DEFAULT_RING_BG_COLOR;

    protected int mFirstProgressColor = DEFAULT_FIRST_COLOR;
    protected int mSecondProgressColor = DEFAULT_SECOND_COLOR;

    /**
     * 进度文本大小和颜色
     */
    protected int mTextColor = DEFAULT_TEXT_COLOR;
    /**
     * These initializers call getContext(), which works because field initializers run after the
     * View super constructor has stored the context. They are pixel defaults that
     * obtainStyledAttrs may overwrite.
     */
    protected int mProgressTextSize = AppUtil.sp2px(getContext(), DEFAULT_PROGRESS_TEXT_SIZE);
    protected int mSummaryTextSize = AppUtil.sp2px(getContext(), DEFAULT_SUMMARY_TEXT_SIZE);

    /**
     * 中间进度的宽度
     */
    protected int mRingWidth = AppUtil.dp2px(getContext(), DEFAULT_RING_WIDTH);
    /**
     * 最大进度，默认为100
     */
    protected int mMax = 100;

    /**
     * 半径
     */
    protected int mRadius = AppUtil.dp2px(getContext(), 10);

    /**
     * One Paint is shared by every drawing step, so onDraw resets style, colour, stroke width or
     * text size before each use.
     */
    protected Paint mPaint = new Paint();
    /**
     * 第一段进度
     */
    protected int mFirstProgress = 0;
    /**
     * 第二段进度
     */
    protected int mSecondProgress = 0;
    /**
     * 底部摘要文本
     */
    protected String mSummaryText = "";
    protected boolean mShowProgressText = true;

    /**
     * 进度条上方显示文本、当前完成占比的计算的小数位数，默认整数
     */
    protected int mDecimal = 0;

    /**
     * Holds the most recent animation so resetProress and setProress can cancel it; it is null
     * until the first animated set.
     */
    protected ValueAnimator mValueAnimator;

    public RingPercentView(Context context) {
        this(context, null);
    }

    public RingPercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the one- or two-argument constructors attrs may be null; the dimension and colour
        // lookups then fall back to the field defaults passed in.
        obtainStyledAttrs(attrs);
    }

    private void obtainStyledAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RingPercentView);

        mRadius = (int) typedArray.getDimension(R.styleable.RingPercentView_rpv_radius, mRadius);
        mRingWidth = (int) typedArray.getDimension(R.styleable.RingPercentView_rpv_ring_width, mRingWidth);

        mFirstProgressColor = typedArray.getColor(R.styleable.RingPercentView_rpv_first_progress_color, mFirstProgressColor);
        mSecondProgressColor = typedArray.getColor(R.styleable.RingPercentView_rpv_second_progress_color, mSecondProgressColor);
        mRingBgColor = typedArray.getColor(R.styleable.RingPercentView_rpv_ring_bg_color, mRingBgColor);

        // getString returns null when the attribute is absent; onDraw checks it with
        // TextUtils.isEmpty, which treats null and "" alike.
        mSummaryText = typedArray.getString(R.styleable.RingPercentView_rpv_summary_text);

        mShowProgressText = typedArray.getBoolean(R.styleable.RingPercentView_rpv_show_progress_text, true);
        mDecimal = typedArray.getInteger(R.styleable.RingPercentView_rpv_decimal, 0);

        typedArray.recycle();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);  //消除锯齿
        mPaint.setDither(true); //添加防抖动
        mPaint.setStrokeCap(Paint.Cap.BUTT); // 线帽样式设为平头
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is the circle diameter plus one ring width, because half the stroke
        // extends outside the radius on each side. For example, a 10dp radius and 16dp ring give
        // 36dp plus padding.
        int width =  mRadius * 2 + mRingWidth + getPaddingLeft() + getPaddingRight();
        int height = width;
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        // The smaller resolved side is used for both dimensions so the view is always square; only
        // the left and top padding are used later when drawing.
        int realWidth = Math.min(width, height);
        setMeasuredDimension(realWidth, realWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 整个画布做移动，不用按照paddingLeft这些重新算坐标了
        canvas.save();
        // Shifting by half the ring width makes the stroke centred on radius mRadius fit inside
        // the view, with its outer edge at x = 0 after padding.
        canvas.translate(getPaddingLeft() + mRingWidth / 2, getPaddingTop() + mRingWidth / 2);

        /*
         * 绘制进度条
         */
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRingBgColor);
        mPaint.setStrokeWidth(mRingWidth);
        // 画圆
        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
        // 第一段画圆弧，圆环的边缘画到一半的位置，画笔的strokeWidth的一半在圆环外面，一半在圆环里面
        float firstArcAngle = 0;
        // Android measures arc angles clockwise from 3 o'clock, so 270 is 12 o'clock. For example,
        // 30 of max 100 gives 0.3 * 360 = 108 degrees, and the mMax > 0 guard keeps the sweep at 0
        // instead of dividing by zero.
        if (mFirstProgress > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mFirstProgressColor);
            if (mMax > 0)
                firstArcAngle = (1.0f * mFirstProgress / mMax) * 360;
            canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), 270, firstArcAngle, false, mPaint); //根据进度画圆弧
        }
        // 第二段画圆弧，从第一段圆弧的末尾开始画
        if (mSecondProgress > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mSecondProgressColor);
            float sweepAngle = 0;
            if (mMax > 0)
                sweepAngle = (1.0f * mSecondProgress / mMax) * 360;
            // The second arc starts at 270 + firstArcAngle. With first 30 and second 25 of 100, it
            // runs from 378 to 468 degrees, which is the same as 18 to 108 degrees.
            canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), 270 + firstArcAngle, sweepAngle, false, mPaint); //根据进度画圆弧
        }
        /*
         * 绘制百分比文本和下方的摘要
         */
        mPaint.setColor(mTextColor);
        mPaint.setStyle(Paint.Style.FILL);
        // 绘制百分比数字
        if (mShowProgressText) {
            mPaint.setTextSize(mProgressTextSize);
            // The percentage uses the sum of both segments. For example, 30 + 25 of 100 gives
            // 0.55, which becomes 55.0 and is shown as "55%" when mDecimal is 0.
            float percent = mMax > 0 ? getTotleProgress() / (float) mMax : 0;
            // 四舍五入保留几位小数
            float percentValue = new BigDecimal(percent * 100).setScale(mDecimal, BigDecimal.ROUND_HALF_UP).floatValue();
            // With mDecimal 1, a ratio of 1/3 is scaled to 33.333… and rounded half-up to 33.3,
            // giving "33.3%". With mDecimal 0, the int cast drops the trailing ".0" that float
            // concatenation would print.
            String progressText = mDecimal == 0 ? (int) percentValue + "%" : percentValue + "%";
            float textWidth = mPaint.measureText(progressText);
            // 这个偏移是：没有摘要文本的情况下，绘制的百分比上下居中的偏移距离
            float offsetY = TextUtils.isEmpty(mSummaryText) ? (mPaint.descent() + mPaint.ascent()) / 2 : 0;
            // 绘制文本，用圆心直接去减这个偏移即可得到对应X/Y轴坐标
            canvas.drawText(progressText, mRadius - textWidth / 2, mRadius - offsetY * 1.5f, mPaint);
        }
        // 绘制下方文本
        if (!TextUtils.isEmpty(mSummaryText)) {
            mPaint.setTextSize(mSummaryTextSize);
            float textWidth = mPaint.measureText(mSummaryText);
            float offsetY = (mPaint.descent() + mPaint.ascent()) / 2;
            // Subtracting three times the negative half-height pushes the summary baseline below
            // the centre, under the percentage.
            canvas.drawText(mSummaryText, mRadius - textWidth / 2, mRadius - offsetY * 3f, mPaint);
        }

        canvas.restore();
    }

    /**
     * 设置圆环的进度完整份数
     */
    public void setMax(int max) {
        // Only stores the value and does not redraw. The setters treat max <= 0 as "no progress",
        // and onDraw skips arcs and shows 0% in that case.
        mMax = max;
    }

    public void setShowProgressText(boolean showProgressText) {
        mShowProgressText = showProgressText;
    }

    /**
     * 重置进度
     */
    public void resetProress() {
        mFirstProgress = 0;
        mSecondProgress = 0;

        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        // Cancelling before the redraw stops a running update callback from writing old
        // interpolated values back after the reset.
        invalidate();
    }

    /**
     * 同时设置【第一段、第二段】的进度，带动画
     */
    public void setProress(int firstProgress, int secondProgress) {
        // A non-positive max clears both segments, because every duration formula below divides by
        // mMax.
        if (mMax <= 0) {
            mFirstProgress = 0;
            mSecondProgress = 0;
            invalidate();
            return;
        }
        PropertyValuesHolder pvhFirst = PropertyValuesHolder.ofInt("firstProgress", mFirstProgress, firstProgress);
        PropertyValuesHolder pvhSecond = PropertyValuesHolder.ofInt("secondProgress", mSecondProgress, secondProgress);
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        // Both segments animate together from their current values, so the arcs stay in step.
        mValueAnimator = ValueAnimator.ofPropertyValuesHolder(pvhFirst, pvhSecond);

        int firstStart = mFirstProgress;
        int secondStart = mSecondProgress;
        int firstDiffer = Math.abs(firstStart - firstProgress);
        int secondDiffer = Math.abs(secondStart - secondProgress);
        // 根据较大的进度差来动态设置进度条加载所用时间
        if (firstDiffer > secondDiffer) {
            // Duration scales with the larger change as a share of max at 30 ms per percent. For
            // example, going from (0,0) to (40,20) with max 100 gives 40 * 100 / 100 * 30 = 1200
            // ms. Integer division rounds down, so with max 200 a change of 1 gives 100 / 200 = 0
            // ms.
            mValueAnimator.setDuration(firstDiffer * 100 / mMax * 30);
        } else {
            mValueAnimator.setDuration(secondDiffer * 100 / mMax * 30);
        }
        mValueAnimator.addUpdateListener(animation -> {
            mFirstProgress = (int) animation.getAnimatedValue("firstProgress");
            mSecondProgress = (int) animation.getAnimatedValue("secondProgress");
            invalidate();
        });
        mValueAnimator.start();
    }

    /**
     * 设置第一段进度，带动画
     */
    public void setFirstProress(int progress) {
        setFirstProress(progress, true);
    }

    public void setFirstProress(int progress, boolean animation) {
        setFirstProress(progress, animation, false);
    }

    /**
     * Stores the colour without its own invalidate; the redraw comes from the progress update that
     * follows.
     */
    public void setFirstProressAndColor(int color, int progress, boolean animation, boolean lastIgnore) {
        this.mFirstProgressColor = color;
        setFirstProress(progress, animation, lastIgnore);
    }

    public void setFirstProress(int progress, boolean animation, boolean lastIgnore) {
        if (mMax <= 0) {
            mFirstProgress = 0;
            invalidate();
            return;
        }
        if (animation) {
            // When lastIgnore is true the arc is redrawn from 0 instead of the current value, and
            // the unchanged-value shortcut below is skipped.
            int start = lastIgnore ? 0 : mFirstProgress;
            // 不从0开始且进度未变时，直接刷新返回
            if (!lastIgnore && progress == start) {
                invalidate();
                return;
            }
            // The new animator replaces the shared reference; each update writes the interpolated
            // integer into mFirstProgress and redraws.
            mValueAnimator = ValueAnimator.ofInt(start, progress);
            int differ = Math.abs(start - progress);
            // 根据进度差来动态设置进度条加载所用时间
            mValueAnimator.setDuration(differ * 100 / mMax * 30);
            mValueAnimator.addUpdateListener(animation1 -> {
                mFirstProgress = (int) animation1.getAnimatedValue();
                mFirstProgress = (mFirstProgress * 10) / 10;
                invalidate();
            });
            mValueAnimator.start();
        } else {
            mFirstProgress = progress;
            invalidate();
        }

    }

    /**
     * 设置第二段进度，带动画
     */
    public void setSecondProgress(int progress) {
        setSecondProgress(progress, true);
    }

    public void setSecondProgress(int progress, boolean animation) {
        setSecondProgress(progress, animation, false);
    }

    public void setSecondProgress(int progress, boolean animation, boolean lastIgnore) {
        if (mMax <= 0) {
            mSecondProgress = 0;
            invalidate();
            return;
        }
        if (animation) {
            // start is a float here, so the animation and the duration below use float arithmetic.
            // For example, a change of 1 with max 200 gives 1 * 100 / 200 * 30 = 15 ms rather than
            // 0.
            float start = lastIgnore ? 0 : mSecondProgress;
            // 不从0开始且进度未变时，直接刷新返回
            if (!lastIgnore && progress == start) {
                invalidate();
                return;
            }
            mValueAnimator = ValueAnimator.ofFloat(start, progress);
            float differ = Math.abs(start - progress);
            // 根据进度差来动态设置进度条加载所用时间
            mValueAnimator.setDuration((long) (differ * 100 / (float) mMax * 30));
            mValueAnimator.addUpdateListener(animation1 -> {
                // Math.round returns an int and is then divided by 10 as an int, so an animated
                // value of 12.6 becomes 126 / 10 = 12; the stored progress is always whole.
                mSecondProgress = Math.round((float) animation1.getAnimatedValue() * 10) / 10;
                invalidate();
            });
            mValueAnimator.start();
        } else {
            mSecondProgress = progress;
            invalidate();
        }

    }

    /**
     * 底部摘要文字说明
     */
    public void setSummaryText(String text) {
        // Passing null or "" hides the summary and recentres the percentage text on the next draw.
        mSummaryText = text;
        invalidate();
    }

    /**
     * 当前进度
     */
    public int getTotleProgress() {
        // Used by onDraw for the percentage, so the displayed value can exceed 100% if the two
        // segments add up to more than max.
        return mFirstProgress + mSecondProgress;
    }

    public int getFirstProgress() {
        return mFirstProgress;
    }

    public int getSecondProgress() {
        return mSecondProgress;
    }

    /**
     * 设置圆环背景的颜色
     */
    public void setRingBgColor(int ringBgColor) {
        mRingBgColor = ringBgColor;
        invalidate();
    }

    /**
     * 第一段的进度条颜色
     */
    public void setFirstProgressColor(int firstProgressColor) {
        mFirstProgressColor = firstProgressColor;
        invalidate();
    }

    /**
     * 第二段的进度条颜色
     */
    public void setSecondProgressColor(int secondProgressColor) {
        mSecondProgressColor = secondProgressColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        // This colour is used for both the percentage and the summary text.
        mTextColor = textColor;
        invalidate();
    }


}
