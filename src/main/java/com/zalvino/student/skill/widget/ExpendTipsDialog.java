/*
 * A confirm/cancel tip dialog built on an Android Dialog with a custom layout and configured
 * through chained setters. builder() must run before any other method, because it creates the
 * Dialog and finds the title, message and button views that every setter uses. The setters fill in
 * text and listeners and set flags. show() turns those flags into view visibility in setLayout and
 * then displays the dialog. A button click runs its listener and then dismisses, and any dismissal
 * notifies the optional OnDismissListener.
 */
package com.zalvino.student.skill.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvino.student.R;

public class ExpendTipsDialog {
    private TextView dialog_content;

    private Dialog mDialog;
    private TextView mTitle;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;

    private Context mContext;
    /**
     * These flags are set by the setters and read only by setLayout when show() is called.
     */
    private boolean mIsShowTitle = false;
    private boolean mIsShowContentMsg = false;
    private boolean mIsShowPositiveBtn = false;
    private boolean mIsShowMiddleBtn = false;
    private boolean mIsShowNegativeBtn = false;
    /**
     * This field is read at dismiss time, not in builder(), so a listener set after builder()
     * still fires.
     */
    private OnDismissListener onDismissListener;

    /**
     * The constructor only stores the context. Calling any setter before builder() would
     * dereference null views.
     */
    public ExpendTipsDialog(Context context) {
        mContext = context;
    }

    /**
     * 展示展开技能联系tip弹框
     */
    public static void showExpendStartTrainSkill(Activity activity, String data,
                                                 OnPositiveListener confirmListener, OnNegativeListener negativeListener) {
        // This preset chains title, message, confirm and cancel buttons and then shows the dialog.
        // Either listener may be null; the button then just dismisses.
        new ExpendTipsDialog(activity).builder().setTitle("提示").setMsg(data)
                .setPositiveBtn("好的，确定", confirmListener).setNegativeBtn("取消", negativeListener).show();
    }

