/*
 * Shows a full-screen popup that dims the host activity while it is open. Showing it places it at
 * the top with no offset and animates the activity window's alpha from its starting value down to
 * a target; dismissing runs the same animation in reverse. The starting alpha is read once at
 * construction, and both animations and setDesAlpha work against it. Below Lollipop, the popup's
 * content view background is tinted instead of changing the window alpha.
 */
package com.zalvino.lib.common.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
    protected Activity activity;
    //默认渐出背景色
    private final float DEFAULT_DES_ALPHA = 0.7f;
    protected ValueAnimator bgAnimate;
    private float realDesAlpha = DEFAULT_DES_ALPHA;
    private float initAlpha;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        setFocusable(true);
        setOutsideTouchable(true);

        DisplayMetrics mDisplayMetrics = activity.getResources().getDisplayMetrics();
        int mWidth = mDisplayMetrics.widthPixels;
        int mHeight = mDisplayMetrics.heightPixels;
        setWidth(mWidth);
        setHeight(mHeight);

        // Read only once, here; the dismiss animation returns the window to this value.
        initAlpha = this.activity.getWindow().getAttributes().alpha;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                playBackgroundAnimate(realDesAlpha, initAlpha);
            }
        });
    }

    public void showAtLocation(View parent) {
        super.showAtLocation(parent, Gravity.TOP, 0, 0);
        playBackgroundAnimate(initAlpha, realDesAlpha);
    }


    protected void playBackgroundAnimate(float from, float to) {
        // Cancelling the running animator stops a show and a dismiss in quick succession from both
        // writing alpha values.
        if (bgAnimate != null)
            bgAnimate.cancel();
        bgAnimate = ValueAnimator.ofFloat(from, to);
        bgAnimate.setDuration(500);
        bgAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (value instanceof Float) {
                        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                        params.alpha = (float) value;
                        activity.getWindow().setAttributes(params);
                    }
                } else {
                    // Example: a value of 0.7 gives (int)(255 * 0.3) = 76, a dark translucent
                    // black; a value of 1.0 gives 0, fully clear.
                    int alpha = (int) (255 * (1 - (float) value));
                    int color = Color.argb(alpha, 0, 0, 0);
                    updateBackgroundColor(color);
                }
            }
        });
        bgAnimate.start();
    }


    protected void updateBackgroundColor(int color) {
        // Without a content view, no tint is applied.
        if (getContentView() != null)
            getContentView().setBackgroundColor(color);
    }

    public void setDesAlpha(float alpha) {
        // Keeps the target at or below the starting alpha. With initAlpha 1.0, setDesAlpha(1.5)
        // stores 1.0 and setDesAlpha(0.5) stores 0.5.
        realDesAlpha = initAlpha > alpha ? alpha : initAlpha;
    }
}
