/*
 * Lists the exam lessons stored locally for the selected subject, each row showing how many of its
 * topics have been browsed, and links to the simulation, sprint, skill info and key topic screens.
 * On every resume the subject is read back from user preferences and the list is rebuilt from the
 * local database. A subject switch persists the new subject and rebuilds the list the same way,
 * and an uploaded-browsed-topics event does too. Each row counts its browsed topics on a
 * background thread. It stops early once the activity leaves the front, and it drops its result if
 * the row has since been rebound.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UploadedBrowsedTopicIdsEvent;
import com.zalvino.student.game.view.CurrentSkillInfoActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.view.StudyPrivilegeActivity;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc: 考试列表
 */

public class ExamActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn_select_subject;
    private MultiStateView lay_multi_state_view;
    private RecyclerView rv_data;
    private DataListAdapter mAdapter = new DataListAdapter();
    /**
     * The adapter's backing list; only the adapter's addAll and clear change it, and each notifies
     * the view.
     */
    private List<ExamLesson> mDataList = new ArrayList<>();
    /**
     * Stays -1 until onResume loads the stored subject.
     */
    private int mSelectedSubject = -1;
    /**
     * Set in onResume and cleared in onPause; background counting threads read it to abandon work
     * once the screen is hidden.
     */
    private boolean mIsThisActivityInFront = false;
    /**
     * Reentry guard for requestData; it is reset on both the empty and the filled path.
     */
    private boolean isCanLoad = true;
    private LinearLayout llKeyTopic;

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, ExamActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        EventManager.register(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsThisActivityInFront = true;
        // Read again on each resume so a subject chosen on another screen is picked up before the
        // list reloads.
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        btn_select_subject.setText(Subject.getSubjectText(mSelectedSubject));
        showProgressDialog("数据更新中...");
        requestData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsThisActivityInFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        btn_select_subject = (TextView) findViewById(R.id.btn_select_subject);
        btn_select_subject.setOnClickListener(this);

        findViewById(R.id.btn_current_skill_info).setOnClickListener(this);
        findViewById(R.id.btn_exam_simulation).setOnClickListener(this);
        findViewById(R.id.btn_exam_sprint).setOnClickListener(this);

        // 数据列表初始化
        lay_multi_state_view = (MultiStateView) findViewById(R.id.lay_multi_state_view);
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setAdapter(mAdapter);

        llKeyTopic = (LinearLayout) findViewById(R.id.ll_key_topic);
        findViewById(R.id.iv_key_topic).setOnClickListener(this);
    }

    /**
     * Rebuilds the list synchronously from the local database for mSelectedSubject and closes the
     * progress dialog the caller opened.
     */
    private void requestData(boolean isRefresh) {
        //更新学习特权 显示状态
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            llKeyTopic.setVisibility(View.GONE);
        } else {
            llKeyTopic.setVisibility(View.VISIBLE);
        }

        if (isCanLoad) {
            isCanLoad = false;
            // The list is cleared before the query, so an empty result leaves an empty list
            // instead of the previous subject's lessons.
            mAdapter.clear();
            //本地化存储
            List<ExamLesson> examLessonList = DaoManager.getInstance().getExamLessonsBySubject(mSelectedSubject);

            // With no stored lessons the dialog closes at once; there is no delay on this path.
            if (examLessonList.size() == 0) {
                dismissProgressDialog();
                isCanLoad = true;
                return;
            }
            mAdapter.addAll(examLessonList);
            isCanLoad = true;
            // On success the dialog stays up for a further 800 ms after the rows are added.
            new Handler().postDelayed(() -> dismissProgressDialog(), 800);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_select_subject:
                // Only subjects 1 and 4 swap with each other; any other value is left as is, but
                // the list still reloads.
                switch (mSelectedSubject) {
                    case 1:
                        // Persists the choice as well, so later resumes here and on other screens
                        // use the new subject.
                        setSelectedSubject(4);
                        btn_select_subject.setText(Subject.SUBJECT_4.getName());
                        break;
                    case 4:
                        setSelectedSubject(1);
                        btn_select_subject.setText(Subject.SUBJECT_1.getName());
                        break;
                }
                showProgressDialog("科目切换中...");
                requestData(true);
                break;
            case R.id.btn_current_skill_info:
                CurrentSkillInfoActivity.intentTo(this);
                break;
            case R.id.btn_exam_simulation:
                ExamSimulationActivity.intentTo(this, mSelectedSubject);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_REAL_EXM);
                break;
            case R.id.btn_exam_sprint:
                ExamSprintActivity.intentTo(this, mSelectedSubject);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_SPINT_EXAM);
                break;
            case R.id.iv_key_topic:
                // Users holding the privilege go to the key topics screen for the current subject;
                // the rest are sent to the privilege screen.
                if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    KeyTopicsStartActivity.intentTo(this, mSelectedSubject);
                } else {
                    StudyPrivilegeActivity.moveToActivity(this);
                }
                break;
        }
    }

    private void setSelectedSubject(int selectedSubject) {
        // Written to preferences too, because onResume always reloads the subject from there.
        mSelectedSubject = selectedSubject;
        //存储当前科目 选择模式 全局
        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSelectedSubject);
    }

    /**
     * Delivered on the main thread, so the list can be rebuilt directly; the reload refreshes
     * browse percentages after topic ids are uploaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadedBrowsedTopicIdsEvent(UploadedBrowsedTopicIdsEvent event) {
        showProgressDialog("数据更新中...");
        requestData(true);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_exam_topic;
        private TextView tv_title;
        private TextView tv_summary;
        private TextView tv_progress;
        private RingPercentView rpv_progress;
        private ExamLesson mBoundItem;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
            rpv_progress = (RingPercentView) itemView.findViewById(R.id.rpv_progress);
        }

        public void bind(ExamLesson item, boolean isLastPosition) {
            if (item == null) {
                return;
            }

            // Remembers which lesson this holder shows, so the background count can tell whether
            // the row was recycled before it finished.
            mBoundItem = item;
            TextViewUtils.setTextOrEmpty(tv_title, item.name);
            TextViewUtils.setTextOrEmpty(tv_summary, item.info);
            // The ring is reset to zero first so a recycled row does not show the previous
            // lesson's progress while counting runs.
            rpv_progress.setFirstProress(0, false);
            // A lesson with no topics shows 0% and has its click handler removed, since there is
            // nothing to browse.
            if (item.topic_ids == null || item.topic_ids.isEmpty()) {
                tv_progress.setText("0%");
                itemView.setOnClickListener(null);
            } else {
                tv_progress.setText("");
                // Each topic needs its own database lookup, so the count runs off the main thread.
                new Thread(() -> {
                    int browsedCount = 0;
                    for (String topicId : item.topic_ids) {
                        // Leaving the screen abandons the count, and the row keeps its reset
                        // state.
                        if (!mIsThisActivityInFront) {
                            return;
                        }
                        TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(topicId);
                        if (topicExtra != null && topicExtra.browsed) {
                            browsedCount++;
                        }
                    }
                    // Integer percentage rounded down: 7 browsed of 20 topics gives 35, and 1 of 3
                    // gives 33.
                    final int percent = browsedCount * 100 / item.topic_ids.size();
                    runOnUiThread(() -> {
                        // If the holder now shows another lesson, this result is discarded rather
                        // than written over the newer row.
                        if (mBoundItem != item) {
                            return;
                        }
                        tv_progress.setText(percent + "%");
                        rpv_progress.setShowProgressText(false);
                        rpv_progress.setFirstProress(percent, true, true);
                    });
                }).start();
                itemView.setOnClickListener(v -> {
                    // Opens topic browsing for this lesson under the currently selected subject.
                    ExamTopicBrowseActivity.intentTo(v.getContext(), mSelectedSubject, item.id);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_BEFORE_EXAM_REVIEW);
                });
            }
        }
    }

    /**
     * Creates rows from the exam topic item layout and binds each to the lesson at the same index
     * in mDataList.
     */
    public class DataListAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    ViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(mDataList.get(position), position == mDataList.size() - 1);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void addAll(List<ExamLesson> data) {
            mDataList.addAll(data);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }
}
