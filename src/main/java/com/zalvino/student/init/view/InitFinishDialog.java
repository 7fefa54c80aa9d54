/*
 * Shows a dialog naming the last selected subject as initialized. Its only exit is the OK button,
 * which saves the training-initialized flag, opens MainActivity and dismisses the dialog.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

/**
 * 初始化完成 对话框
 */
public class InitFinishDialog extends BaseDialog implements View.OnClickListener {

    private int mSubject;
    private TextView tv_text;

    public InitFinishDialog(@NonNull Context context) {
        super(context);
        // Read once here, so a later change to the stored subject doesn't update this dialog.
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_init_finish);
        setCanceledOnTouchOutside(false);
        // With back and outside touches both disabled, the user can close the dialog only through
        // OK, which saves the flag.
        setCancelable(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        tv_text = findViewById(R.id.tv_text);
        String subjectText = "";
        // Only 1 and 4 have names; any other value leaves the prefix empty, so only the suffix
        // shows.
        if (mSubject == 1) subjectText = "科目一";
        else if (mSubject == 4) subjectText = "科目四";
        tv_text.setText(subjectText + "技能初始化成功！");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                UserInfoPrefs.getInstance().saveIsTrainingInitialized(true);
                MainActivity.intentTo(getContext());
                dismiss();
                break;
        }
    }

}
