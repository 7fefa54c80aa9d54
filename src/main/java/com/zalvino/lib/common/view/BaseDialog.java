/*
 * Builds a rounded white dialog whose content Builder.create assembles in code from whichever
 * parts were set: a title, a message and a custom view stacked vertically, then a divider and a
 * row of up to two equal-width buttons. Builder only stores values until create is called, so
 * setters called afterwards do not change a dialog already made. Each time the dialog starts,
 * onStart sizes its window to 80% of the screen width and centres it. A button tap calls its
 * listener with the dialog and the button constant, then dismisses.
 */
package com.zalvino.lib.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain centred dialog: an optional title, message and custom centre view, and up to two
 * buttons (negative left, positive right). A button calls its listener and then closes the
 * dialog. Built with {@link Builder}; the views are made in code.
 */
public class BaseDialog extends Dialog {

    /**
     * Colours are ARGB ints with full alpha; COLOR_MESSAGE also colours the negative button text,
     * and COLOR_DIVIDER both divider lines.
     */
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_MESSAGE = 0xFF666666;
    private static final int COLOR_POSITIVE = 0xFF7B5CF5;
    private static final int COLOR_DIVIDER = 0xFFE5E5E5;

    public BaseDialog(Context context) {
        super(context);
        // Must run before any content is set, since window features can only be requested before
        // setContentView; create calls setContentView only after this constructor returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Runs on every start, so the width follows the current screen width: a 1080 px wide
            // screen gives an 864 px wide dialog, with the height fitting the content.
            window.setLayout((int) (dm.widthPixels * 0.8f), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    /** Collects the parts of a {@link BaseDialog} and makes it. */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View centerView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Defaults: the back key closes the dialog, while a touch outside it does not.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** A view shown between the message and the buttons. */
        public Builder setCenterView(View centerView) {
            this.centerView = centerView;
            return this;
        }

        /** The right button; no button when the text is empty. */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** The left button; no button when the text is empty. */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        private int dp(float value) {
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public BaseDialog create() {
            // The dialog is made first so that each button's click lambda can capture it.
            final BaseDialog dialog = new BaseDialog(context);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // The rounded white background sits on the content view; the window background is made
            // transparent further down so the rounded corners show instead of the window's default
            // frame.
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(8));
            root.setBackground(background);

            int padding = dp(20);
            // Each part is added only when set; TextUtils.isEmpty treats null and "" alike, so an
            // empty title adds neither a view nor its top padding.
            if (!TextUtils.isEmpty(title)) {
                TextView tvTitle = new TextView(context);
                tvTitle.setText(title);
                tvTitle.setTextColor(COLOR_TEXT);
                tvTitle.setTextSize(18);
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setPadding(padding, padding, padding, 0);
                root.addView(tvTitle, matchWrap());
            }
            if (!TextUtils.isEmpty(message)) {
                TextView tvMessage = new TextView(context);
                tvMessage.setText(message);
                tvMessage.setTextColor(COLOR_MESSAGE);
                tvMessage.setTextSize(15);
                tvMessage.setGravity(Gravity.CENTER);
                tvMessage.setPadding(padding, padding, padding, padding);
                root.addView(tvMessage, matchWrap());
            }
            if (centerView != null) {
                // A view can have only one parent and addView throws IllegalStateException
                // otherwise; detaching it first lets the same centre view be used again when
                // create is called a second time.
                if (centerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) centerView.getParent()).removeView(centerView);
                }
                root.addView(centerView, matchWrap());
            }

            boolean hasPositive = !TextUtils.isEmpty(positiveText);
            boolean hasNegative = !TextUtils.isEmpty(negativeText);
            // With neither button text set there is no divider and no button row, so the dialog
            // closes only through its cancel settings or a dismiss call by the caller.
            if (hasPositive || hasNegative) {
                View divider = new View(context);
                divider.setBackgroundColor(COLOR_DIVIDER);
                // The height of 1 is in pixels, not dp, so the line stays one pixel thick on every
                // density.
                root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                if (hasNegative) {
                    buttons.addView(makeButton(dialog, negativeText, COLOR_MESSAGE,
                            DialogInterface.BUTTON_NEGATIVE, negativeListener), weighted());
                }
                // The vertical separator goes in only between two buttons, so a single button
                // fills the whole row.
                if (hasPositive && hasNegative) {
                    View line = new View(context);
                    line.setBackgroundColor(COLOR_DIVIDER);
                    buttons.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (hasPositive) {
                    buttons.addView(makeButton(dialog, positiveText, COLOR_POSITIVE,
                            DialogInterface.BUTTON_POSITIVE, positiveListener), weighted());
                }
                root.addView(buttons, matchWrap());
            }

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        private TextView makeButton(final BaseDialog dialog, CharSequence text, int color, final int which,
                                    final DialogInterface.OnClickListener listener) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextColor(color);
            button.setTextSize(16);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, dp(14), 0, dp(14));
            // The listener runs before dismiss, so it still sees the dialog showing; a null
            // listener just closes it. The which value is BUTTON_POSITIVE or BUTTON_NEGATIVE,
            // letting one listener serve both buttons.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                dialog.dismiss();
            });
            return button;
        }

        private static LinearLayout.LayoutParams matchWrap() {
            // Full width with a height that fits the content; used for every stacked part and for
            // the button row.
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private static LinearLayout.LayoutParams weighted() {
            // Width 0 with weight 1 splits the row's width equally: one button takes all of it,
            // two take half each.
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        }
    }
}
