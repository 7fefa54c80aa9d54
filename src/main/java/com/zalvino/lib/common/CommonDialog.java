/*
 * Builds an Android prompt dialog in two phases. builder() inflates the layout, hides all four
 * views, sizes the window and sets the cancel defaults. Each setter then fills in a view and
 * raises its show flag. show() turns those flags into visibility and only then opens the dialog.
 * Every setter uses the views and Dialog that builder() creates, so builder() must run before any
 * of them.
 */
package com.zalvino.lib.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt dialog with a title, a message and a confirm and/or cancel button; the same builder
 * style as {@link com.zalvino.lib.common.view.CommonBtnLRDialog} plus the title. builder() comes
 * first; the setters record what to show and show() lays it out: only the parts that were set
 * are visible. A button runs its listener and then closes the dialog.
 */
public class CommonDialog {

    /** Confirm button. */
    public interface OnPositiveListener {
        /**
         * Runs before the dialog closes.
         */
        void onPositive(View v);
    }

    /** Cancel button. */
    public interface OnNegativeListener {
        void onNegative(View v);
    }

    /**
     * Used for inflating the layout, for resources and for the Dialog itself.
     */
    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mContentMsg;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;

    /**
     * These show flags are raised by the setters and read only by setLayout, so the visibility of
     * each part is decided when show() runs.
     */
    private boolean mIsShowTitle = false;
    private boolean mIsShowContentMsg = false;
    private boolean mIsShowPositiveBtn = false;
    private boolean mIsShowNegativeBtn = false;

    public CommonDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Calling builder() again discards the earlier Dialog and views, together with any text and
     * listeners already set.
     */
    public CommonDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common__warn_title_btn_lr_dialog, null);
        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        mContentMsg = (TextView) view.findViewById(R.id.dialog_hint);
        mPositiveBtn = (TextView) view.findViewById(R.id.btn_comfirm);
        mNegativeBtn = (TextView) view.findViewById(R.id.btn_close);
        mTitle.setVisibility(View.GONE);
        mContentMsg.setVisibility(View.GONE);
        mPositiveBtn.setVisibility(View.GONE);
        mNegativeBtn.setVisibility(View.GONE);

        // The Dialog is created here rather than in the constructor, so setCancelable and the
        // other setters fail until builder() has run.
        mDialog = new Dialog(mContext, R.style.TipsDialog);
        mDialog.setContentView(view);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The width is 80% of the screen and the height wraps the content; a 1080-pixel-wide
        // screen, for example, gives a width of 864.
        mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8f), LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // By default the back key cancels the dialog but a touch outside does not; callers may
        // override either after builder().
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        return this;
    }

    public CommonDialog setTitle(String title) {
        mIsShowTitle = true;
        // An empty or null title still shows the title row, with "提示" as its text.
        mTitle.setText(TextUtils.isEmpty(title) ? "提示" : title);
        return this;
    }

    public CommonDialog setContentMsg(String msg) {
        mIsShowContentMsg = true;
        mContentMsg.setText(TextUtils.isEmpty(msg) ? "内容" : msg);
        return this;
    }

    /**
     * The message; alignLeft puts long texts such as numbered rules flush left instead of
     * centred.
     */
    public CommonDialog setContentMsg(String msg, boolean alignLeft) {
        setContentMsg(msg);
        // Calling this again replaces the earlier text and alignment.
        mContentMsg.setGravity(alignLeft ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CommonDialog setPositiveBtn(String text, final OnPositiveListener listener) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setText(TextUtils.isEmpty(text) ? "确定" : text);
        // The listener runs first and the dialog closes afterwards, whatever the listener does; a
        // null listener simply closes the dialog.
        mPositiveBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositive(v);
            }
            mDialog.dismiss();
        });
        return this;
    }

    public CommonDialog setNegativeBtn(String text, final OnNegativeListener listener) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setText(TextUtils.isEmpty(text) ? "取消" : text);
        mNegativeBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegative(v);
            }
            mDialog.dismiss();
        });
        return this;
    }

    /** A "取消" button with this listener. */
    public CommonDialog setNegativeBtnListener(final OnNegativeListener listener) {
        // Same as setNegativeBtn with the fixed label.
        return setNegativeBtn("取消", listener);
    }

    private void setLayout() {
        mTitle.setVisibility(mIsShowTitle ? View.VISIBLE : View.GONE);
        mContentMsg.setVisibility(mIsShowContentMsg ? View.VISIBLE : View.GONE);
        mPositiveBtn.setVisibility(mIsShowPositiveBtn ? View.VISIBLE : View.GONE);
        mNegativeBtn.setVisibility(mIsShowNegativeBtn ? View.VISIBLE : View.GONE);
        if (mIsShowPositiveBtn && mIsShowNegativeBtn) {
            // The negative-button background changes only when both buttons are shown; a lone
            // button keeps the background from the layout.
            mNegativeBtn.setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);
        }
    }

    public void show() {
        // Visibility is applied just before showing, so the order of the setter calls does not
        // matter.
        setLayout();
        mDialog.show();
    }

    public void dismiss() {
        // Before builder() there is no Dialog, and then this call does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
