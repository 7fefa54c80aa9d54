/*
 * builder() inflates dialog_skill_video_state, fills in fixed title and message text and creates
 * the Dialog with the TipsDialog style. The setters label the two buttons and attach wrapped
 * listeners, and show() then displays the dialog. A button whose setter is never called keeps the
 * layout's text and does nothing on tap.
 */
package com.zalvino.student.skill.widget;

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

/**
 * Shown when trick-video training is interrupted (the screen paused): the user picks to go on
 * with the video (positive button) or to start it again (negative button). Chainable like
 * ExpendTipsDialog: builder() first, then the setters, then show().
 */
public class SkillVideoStateDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mContent;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;

    public SkillVideoStateDialog(Context context) {
        mContext = context;
    }

    public SkillVideoStateDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_skill_video_state, null);
        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        mContent = (TextView) view.findViewById(R.id.dialog_content);
        mPositiveBtn = (TextView) view.findViewById(R.id.btn_comfirm);
        mNegativeBtn = (TextView) view.findViewById(R.id.btn_close);
        mTitle.setText("学习已暂停");
        mContent.setText("继续学习当前视频，或从头重新学习");

        // The screen width in pixels sets the window width, e.g. 1080 gives 972.
        int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        mDialog = new Dialog(mContext, R.style.TipsDialog);
        mDialog.setContentView(view);
        // 宽度为屏幕宽度的90%
        mDialog.getWindow().setLayout((int) (width * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // Cancelable, so the back key closes it without running either listener, while outside
        // touches are ignored.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        return this;
    }

    /** 设置确定按钮的内容和事件; the dialog closes after the listener ran. */
    public SkillVideoStateDialog setPositiveBtn(String text, final OnPositiveListener listener) {
        // Null or empty text falls back to a default label.
        mPositiveBtn.setText(TextUtils.isEmpty(text) ? "确定" : text);
        mPositiveBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositive(v);
            }
            // Dismisses directly, unlike dismiss(), which first checks that the dialog is showing.
            mDialog.dismiss();
        });
        return this;
    }

    /** 设置取消按钮的内容和事件; the dialog closes after the listener ran. */
    public SkillVideoStateDialog setNegativeBtn(String text, final OnNegativeListener listener) {
        // Same fallback as the positive button, with its own default label.
        mNegativeBtn.setText(TextUtils.isEmpty(text) ? "取消" : text);
        mNegativeBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegative(v);
            }
            mDialog.dismiss();
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Null-checked and acts only while showing, so it can be called before builder() or twice.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * A separate single-method interface for each button, so callers can pass one lambda per
     * button.
     */
    public interface OnPositiveListener {
        void onPositive(View view);
    }

    public interface OnNegativeListener {
        void onNegative(View view);
    }
}
