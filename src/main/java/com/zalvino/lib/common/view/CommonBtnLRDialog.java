/*
 * Builds a centred prompt with a content text and up to two buttons, a positive one and a negative
 * one, configured by chained setters after builder(). builder() inflates the layout, sizes the
 * Dialog to 80% of display width and hides the negative button. Each setter writes text, colour,
 * size or a click handler straight into a view and raises the matching mIsShow flag. show() then
 * runs setLayout(), which makes the flagged views visible before the window appears. Handlers set
 * through setPositiveBtn, setNegativeBtn and the two listener setters call the caller's listener
 * and then dismiss; setNegativeBtns leaves the dialog open.
 */
package com.zalvino.lib.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.R;

public class CommonBtnLRDialog {
    private Context mContext;
    private Dialog mDialog;

    /**
     * Shown by setLayout only after a content setter has flagged it.
     */
    private TextView mContentMsg;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;

    /*是否显示titleView*/
    private boolean mIsShowTitle = false;

    //是否显示内容文件框
    private boolean mIsShowContentMsg = false;

    //是否显示各个按钮
    private boolean mIsShowPositiveBtn = false;
    private boolean mIsShowMiddleBtn = false;
    private boolean mIsShowNegativeBtn = false;

    private OnDismissListener onDismissListener;

    public CommonBtnLRDialog(Context mContext) {
        this.mContext = mContext;
    }

    public CommonBtnLRDialog builder() {

        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.common__warn_circle_btn_lr_dialog, null);

        // 获取自定义Dialog布局中的控件
        mContentMsg = (TextView) view.findViewById(R.id.dialog_hint);
        mPositiveBtn = (TextView) view.findViewById(R.id.btn_comfirm);
        mNegativeBtn = (TextView) view.findViewById(R.id.btn_close);
        // Hidden at build time, so the negative button appears only after a negative setter flags
        // it and setLayout runs. The positive button keeps whatever visibility the layout gives
        // it.
        mNegativeBtn.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The window is 80% of display width in pixels: 1080 px gives 864 px.
        Display display = windowManager.getDefaultDisplay();

        mDialog = new Dialog(mContext, R.style.TipsDialog);
        mDialog.setContentView(view);

        // 调整dialog背景大小
        mDialog.getWindow().setLayout((int) (display.getWidth() * 0.8f), LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        // Relays the Dialog's own dismiss callback to the optional listener.
        mDialog.setOnDismissListener(dialog -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        // Defaults are that back press may close the dialog and an outside tap may not. Callers
        // can change either after builder().
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        return this;
    }

    /**
     * Dialog关闭的监听事件
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * 获取Dialog的使用状态
     * return boolean
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }


    /**
     * 设置内容提示
     */
    public CommonBtnLRDialog setContentMsg(String msg) {
        mIsShowContentMsg = true;
        // Null or empty text falls back to the placeholder "内容" instead of leaving the view blank.
        if (TextUtils.isEmpty(msg)) {
            mContentMsg.setText("内容");
        } else {
            mContentMsg.setText(msg);
        }
        return this;
    }

    /**
     * 设置内容提示
     */
    public CommonBtnLRDialog setContentMsg(SpannableStringBuilder msg, MovementMethod movementMethod) {
        mIsShowContentMsg = true;
        // TextUtils.isEmpty treats a null or zero-length builder as empty. The movement method is
        // applied only together with real text, for example so that ClickableSpans in it respond
        // to taps.
        if (TextUtils.isEmpty(msg)) {
            mContentMsg.setText("内容");
        } else {
            mContentMsg.setMovementMethod(movementMethod);
            mContentMsg.setText(msg);
        }
        return this;
    }

    /**
     * 设置内容提示
     */
    public CommonBtnLRDialog setContentMsg(int msg) {
        // Takes a string resource id. setText(int) resolves it and throws if the id is not a
        // string resource.
        mIsShowContentMsg = true;
        mContentMsg.setText(msg);
        return this;
    }

    public CommonBtnLRDialog setCancelable(boolean isCancelAble) {
        mDialog.setCancelable(isCancelAble);
        return this;
    }

    public CommonBtnLRDialog setCanceledOnTouchOutside(boolean isCancelAble) {
        mDialog.setCanceledOnTouchOutside(isCancelAble);
        return this;
    }

    /**
     * 设置positive按钮的显示内容和监听事件
     */
    public CommonBtnLRDialog setPositiveBtn(String text, final OnPositiveListener listener) {
        mIsShowPositiveBtn = true;
        if (TextUtils.isEmpty(text)) {
            mPositiveBtn.setText("确定");
        } else {
            mPositiveBtn.setText(text);
        }
        // Replaces any earlier click handler on the button. The listener runs first, and the
        // dialog is dismissed even when the listener is null.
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
     * 设置negativeBtn按钮的显示内容和监听事件
     */
    public CommonBtnLRDialog setNegativeBtn(String text, final OnNegativeListener listener) {
        mIsShowNegativeBtn = true;
        if (TextUtils.isEmpty(text)) {
            mNegativeBtn.setText("取消");
        } else {
            mNegativeBtn.setText(text);
        }
        // Same order as the positive button: the callback runs first, then the dialog is
        // dismissed.
        mNegativeBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegative(v);
            }
            mDialog.dismiss();
        });

