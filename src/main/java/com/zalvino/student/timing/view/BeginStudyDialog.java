/*
 * Shows a dialog where the student picks a subject before starting timing; touching outside it
 * does not close it. The pick is written into the static StudyDialogHelper.sSelectedSubject and
 * App.isClassStudy, which other code reads. An EventAction is posted on the EventBus each time the
 * class-study state changes. The begin button only forwards to the listener given to
 * setOnClickBeginListener, so that listener must be set before the user presses begin. When the
 * dialog opens, it checks the subject that was selected last time, which runs the group's listener
 * once.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.utils.StudyDialogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe 开始学习dialog
 */
public class BeginStudyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Called when begin is pressed. If it is null, begin does nothing.
     */
    private DialogInterface.OnClickListener mOnClickBeginListener;

    public BeginStudyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_begin_study);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_begin).setOnClickListener(this);
        findViewById(R.id.btn_view_rules).setOnClickListener(this);

        final TextView subject3TV = (TextView) findViewById(R.id.rb_subject3);
        RadioGroup mSubjectRG = (RadioGroup) findViewById(R.id.rg_subject);
        LinearLayout subject3LL = (LinearLayout) findViewById(R.id.rg_subject3);
        // The class-study row is shown only when the school info's isnetclass is 1. Any other
        // value hides it.
        subject3LL.setVisibility(UserInfoPrefs.getInstance().getJP3SchoolInfo().getIsnetclass() == 1 ? View.VISIBLE : View.GONE);
        subject3TV.setOnClickListener(v -> {
            // If the class is not active, only a toast is shown. The radio group, the selected
            // subject and App.isClassStudy stay as they were.
            if (!UserInfoPrefs.getInstance().isOnClass()){
                ToastUtil.showToast(getContext(),"课堂未激活～");
                return;
            }
            // clearCheck runs the group listener at once with id -1. That listener resets the
            // class-study flags and posts false, so the lines below must come after this call to
            // win.
            mSubjectRG.clearCheck();
            StudyDialogHelper.sSelectedSubject = Subject.SUBJECT_X.value();
            subject3TV.setSelected(true);
            EventBus.getDefault().post(new EventAction<>(14,true));
            App.isClassStudy = true;
        });
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        //更新计时规则文本
        String timingrule = getContext().getResources().getString(R.string.yxc_timing_rules_short);
        ((TextView) findViewById(R.id.tv_rules)).setText(Html.fromHtml(timingrule));

        // Every change, including the -1 from clearCheck, ends class study. The default case
        // leaves sSelectedSubject untouched, so SUBJECT_X survives a clear.
        mSubjectRG.setOnCheckedChangeListener((group, checkedId) -> {
            subject3TV.setSelected(false);
            App.isClassStudy = false;
            EventBus.getDefault().post(new EventAction<>(14,false));
            switch (checkedId) {
                case R.id.rb_subject1:
                    StudyDialogHelper.sSelectedSubject = Subject.SUBJECT_1.value();
                    break;
                case R.id.rb_subject4:
                    StudyDialogHelper.sSelectedSubject = Subject.SUBJECT_4.value();
                    break;
                default:
                    break;
            }
        });
        //选择上一次选中项
        int checkedId = UserInfoPrefs.getInstance().getLastSelectedSubject() == 1
                ? R.id.rb_subject1 : R.id.rb_subject4;
        // This is called after the listener is attached, so it writes sSelectedSubject. A stored
        // value of 1 selects rb_subject1, and any other value (for example 4 or 0) selects
        // rb_subject4.
        mSubjectRG.check(checkedId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_begin:
                if (null != mOnClickBeginListener) {
                    // Passes the dialog itself with which set to 0. The dialog is not dismissed
                    // here, so the listener decides whether to close it.
                    mOnClickBeginListener.onClick(this, 0);
                }
                break;
            case R.id.btn_view_rules:
                TimingRulesActivity.intentTo(getContext());
                break;
            case R.id.btn_cancel:
                // Closes without undoing the subject already written to the shared state.
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnClickBeginListener(DialogInterface.OnClickListener mOnClickBeginListener) {
        this.mOnClickBeginListener = mOnClickBeginListener;
    }

}
