/*
 * builder() lays out every view in code, creates the Dialog and draws the first code, so the code
 * view exists before refreshCode writes to it. mCode holds the one expected answer and is replaced
 * on every refresh. check() compares the trimmed input with it and either dismisses and calls
 * back, or clears the input and refreshes. Sizes are given in dp and converted to whole pixels by
 * dp().
 */
package com.zalvino.student.misc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;

import java.util.Random;

/**
 * Attention check during timed video study: shows a random four-digit code that the learner must
 * type back. Only a correct answer closes the dialog and reports through {@link CheckingResult};
 * a wrong one shows a toast and draws a new code (a tap on the code also draws a new one). Back
 * and outside taps do not close it. builder() must precede every other call.
 */
public class CommonCaPatchaDialog {

    /** Told once the learner typed the shown code correctly. */
    public interface CheckingResult {
        void onCheckingResult();
    }

    /**
     * Sets both the number of generated digits and the input length filter, so the two stay equal.
     */
    private static final int CODE_LENGTH = 4;

    private final Context mContext;
    /**
     * One generator per dialog; each digit is drawn on its own, from 0 to 9.
     */
    private final Random mRandom = new Random();
    private Dialog mDialog;
    private TextView mCodeView;
    private EditText mInputView;
    /**
     * The answer check() compares against; each refreshCode() call replaces it.
     */
    private String mCode = "";
    private CheckingResult mCheckingResult;

    public CommonCaPatchaDialog(Context context) {
        this.mContext = context;
    }

    public CommonCaPatchaDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(18), dp(20), dp(12));
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(8));
        root.setBackground(card);

        TextView title = new TextView(mContext);
        title.setText("学习验证");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title, matchWrap());

        TextView hint = new TextView(mContext);
        hint.setText("请输入下方验证码后继续学习");
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.parseColor("#666666"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setPadding(0, dp(8), 0, dp(12));
        root.addView(hint, matchWrap());

        mCodeView = new TextView(mContext);
        mCodeView.setGravity(Gravity.CENTER);
        mCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        mCodeView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
        mCodeView.setLetterSpacing(0.4f);
        mCodeView.setTextColor(Color.parseColor("#1E88E5"));
        mCodeView.setBackgroundColor(Color.parseColor("#EEF2F7"));
        mCodeView.setPadding(0, dp(6), 0, dp(6));
        // Tapping the code draws a new one without touching what was already typed.
        mCodeView.setOnClickListener(v -> refreshCode());
        root.addView(mCodeView, matchWrap());

        mInputView = new EditText(mContext);
        // The number keyboard and a length filter of CODE_LENGTH cap what can be entered at four
        // characters.
        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mInputView.setGravity(Gravity.CENTER);
        mInputView.setHint("验证码");
        LinearLayout.LayoutParams inputParams = matchWrap();
        inputParams.topMargin = dp(10);
        root.addView(mInputView, inputParams);

        TextView confirm = new TextView(mContext);
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(Color.WHITE);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable btn = new GradientDrawable();
        btn.setColor(Color.parseColor("#1E88E5"));
        btn.setCornerRadius(dp(20));
        confirm.setBackground(btn);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(40));
        confirmParams.topMargin = dp(14);
        root.addView(confirm, confirmParams);
        confirm.setOnClickListener(v -> check());

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Window width is 80% of the screen, e.g. 864 px on a 1080 px wide display; height
            // follows the content.
            window.setLayout((int) (dm.widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        // Neither back nor an outside touch closes it, so it leaves the screen only on a correct
        // answer or a dismiss() from code.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Must run after mCodeView is created above, since refreshCode writes into it.
        refreshCode();
        return this;
    }

    /**
     * Optional; with no listener a correct answer just closes the dialog.
     */
    public CommonCaPatchaDialog setCheckingResult(CheckingResult checkingResult) {
        this.mCheckingResult = checkingResult;
        return this;
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Guarded, so calling it before builder() or while hidden does nothing.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Comparison is exact string equality after trimming spaces, so leading zeros matter: a shown
     * 0427 accepts only 0427, not 427.
     */
    private void check() {
        String input = mInputView.getText().toString().trim();
        if (mCode.equals(input)) {
            // Dismisses before calling back, so the listener runs with the dialog already closed.
            dismiss();
            if (mCheckingResult != null) {
                mCheckingResult.onCheckingResult();
            }
        } else {
            ToastUtil.showToast(mContext, "验证码错误，请重新输入");
            // A wrong try clears the field and replaces the code, so the next attempt is checked
            // against a freshly drawn code.
            mInputView.setText("");
            refreshCode();
        }
    }

    private void refreshCode() {
        // Builds the code digit by digit as text, e.g. draws 0, 4, 2, 7 give "0427", keeping the
        // leading zero that a number would drop.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(mRandom.nextInt(10));
        }
        mCode = sb.toString();
        mCodeView.setText(mCode);
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Converts dp to pixels for the current density and truncates, e.g. dp(20) at density 2.75
     * gives 55.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
