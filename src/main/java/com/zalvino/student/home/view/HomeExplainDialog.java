/*
 * Shows a centered explanatory dialog sized to 90% of the screen in each direction, closed only by
 * its cancel button because outside touches are ignored. The constructor stores the context and a
 * type; onCreate sizes the window, and initView reveals the ll_exam_what section when type is 1.
 */
package com.zalvino.student.home.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

public class HomeExplainDialog extends BaseDialog implements View.OnClickListener {

    private int type;
    private Context mContext;

    private LinearLayout ll_exam_what;


    /**
     * The context must be an Activity: onCreate casts it to reach the window manager.
     */
    public HomeExplainDialog(@NonNull Context context, int type) {
        super(context);
        this.mContext = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_home_how);

        // 获得窗口管理器
        WindowManager wm = ((Activity) mContext).getWindowManager();
        // 声明一个窗口管理参数对象
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 声明一个窗口度量器，此度量器可以用于获取窗口的宽度和高度
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics are in pixels; a 1080 x 1920 screen gives a 972 x 1728 window once the cast
        // drops fractions.
        wm.getDefaultDisplay().getMetrics(dm);
        // 设置对话框窗口W的宽度为屏幕宽度的0.9倍
        params.width = (int) (dm.widthPixels * 0.90);
        // 设置对话框窗口H的高度为屏幕高度的0.9倍
        params.height = (int) (dm.heightPixels * 0.90);
        // 设置对话框居中
        params.gravity = Gravity.CENTER;
        // 使属性生效
        getWindow().setAttributes(params);
        // 触屏对话框之外，对话框不消失
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        ll_exam_what = findViewById(R.id.ll_exam_what);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Other type values leave the section as the layout defines it.
        if (type == 1) {
            ll_exam_what.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseDialog's handler runs before the cancel check.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }


}
