/*
 * Builds a fixed, non-cancellable prompt whose single action button either launches another
 * installed app or opens a web download page for it. builder() checks for the installed app once
 * through AppUtil.isAvailable, stores the answer in isHaveXSJ and labels the button from it. The
 * click handler reads the same flag, so the label and the action stay matched until builder() runs
 * again. The close view dismisses the dialog, and dismissal is relayed to onDismissListener.
 */
package com.zalvino.lib.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.R;
import com.zalvino.lib.common.utils.AppUtil;

/**
 * Offers to open the app with package id "com.zalvino.xsj" or, if that app is absent, to open a
 * download page. builder() must precede every other call.
 */
public class CommonXSJDialog {
    private Context mContext;
    private Dialog mDialog;

    private TextView mPositiveBtn;

    private boolean mIsShowPositiveBtn = false;

    /**
     * Set once in builder() and not refreshed if the app is installed or removed while the dialog
     * is up.
     */
    private boolean isHaveXSJ = false;

    private OnDismissListener onDismissListener;

    public CommonXSJDialog(Context mContext) {
        this.mContext = mContext;
    }

    public CommonXSJDialog builder() {

        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.common__warn_xsj_dialog, null);


        // 获取自定义Dialog布局中的控件
        mPositiveBtn = (TextView) view.findViewById(R.id.tv_start);

        // 定义Dialog布局和参数
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The window is 80% of display width in pixels: 1080 px gives 864 px.
        Display display = windowManager.getDefaultDisplay();

        mDialog = new Dialog(mContext, R.style.TipsDialog);
        mDialog.setContentView(view);

        // 调整dialog背景大小
        mDialog.getWindow().setLayout((int) (display.getWidth() * 0.8f), LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        mDialog.setOnDismissListener(dialog -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        // Back press and outside taps do not close the dialog; only the close view or dismiss()
        // does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Checked at build time rather than at show(), so the label reflects the state as it was
        // when builder() ran.
        isHaveXSJ = AppUtil.isAvailable(mContext, "com.zalvino.xsj");
        /*是否安装了*/
        mPositiveBtn.setText(isHaveXSJ ? "直接打开" : "下载象司机");
        view.findViewById(R.id.tv_close).setOnClickListener(v -> {
            dismiss();
        });


        // The action does not dismiss the dialog, so it stays open after a tap.
        mPositiveBtn.setOnClickListener(v -> {
            try {
                if (isHaveXSJ) {
                    AppUtil.openOtherApp(mContext, "com.zalvino.xsj");
                } else {
                    Uri uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvino.xsj");
                    // Any failure here, such as ActivityNotFoundException when nothing can handle
                    // the URI, is caught below and only printed, so the tap then has no visible
                    // effect.
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(it);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });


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


    public CommonXSJDialog setCancelable(boolean isCancelAble) {
        mDialog.setCancelable(isCancelAble);
        return this;
    }

    public CommonXSJDialog setCanceledOnTouchOutside(boolean isCancelAble) {
        mDialog.setCanceledOnTouchOutside(isCancelAble);
        return this;
    }

    /**
     * show
     */
    public void show() {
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

    public TextView getTitleView() {
        return null;
    }

    /**
     * Returns null until builder() has bound the button.
     */
    public TextView getPositiveBtn() {
        return mPositiveBtn;
    }

}
