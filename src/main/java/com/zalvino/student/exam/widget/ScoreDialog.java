/*
 * Wraps an Android Dialog that shows an exam result: a title, an error count, an unanswered count
 * and a score, plus confirm and close buttons. Callers must call builder() first, because it
 * inflates the layout, looks up the views and creates the Dialog that later setters and show()
 * use. Setters write text or listeners straight into the views and raise flags that record which
 * parts were configured. show() then runs setLayout(), which turns those flags into visibility
 * changes before displaying the dialog. A button click runs the caller's listener, if any, then
 * dismisses the dialog, which reaches the OnDismissListener.
 */
package com.zalvino.student.exam.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * 考试成绩弹窗
 */

public class ScoreDialog {
    /**
     * Held for the object's lifetime and used by builder() to inflate the layout, reach the window
     * service and create the Dialog.
     */
    private Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mPositiveBtn;

    private TextView mNegativeBtn;

    private TextView dialog_error_count;
    private TextView dialog_unRead_count;
    private TextView dialog_score_count;

    private OnDismissListener onDismissListener;

    /**
     * Set by setters and read only by setLayout() at show time; no code in this class sets them
     * back to false, so a reused instance keeps earlier choices.
     */
    private boolean mIsShowTitle = false;
    private boolean mIsShowContentMsg = false;
    private boolean mIsShowPositiveBtn = false;
    private boolean mIsShowMiddleBtn = false;
    private boolean mIsShowNegativeBtn = false;

