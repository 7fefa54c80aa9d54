/*
 * Inflates the upload-success layout once, with no parent. getView() returns that same unattached
 * root for the caller to place.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.view.View;

import com.zalvino.student.R;

public class UploadClassHourSuccessViewHolder {
    View mRootView;

    public UploadClassHourSuccessViewHolder(Context context) {
        mRootView = View.inflate(context, R.layout.view_upload_class_hour_success, null);

    }

    public View getView() {
        return mRootView;
    }
}
