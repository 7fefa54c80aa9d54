/*
 * Shows a non-cancellable result card for a contract signing, with a header image, a result line
 * and a close icon. builder() inflates the layout, sizes the Dialog to 80% of display width and
 * turns off closing by back press or outside tap, which leaves the close icon as the user's way
 * out. updateData(boolean) then picks the success or failure image and text, and returns this so
 * it can be chained before show(). However the dialog is dismissed, onDismissListener is reached
 * through the Dialog's own dismiss callback.
 */
package com.zalvino.lib.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.R;

public class CommonContractStateDialog {
    private Context mContext;
    private Dialog mDialog;

    private ImageView iv_head_bg;
    private ImageView tv_close;
    private TextView tv_result;

    private boolean mIsShowPositiveBtn = false;

    private boolean isHaveXSJ = false;

    private OnDismissListener onDismissListener;

    public CommonContractStateDialog(Context mContext) {
        this.mContext = mContext;
    }

    public CommonContractStateDialog builder() {

        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.common__warn_contract_dialog, null);


        // 获取自定义Dialog布局中的控件
        tv_close = (ImageView) view.findViewById(R.id.tv_close);
        iv_head_bg = (ImageView) view.findViewById(R.id.iv_head_bg);
        tv_result = (TextView) view.findViewById(R.id.tv_result);
        // 定义Dialog布局和参数
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The window is 80% of display width in pixels: 1080 px gives 864 px.
        Display display = windowManager.getDefaultDisplay();

        mDialog = new Dialog(mContext, R.style.TipsDialog);
        mDialog.setContentView(view);

        // 调整dialog背景大小
        mDialog.getWindow().setLayout((int) (display.getWidth() * 0.8f), LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        // Runs once the Dialog has been dismissed. The outer listener is optional.
        mDialog.setOnDismissListener(dialog -> {
            mDialog.dismiss();

            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        // Both are false here, so back press and outside taps leave the card open.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.findViewById(R.id.tv_close).setOnClickListener(v -> {
            dismiss();
        });


        // setOnClickListener replaces the handler attached just above to the same view, so tapping
        // the close icon calls mDialog.dismiss() directly.
        tv_close.setOnClickListener(v -> {
            mDialog.dismiss();
        });


        return this;
    }

    /**
     * Must follow builder(), which binds iv_head_bg and tv_result. true sets the success image and
     * message, false sets the failure ones, and it can be called again to switch between them.
     */
    public CommonContractStateDialog updateData(boolean isSuccess) {
        if (isSuccess) {
            iv_head_bg.setBackgroundResource(R.drawable.sign_success);
            tv_result.setText("恭喜您,合同签署成功!");
        } else {
            iv_head_bg.setBackgroundResource(R.drawable.sign_fail);
            tv_result.setText("合同签署失败!");
        }
        return this;
    }


    /**
     * Dialog关闭的监听事件
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Returns this so the call can be chained with builder() and updateData().
     */
    public CommonContractStateDialog setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * 获取Dialog的使用状态
     * return boolean
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }


    public CommonContractStateDialog setCancelable(boolean isCancelAble) {
        mDialog.setCancelable(isCancelAble);
        return this;
    }

    public CommonContractStateDialog setCanceledOnTouchOutside(boolean isCancelAble) {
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


}