    public ExpendTipsDialog builder() {
        // The layout is inflated with no parent. The window's size and gravity are set on the
        // dialog below instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_expend, null);

        // 获取自定义Dialog布局中的控件
        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        mPositiveBtn = (TextView) view.findViewById(R.id.btn_comfirm);
        mNegativeBtn = (TextView) view.findViewById(R.id.btn_close);
        dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        // The width comes from the default display. On a 1080 px wide screen the dialog below is
        // 972 px wide.
        int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        mDialog = new Dialog(mContext, R.style.TipsDialog);
        // 设置布局
        mDialog.setContentView(view);
        // Dialog宽度为屏幕宽度的90%
        mDialog.getWindow().setLayout((int) (width * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // This fires on every dismissal: button clicks, dismiss(), and the back key, since the
        // dialog is cancelable.
        mDialog.setOnDismissListener(dialog -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        // These defaults let the back key close the dialog but not a touch outside it. Callers can
        // chain either setter again after builder() to change this.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        return this;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * 设置内容
     */
    public ExpendTipsDialog setMsg(String message) {


        // A null or empty message is replaced by a placeholder instead of leaving the body blank.
        // Setting a message does not set any flag that setLayout checks.
        if (TextUtils.isEmpty(message)) {
            dialog_content.setText("提示");
        } else {
            dialog_content.setText(message);
        }

        return this;
    }

    /**
     * 设置Dialog的标题
     */
    public ExpendTipsDialog setTitle(String title) {
        // Setting the flag makes setLayout show the title view, even if the layout hides it by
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
     * 设置Dialog的标题
     */
    public ExpendTipsDialog setTitle(int resId) {
        mIsShowTitle = true;

        // resId is a string resource id passed straight to TextView.setText.
        mTitle.setText(resId);

        return this;
    }

    /**
     * 设置是否可以取消
     */
    public ExpendTipsDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置点击外部是否可以取消
     */
    public ExpendTipsDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 设置确定按钮的内容和事件
     */
    public ExpendTipsDialog setPositiveBtn(String strResId, final OnPositiveListener listener) {
        mIsShowPositiveBtn = true;

        if (TextUtils.isEmpty(strResId)) {
            mPositiveBtn.setText("确定");
        } else {
            mPositiveBtn.setText(strResId);
        }

        // The listener runs before the dismissal, so it still sees the dialog as showing. A null
        // listener just closes the dialog.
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
     * 设置取消按钮的内容和事件
     */
    public ExpendTipsDialog setNegativeBtn(String strResId, final OnNegativeListener listener) {
        mIsShowNegativeBtn = true;
        if (TextUtils.isEmpty(strResId)) {
            mNegativeBtn.setText("取消");
        } else {
            mNegativeBtn.setText(strResId);
        }

        // This replaces any click listener set earlier by setNegativeBtnListener, and the reverse
        // is also true.
        mNegativeBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegative(v);
            }
            mDialog.dismiss();
        });

        return this;
    }

    /**
     * setLayout only ever sets views to VISIBLE; a view not selected keeps the visibility from its
     * layout. twoBtn ends up true when any flag is set. For example, positive and negative set
     * without middle matches the case at 484: both buttons are shown and the cancel button gets
     * the selector background.
     */
    private void setLayout() {


        boolean twoBtn = false;

        if (mIsShowTitle) {
            mTitle.setVisibility(View.VISIBLE);
            twoBtn = true;
        }

        if (mIsShowPositiveBtn && mIsShowMiddleBtn && mIsShowNegativeBtn) {
            mPositiveBtn.setVisibility(View.VISIBLE);

            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);

            twoBtn = true;
        }

        if (mIsShowPositiveBtn && !mIsShowMiddleBtn && mIsShowNegativeBtn) {
            mPositiveBtn.setVisibility(View.VISIBLE);

            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);


            twoBtn = true;
        }

        if (mIsShowPositiveBtn && mIsShowMiddleBtn && !mIsShowNegativeBtn) {
            mPositiveBtn.setVisibility(View.VISIBLE);


            twoBtn = true;
        }

        if (!mIsShowPositiveBtn && mIsShowMiddleBtn && mIsShowNegativeBtn) {

            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);


            twoBtn = true;
        }

        // With only the confirm button set, only mPositiveBtn is made visible, and the cancel
        // button keeps its layout visibility.
        if (mIsShowPositiveBtn && !mIsShowMiddleBtn && !mIsShowNegativeBtn) {
            mPositiveBtn.setVisibility(View.VISIBLE);


            twoBtn = true;
        }

        // This case changes no view but still counts as configured, so the warning below is
        // skipped.
        if (!mIsShowPositiveBtn && mIsShowMiddleBtn && !mIsShowNegativeBtn) {
            twoBtn = true;
        }

        if (!mIsShowPositiveBtn && !mIsShowMiddleBtn && mIsShowNegativeBtn) {

            mNegativeBtn.setVisibility(View.VISIBLE);

            twoBtn = true;
        }

        // If nothing was configured, the title is replaced with a warning and shown. For example,
        // a dialog given only setMsg reaches this branch, because setMsg sets no flag.
        if (!twoBtn) {
            mTitle.setText("未设置任何组件!");
            mTitle.setVisibility(View.VISIBLE);
            return;
        }
    }

    public void show() {
        // Visibility has to be applied before the dialog is shown, so the first frame already has
        // the final layout.
        setLayout();
        mDialog.show();
    }

