/*
 * Shows a week strip and a schedule list for one room, taken from the TheroyTrainingReservation
 * passed in the launch Intent, and lets the user pick a subject and a schedule entry, then submit
 * it. onCreate reads the extra, init wires the views and listeners, and getCoachScheduleData
 * queries JP3Api with the type, room, chosen subject and selected day. Changing the day or the
 * subject triggers a new query. Each result replaces the schedule list and calls updateDisplay,
 * which shows the submit area only for an entry that can be reserved. Submitting asks for
 * confirmation, sends the entry id and closes the screen on success.
 */
package com.zalvino.student.reservation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.reservation.ReserveHelper;
import com.zalvino.student.reservation.adapter.TheroyScheduleAdapter;
import com.zalvino.student.reservation.adapter.WeekAdapter;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;

/**
 * 理论课训练预约
 */
public class TheroyTrainingReservationActivity extends BaseActivity {

    private View trainReserveSubmitView;
    private WeekAdapter weekAdapter;

    private TextView tv_subject, tv_place, tv_coach_name;
    private TheroyScheduleAdapter scheduleAdapter;
    private RadioGroup rg_subjects;
    private RadioButton rb_subject1, rb_subject2, rb_subject3, rb_subject4;
    /**
     * Subject value chosen in the radio group. It stays -1 until a button is checked, and schedule
     * queries made before that send -1 as-is.
     */
    private int mSelectedSubject = -1;
    private TheroyTrainingReservation mTrainingReservation;

    /**
     * Extra key shared by newIntent and onCreate, so the two must stay in step.
     */
    private static final String KEY_RESERVE_DATA = "coachInfo";

