/*
 * Builds a subject-choice view for a caller to embed. Each radio change is written into the shared
 * StudyDialogHelper.sSelectedSubject and shows one of two selection markers. Nothing is checked
 * when the view is built, so sSelectedSubject stays unchanged until the user picks.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioGroup;

import com.zalvino.student.R;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.timing.utils.StudyDialogHelper;

public class BeginStudyViewHolder {

    private View mRootView;
    private View iv_subject1_selected;
    private View iv_subject4_selected;

    public BeginStudyViewHolder(Context context) {
        // The view is inflated with no parent, so its root layout params apply only after the
        // caller adds getView() to a container.
        mRootView = View.inflate(context, R.layout.view_begin_study, null);

        iv_subject1_selected = mRootView.findViewById(R.id.iv_subject1_selected);
        iv_subject4_selected = mRootView.findViewById(R.id.iv_subject4_selected);

        RadioGroup mSubjectRG = (RadioGroup) mRootView.findViewById(R.id.rg_subject);
        mSubjectRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each subject shows its own marker and hides the other one. Any other id, such as
                // -1 from a cleared group, leaves both markers and the subject as they were.
                switch (checkedId) {
                    case R.id.rb_subject1:
                        StudyDialogHelper.sSelectedSubject = Subject.SUBJECT_1.value();
                        iv_subject1_selected.setVisibility(View.VISIBLE);
                        iv_subject4_selected.setVisibility(View.GONE);
                        break;
                    case R.id.rb_subject4:
                        StudyDialogHelper.sSelectedSubject = Subject.SUBJECT_4.value();
                        iv_subject1_selected.setVisibility(View.GONE);
                        iv_subject4_selected.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        mRootView.findViewById(R.id.tv_check_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Returns the same root on every call. It must be attached to only one parent.
     */
    public View getView() {
        return mRootView;
    }


}
