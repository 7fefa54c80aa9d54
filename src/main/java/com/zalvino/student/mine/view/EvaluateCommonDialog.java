/*
 * Builds and shows a centered dialog with school and coach buttons and a close button. The
 * constructor only keeps the context, and builder() must run before any other method because it
 * inflates the views, creates the dialog and wires the close button. The button setters wrap each
 * listener so the dialog dismisses first. The optional dismiss listener is notified whenever the
 * dialog closes, whether it is dismissed or cancelled.
 */
package com.zalvino.student.mine.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * 评价课程
 */
public class EvaluateCommonDialog {

    private Context mContext;
    private Dialog mDialog;
    private TextView mTitle;

    private TextView btn_school;
    private TextView tv_coach;
    private TextView btn_close;

    private OnDismissListener onDismissListener;

    public EvaluateCommonDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Returns this so the button setters and show can be chained. Calling it again creates a new
     * dialog and replaces the view fields.
     */
    public EvaluateCommonDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.common__evaluate_dialog, null);
        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        btn_school = (TextView) view.findViewById(R.id.btn_school);
        tv_coach = (TextView) view.findViewById(R.id.tv_coach);
        btn_close = (TextView) view.findViewById(R.id.btn_close);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        //窗口宽度
        int windowWidth = wm.getDefaultDisplay().getWidth();

        mDialog = new Dialog(mContext, R.style.TipsDialog);
        mDialog.setContentView(view);
        // Width is 80% of the display width, so 1080 px gives 864 px, and the height fills the
        // screen.
        mDialog.getWindow().setLayout((int) (windowWidth * 0.8f), ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // The listener field is read only when the dialog closes, so setOnDismissListener may be
        // called before or after builder().
        mDialog.setOnDismissListener(dialog -> {
            if (null != onDismissListener) {
                onDismissListener.onDismiss();
            }
        });
        // The back key can close the dialog, but touches outside it cannot.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        initView();
        return this;
    }

    private void initView() {
        btn_close.setOnClickListener(view -> dismiss());
    }

    /**
     * 驾校设置按钮
     */
    public EvaluateCommonDialog setBtn_school(final View.OnClickListener listener) {
        // If builder() has not run, the field is null and no listener is attached.
        if (btn_school != null) {
            btn_school.setOnClickListener(v -> {
                dismiss();
                listener.onClick(v);
            });
        }
        return this;
    }

    /**
     *  教练设置按钮
     */
    public EvaluateCommonDialog setBtn_Coach(final View.OnClickListener listener) {
        if (tv_coach != null) {
            tv_coach.setOnClickListener(v -> {
                dismiss();
                listener.onClick(v);
            });
        }
        return this;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }


    /**
     * mDialog is set only by builder(), so this method and show() need builder() to have run.
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Does nothing if the dialog was never built or is not showing.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