        return this;
    }

    /**
     * 设置negativeBtn按钮的显示内容和监听事件，点击后不关闭Dialog
     */
    public CommonBtnLRDialog setNegativeBtns(String text, final OnNegativeListener listener) {
        mIsShowNegativeBtn = true;
        if (TextUtils.isEmpty(text)) {
            mNegativeBtn.setText("取消");
        } else {
            mNegativeBtn.setText(text);
        }
        // Unlike setNegativeBtn, this handler does not dismiss, so the listener must call
        // dismiss() if the dialog should close.
        mNegativeBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegative(v);
            }
        });

        return this;
    }

    /**
     * 重新调整Dialog布局
     */
    private void setLayout() {
        //判断内容标题是否为空
        if (mIsShowContentMsg) {
            // Visibility is only raised here, never lowered, so unflagged views keep their current
            // state; for example, the negative button stays GONE from builder().
            mContentMsg.setVisibility(View.VISIBLE);
        }
        //判断"按钮1"、"按钮2"、"取消"按钮是否显示，分别做不同的处理
        if (mIsShowPositiveBtn && mIsShowMiddleBtn && mIsShowNegativeBtn) {
            //所有按钮全部存在

            mPositiveBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setVisibility(View.VISIBLE);
            //设置"取消"按钮背景
            mNegativeBtn.setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);

        }
        // Worked case: calling setPositiveBtn and setNegativeBtn gives true, false, true, so both
        // buttons become visible and the negative one gets the dialog_tips_negative_btn_sel
        // background.
        if (mIsShowPositiveBtn && !mIsShowMiddleBtn && mIsShowNegativeBtn) {
            //确认按钮+取消

            mPositiveBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setVisibility(View.VISIBLE);
            //设置"取消"按钮背景
            mNegativeBtn.setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);
        }
        if (mIsShowPositiveBtn && mIsShowMiddleBtn && !mIsShowNegativeBtn) {
            //确认+按钮2

            mPositiveBtn.setVisibility(View.VISIBLE);

        }

        if (!mIsShowPositiveBtn && mIsShowMiddleBtn && mIsShowNegativeBtn) {
            //button2+取消
            mNegativeBtn.setVisibility(View.VISIBLE);
            //设置"取消"按钮背景
            mNegativeBtn.setBackgroundResource(R.drawable.dialog_tips_negative_btn_sel);
        }

        // Positive alone: only it is made visible, and the negative button stays GONE.
        if (mIsShowPositiveBtn && !mIsShowMiddleBtn && !mIsShowNegativeBtn) {
            //确认按钮

            mPositiveBtn.setVisibility(View.VISIBLE);
        }


        if (!mIsShowPositiveBtn && mIsShowMiddleBtn && !mIsShowNegativeBtn) {
            //button2

        }
        // Negative alone: it becomes visible but keeps its layout background, because the selector
        // background is applied only when it sits beside another button.
        if (!mIsShowPositiveBtn && !mIsShowMiddleBtn && mIsShowNegativeBtn) {
            //取消

            mNegativeBtn.setVisibility(View.VISIBLE);
        }

    }


    /**
     * show
     */
    public void show() {
        // setLayout runs on every show, so flags raised after an earlier show take effect on the
        // next one.
        setLayout();
        mDialog.show();
    }

    /**
     * dismiss
     */
    public void dismiss() {
        // A no-op before builder() or once the dialog is already closed.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }


    /**
     * 设置内容提示标题字符串
     */
    public CommonBtnLRDialog setContentMsgText(String text) {
        mIsShowContentMsg = true;
        if (TextUtils.isEmpty(text)) {
            mContentMsg.setText("内容");
        } else {
            mContentMsg.setText(text);
        }
        return this;
    }

    /**
     * 设置内容提示标题字符资源id
     */
    public CommonBtnLRDialog setContentMsgText(int text) {
        mIsShowContentMsg = true;
        mContentMsg.setText(text);
        return this;
    }

    /**
     * 设置内容提示标题字符颜色
     */
    public CommonBtnLRDialog setContentMsgTextColor(int color) {
        // The styling setters raise the show flag too, so setting only a colour or a size is
        // enough to make the view appear on show().
        mIsShowContentMsg = true;
        mContentMsg.setTextColor(color);
        return this;
    }

    /**
     * 设置内容提示标题字符大小
     */
    public CommonBtnLRDialog setContentMsgTextSize(int size) {
        mIsShowContentMsg = true;
        // setTextSize(int) widens to setTextSize(float), which reads the value as scaled pixels
        // (sp).
        mContentMsg.setTextSize(size);
        return this;
    }

    /**
     * 设置"取消"的按钮的显示内容
     */
    public CommonBtnLRDialog setNegativeBtnText(String text) {
        // Text-only setter: it marks the button for showing but attaches no click handler, so a
        // listener setter is needed for taps to do anything.
        mIsShowNegativeBtn = true;
        if (TextUtils.isEmpty(text)) {
            mNegativeBtn.setText("取消");
        } else {
            mNegativeBtn.setText(text);
        }
        return this;
    }

    /**
     * 设置"取消"的按钮的显示内容字符资源id
     */
    public CommonBtnLRDialog setNegativeBtnText(int text) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setText(text);
        return this;
    }

    /**
     * 设置"取消"的按钮的显示内容颜色
     */
    public CommonBtnLRDialog setNegativeBtnTextColor(int color) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setTextColor(color);
        return this;
    }

    /**
     * 设置"取消"的按钮的显示内容大小
     */
    public CommonBtnLRDialog setNegativeBtnTextSize(int size) {
        mIsShowNegativeBtn = true;
        mNegativeBtn.setTextSize(size);
        return this;
    }

    /**
     * 设置"取消"按钮的监听事件
     */
    public CommonBtnLRDialog setNegativeBtnListener(final OnNegativeListener listener) {
        mIsShowNegativeBtn = true;
        // Makes the button visible at once instead of waiting for setLayout in show().
        mNegativeBtn.setVisibility(View.VISIBLE);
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
     * 设置"按钮1"的显示内容
     */
    public CommonBtnLRDialog setPositiveBtnText(String text) {
        // Like setNegativeBtnText, this sets only the label and the flag, with no click handler.
        mIsShowPositiveBtn = true;
        if (TextUtils.isEmpty(text)) {
            mPositiveBtn.setText("确定");
        } else {
            mPositiveBtn.setText(text);
        }
        return this;
    }

    /**
     * 设置"按钮1"的显示内容字符资源id
     */
    public CommonBtnLRDialog setPositiveBtnText(int text) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setText(text);
        return this;
    }

    /**
     * 设置"按钮1"的显示内容颜色
     */
    public CommonBtnLRDialog setPositiveBtnTextColor(int color) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setTextColor(color);
        return this;
    }

    /**
     * 设置"按钮1"的显示内容大小
     */
    public CommonBtnLRDialog setPositiveBtnTextSize(int size) {
        mIsShowPositiveBtn = true;
        mPositiveBtn.setTextSize(size);
        return this;
    }

    /**
     * 设置"按钮1"按钮的监听事件
     */
    public CommonBtnLRDialog setPositiveBtnListener(final OnPositiveListener listener) {
        // Unlike setNegativeBtnListener, this leaves visibility to setLayout at show().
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
     * 给View设置回调事件
     * OnClickListener
     */
    public interface OnNegativeListener {
        void onNegative(View v);
    }

    /**
     * 给View设置回调事件
     * OnClickListener
     */
    public interface OnPositiveListener {
        void onPositive(View v);
    }

    /**
     * 给View设置回调事件
     * OnClickListener
     */
    public interface OnMiddleListener {
        void onMiddle(View v);
    }

    public TextView getTitleView() {
        return null;
    }

    /**
     * These getters let callers style the views beyond the setters. Changes made through them
     * bypass the mIsShow flags, so they do not affect setLayout.
     */
    public TextView getContentView() {
        return mContentMsg;
    }

    public TextView getPositiveBtn() {
        return mPositiveBtn;
    }

    public TextView getNegativeBtn() {
        return mNegativeBtn;
    }
}
