/*
 * Builds a parentless summary view of a ClassHour (message, subject, begin-to-end period, whole
 * minutes) for embedding elsewhere through getView. The constructor inflates the layout, looks up
 * the labels, sets the message once and binds the record. Here heartBeatTime is read as a
 * millisecond timestamp. Having no lifecycle of its own, the holder receives HeartbeatRecord
 * events only while registered with an event bus.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.TimingEvent;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EndStudyViewHolder {

    View mRootView;
    TextView tv_text;
    TextView tv_subject;
    TextView tv_time_period;
    TextView tv_class_hour;

    public EndStudyViewHolder(Context context, String contentText, ClassHour classHour) {
        mRootView = View.inflate(context, R.layout.view_end_study, null);

        tv_text = mRootView.findViewById(R.id.tv_text);
        tv_subject = mRootView.findViewById(R.id.tv_subject);
        tv_time_period = mRootView.findViewById(R.id.tv_time_period);
        tv_class_hour = mRootView.findViewById(R.id.tv_class_hour);
        TextViewUtils.setTextOrEmpty(tv_text, contentText);

        bindData(classHour);
    }

    public void bindData(ClassHour classHour) {
        Subject subject = Subject.valueOf(classHour.subject);
        if (subject != null) {
            TextViewUtils.setTextOrEmpty(tv_subject, subject.getName());
        }
        String startTimeText = DateTimeUtils.formatDatetimeH2S(classHour.studyBeginTime);
        String endTimeText = startTimeText;
        // Defaults to the begin time so that, with no heartbeat, the period shows the same time
        // twice and the duration is 0.
        long times = classHour.studyBeginTime;
        if (classHour.heartBeatTime > 0){
            endTimeText=  DateTimeUtils.formatDatetimeH2S(classHour.heartBeatTime);
            times = classHour.heartBeatTime;
        }
        TextViewUtils.setTextOrEmpty(tv_time_period, startTimeText + " 至 " + endTimeText);
        // Both timestamps are truncated to seconds before subtracting, and the result is divided
        // by 60 with integer division. For example, begin 1 000 000 and heartbeat 1 185 000 give
        // 185 s, shown as 3.
        TextViewUtils.setTextOrEmpty(tv_class_hour, (times/1000 - classHour.studyBeginTime/1000)/60 + "分钟");
    }

    public View getView() {
        return mRootView;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassHourEvent(TimingEvent timingEvent) {
        switch (timingEvent.eventType) {
            case HeartbeatRecord:
                bindData(ClassHourUtil.getLatestUnfinishedClassHour());
                 break;
        }
    }
}