    public void dismiss() {
        // This check makes dismiss() do nothing before builder() has run or when the dialog is
        // already closed.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    /**
     * 设置Dialog的标题
     */
    public ExpendTipsDialog setTitleText(String title) {
        // This works like setTitle(String) but falls back to a different placeholder text when the
        // title is empty.
        mIsShowTitle = true;


        if (TextUtils.isEmpty(title)) {
            mTitle.setText("提示");
        } else {
            mTitle.setText(title);
        }

        return this;
    }

    /**
     * 设置Dialog的标题
     */
    public ExpendTipsDialog setTitleText(int resid) {
        mIsShowTitle = true;

        mTitle.setText(resid);

        return this;
    }

    /**
     * 设置标题字体颜色
     */
    public ExpendTipsDialog setTitleTextColor(int color) {
        // The styling setters also set the title flag, so changing only the colour or size is
        // enough to make the title visible.
        mIsShowTitle = true;

        mTitle.setTextColor(color);

        return this;
    }

    /**
     * 设置标题字体大小
     */
    public ExpendTipsDialog setTitleTextSize(int size) {
        mIsShowTitle = true;

        mTitle.setTextSize(size);

        return this;
    }

    /**
     * 设置取消按钮的内容
     */
    public ExpendTipsDialog setNegativeBtnText(String strResId) {
        // This sets only the text. Clicks keep whatever listener an earlier call set; with none
        // set, tapping does nothing and does not dismiss.
        mIsShowNegativeBtn = true;
        if (TextUtils.isEmpty(strResId)) {
            mNegativeBtn.setText("取消");
        } else {
            mNegativeBtn.setText(strResId);
        }


        return this;
    }

    /**
     * 设置取消按钮的内容
     */
    public ExpendTipsDialog setNegativeBtnText(int resid) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setText(resid);
        return this;
    }

    /**
     * 设置取消按钮的字体颜色
     */
    public ExpendTipsDialog setNegativeBtnTextColor(int color) {
        mIsShowNegativeBtn = true;

        mNegativeBtn.setTextColor(color);

        return this;
    }

    /**
     * 设置取消按钮的字体大小
     */
    public ExpendTipsDialog setNegativeBtnTextSize(int size) {
        mIsShowNegativeBtn = true;

        mNegativeBtn.setTextSize(size);
        return this;
    }

    /**
     * 设置取消按钮的点击事件
     */
    public ExpendTipsDialog setNegativeBtnListener(final OnNegativeListener listener) {
        // The listener always dismisses after running, matching setNegativeBtn, and replaces any
        // earlier listener.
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
     * 设置确定按钮的内容
     */
    public ExpendTipsDialog setPositiveBtnText(String strResId) {
        // This sets only the text. Without a listener from another setter, tapping the confirm
        // button does nothing.
        mIsShowPositiveBtn = true;
        if (TextUtils.isEmpty(strResId)) {
            mPositiveBtn.setText("确定");
        } else {
            mPositiveBtn.setText(strResId);
        }


        return this;
    }

    /**
     * 设置确定按钮的内容
     */
    public ExpendTipsDialog setPositiveBtnText(int resid) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setText(resid);
        return this;
    }

    /**
     * 设置确定按钮的字体颜色
     */
    public ExpendTipsDialog setPositiveBtnTextColor(int color) {
        mIsShowPositiveBtn = true;

        mPositiveBtn.setTextColor(color);

        return this;
    }

    /**
     * 设置确定按钮的字体大小
     */
    public ExpendTipsDialog setPositiveBtnTextSize(int size) {
        mIsShowPositiveBtn = true;

        mPositiveBtn.setTextSize(size);
        return this;
    }

    /**
     * 设置确定按钮的点击事件
     */
    public ExpendTipsDialog setPositiveBtnListener(final OnPositiveListener listener) {
        mIsShowPositiveBtn = true;

        // This replaces any listener set by setPositiveBtn, since both set the same view's
        // listener.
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
     * The getters return the views found in builder(), so callers can customize beyond the
     * setters. They return null before builder().
     */
    public TextView getTitleView() {
        return mTitle;
    }


    public TextView getPositiveBtn() {
        return mPositiveBtn;
    }

    public TextView getNegativeBtn() {
        return mNegativeBtn;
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

    /**
     * This is called from the Dialog's own dismiss callback registered in builder(), after
     * whichever button listener ran.
     */
    public interface OnDismissListener {

        void onDismiss();
    }

}
