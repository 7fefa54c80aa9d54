/*
 * Shows the chapters of the chosen exam subject as a list, each with the share of its topics
 * already browsed. onCreate reads the last chosen subject and calls requestData. When the
 * subject's chapters are not marked as stored, requestData asks the server for chapter data;
 * otherwise it builds the list from the local database and computes each chapter's percentage.
 * After that the screen is driven by events: an EventAction with code 38 and a browsed-ids upload
 * event both rerun requestData, and the subject button switches subjects and reloads.
 */
package com.zalvino.student.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.UploadedBrowsedTopicIdsEvent;
import com.zalvino.student.exam.view.ExamTopicBrowseActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChapterListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the rows shown; requestData empties it before any new load fills it.
     */
    private DataListAdapter mAdapter = new DataListAdapter();

    private RecyclerView rv_data;

    private TextView btn_select_subject;
    /**
     * Subject code; it stays -1 until onCreate reads the saved choice, and the toggle only
     * recognizes 1 and 4.
     */
    private int mSelectedSubject = -1;

    /**
     * True only between onResume and onPause.
     */
    private boolean mIsThisActivityInFront = false;
    /**
     * Two core threads, up to four in all, extra idle threads kept 10 seconds, and at most three
     * queued tasks; created in onCreate and shut down in onDestroy.
     */
    private ThreadPoolExecutor pool;

    /**
     * Cleared while requestData builds the list from the database and set again afterwards, so a
     * call arriving meanwhile skips the database load.
     */
    private boolean isCanLoad = true;
    /**
     * Main-thread handler used by hide() to delay closing the dialog.
     */
    Handler handler = new Handler();


    /**
     * Takes no extras: the subject comes from saved preferences.
     */
    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, ChapterListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        pool = new ThreadPoolExecutor(2, 4, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3));
        initView();
        showProgressDialog("数据更新中...");
        // Must be set before requestData, which queries the database by mSelectedSubject.
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        btn_select_subject.setText(Subject.getSubjectText(mSelectedSubject));
        requestData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mIsThisActivityInFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsThisActivityInFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (pool != null) {
            // shutdown rejects new tasks but lets already queued ones finish.
            pool.shutdown();
            pool = null;
        }
        handler = null;
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        btn_select_subject = findViewById(R.id.btn_select_subject);
        btn_select_subject.setOnClickListener(this);

        rv_data = findViewById(R.id.rv_data);
        rv_data.setAdapter(mAdapter);
    }

    /**
     * Updates the field and the preference together; requestData checks the stored flag by the
     * preference value but queries by the field, so the two must match.
     */
    private void setSelectedSubject(int subject) {
        mSelectedSubject = subject;

        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSelectedSubject);
    }

    /**
     * Runs on the main thread and recomputes the percentages from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadedBrowsedTopicIdsEvent(UploadedBrowsedTopicIdsEvent event) {

        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_select_subject:
                // toggle between subject 1 and subject 4
                if (mSelectedSubject == 1) {
                    setSelectedSubject(4);

                    btn_select_subject.setText(Subject.SUBJECT_4.getName());
                } else if (mSelectedSubject == 4) {
                    setSelectedSubject(1);

                    btn_select_subject.setText(Subject.SUBJECT_1.getName());
                }

                // A subject other than 1 or 4 is left unchanged, yet the dialog still appears and
                // the list reloads.
                showProgressDialog("科目切换中...");

                requestData();
                break;
        }
    }

    private void requestData() {
        //先获取科目状态，是否保存过数据库
        if (!UserInfoPrefs.getInstance().getChapterSaveState(UserInfoPrefs.getInstance().getLastSelectedSubject())) {
            // This path only starts a server fetch; it never closes the dialog, which is left to
            // the event handlers.
            mAdapter.clear();
            New_ServerApi.getChapterData(mSelectedSubject, true);
        } else {
            //先展示数据，然后数据库更新的话再去通知更新当前数据
            if (isCanLoad) {
                isCanLoad = false;
                mAdapter.clear();
                // Each chapter's progress is browsed topics * 100 / topic count with integer
                // division: 3 browsed of 7 topics gives 300 / 7 = 42.
                List<ExamLesson> examLessonsBySubject = DaoManager.getInstance().getExamLessonsBySubject(mSelectedSubject);
                if (examLessonsBySubject.size() != 0) {
                    for (int i = 0; i < examLessonsBySubject.size(); i++) {
                        int completeNum = 0;
                        // A chapter without topic ids gets an empty list instead of a query; null
                        // entries in the result are skipped.
                        List<TopicExtra> topicExtraList = examLessonsBySubject.get(i).topic_ids == null ? new ArrayList<>() : DaoManager.getInstance().getTopicExtraByTopicIdList(examLessonsBySubject.get(i).topic_ids);
                        for (TopicExtra extra : topicExtraList) {
                            if (extra != null && extra.browsed) {
                                completeNum++;
                            }
                        }
                        int progress;
                        // A null or empty id list yields 0 instead of a division by zero.
                        if (examLessonsBySubject.get(i).topic_ids != null && examLessonsBySubject.get(i).topic_ids.size() > 0) {
                            progress = completeNum * 100 / examLessonsBySubject.get(i).topic_ids.size();
                        } else {
                            progress = 0;
                        }
                        examLessonsBySubject.get(i).setProgress(progress);
                    }
                    // isCanLoad is restored before hide(), which closes the dialog 500 ms later
                    // rather than at once.
                    mAdapter.addAll(examLessonsBySubject);
                    isCanLoad = true;
                    hide();
                } else {
                    // No chapters stored for this subject: the dialog closes immediately and the
                    // list stays empty.
                    dismissProgressDialog();
                    isCanLoad = true;

                }

            }
        }
    }

    /**
     * The callback checks isDestroyed because it can run after the activity has ended.
     */
    private void hide() {
        handler.postDelayed(() -> {
            if (isDestroyed()) {
                return;
            }
            dismissProgressDialog();
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventcoming(EventAction eventAction) {
        // Only code 38 is handled: data is cast to boolean, false shows a failure toast and closes
        // the dialog, true reloads.
        if (eventAction.code == 38) {
            if (!(boolean) eventAction.data) {
                ToastUtil.showToast(this, "加载数据失败，请稍后重试!");
                hide();
                return;
            }
            requestData();
        }
    }


    public class DataListAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<ExamLesson> mDataList = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(ViewHolder.ITEM_RESOURCE,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Also passes whether this row is the last one.
            holder.bind(mDataList.get(position), position == mDataList.size() - 1);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void addAll(List<ExamLesson> list) {
            mDataList.addAll(list);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }

    }

    /**
     * Inner class, so its click handler reads the activity's current mSelectedSubject.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_RESOURCE = R.layout.list_item_exam_topic;
        private TextView tv_title, tv_summary, tv_progress;
        private RingPercentView rpv_progress;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_summary = itemView.findViewById(R.id.tv_summary);

            tv_progress = itemView.findViewById(R.id.tv_progress);
            rpv_progress = itemView.findViewById(R.id.rpv_progress);
        }

        public void bind(ExamLesson lesson, boolean isLast) {
            // A null lesson leaves the reused row showing its previous content.
            if (lesson == null) {
                return;
            }
            TextViewUtils.setTextOrEmpty(tv_title, lesson.name);
            TextViewUtils.setTextOrEmpty(tv_summary, lesson.info);

            // Reset first because rows are reused; rows without topics keep the ring at 0.
            rpv_progress.setFirstProress(0, false);
            if (lesson.topic_ids == null || lesson.topic_ids.isEmpty()) {
                tv_progress.setText("0%");
                // Chapters without topics show 0% and only a toast on tap.
                itemView.setOnClickListener(view -> {
                    ToastUtil.showToast(App.getInstance(), "暂无数据～");
                });
            } else {
                tv_progress.setText("");

                tv_progress.setText(lesson.getProgress() + "%");
                rpv_progress.setShowProgressText(false);
                rpv_progress.setFirstProress(lesson.getProgress(), true, true);


                itemView.setOnClickListener(view -> {
                    // mSelectedSubject is read when tapped, not when bound.
                    ExamTopicBrowseActivity.intentTo(itemView.getContext(), mSelectedSubject, lesson.id);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_BEFORE_EXAM_REVIEW);
                });
            }
        }

    }

}
