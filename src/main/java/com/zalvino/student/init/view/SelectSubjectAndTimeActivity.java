/*
 * Lets the user pick one of two subjects (1 or 4) and one exam-time option, then continues to
 * TrainingInitializeActivity. Tapping a subject row sets mSelectedSubject, shows only that row's
 * check mark and saves the subject to UserInfoPrefs at once. The time choice is kept only in the
 * adapter's single-select state. The next button checks the subject first, then the time, and only
 * then navigates and finishes. The back key uses a two-press exit within 2000 ms.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科目一四和考试时间
 */
@Deprecated
public class SelectSubjectAndTimeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Check marks for the two subject rows; after any subject tap exactly one of them is visible.
     */
    private View iv_selected_subject1;
    private View iv_selected_subject4;
    private RecyclerView rv_exam_time;
    /**
     * The inner adapter reads mExamTimeData through the enclosing activity, so the list and the
     * adapter share one data source.
     */
    private ExamTimeAdapter mExamTimeAdapter = new ExamTimeAdapter();
    private List<String> mExamTimeData = new ArrayList<>();
    /**
     * -1 means no subject chosen yet; only the subject row clicks set it, to 1 or 4, and it is
     * never reset while the screen lives.
     */
    private int mSelectedSubject = -1;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, SelectSubjectAndTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject_and_time);
        // initView wires the listeners and attaches the adapter, then requestData fills the list
        // the adapter counts from.
        initView();
        requestData();
    }

    private void initView() {
        rv_exam_time = (RecyclerView) findViewById(R.id.rv_exam_time);
        findViewById(R.id.lay_subject1).setOnClickListener(this);
        findViewById(R.id.lay_subject4).setOnClickListener(this);
        iv_selected_subject1 = findViewById(R.id.iv_selected_subject1);
        iv_selected_subject4 = findViewById(R.id.iv_selected_subject4);
        findViewById(R.id.btn_next).setOnClickListener(this);

        // Single-select mode lets onClick read one chosen index through getSingleSelected, with a
        // negative value meaning none.
        mExamTimeAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        rv_exam_time.setAdapter(mExamTimeAdapter);
    }

    /**
     * Five fixed options built locally with no request, at positions 0 to 4.
     */
    private void requestData() {
        mExamTimeData.add("3天后");
        mExamTimeData.add("一周后");
        mExamTimeData.add("半个月后");
        mExamTimeData.add("一年后");
        mExamTimeData.add("已拿证");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The subject is checked before the time, so with neither chosen only the subject
                // toast appears.
                if (mSelectedSubject < 0) {
                    ToastUtil.showToast(SelectSubjectAndTimeActivity.this, "请选择科目");
                    return;
                }
                if (mExamTimeAdapter.getSingleSelected() < 0) {
                    ToastUtil.showToast(SelectSubjectAndTimeActivity.this, "请选择时间");
                    return;
                }
                TrainingInitializeActivity.intentTo(SelectSubjectAndTimeActivity.this);
                // Finishing removes this screen from the back stack once setup moves on.
                finish();
                break;
            case R.id.lay_subject1:
                // The subject is saved on the tap itself, not on next, so a later tap overwrites
                // it and leaving without pressing next still keeps the last tapped subject.
                mSelectedSubject = 1;
                iv_selected_subject1.setVisibility(View.VISIBLE);
                iv_selected_subject4.setVisibility(View.GONE);
                // 保存最后一次的科目类型
                UserInfoPrefs.getInstance().saveLastSelectedSubject(1);
                break;
            case R.id.lay_subject4:
                mSelectedSubject = 4;
                iv_selected_subject1.setVisibility(View.GONE);
                iv_selected_subject4.setVisibility(View.VISIBLE);
                // 保存最后一次的科目类型
                UserInfoPrefs.getInstance().saveLastSelectedSubject(4);
                break;
            default:
                break;
        }
    }

    private class ExamTimeAdapter extends EasyAdapter<ExamTimeViewHolder> {
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_time;

        @NonNull
        @Override
        public ExamTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutIn = LayoutInflater.from(parent.getContext());
            View itemView = layoutIn.inflate(ITEM_VIEW_RESOURCE, parent, false);
            return new ExamTimeViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return mExamTimeData.size();
        }

        @Override
        public void whenBindViewHolder(ExamTimeViewHolder holder, int position) {
            holder.setData(mExamTimeData.get(position), position);
        }
    }

    private class ExamTimeViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_text;

        ExamTimeViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
        }

        /**
         * Both branches set the state, so a recycled row never keeps the selected look of the item
         * it showed before.
         */
        void setData(String text, int position) {
            TextViewUtils.setTextOrEmpty(tv_text, text);
            if (itemView.isSelected()) {
                tv_text.setSelected(true);
            } else {
                tv_text.setSelected(false);
            }
        }
    }

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always exceed the 2000 ms window.
     */
    private long exitTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at t shows the toast and sets exitTime to t; a press at t+1500 gives
        // 1500, not over 2000, and exits; a press at t+2500 shows the toast again. Returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // onExitApp runs before System.exit(0), which ends the process.
                App.getInstance().onExitApp();
                System.exit(0);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