    /**
     * onCreate reads the reservation back with getSerializableExtra, so it travels as a
     * Serializable extra.
     */
    public static Intent newIntent(Context context, TheroyTrainingReservation trainingReservation) {
        Intent intent = new Intent(context, TheroyTrainingReservationActivity.class);
        intent.putExtra(KEY_RESERVE_DATA, trainingReservation);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_theroy_training_reservation);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Null when started without the extra; init then skips the week and subject setup, and
        // getCoachScheduleData shows an error toast instead of querying.
        mTrainingReservation = (TheroyTrainingReservation) getIntent().getSerializableExtra(KEY_RESERVE_DATA);
        init();
        getCoachScheduleData();
    }

    private void init() {
        trainReserveSubmitView = findViewById(R.id.train_reserve_submit_lay);
        tv_coach_name = (TextView) findViewById(R.id.tv_coach_name);
        RecyclerView rvWeek = (RecyclerView) findViewById(R.id.rv_week);
        rvWeek.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        RecyclerView rvSchedule = (RecyclerView) findViewById(R.id.rv_schedule);
        // A single-column grid, so each schedule entry takes a full row.
        rvSchedule.setLayoutManager(new GridLayoutManager(this, 1));

        scheduleAdapter = new TheroyScheduleAdapter();
        rvSchedule.setAdapter(scheduleAdapter);

        findViewById(R.id.btn_reserve).setOnClickListener(v -> onClickReserve());

        // Any change of the chosen entry re-evaluates whether the submit area is shown.
        scheduleAdapter.setOnItemSelectChangeListener((holder, adapter, previousSelection, currentSelection) -> updateDisplay());

        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        rg_subjects = (RadioGroup) findViewById(R.id.rg_subjects);
        rb_subject1 = (RadioButton) findViewById(R.id.rb_subject1);
        rb_subject2 = (RadioButton) findViewById(R.id.rb_subject2);
        rb_subject3 = (RadioButton) findViewById(R.id.rb_subject3);
        rb_subject4 = (RadioButton) findViewById(R.id.rb_subject4);

        if (mTrainingReservation != null) {
            tv_coach_name.setText(mTrainingReservation.getRoom_name());
            Calendar oneWeek = Calendar.getInstance();
            // The week strip is built around the reservation's train day, read as epoch
            // milliseconds.
            oneWeek.setTime(new Date(mTrainingReservation.getTrainday()));
            weekAdapter = new WeekAdapter(oneWeek);
            // Only the newly selected day (currentSelection true) triggers a query, so the
            // deselection of the previous day does not fetch a second time.
            weekAdapter.setOnItemSelectChangeListener((holder, adapter, previousSelection, currentSelection) -> {
                if (currentSelection) {
                    getCoachScheduleData();
                }
            });
            rvWeek.setAdapter(weekAdapter);

            // A subject part below 1 hides the radio group and shows a placeholder label instead;
            // mSelectedSubject then stays -1 and onClickReserve refuses to reserve.
            if (mTrainingReservation.getSubjectpart() < 1) {
                tv_subject.setVisibility(View.VISIBLE);
                rg_subjects.setVisibility(View.GONE);
                tv_subject.setText("未取得科目信息");
            } else {
                tv_subject.setVisibility(View.GONE);
                rg_subjects.setVisibility(View.VISIBLE);
            }
            // All four buttons are hidden first and the type then picks which to show: 1 shows
            // subjects one and four, 2 shows two and three, 0 shows all four, and any other type
            // leaves none visible.
            rb_subject1.setVisibility(View.GONE);
            rb_subject2.setVisibility(View.GONE);
            rb_subject3.setVisibility(View.GONE);
            rb_subject4.setVisibility(View.GONE);
            switch (mTrainingReservation.getType()) {
                case 1:
                    rb_subject1.setVisibility(View.VISIBLE);
                    rb_subject4.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    rb_subject2.setVisibility(View.VISIBLE);
                    rb_subject3.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    rb_subject1.setVisibility(View.VISIBLE);
                    rb_subject2.setVisibility(View.VISIBLE);
                    rb_subject3.setVisibility(View.VISIBLE);
                    rb_subject4.setVisibility(View.VISIBLE);
                    break;
            }

            // Unlike the day strip, checking a subject both refreshes the submit area and reloads
            // the schedule for that subject.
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
                getCoachScheduleData();

            });
        }
        // Falls back to "--" when there is no reservation or its address is empty.
        tv_place.setText(mTrainingReservation == null || TextUtils.isEmpty(mTrainingReservation.getAddress()) ? "--" : mTrainingReservation.getAddress());
    }

    private void getCoachScheduleData() {

        // This check also keeps getSelectedDay from running without a week adapter, since
        // weekAdapter is only created when the reservation is present.
        if (mTrainingReservation == null) {
            ToastUtil.showToast(this, "信息有误，无法查询");
            return;
        }

        // The progress dialog opens in onStart and closes on completion or error. An error shows
        // the throwable's message, and a null message appears as the text "null".
        JP3Api.getTheorySchedulingList(mTrainingReservation.getType(), mTrainingReservation.getRoom_id(),
                mSelectedSubject, getSelectedDay(),
                new Subscriber<PageInfo<TheroyTrainingReservation>>() {
                    @Override public void onStart() {
                        super.onStart();
                        showProgressDialog("加载数据中...");
                    }


                    @Override public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override public void onError(Throwable e) {
                        dismissProgressDialog();
                        ToastUtil.showToast(TheroyTrainingReservationActivity.this, e.getMessage() + "");
                    }

                    @Override public void onNext(PageInfo<TheroyTrainingReservation> result) {
                        // The list is cleared before adding, so a null or empty result leaves it
                        // empty instead of keeping the previous day's entries.
                        scheduleAdapter.clear();
                        if (result != null && result.dataList != null && result.dataList.size() > 0) {
                            scheduleAdapter.addAll(result.dataList);
                        }
                        updateDisplay();
                    }
                });
    }

    private long getSelectedDay() {
        // The day sent to the server is the selected week item's calendar time in milliseconds.
        return weekAdapter.getSelectedItem().getCalendar().getTimeInMillis();
    }

    /**
     * 根据所选排班更新提交按钮的显示
     */
    private void updateDisplay() {
        // The submit area is shown only when an entry is selected and
        // ReserveHelper.isEnableReserve2 accepts it.
        TheroyTrainingReservation trainingReservation = (scheduleAdapter.getSelectedItem());
        if (trainingReservation != null && ReserveHelper.isEnableReserve2(trainingReservation)) {
            trainReserveSubmitView.setVisibility(View.VISIBLE);
        } else {
            trainReserveSubmitView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击预约。
     */
    private void onClickReserve() {
        // Rejects the initial -1 as well as the case where the subject group was hidden and
        // nothing could be chosen.
        if (mSelectedSubject < 1) {
            ToastUtil.showToast(this, "请选择预约科目");
            return;
        }
        // Position -1 means no schedule entry is chosen.
        if (scheduleAdapter.getSelectedPosition() == -1) {
            ToastUtil.showToast(this, "请选择预约时间");
        } else {
            // The entry id is read when the dialog's confirm action fires, so the entry selected
            // at that moment is submitted.
            WarnDialog.showSimpleMessage(this, "确认预约？", (dialog, which) -> submitReservation(scheduleAdapter.getSelectedItem().getId()));
        }
    }

    /**
     * 提交预约数据
     */
    private void submitReservation(String sch_id) {
        // On success a toast is shown and finish closes the screen; on failure the ApiException's
        // message_ is shown and the dialog dismissed.
        JP3Api.submitReservationV2(sch_id, new ErrorSubscriber<String>() {
            @Override public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override protected void onError(ApiException error) {
                ToastUtil.showToast(TheroyTrainingReservationActivity.this, error.message_ + "");
                dismissProgressDialog();
            }

            @Override public void onCompleted() {
                dismissProgressDialog();
            }

            @Override public void onNext(String result) {
                ToastUtil.showToast(TheroyTrainingReservationActivity.this, "预约成功");
                finish();
            }
        });
    }


    /**
     * 获取科目名称
     */
    private String getSubject(int subject) {
        // Maps 1 to 4 onto subject labels, for example 3 gives "科目三". Any other value keeps the
        // default first-subject label.
        String strSubje = "科目一";
        switch (subject) {
            case 1:
                strSubje = "科目一";
                break;
            case 2:
                strSubje = "科目二";
                break;
            case 3:
                strSubje = "科目三";
                break;
            case 4:
                strSubje = "科目四";
                break;
        }
        return strSubje;
    }

}
