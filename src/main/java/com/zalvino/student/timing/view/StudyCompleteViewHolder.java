/*
 * Inflates the study-complete layout once in the constructor, with no parent, and returns its root
 * view through getView.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.view.View;

import com.zalvino.student.R;

public class StudyCompleteViewHolder {
    View mRootView;

    public StudyCompleteViewHolder(Context context) {
        mRootView = View.inflate(context, R.layout.view_study_complete, null);
    }

    public View getView() {
        return mRootView;
    }
}
