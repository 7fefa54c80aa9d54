/*
 * Shows a coach's time slots for a week of days and lets the user pick a subject and a slot, then
 * reserve it. The TrainingReservation from the launch Intent supplies coach details, the start
 * day, the offered subjects, mode and train type. init builds the views, getCoachScheduleData
 * loads slots for the selected day, and requestPeriodBalance fetches the remaining study-time
 * balance per subject. updateDisplay combines mSelectedSubject, mPeriodBalance and the adapter's
 * selected slot to fill in time, duration or price, balance and the submit area. Confirming sends
 * the slot id with the subject and closes the screen on success.
 */
package com.zalvino.student.reservation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.ReserveHelper;
import com.zalvino.student.reservation.adapter.CoachScheduleAdapter;
import com.zalvino.student.reservation.adapter.WeekAdapter;
import com.zalvino.student.reservation.entity.CoachScheduling;
import com.zalvino.student.reservation.entity.PeriodBalance;
import com.zalvino.student.reservation.entity.TrainingReservation;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 教练预约模块
 */
public class TrainingReservationActivity extends BaseActivity {

    private View trainReserveSubmitView;
    private WeekAdapter weekAdapter;

    /**
     * Receives the reservation in init to display the coach details.
     */
    private CoachInfoViewHolder coachInfoHolder;

    private TextView tv_time, tv_time_title, tv_hour, tv_hour_title, tv_subject, tv_place;
    private TextView tv_period_balance;
    private CoachScheduleAdapter scheduleAdapter;
    /**
     * Null until requestPeriodBalance returns; until then showBalance hides the balance line.
     */
    private PeriodBalance mPeriodBalance;
    private RadioGroup rg_subjects;
    private RadioButton rb_subject1, rb_subject2, rb_subject3, rb_subject4;
    /**
     * -1 means no subject chosen. It is set directly when the reservation offers a single subject,
     * otherwise by the radio group.
     */
    private int mSelectedSubject = -1;
    private TrainingReservation mTrainingReservation;

    private static final String KEY_RESERVE_DATA = "coachInfo";

    public static Intent newIntent(Context context, TrainingReservation trainingReservation) {
        Intent intent = new Intent(context, TrainingReservationActivity.class);
        intent.putExtra(KEY_RESERVE_DATA, trainingReservation);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_training_reservation);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Null skips all setup in init, and getCoachScheduleData then only shows an error toast.
        mTrainingReservation = (TrainingReservation) getIntent().getSerializableExtra(KEY_RESERVE_DATA);
        init();
        // The schedule and balance requests run independently; each refreshes the balance line
        // when it returns, so either may finish first.
        getCoachScheduleData();

