/*
 * Builds a title bar entirely in code inside a FrameLayout: a back control pinned to the start
 * edge, a centred single-line title, and a right text button pinned to the end edge that stays
 * hidden until it is given text. The three TextViews are created once in the constructor and never
 * replaced, so the setters and the views returned by getTitleView and getRightBtn all act on what
 * the bar shows. Tapping the back control walks the context chain to the hosting Activity and
 * calls its back handling, unless setBackListener installs another listener.
 */
package com.zalvino.lib.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A title bar: a back button on the left (closes the screen), the title in the middle and an
 * optional text button on the right. Its views are made in code.
 */
public class BannerView extends FrameLayout {

    private final TextView tvBack;
    private final TextView tvTitle;
    private final TextView tvRight;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and converted to pixels through dp(), so the 12 dp padding is 24
        // px on a density-2 screen.
        int padding = dp(12);
        setMinimumHeight(dp(48));

        tvBack = new TextView(context);
        tvBack.setText("‹");
        tvBack.setTextSize(18);
        tvBack.setTextColor(0xFF333333);
        tvBack.setGravity(Gravity.CENTER_VERTICAL);
        tvBack.setPadding(padding, 0, padding, 0);
        // The Activity is looked up at tap time because the view's context can be a wrapper around
        // the Activity; with no Activity in the chain the tap does nothing.
        tvBack.setOnClickListener(v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        addView(tvBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(0xFF333333);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The 64 dp side margins keep a long title from running under the back and right buttons;
        // beyond that width the title is cut with an ellipsis at the end.
        titleParams.leftMargin = dp(64);
        titleParams.rightMargin = dp(64);
        addView(tvTitle, titleParams);

        tvRight = new TextView(context);
        tvRight.setTextSize(15);
        tvRight.setTextColor(Color.DKGRAY);
        tvRight.setGravity(Gravity.CENTER_VERTICAL);
        tvRight.setPadding(padding, 0, padding, 0);
        tvRight.setVisibility(GONE);
        addView(tvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private int dp(float value) {
        // Adding 0.5 before the int cast rounds to nearest: 12 dp at density 2.625 is 31.5, plus
        // 0.5 is 32.0, giving 32 rather than a truncated 31.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers one at a time; Activity is itself a ContextWrapper, so
        // each layer is checked before unwrapping, and a context that is not a wrapper ends the
        // loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /** Text after the back arrow, and whether the back button shows. */
    public void setBackText(String text, boolean visible) {
        // The arrow is always kept; a non-empty text is appended after a space, e.g. "‹ Back".
        tvBack.setText(TextUtils.isEmpty(text) ? "‹" : "‹ " + text);
        tvBack.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Replaces what the back button does (default: the activity's back). */
    public void setBackListener(View.OnClickListener listener) {
        // Replaces the Activity-back listener set in the constructor; passing null leaves the
        // control with no tap action.
        tvBack.setOnClickListener(listener);
    }

    /** Shows the right button with this text; a tap runs the listener. */
    public void setRightBtn(String text, View.OnClickListener listener) {
        tvRight.setText(text);
        tvRight.setOnClickListener(listener);
        // Visibility follows the text: a null or empty text hides the button even when a listener
        // is given.
        tvRight.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightBtnColor(int color) {
        tvRight.setTextColor(color);
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public TextView getRightBtn() {
        return tvRight;
    }
}
