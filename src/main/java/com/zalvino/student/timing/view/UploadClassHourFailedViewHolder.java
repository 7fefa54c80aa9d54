/*
 * Inflates the upload-failed layout once, with no parent, and returns that same root view from
 * getView() for the caller to attach.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.view.View;

import com.zalvino.student.R;

public class UploadClassHourFailedViewHolder {
    View mRootView;

    public UploadClassHourFailedViewHolder(Context context) {
        mRootView = View.inflate(context, R.layout.view_upload_class_hour_failed, null);

    }

    public View getView() {
        return mRootView;
    }
}
