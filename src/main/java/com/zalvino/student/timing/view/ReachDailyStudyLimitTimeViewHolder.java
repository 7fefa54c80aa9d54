/*
 * Builds the notice shown when the day's study limit is reached. At construction it reads
 * ClassHourUtil.sTrainValidTimeDay and, when that is present, puts balance_theory minutes into a
 * green HTML span; when it is null, the figure is left out.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.data.timing.TrainValidTimeDay;
import com.zalvino.student.timing.utils.ClassHourUtil;

public class ReachDailyStudyLimitTimeViewHolder {
    View mRootView;
    TextView tv_notice;

    public ReachDailyStudyLimitTimeViewHolder(Context context) {
        mRootView = View.inflate(context, R.layout.view_reach_daily_study_limit_time, null);
        tv_notice = mRootView.findViewById(R.id.tv_notice);
        TrainValidTimeDay trainValidTimeDay = ClassHourUtil.sTrainValidTimeDay;
        String timeText = trainValidTimeDay != null ? ("<font color=\"#05997b\">(" + trainValidTimeDay.balance_theory + "分钟)</font>") : "";
        String noticeContent = "你今日学时已记满交通部规定学时上限" + timeText + "，" + "点击确定结束本次计时";
        // Html.fromHtml turns the font tag into coloured text.
        tv_notice.setText(Html.fromHtml(noticeContent));
    }

    public View getView() {
        return mRootView;
    }
}
