/*
 * Bottom popup offering two payment choices and a cancel option. A tap on a choice dismisses the
 * popup, then reports 1 or 2 to the registered listener; cancel only dismisses. The listener is
 * optional and is set through setOnSelectListener, with width adjusted each time show runs.
 */
package com.zalvino.student.task.view;

import android.content.Context;
import android.view.View;

import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;

/**
 * 支付类型选择popupWindow
 */
public class PayTypePopupWindow extends BaseBottomWindow implements View.OnClickListener {

    /**
     * May stay null, in which case choosing an option just closes the popup.
     */
    private OnSelectListener onSelectListener; // 选择监听器

    public PayTypePopupWindow(Context context) {
        super(context);
        View contentView = View.inflate(context, R.layout.view_pay_type_popwindow, null);

        setContentView(contentView);
        initViews(contentView);
    }


    /**
     * 显示pop
     */
    @Override
    public void show() {
        super.show();
        // Width is configured only after the superclass has shown the window.
        configWidthMatchParent(20); // 设置pop宽度为屏幕宽度
    }

    /**
     * 控件点击监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_wx:
                // The popup closes before the listener is called, so the listener runs with the
                // popup already dismissed.
                dismiss();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(1);
                }
                break;
            case R.id.tv_alipay:
                dismiss();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(2);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops further selection callbacks.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * 初始化控件
     */
    private void initViews(View contentView) {
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_wx).setOnClickListener(this);
        contentView.findViewById(R.id.tv_alipay).setOnClickListener(this);
    }

    /**
     * 支付类型选择监听接口
     */
    public interface OnSelectListener {
        /**
         * 选择了某一项
         *
         * @param payType 支付类型 1为微信支付，2为支付宝支付
         */
        void onSelect(int payType);
    }

}
