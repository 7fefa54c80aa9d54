/*
 * builder() creates every view in code with the title and both buttons hidden. Each setter fills
 * one part and makes it visible, so only the parts a caller sets appear. show() and the setters
 * use the fields builder() fills, while dismiss() and isShowing() check for a missing dialog.
 */
package com.zalvino.student.misc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Notice dialog that must be answered (the privacy consent on the splash screen): a title, a
 * scrollable message that may hold links, and two buttons. The positive button closes the dialog
 * and then runs its listener; the negative one only runs its listener, so the dialog stays until
 * the user agrees. Back and outside taps do not close it. builder() must precede every other call.
 */
public class UserHintCommonDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;

    public UserHintCommonDialog(Context context) {
        this.mContext = context;
    }

    public UserHintCommonDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(8));
        root.setBackground(card);

        mTitleView = new TextView(mContext);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setPadding(dp(16), dp(18), dp(16), dp(8));
        // Hidden until setTitle receives a non-empty string.
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(mContext);
        mContentView = new TextView(mContext);
        mContentView.setTextColor(Color.parseColor("#666666"));
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Adds 3 dp of extra line spacing while keeping the normal line-height multiplier.
        mContentView.setLineSpacing(dp(3), 1f);
        mContentView.setPadding(dp(18), dp(8), dp(18), dp(16));
        scrollView.addView(mContentView);
        // Zero height with weight 1 gives the scroll area whatever the fixed window height leaves
        // after the title and buttons, so a long message scrolls instead of pushing the buttons
        // off the window.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        root.addView(scrollView, scrollParams);

        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // A 1 px divider in raw pixels, not dp, above the button row.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The negative button is added first, so it sits on the left and the positive one on the
        // right.
        mNegativeBtn = makeButton(Color.parseColor("#999999"));
        mPositiveBtn = makeButton(Color.parseColor("#1E88E5"));
        mNegativeBtn.setVisibility(View.GONE);
        mPositiveBtn.setVisibility(View.GONE);
        // Zero width with equal weights splits the row evenly; a GONE button takes no share, so
        // one visible button fills the row.
        buttons.addView(mNegativeBtn, new LinearLayout.LayoutParams(0, dp(48), 1f));
        buttons.addView(mPositiveBtn, new LinearLayout.LayoutParams(0, dp(48), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Fixed window size of 85% of the width and 60% of the height, e.g. 918 by 1152 px on
            // a 1080 by 1920 display.
            window.setLayout((int) (dm.widthPixels * 0.85f), (int) (dm.heightPixels * 0.6f));
            window.setGravity(Gravity.CENTER);
        }
        // Neither back nor an outside touch closes it; only the positive button or a dismiss()
        // from code does.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public UserHintCommonDialog setTitle(String title) {
        mTitleView.setText(title);
        // An empty or null title hides the view, so the message moves up.
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Sets the message; the movement method (e.g. LinkMovementMethod) makes its clickable spans
     * work.
     */
    public UserHintCommonDialog setContentMsg(CharSequence msg, MovementMethod movementMethod) {
        mContentView.setText(msg);
        // Without a movement method the spans are drawn but taps on them do nothing; a null
        // argument leaves any earlier method in place.
        if (movementMethod != null) {
            mContentView.setMovementMethod(movementMethod);
            // A transparent highlight stops a tapped link from being painted with a coloured
            // background.
            mContentView.setHighlightColor(Color.TRANSPARENT);
        }
        return this;
    }

    /**
     * The positive button dismisses the dialog, then runs the listener.
     */
    public UserHintCommonDialog setPositiveBtn(String text, final View.OnClickListener listener) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setVisibility(View.VISIBLE);
        mPositiveBtn.setOnClickListener(v -> {
            // Closing before the listener runs means a listener that opens another screen or
            // dialog finds this one already gone.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * The negative button only runs the listener; the dialog stays open.
     */
    public UserHintCommonDialog setNegativeBtns(String text, final View.OnClickListener listener) {
        mNegativeBtn.setText(text);
        mNegativeBtn.setVisibility(View.VISIBLE);
        mNegativeBtn.setOnClickListener(v -> {
            // A null listener leaves the button visible but inert.
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private TextView makeButton(int textColor) {
        TextView button = new TextView(mContext);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
