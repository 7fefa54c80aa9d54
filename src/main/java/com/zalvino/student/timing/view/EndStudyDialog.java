/*
 * Shows a dialog that summarizes a timing session for one ClassHour (subject, begin-to-end period,
 * minute count) and lets the user end timing or, when allowed, cancel. onCreate inflates the
 * layout, initView wires the buttons and fixes cancelability, then bindData fills the labels. When
 * the synchronization flag in TaskProgressPrefs is false, bindData also asks the server for its
 * time and overwrites studyBeginTime on the passed ClassHour before refreshing the period label.
 * Between onStart and onStop the dialog is registered with EventManager, so HeartbeatRecord events
 * rebind it to the latest unfinished ClassHour. The end action itself is delegated to the listener
 * given to setOnClickEndListener.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.timing.ServerTime;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TimingEvent;
import com.zalvino.student.prefs.TaskProgressPrefs;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class EndStudyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Used only for the first bindData call in onCreate; later rebinds from events pass another
     * instance and leave this field unchanged.
     */
    private ClassHour mClassHour;
    private String mContentText;
    private String mOkText;
    /**
     * Controls three things together: whether the dialog can be cancelled, whether the cancel
     * button is visible, and whether pressing End also dismisses the dialog.
     */
    private boolean mShowCancelButton;
    private TextView tv_text;
    private TextView tv_subject;
    private TextView heat_time_tip;
    private TextView tv_time_period;
    private TextView tv_class_hour;
    private View btn_cancel;
    private DialogInterface.OnClickListener mOnClickEndListener;

    /**
     * Only stores the arguments; the views do not exist until onCreate, so the texts and flags are
     * applied there through initView.
     */
    public EndStudyDialog(@NonNull Context context, String contentText, String okText, ClassHour classHour, boolean showCancelButton) {
        super(context);
        mContentText = contentText;
        mOkText = okText;
        mClassHour = classHour;
        mShowCancelButton = showCancelButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_end_study);
        setCanceledOnTouchOutside(false);

        // initView must run before bindData because bindData writes into the TextView fields
        // looked up there.
        initView();
        bindData(mClassHour);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps event delivery limited to the
        // time the dialog is visible, and keeps the two calls paired.
        EventManager.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventManager.unregister(this);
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
        TextViewUtils.setTextOrEmpty(tv_text, mContentText);
        // The button text is replaced only for a non-empty mOkText; otherwise the text from the
        // layout stays.
        if (!TextUtils.isEmpty(mOkText)) {
            TextViewUtils.setTextOrDefault(btnEnd, mOkText, "结束计时");
        }
        // With the cancel button the back key may cancel the dialog and the message uses a gray
        // color resource; without it the dialog cannot be cancelled and the message uses a fixed
        // hex color, so End is the only way out.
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

    /**
     * Requires a non-null classHour and views already looked up by initView. If Subject.valueOf
     * returns null, the subject label keeps its previous text.
     */
    public void bindData(ClassHour classHour) {
        Subject subject = Subject.valueOf(classHour.subject);
        if (subject != null) {
            TextViewUtils.setTextOrEmpty(tv_subject, subject.getName());
        }
        // Here heartBeatTime is taken as minutes, so the begin time becomes server time minus
        // heartBeatTime × 60 000 ms. For example, 30 gives 1 800 000 ms earlier. The result
        // arrives asynchronously, so the labels below use studyBeginTime as it stands when this
        // method runs, and the period label is set again once the result arrives.
        if(!TaskProgressPrefs.getInstance().getSynchroization()){
            New_ServerApi.getServerTime(new OnResult<ServerTime>() {
                @Override
                public void onSuccess(ServerTime data) {
                    // The callback writes into the same ClassHour object it was given, so the
                    // caller's record sees the new studyBeginTime.
                    long serverTime=data.time;
                    long times= classHour.heartBeatTime*60*1000L;
                    classHour.studyBeginTime=serverTime-times;
                    String begin = DateTimeUtils.formatDatetimeH2S(classHour.studyBeginTime);
                    // The end value works out to the server time itself; when heartBeatTime is 0
                    // or less, begin is shown on both sides.
                    String end = classHour.heartBeatTime > 0 ? DateTimeUtils.formatDatetimeH2S(classHour.studyBeginTime + times) : begin;
                    TextViewUtils.setTextOrEmpty(tv_time_period, begin + " 至 " + end);
                }
                @Override
                public void onError(@NotNull ApiException e) {
                }
            });
        }
        String beginTimeText = DateTimeUtils.formatDatetimeH2S(classHour.studyBeginTime);
        String endTimeText = beginTimeText;
        // For example, heartBeatTime 45 adds 2 700 000 ms to studyBeginTime; at 0 or below, the
        // end text equals the begin text.
        if (classHour.heartBeatTime > 0){
            endTimeText=  DateTimeUtils.formatDatetimeH2S(classHour.studyBeginTime+classHour.heartBeatTime*60*1000L);
        }
        TextViewUtils.setTextOrEmpty(tv_time_period, beginTimeText + " 至 " + endTimeText);
        // The minute count shows heartBeatTime as it stands, not a difference of timestamps.
        TextViewUtils.setTextOrEmpty(tv_class_hour,classHour.heartBeatTime+"分钟");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_end:
                if (mOnClickEndListener != null) {
                    // The dialog itself is passed as the DialogInterface, with 0 as the which
                    // argument.
                    mOnClickEndListener.onClick(this, 0);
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
     * MAIN thread mode lets bindData touch the views directly.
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
