/*
 * Lets the user pick subject one or four and an exam date, then uploads the chosen tag, subject
 * and time. A subject tap is saved to UserInfoPrefs at once and refills the date list. A date pick
 * is kept in the static sExamTimeMs, which onCreate resets. The next button checks both values
 * before calling ServerApi. On success the training-initialized flag is saved and
 * SelectTrainTypeActivity opens; on failure a dialog offers to retry or to move on without the
 * flag.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科目类型  和  考试时间
 */
public class SelectSubjectAndExamTimeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The adapter reads mExamTimeData directly, so every change to the list must be followed by a
     * notify call.
     */
    private final ExamTimeAdapter mExamTimeAdapter = new ExamTimeAdapter();
    private TextView tv_subject1;
    private TextView tv_subject4;
    private View iv_selected_subject1, iv_selected_subject4;
    private RecyclerView rv_exam_time;
    /**
     * Rebuilt from the current time on each subject tap.
     */
    private List<ExamTime> mExamTimeData = new ArrayList<>();
    /**
     * Static, so the chosen time outlives this activity; each new instance resets it on create. -1
     * means no time has been chosen.
     */
    public static long sExamTimeMs = -1;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, SelectSubjectAndExamTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject_and_exam_time);
        // From API 19 the container is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        LinearLayout linearLayout = findViewById(R.id.ll_container);
            linearLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        // Clears a time left over from an earlier instance, so next stays blocked until a date is
        // picked here.
        sExamTimeMs = -1;
        initView();

    }

    private void initView() {
        rv_exam_time = findViewById(R.id.rv_exam_time);
        // Lays the date options out in rows that wrap onto new lines, packed to the start.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);  //item横向排列
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);  //自动换行
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rv_exam_time.setLayoutManager(flexboxLayoutManager);

        tv_subject1 = findViewById(R.id.tv_subject1);
        tv_subject4 = findViewById(R.id.tv_subject4);
        tv_subject1.setOnClickListener(this);
        tv_subject4.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        iv_selected_subject1 = findViewById(R.id.iv_selected_subject1);
        iv_selected_subject4 = findViewById(R.id.iv_selected_subject4);

        findViewById(R.id.btn_next).setOnClickListener(this);

        mExamTimeAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        // Stores the item's time only when the flag is true and returns the same flag; when it is
        // false, sExamTimeMs keeps its previous value.
        mExamTimeAdapter.setOnItemSingleSelectListener((positionInDataList, lastSingleSelect) -> {
            if (lastSingleSelect) {
                sExamTimeMs = mExamTimeData.get(positionInDataList).examTimeMs;
                return true;
            }
            return false;
        });
        rv_exam_time.setAdapter(mExamTimeAdapter);
        // Selecting subject one at start saves 1 and fills the list, so a subject is stored before
        // the user taps anything.
        tv_subject1.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_subject1:
                // 点击了科目1
                tv_subject1.setTextSize(26);
                tv_subject4.setTextSize(20);
                iv_selected_subject1.setVisibility(View.VISIBLE);
                iv_selected_subject4.setVisibility(View.INVISIBLE);
                rv_exam_time.setVisibility(View.VISIBLE);
                // The choice is persisted immediately rather than on next, so it sticks even if
                // the user leaves this screen.
                UserInfoPrefs.getInstance().saveLastSelectedSubject(1);
                // Refilling the list does not reset sExamTimeMs, so a date picked before switching
                // subject still counts.
                initData();
                break;
            case R.id.tv_subject4:
                // 点击了科目4
                tv_subject1.setTextSize(20);
                tv_subject4.setTextSize(26);
                iv_selected_subject1.setVisibility(View.INVISIBLE);
                iv_selected_subject4.setVisibility(View.VISIBLE);
                rv_exam_time.setVisibility(View.VISIBLE);
                UserInfoPrefs.getInstance().saveLastSelectedSubject(4);
                initData();
                break;
            case R.id.btn_next:
                // 点击了下一步
                if (UserInfoPrefs.getInstance().getLastSelectedSubject() <= 0) {
                    ToastUtil.showToast(this, "请选择科目");
                    return;
                }
                // -1 means nothing has been picked; every listed time, including the one for
                // "已拿证", is positive.
                if (sExamTimeMs <= 0) {
                    ToastUtil.showToast(this, "请选择时间");
                    return;
                }
                uploadUserInitData();
                break;
        }
    }

    private void initData() {
        int intervalDay = 3;
        mExamTimeData.clear();
        long now = System.currentTimeMillis();
        // intervalDay * 24 * 60 * 60 is 259200 as an int, and multiplying by 1000L makes it long:
        // 259,200,000 ms, three days.
        mExamTimeData.add(new ExamTime("3天后", now + intervalDay * 24 * 60 * 60 * 1000L));
        mExamTimeData.add(new ExamTime("一周后", now + 7 * 24 * 60 * 60 * 1000L));
        // The int part 3 * 24 * 60 * 60 * 1000 = 259,200,000 still fits in an int before 5L turns
        // it long: 1,296,000,000 ms, fifteen days.
        mExamTimeData.add(new ExamTime("半个月后", now + intervalDay * 24 * 60 * 60 * 1000 * 5L));
        // The L keeps this long, since 31,536,000,000 ms would overflow an int.
        mExamTimeData.add(new ExamTime("一年后", now + 365 * 24 * 60 * 60 * 1000L));
        // This option uses the current moment, which is still positive and passes the check in
        // onClick.
        mExamTimeData.add(new ExamTime("已拿证", now));
        mExamTimeAdapter.notifyDataSetChanged();
    }

    private void uploadUserInitData() {
        // The tag comes from the static field on SelectUserTagActivity, the subject from prefs and
        // the time from sExamTimeMs.
        ServerApi.uploadUserInitData(SelectUserTagActivity.sSelectedTag,
                UserInfoPrefs.getInstance().getLastSelectedSubject(), sExamTimeMs, new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException e) {
                ToastUtil.showToast(SelectSubjectAndExamTimeActivity.this, e.message_);
                // Retry sends a fresh request with the same values; cancel moves on to train type
                // selection without saving the initialized flag.
                WarnDialog.normal(SelectSubjectAndExamTimeActivity.this,
                        "",
                        "上传数据失败，是否尝试重新上传？",
                        "重试",
                        "取消",
                        (dialog, which) -> uploadUserInitData(),
                        (dialog, which) -> {
                            SelectTrainTypeActivity.intentTo(SelectSubjectAndExamTimeActivity.this, true);
                        }).show();
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                // The flag is saved before leaving so later screens see training as set up; this
                // activity is not finished.
                UserInfoPrefs.getInstance().saveIsTrainingInitialized(true);
                SelectTrainTypeActivity.intentTo(SelectSubjectAndExamTimeActivity.this, true);

            }
        });
    }


    private class ExamTime {
        public String text; // 如：3天后
        public long examTimeMs;

        public ExamTime(String text, long examTime) {
            this.text = text;
            this.examTimeMs = examTime;
        }
    }

    private class ExamTimeViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_text;

        public ExamTimeViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);

        }

        /**
         * Copies the row's selected state to its text view, so the item layout can style the
         * picked date.
         */
        public void setData(ExamTime data, @SuppressWarnings("unused") int position) {
            TextViewUtils.setTextOrEmpty(tv_text, data.text);

            if (itemView.isSelected()) {
                tv_text.setSelected(true);
            } else {
                tv_text.setSelected(false);
            }
        }

    }

    private class ExamTimeAdapter extends EasyAdapter<ExamTimeViewHolder> {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_next_exam_time;

        @NonNull
        @Override
        public ExamTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ExamTimeViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public int getItemCount() {
            // Counts the activity's list directly, so the item count follows initData.
            return mExamTimeData.size();
        }

        @Override
        public void whenBindViewHolder(ExamTimeViewHolder dataHolder, int position) {
            dataHolder.setData(mExamTimeData.get(position), position);
        }

    }


}
