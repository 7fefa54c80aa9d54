/*
 * Shows a row of medal icons in which the first realRate of maxRate icons are fully opaque and the
 * rest are faded. Both counts come from XML attributes at construction and can be changed with the
 * setters, each of which requests a layout. onMeasure then rebuilds the whole row through
 * drawViews before the normal LinearLayout measurement, so changes appear on the next layout pass.
 */
package com.zalvino.student.carfeel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖章等级的自定义view
 */
public class MedalRateView extends LinearLayout {
    private static final String TAG = "MedalRateView";
    private Context mContext;
    private AttributeSet attrs;
    // 实际星级
    private int realRate;
    // 最大星级
    private int maxRate;
    // 图片间隔
    private float imgInterval;
    // 根布局
    private LinearLayout rootView;

    public MedalRateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        this.attrs = attrs;
        // With attachToRoot true, inflate returns the root it attached to, so rootView is this
        // view itself.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_medal_rate, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MedalRateView);
        //第二个参数为defValue
        // 图片间隔
        imgInterval = typedArray.getDimension(R.styleable.MedalRateView_imgInterval, 0);
        // 最大星级
        maxRate = typedArray.getInteger(R.styleable.MedalRateView_maxRate, 0);
        // 实际星级
        realRate = typedArray.getInteger(R.styleable.MedalRateView_realRate, 0);
        typedArray.recycle();
    }

    private void drawViews() {
        if (rootView == null) return;
        // Clears every child, including the inflated layout's, so repeated measures never stack
        // icons.
        rootView.removeAllViews();
        List<View> imgList = new ArrayList<>();
        // 绘制底部
        if (maxRate > 0) {
            // Each icon is 40dp square at 39% alpha. The cast works because addView gave it
            // LinearLayout params, and a new view has no params until it is added.
            for (int i = 0; i < maxRate; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.icon_medal_less);
                imageView.setAlpha(0.39f);
                rootView.addView(imageView);
                LinearLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                params.height = (int) getResources().getDimension(R.dimen.dp_40);
                params.width = (int) getResources().getDimension(R.dimen.dp_40);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                imgList.add(imageView);
            }
        }
        // 绘制顶部
        if (realRate > 0) {
            // Example: maxRate 5 and realRate 3 give five icons with the first three opaque. A
            // realRate above maxRate is capped by the size check, and zero or negative counts add
            // or light nothing.
            for (int i = 0; i < realRate; i++) {
                if (i < imgList.size())
                    imgList.get(i).setAlpha(1);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e(TAG, "onMeasure");
        drawViews();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setMaxRate(int maxRate) {
        this.maxRate = maxRate;
        requestLayout();
    }

    public void setRealRate(int realRate) {
        this.realRate = realRate;
        requestLayout();
    }
}
