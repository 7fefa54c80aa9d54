/*
 * Shows a compact end-of-study dialog with the subject and the elapsed time of the latest
 * unfinished ClassHour, plus OK and close buttons. onCreate looks up the record itself through
 * ClassHourUtil; if there is none it shows a toast and dismisses without binding. bindData treats
 * heartBeatTime as a millisecond timestamp and formats its distance from studyBeginTime. While
 * started, the dialog is registered with EventManager so HeartbeatRecord events refresh the
 * elapsed time.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TimingEvent;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EndStudyDialog2 extends BaseDialog implements View.OnClickListener {

    private TextView tv_subject;
    private TextView tv_time;
    private DialogInterface.OnClickListener mOnClickEndListener;

    public EndStudyDialog2(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_end_study_2);
        setCanceledOnTouchOutside(false);

        initView();
        ClassHour classHour = ClassHourUtil.getLatestUnfinishedClassHour();
        if (classHour == null) {
            ToastUtil.showToast(getContext(), "数据异常：找不到开始计时数据！");
            dismiss();
            // Returning here keeps bindData from being called with a null record.
            return;
        }
        bindData(classHour);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventManager.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventManager.unregister(this);
    }

    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        tv_subject = findViewById(R.id.tv_subject);
        tv_time = findViewById(R.id.tv_time);
    }

    public void bindData(ClassHour classHour) {
        Subject subject = Subject.valueOf(classHour.subject);
        if (subject != null) {
            TextViewUtils.setTextOrEmpty(tv_subject, subject.getName());
        }
        // Starting from studyBeginTime makes the duration 0 when no heartbeat has been recorded.
        // For example, begin 1 000 000 and heartBeatTime 1 600 000 pass 600 000 ms to the
        // formatter.
        long endTime = classHour.studyBeginTime;
        if (classHour.heartBeatTime > 0){
            endTime = classHour.heartBeatTime;
        }
        String timeText = DateTimeUtils.formatMs2HHmmss(endTime - classHour.studyBeginTime, true, false);
        TextViewUtils.setTextOrEmpty(tv_time, timeText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (mOnClickEndListener != null) {
                    mOnClickEndListener.onClick(this, 0);
                }
                // Unlike EndStudyDialog, OK always dismisses after notifying the listener.
                dismiss();
                break;
            case R.id.btn_close:
                dismiss();
                break;
        }
    }


    /**
     * Runs on the main thread, so bindData can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassHourEvent(TimingEvent timingEvent) {
        switch (timingEvent.eventType) {
            case HeartbeatRecord:
                bindData(ClassHourUtil.getLatestUnfinishedClassHour());
                break;
        }
    }

    public void setOnClickEndListener(DialogInterface.OnClickListener listener) {
        mOnClickEndListener = listener;
    }
}
