/*
 * Builds the tip dialog from dialog_insure_topics_tip, sizes it to a fixed share of the screen
 * width and wires its two buttons. Both buttons close the dialog, and only the no-more-tip button
 * also records the flag in UserInfoPrefs first.
 */
package com.zalvino.student.insure.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.prefs.UserInfoPrefs;

/**
 * First-use tip on the insurance-topics page: how the page works. "不再提示" stores the no-tip flag
 * (UserInfoPrefs.setInsureTopicsTipNoTip), so the page stops showing it; "知道了" only closes it.
 */
public class InsureTopicsTipDialog extends BaseDialog implements View.OnClickListener {

    public InsureTopicsTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_insure_topics_tip);

        // 85% of the screen width, centred.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On a 1080-pixel-wide screen this gives (int)(1080 * 0.85) = 918 pixels; the cast drops
        // any fraction.
        lp.width = (int) (dm.widthPixels * 0.85);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // Taps outside the dialog do not close it, so it is normally closed through one of its two
        // buttons.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        TextView tevTip = findViewById(R.id.tev_insure_tip);
        // The tip text is set in code here rather than taken from the layout.
        tevTip.setText("保险题精选了考试中的高频题目，建议先阅读本章资料再答题。\n" +
                "答对自动进入下一题，答错的题会加入错题本；点题号可按章节和题号跳转，下次进入会回到上次做到的题。");
        findViewById(R.id.btn_no_more_tip).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no_more_tip:
                // The flag is stored before dismiss, so it is already saved by the time the dialog
                // goes away.
                UserInfoPrefs.getInstance().setInsureTopicsTipNoTip();
                dismiss();
                break;
            case R.id.btn_confirm:
                dismiss();
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
}
