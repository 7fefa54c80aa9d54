/*
 * Clips the normal image drawing to a centred circle whose diameter is the view's shorter side,
 * reusing one Path across draws.
 */
package com.zalvino.student.carfeel.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView drawn inside a circle (the largest one that fits its bounds), used for user
 * avatars.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Until layout gives the view a size there is no circle to clip to, so nothing is drawn.
        if (width == 0 || height == 0) {
            return;
        }
        mClipPath.reset();
        // For a 200 by 100 view the circle is centred at (100, 50) with radius 50, and the sides
        // outside it stay blank.
        mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so later drawing on this canvas is not
        // confined to the circle.
        canvas.restoreToCount(save);
    }
}