    /**
     * 构造函数
     *
     * @param context
     */
    public ScoreDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Must run before any setter, isShowing() or show(): until then mDialog and the view fields
     * are null and those calls throw NullPointerException. Calling it again inflates a fresh view
     * and replaces the Dialog, dropping text and listeners set on the old views. Returns this for
     * chaining, e.g. new ScoreDialog(ctx).builder().setScore("90").show().
     */
    public ScoreDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.exam_score_dialog, null);

        // 获取控件
        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        mPositiveBtn = (TextView) view.findViewById(R.id.btn_comfirm);
        mNegativeBtn = (TextView) view.findViewById(R.id.btn_close);

        dialog_error_count = (TextView) view.findViewById(R.id.dialog_error_count);
        dialog_unRead_count = (TextView) view.findViewById(R.id.dialog_unRead_count);
        dialog_score_count = (TextView) view.findViewById(R.id.dialog_score_count);

        // 获取屏幕宽度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, used only to size the dialog below.
        int screenWidth = wm.getDefaultDisplay().getWidth();

        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.TipsDialog);
        mDialog.setContentView(view);

        // 调整dialog背景大小
        mDialog.getWindow().setLayout((int) (screenWidth * 0.9f),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // Every dismissal goes through this one listener, whether it comes from a button, the back
        // key or dismiss(). The field is read at dismiss time, so setOnDismissListener() also
        // works when called after builder().
        mDialog.setOnDismissListener(di -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });

        // The back key cancels but an outside touch does not. These calls need mDialog, so they
        // must come after it is created; callers can override them later through the public
        // setters.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        return this;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * 设置标题
     *
     * @param title
     * @return
     */
    public ScoreDialog setTitle(String title) {
        // Marks the title for display in setLayout(); null or empty text falls back to a fixed
        // default.
        mIsShowTitle = true;

        if (TextUtils.isEmpty(title)) {
            mTitle.setText("温馨提示");
        } else {
            mTitle.setText(title);
        }
        return this;
    }

    /**
     * 设置错题数
     *
     * @param title
     * @return
     */
    public ScoreDialog setErrorCount(String title) {

        // Null or empty input shows "0", so a count field is never left blank. The text is shown
        // as given, with no numeric check. These count setters raise no flag, so setLayout()
        // leaves their views as the layout defines them.
        if (TextUtils.isEmpty(title)) {
            dialog_error_count.setText("0");
        } else {
            dialog_error_count.setText(title);
        }
        return this;


    }

    /**
     * 设置未做题数
     *
     * @param title
     * @return
     */
    public ScoreDialog setUnReadCpunt(String title) {

        // Same "0" fallback as setErrorCount().
        if (TextUtils.isEmpty(title)) {
            dialog_unRead_count.setText("0");
        } else {
            dialog_unRead_count.setText(title);
        }
        return this;
    }

    /**
     * 设置分数
     *
     * @param title
     * @return
     */
    public ScoreDialog setScore(String title) {


        if (TextUtils.isEmpty(title)) {
            dialog_score_count.setText("0");
        } else {
            dialog_score_count.setText(title);
        }
        return this;
    }

    /**
     * 设置标题
     *
     * @param title
     * @return
     */
    public ScoreDialog setTitle(int title) {
        mIsShowTitle = true;

        // The int overload treats the value as a string resource ID, so a plain number such as a
        // score is not printed as text.
        mTitle.setText(title);
        return this;
    }

    /**
     * 设置是否可以按返回键取消
     *
     * @param cancelable
     * @return
     */
    public ScoreDialog setCancelable(boolean cancelable) {
        // Writes straight to mDialog, so builder() must have run.
        mDialog.setCancelable(cancelable);
        return this;
    }

    /**
     * 设置点击外部是否可以取消
     *
     * @param canceledOnTouchOutside
     * @return
     */
    public ScoreDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * 设置确定按钮
     *
     * @param strBtnPositive
     * @param positiveListener
     * @return
     */
    public ScoreDialog setPositiveBtn(String strBtnPositive,
                                      final OnPositiveListener positiveListener) {
        mIsShowPositiveBtn = true;

        if (TextUtils.isEmpty(strBtnPositive)) {
            mPositiveBtn.setText("确定");
        } else {
            mPositiveBtn.setText(strBtnPositive);
        }

        // 设置点击监听事件
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onPositive(v);
                }
                // Dismisses after the caller's callback, so the callback still sees the dialog
                // showing. The dismissal then triggers the listener installed in builder().
                mDialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置取消按钮
     *
     * @param strBtnPositive
     * @param negativeListener
     * @return
     */
    public ScoreDialog setNegativeBtn(String strBtnPositive,
                                      final OnNegativeListener negativeListener) {
        mIsShowNegativeBtn = true;

        if (TextUtils.isEmpty(strBtnPositive)) {
            mNegativeBtn.setText("取消");
        } else {
            mNegativeBtn.setText(strBtnPositive);
        }

        // 设置点击监听事件
        mNegativeBtn.setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onNegative(v);
            }
            mDialog.dismiss();
        });
        return this;
    }


    /**
     * 设置Dialog参数
     */
    private void setLayout() {

        // Becomes true when the title or any button case matches, and decides whether the
        // placeholder below is shown. setLayout() only ever makes views visible and never hides
        // one, so views that are not matched keep the visibility set in the layout resource.
        boolean first = false;

        if (mIsShowTitle) {
            mTitle.setVisibility(View.VISIBLE);
            first = true;
        }

        // 3个按钮
        if (mIsShowPositiveBtn && mIsShowMiddleBtn && mIsShowNegativeBtn) {
            mPositiveBtn.setVisibility(View.VISIBLE);

            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn
                    .setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);

            first = true;
        }

        // 2个按钮
        if (mIsShowPositiveBtn && !mIsShowMiddleBtn && mIsShowNegativeBtn) {
            mPositiveBtn.setVisibility(View.VISIBLE);

            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn
                    .setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);

            first = true;
        }
        // With the middle flag set and negative unset, only the positive button is made visible;
        // no view is held for a middle button.
        if (mIsShowPositiveBtn && mIsShowMiddleBtn && !mIsShowNegativeBtn) {
            mPositiveBtn.setVisibility(View.VISIBLE);

            first = true;
        }
        if (!mIsShowPositiveBtn && mIsShowMiddleBtn && mIsShowNegativeBtn) {
            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn
                    .setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);

            first = true;
        }

        // 1个按钮
        if (mIsShowPositiveBtn && !mIsShowMiddleBtn && !mIsShowNegativeBtn) {
            mPositiveBtn.setVisibility(View.VISIBLE);

            first = true;
        }
        // Sets first but shows nothing, since this class holds no middle-button view.
        if (!mIsShowPositiveBtn && mIsShowMiddleBtn && !mIsShowNegativeBtn) {

            first = true;
        }
        // Unlike the multi-button cases, a lone negative button keeps the background from its
        // layout.
        if (!mIsShowPositiveBtn && !mIsShowMiddleBtn && mIsShowNegativeBtn) {
            mNegativeBtn.setVisibility(View.VISIBLE);

            first = true;
        }

        // The count setters do not count here, so a dialog given only a score still shows this
        // placeholder in the title view.
        if (!first) {
            mTitle.setText("未设置任何组件!");
            mTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 显示Dialog
     */
    public void show() {
        // Applies the flags before the window appears; each call re-applies them from their
        // current values.
        setLayout();
        mDialog.show();
    }

    /**
     * 消失Dialog
     */
    public void dismiss() {
        // Does nothing if builder() never ran or the dialog is not showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    // 对话框组件设置
    /**
     * 设置标题文字
     *
     * @param str
     * @return
     */
    public ScoreDialog setTitleText(String str) {
        // Behaves like setTitle(String) but falls back to a different default string when the text
        // is empty.
        mIsShowTitle = true;
        if (TextUtils.isEmpty(str)) {
            mTitle.setText("提示");
        } else {
            mTitle.setText(str);
        }
        return this;
    }

    /**
     * 设置标题文字
     *
     * @param resId
     * @return
     */
    public ScoreDialog setTitleText(int resId) {
        mIsShowTitle = true;
        mTitle.setText(resId);
        return this;
    }


    /**
     * 设置标题文字颜色
     *
     * @param color
     * @return
     */
    public ScoreDialog setTitleTextColor(int color) {
        // Styling alone marks the title as shown, so changing only its color still makes it
        // visible in setLayout().
        mIsShowTitle = true;
        mTitle.setTextColor(color);
        return this;
    }

    /**
     * 设置标题文字大小
     *
     * @param size
     * @return
     */
    public ScoreDialog setTitleTextSize(int size) {
        mIsShowTitle = true;
        mTitle.setTextSize(size);
        return this;
    }

    /**
     * 设置取消按钮文字
     *
     * @param str
     * @return
     */
    public ScoreDialog setNegativeBtnText(String str) {
        mIsShowNegativeBtn = true;
        if (TextUtils.isEmpty(str)) {
            mNegativeBtn.setText("取消");
        } else {
            mNegativeBtn.setText(str);
        }
        return this;
    }

    /**
     * 设置取消按钮文字
     *
     * @param resId
     * @return
     */
    public ScoreDialog setNegativeBtnText(int resId) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setText(resId);
        return this;
    }

    /**
     * 设置取消按钮文字颜色
     *
     * @param color
     * @return
     */
    public ScoreDialog setNegativeBtnTextColor(int color) {
        // As with the title, the color and size setters also mark the negative button as shown.
        mIsShowNegativeBtn = true;
        mNegativeBtn.setTextColor(color);
        return this;
    }

    /**
     * 设置取消按钮文字大小
     *
     * @param size
     * @return
     */
    public ScoreDialog setNegativeBtnTextSize(int size) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setTextSize(size);
        return this;
    }

    /**
     * 设置取消按钮监听
     *
     * @param listener
     * @return
     */
    public ScoreDialog setNegativeBtnListener(final OnNegativeListener listener) {
        // Replaces any handler set by setNegativeBtn() and leaves the button text unchanged.
        mIsShowNegativeBtn = true;
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegative(v);
                }
                mDialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置确定按钮文字
     *
     * @param str
     * @return
     */
    public ScoreDialog setPositiveBtnText(String str) {
        mIsShowPositiveBtn = true;
        if (TextUtils.isEmpty(str)) {
            mPositiveBtn.setText("确定");
        } else {
            mPositiveBtn.setText(str);
        }
        return this;
    }

    /**
     * 设置确定按钮文字
     *
     * @param resId
     * @return
     */
    public ScoreDialog setPositiveBtnText(int resId) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setText(resId);
        return this;
    }

    /**
     * 设置确定按钮文字颜色
     *
     * @param color
     * @return
     */
    public ScoreDialog setPositiveBtnTextColor(int color) {
        // Styling the positive button also marks it as shown.
        mIsShowPositiveBtn = true;
        mPositiveBtn.setTextColor(color);
        return this;
    }

    /**
     * 设置确定按钮文字大小
     *
     * @param size
     * @return
     */
    public ScoreDialog setPositiveBtnTextSize(int size) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setTextSize(size);
        return this;
    }

    /**
     * 设置确定按钮监听
     *
     * @param listener
     * @return
     */
    public ScoreDialog setPositiveBtnListener(
            final OnPositiveListener listener) {
        // Replaces any handler set by setPositiveBtn() and keeps the same order: callback, then
        // dismiss.
        mIsShowPositiveBtn = true;
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositive(v);
                }
                mDialog.dismiss();
            }
        });
        return this;
    }


    /**
     * 标题View
     *
     * @return
     */
    public TextView getTitleView() {
        // Returns the live view, or null before builder(). Changes made through it are not tracked
        // by the show flags.
        return mTitle;
    }

    /**
     * 积极按钮
     *
     * @return
     */
    public TextView getPositiveBtn() {
        return mPositiveBtn;
    }

    /**
     * 消极按钮
     *
     * @return
     */
    public TextView getNegativeBtn() {
        return mNegativeBtn;
    }

    /**
     * Callback types. The positive and negative callbacks receive the clicked view.
     */
    public interface OnDismissListener {
        void onDismiss();
    }


    public interface OnPositiveListener {
        void onPositive(View view);
    }

    public interface OnMiddleListener {
        void onMiddle(View view);
    }

    public interface OnNegativeListener {
        void onNegative(View view);
    }
}
