/*
 * Inflates the pending-upload layout and sets its notice text from the subject number passed in.
 * getView() returns the root, which is not attached to any parent.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;

public class UploadClassHourViewHolder {
    TextView tv_notice;
    View mRootView;

    public UploadClassHourViewHolder(Context context, int subject) {
        mRootView = View.inflate(context, R.layout.view_upload_class_hour, null);

        tv_notice = mRootView.findViewById(R.id.tv_notice);

        // Values 1 and 4 each get their own subject-specific notice. Any other value, including 0,
        // falls through to the general message.
        switch (subject) {
            case 1:
                tv_notice.setText("科目一有一条学时尚未上传成功，请点击下方按钮前往学时统计页进行手动上传。");
                break;
            case 4:
                tv_notice.setText("科目四有一条学时尚未上传成功，请点击下方按钮前往学时统计页进行手动上传。");
                break;
            default:
                tv_notice.setText("你有学时尚未上传成功，" +
                        "请点击下方按钮前往学时统计页进行手动上传。");
                break;
        }
    }

    public View getView() {
        return mRootView;
    }
}
