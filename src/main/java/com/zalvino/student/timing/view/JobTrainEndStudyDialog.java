/*
 * Shows an end-of-study summary for a JobTrainDB record: subject, period from start_time to
 * end_time, duration in minutes, and a "show detail" link. The flow matches EndStudyDialog:
 * onCreate, then initView wires buttons and cancelability, then bindData fills the labels. Its
 * listeners are View.OnClickListener and receive the clicked view; the chainable setters return
 * this. No event bus is registered, so the labels change only when bindData is called again.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.data.jobtrain.JobTrainDB;
import com.zalvino.student.common.base.view.BaseDialog;

public class JobTrainEndStudyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Holds a JobTrainDB record despite its name; it is used only for the bind in onCreate.
     */
    private JobTrainDB mClassHour;
    private String mContentText;
    private String mOkText;
    private boolean mShowCancelButton;
    private TextView tv_text;
    private TextView tv_subject;
    private TextView heat_time_tip;
    private TextView tv_time_period;
    private TextView tv_class_hour;
    private TextView tv_show_detail;
    private View btn_cancel;
    private View.OnClickListener mOnClickEndListener;
    private View.OnClickListener mOnDetailListener;
    /**
     * Only stores the arguments; they are applied to the views in onCreate.
     */
    public JobTrainEndStudyDialog(@NonNull Context context, String contentText, String okText, JobTrainDB classHour, boolean showCancelButton) {
        super(context);
        mContentText = contentText;
        mOkText = okText;
        mClassHour = classHour;
        mShowCancelButton = showCancelButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_jobtrain_end_study);
        setCanceledOnTouchOutside(false);

        initView();
        bindData(mClassHour);
    }

    private void initView() {
        TextView btnEnd = findViewById(R.id.btn_end);
        btnEnd.setOnClickListener(this);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        tv_text = findViewById(R.id.tv_text);
        tv_subject = findViewById(R.id.tv_subject);
        tv_time_period = findViewById(R.id.tv_time_period);
        tv_class_hour = findViewById(R.id.tv_class_hour);
        tv_show_detail = findViewById(R.id.tv_show_detail);
        // The listener is read at click time, so it may be set after the dialog is shown.
        tv_show_detail.setOnClickListener(v -> {
            if(mOnDetailListener!=null){
                mOnDetailListener.onClick(v);
            }
        });
        TextViewUtils.setTextOrEmpty(tv_text, mContentText);
        if (!TextUtils.isEmpty(mOkText)) {
            TextViewUtils.setTextOrDefault(btnEnd, mOkText, "结束计时");
        }
        // With the cancel button the dialog may be cancelled and the message is gray; without it
        // the dialog cannot be cancelled, the message takes a fixed hex color, and End is the only
        // way out.
        if (mShowCancelButton) {
            setCancelable(true);
            btn_cancel.setVisibility(View.VISIBLE);
            tv_text.setTextColor(getContext().getResources().getColor(R.color.gray_33));
        } else {
            setCancelable(false);
            btn_cancel.setVisibility(View.GONE);
            tv_text.setTextColor(Color.parseColor("#E82220"));
        }
    }

    public void bindData(JobTrainDB classHour) {

        // Only the value 4 selects the first label; any other value, 0 included, shows the second
        // one.
        TextViewUtils.setTextOrEmpty(tv_subject, classHour.subject==4L?"科目四":"科目一");
        String beginTimeText = DateTimeUtils.formatDatetimeH2S(classHour.start_time);
        String endTimeText = beginTimeText;
        // An end_time of 0 or less repeats the begin time.
        if (classHour.end_time > 0){
            endTimeText=  DateTimeUtils.formatDatetimeH2S(classHour.end_time);
        }
        TextViewUtils.setTextOrEmpty(tv_time_period, beginTimeText + " 至 " + endTimeText);
        // duration is divided by 60 with integer division before the minute suffix is added, so
        // 150 shows 2; values under 60, negatives included, show 0.
        TextViewUtils.setTextOrEmpty(tv_class_hour,(classHour.duration>=60?classHour.duration/60:0)+"分钟");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_end:
                if (mOnClickEndListener != null) {
                    // The clicked End view is passed on rather than the dialog.
                    mOnClickEndListener.onClick(v);
                }
                // When the cancel button is hidden, the dialog stays open after End unless the
                // listener dismisses it.
                if (mShowCancelButton) {
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Returns this so the setters can be chained right after construction.
     */
    public JobTrainEndStudyDialog setOnClickEndListener(View.OnClickListener listener) {
        mOnClickEndListener = listener;
        return this;
    }

    public JobTrainEndStudyDialog setOnShowDetailClickListener(View.OnClickListener listener) {
        mOnDetailListener = listener;
        return this;
    }
}