        requestPeriodBalance();
    }

    private void init() {
        trainReserveSubmitView = findViewById(R.id.train_reserve_submit_lay);
        tv_period_balance = (TextView) findViewById(R.id.tv_period_balance);
        RecyclerView rvWeek = (RecyclerView) findViewById(R.id.rv_week);
        rvWeek.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        RecyclerView rvSchedule = (RecyclerView) findViewById(R.id.rv_schedule);
        // A two-column grid of time slots.
        rvSchedule.setLayoutManager(new GridLayoutManager(this, 2));

        scheduleAdapter = new CoachScheduleAdapter();
        rvSchedule.setAdapter(scheduleAdapter);

        findViewById(R.id.btn_reserve).setOnClickListener(v -> onClickReserve());
        coachInfoHolder = new CoachInfoViewHolder(findViewById(R.id.lay_coach_info));

        // Selecting a slot redraws the time, duration or price, balance and submit area through
        // updateDisplay.
        scheduleAdapter.setOnItemSelectChangeListener((holder, adapter, previousSelection, currentSelection) -> updateDisplay());

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time_title = (TextView) findViewById(R.id.tv_time_title);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_hour_title = (TextView) findViewById(R.id.tv_hour_title);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        rg_subjects = (RadioGroup) findViewById(R.id.rg_subjects);
        rb_subject1 = (RadioButton) findViewById(R.id.rb_subject1);
        rb_subject2 = (RadioButton) findViewById(R.id.rb_subject2);
        rb_subject3 = (RadioButton) findViewById(R.id.rb_subject3);
        rb_subject4 = (RadioButton) findViewById(R.id.rb_subject4);

        if (mTrainingReservation != null) {
            coachInfoHolder.setData(mTrainingReservation);
            Calendar oneWeek = Calendar.getInstance();
            oneWeek.setTime(new Date(mTrainingReservation.orderDate));
            weekAdapter = new WeekAdapter(oneWeek);
            // Only the newly selected day triggers a reload, not the deselected one.
            weekAdapter.setOnItemSelectChangeListener((holder, adapter, previousSelection, currentSelection) -> {
                if (currentSelection) {
                    getCoachScheduleData();
                }
            });
            rvWeek.setAdapter(weekAdapter);

            // Three cases follow. A null subject list shows a placeholder. A single subject is
            // chosen automatically and shown as text: {3} sets mSelectedSubject to 3 and hides the
            // group. Any other list shows radio buttons.
            if (mTrainingReservation.subjectPart == null) {
                tv_subject.setVisibility(View.VISIBLE);
                rg_subjects.setVisibility(View.GONE);
                tv_subject.setText("未取得科目信息");
            } else if (mTrainingReservation.subjectPart.length == 1) {
                mSelectedSubject = mTrainingReservation.subjectPart[0];
                tv_subject.setVisibility(View.VISIBLE);
                rg_subjects.setVisibility(View.GONE);
                tv_subject.setText(mTrainingReservation.getSubjectsString());
            } else {
                tv_subject.setVisibility(View.GONE);
                rg_subjects.setVisibility(View.VISIBLE);
                // All buttons are hidden first, then one is shown per listed value. Values outside
                // 1 to 4 are ignored, and an empty array leaves the group visible with no buttons.
                rb_subject1.setVisibility(View.GONE);
                rb_subject2.setVisibility(View.GONE);
                rb_subject3.setVisibility(View.GONE);
                rb_subject4.setVisibility(View.GONE);
                // Example: subjectPart {2, 3} leaves only buttons two and three visible.
                for (short value : mTrainingReservation.subjectPart) {
                    switch (value) {
                        case 1:
                            rb_subject1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            rb_subject2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            rb_subject3.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            rb_subject4.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                // Checking a subject only refreshes the display; the schedule is not reloaded,
                // because the query already sends the whole subjectPart array.
                rg_subjects.setOnCheckedChangeListener((group, checkedId) -> {
                    if (checkedId == rb_subject1.getId()) {
                        mSelectedSubject = Subject.SUBJECT_1.value();
                    } else if (checkedId == rb_subject2.getId()) {
                        mSelectedSubject = Subject.SUBJECT_2.value();
                    } else if (checkedId == rb_subject3.getId()) {
                        mSelectedSubject = Subject.SUBJECT_3.value();
                    } else if (checkedId == rb_subject4.getId()) {
                        mSelectedSubject = Subject.SUBJECT_4.value();
                    }
                    updateDisplay();
                });
            }
            TextViewUtils.setTextOrEmpty(tv_place, mTrainingReservation.placeName);
        }
    }

    private void getCoachScheduleData() {
        // A query needs the reservation with both mode and subjectPart. The reservation check also
        // keeps getSelectedDay from running without weekAdapter, which is only created alongside
        // it.
        if (!(mTrainingReservation != null
                && mTrainingReservation.mode != null
                && mTrainingReservation.subjectPart != null)) {
            ToastUtil.showToast(this, "信息有误，无法查询");
            return;
        }
        // The whole subjectPart array is sent, not the chosen subject, so the slot list does not
        // depend on the radio selection.
        JP3Api.getCoachSchedulingList(getSelectedDay(),
                mTrainingReservation.mode,
                mTrainingReservation.coachId,
                mTrainingReservation.subjectPart,
                mTrainingReservation.trainType,
                new ErrorSubscriber<List<CoachScheduling>>() {
                    @Override public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override protected void onError(ApiException error) {
                        ToastUtil.showToast(TrainingReservationActivity.this, error.message_ + "");
                        dismissProgressDialog();
                    }

                    @Override public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override public void onNext(List<CoachScheduling> result) {
                        // Cleared first, so a null or empty result empties the list instead of
                        // keeping old slots.
                        scheduleAdapter.clear();
                        if (result != null && result.size() > 0) {
                            scheduleAdapter.addAll(result);
                        }
                        updateDisplay();
                    }
                });
    }

    /**
     * 请求学时余额
     */
    private void requestPeriodBalance() {
        // No progress dialog here. A failure only shows a toast, so mPeriodBalance stays null and
        // the balance line stays hidden.
        JP3Api.requestPeriodBalance(new ErrorSubscriber<PeriodBalance>() {
            @Override protected void onError(ApiException error) {
                ToastUtil.showToast(TrainingReservationActivity.this, error.message_ + "");
            }

            @Override public void onNext(PeriodBalance result) {
                mPeriodBalance = result;
                showBalance();
                // Same rule as in updateDisplay: a config type above 0 hides the balance line
                // again after showBalance may have shown it.
                if (UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getType() > 0) {
                    tv_period_balance.setVisibility(View.GONE);
                }
            }

            @Override public void onCompleted() {

            }
        });
    }

    private long getSelectedDay() {
        return weekAdapter.getSelectedItem().getCalendar().getTimeInMillis();
    }

    /**
     * 教练排班数据改变，将要显示的内容做出更改
     */
    private void updateDisplay() {
        // showBalance runs first so the config check below can hide the line again.
        showBalance();
        tv_time.setVisibility(View.VISIBLE);
        tv_time_title.setVisibility(View.VISIBLE);

        // A config type above 0 hides both the balance line and the slot's start and end time.
        if (UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getType() > 0) {
            tv_period_balance.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            tv_time_title.setVisibility(View.GONE);
        }

        CoachScheduling coachScheduling = (scheduleAdapter.getSelectedItem());
        // The submit area needs a slot that ReserveHelper.isEnableReserve accepts and a chosen
        // subject. The slot's time and duration are shown even before a subject is picked.
        if (coachScheduling != null && ReserveHelper.isEnableReserve(coachScheduling)) {
            if (mSelectedSubject != -1) {
                trainReserveSubmitView.setVisibility(View.VISIBLE);
            } else {
                trainReserveSubmitView.setVisibility(View.GONE);
            }
            tv_time.setText(String.format(Locale.CHINA, "%s - %s", coachScheduling.beginTime, coachScheduling.endTime));
            // costTime is shown in minutes, for example 45 becomes "45分钟".
            tv_hour.setText(String.format(Locale.CHINA, "%d分钟", coachScheduling.costTime));

            // Types 1 to 3 replace the duration with amounts and hide its title: type 1 shows
            // dyna_amt only, and types 2 and 3 show batch_per_amt and dyna_amt. Other positive
            // types keep the minutes text.
            if (UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getType() > 0) {
                int type = UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getType();
                switch (type) {
                    case 1:
                        tv_hour_title.setVisibility(View.GONE);
                        tv_hour.setText("扣费金额: " + coachScheduling.dyna_amt + "元");
                        break;
                    case 2:
                    case 3:
                        tv_hour_title.setVisibility(View.GONE);
                        tv_hour.setText("正常金额: " + coachScheduling.batch_per_amt + "元, 补训金额:" + coachScheduling.dyna_amt + "元");
                        break;
                }
            }
        } else {
            // Without a slot that can be reserved, zero placeholders are shown and the submit area
            // is hidden.
            tv_time.setText("00:00 - 00:00");
            tv_hour.setText("0分钟");
            trainReserveSubmitView.setVisibility(View.GONE);
        }
    }

    /**
     * 学时余额
     */
    public int getBalance() {
        // Uses the same lookup as showBalance but returns the value. The result is 0 when the
        // balance has not arrived or mSelectedSubject gives no Subject, and the balance view is
        // made visible as a side effect.
        int balance = 0;
        Subject subject = Subject.valueOf(mSelectedSubject);
        if (mPeriodBalance != null && subject != null) {
            tv_period_balance.setVisibility(View.VISIBLE);
            switch (subject) {
                case SUBJECT_1:
                    balance = mPeriodBalance.p1balance;
                    break;
                case SUBJECT_2:
                    balance = mPeriodBalance.p2balance;
                    break;
                case SUBJECT_3:
                    balance = mPeriodBalance.p3balance;
                    break;
                case SUBJECT_4:
                    balance = mPeriodBalance.p4balance;
                    break;
            }
        }
        return balance;
    }

    private void showBalance() {
        int balance = 0;
        // Example: with SUBJECT_2 selected and p2balance 120, the line reads "您当前学时余额：120分钟". When
        // the balance has not arrived or mSelectedSubject gives no Subject, the line is hidden.
        Subject subject = Subject.valueOf(mSelectedSubject);
        if (mPeriodBalance != null && subject != null) {
            tv_period_balance.setVisibility(View.VISIBLE);
            switch (subject) {
                case SUBJECT_1:
                    balance = mPeriodBalance.p1balance;
                    break;
                case SUBJECT_2:
                    balance = mPeriodBalance.p2balance;
                    break;
                case SUBJECT_3:
                    balance = mPeriodBalance.p3balance;
                    break;
                case SUBJECT_4:
                    balance = mPeriodBalance.p4balance;
                    break;
            }
            tv_period_balance.setText("您当前学时余额：" + balance + "分钟");
        } else {
            tv_period_balance.setVisibility(View.GONE);
        }
    }

    /**
     * 点击预约。
     */
    private void onClickReserve() {
        // Only -1 is refused here; a subject set automatically from a single-entry list passes.
        if (mSelectedSubject == -1) {
            ToastUtil.showToast(this, "请选择预约科目");
            return;
        }
        if (scheduleAdapter.getSelectedPosition() == -1) {
            ToastUtil.showToast(this, "请选择预约时间");
        } else {
            // The slot id and subject are read when confirm fires, so the current selection is
            // submitted.
            WarnDialog.showSimpleMessage(this, "确认预约？", (dialog, which) -> submitReservation(scheduleAdapter.getSelectedItem().id, mSelectedSubject));
        }
    }

    /**
     * 提交预约数据
     */
    private void submitReservation(long id, int subject) {
        // Sends the slot id with the chosen subject. Success shows a toast and finish closes the
        // screen; failure shows message_ and dismisses the dialog.
        JP3Api.submitReservation(id, subject, new ErrorSubscriber<Long>() {
            @Override public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override protected void onError(ApiException error) {
                ToastUtil.showToast(TrainingReservationActivity.this, error.message_ + "");
                dismissProgressDialog();
            }

            @Override public void onCompleted() {
                dismissProgressDialog();
            }

            @Override public void onNext(Long result) {
                ToastUtil.showToast(TrainingReservationActivity.this, "预约成功");
                finish();
            }
        });
    }

}
