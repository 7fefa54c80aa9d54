package com.zalvino.lib.polyvsdk.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The cover laid over the video player before playback: a cover image and a start button. A
 * tap on it (or {@link #onstart()}) hides the cover and tells the callback to start playing.
 */
public class PolyvPlayerPreviewView extends FrameLayout {

    /** Told when the user (or the app) starts playback from the cover. */
    public interface Callback {
        void onClickStart();
    }

    private final ImageView ivCover;
    private final TextView tvStart;
    private Callback callback;

    public PolyvPlayerPreviewView(Context context) {
        this(context, null);
    }

    public PolyvPlayerPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        ivCover = new ImageView(context);
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tvStart = new TextView(context);
        tvStart.setText("▶");
        tvStart.setTextSize(28);
        tvStart.setTextColor(Color.WHITE);
        tvStart.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x80000000);
        tvStart.setBackground(circle);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        addView(tvStart, new LayoutParams(size, size, Gravity.CENTER));

        setOnClickListener(v -> onstart());
        tvStart.setOnClickListener(v -> onstart());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public ImageView getCoverView() {
        return ivCover;
    }

    /** Shows the cover again. */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Hides the cover and starts playback through the callback. */
    public void onstart() {
        hide();
        if (callback != null) {
            callback.onClickStart();
        }
    }
}
