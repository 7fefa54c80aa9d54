/*
 * Pages through the user's exam grade records from the server for one exam type and the selected
 * subject, newest first within each page. Pull to refresh starts again from page one, and load
 * more asks for the next page. Both paths end by closing the refresh or load-more animation and
 * the progress dialog. Each returned page is filtered to the selected subject and sorted by
 * creation time before it is appended. Rows show score, correct count, topic total, duration and
 * creation time, with the score colored against the passing mark from the exam setting passed in.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.exam.entity.LatestExam;
import com.zalvino.student.new_ui.bean.PageInfoResult;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Desc: 考试(日志)列表
 */

public class ExamLogListActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_EXTRA_EXAM_SETTING = "INTENT_EXTRA_EXAM_SETTING";
    public static final String INTENT_EXTRA_EXAM_TYPE = "INTENT_EXTRA_EXAM_TYPE";
    /**
     * Serves as the request size, the page number divisor and the threshold for detecting the last
     * page.
     */
    public static final int PAGE_SIZE = 20;
    private TextView tv_title;
    private TextView btn_subject;
    private MultiStateView lay_multi_state_view;
    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private RecyclerView rv_data;
    private RecyclerView.Adapter mAdapter;
    /**
     * Supplied through the intent and possibly null; only row score coloring depends on it.
     */
    private ExamSimulationSetting mExamSetting;

    private int mExamType = -1;
    private int mSelectedSubject = -1;
    private List<LatestExam> mDataList = new ArrayList<>();
    /**
     * Set once a page comes back empty or shorter than PAGE_SIZE; cleared by every refresh.
     */
    private boolean mNoMore = false;

    public static void intentTo(Context context, int examType, ExamSimulationSetting examSimulationSetting) {
        Intent intent = new Intent(context, ExamLogListActivity.class);
        intent.putExtra(INTENT_EXTRA_EXAM_TYPE, examType);
        intent.putExtra(INTENT_EXTRA_EXAM_SETTING, examSimulationSetting);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_log_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            mExamType = intent.getIntExtra(INTENT_EXTRA_EXAM_TYPE, -1);
            mExamSetting = (ExamSimulationSetting) intent.getSerializableExtra(INTENT_EXTRA_EXAM_SETTING);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        btn_subject.setText(Subject.getSubjectText(mSelectedSubject));
        // Each resume reloads from page one using the stored subject.
        loadData(true);
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_subject = (TextView) findViewById(R.id.btn_subject);
        btn_subject.setOnClickListener(this);

        lay_multi_state_view = (MultiStateView) findViewById(R.id.lay_multi_state_view);
        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        loadingView = new TwinklingRefreshLayoutLoadingView(this);
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            // Pull down restarts from the first page, while pulling up appends the next page.
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        // 数据列表初始化
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(linearlayoutManager);
        mAdapter = new MyActivityListAdapter();
        rv_data.setAdapter(mAdapter);
    }

    /**
     * With isRefresh the list and the last-page flag are reset before the request; without it, a
     * known last page just closes the loading UI without any request.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            mNoMore = false;
        } else {
            if (mNoMore) {
                loadDataFinished(isRefresh);
                dismissProgressDialog();
                return;
            }
        }
        // Next page number from the rows already held: 0 rows asks for page 1, 40 rows for page 3.
        New_ServerApi.queryExamGradeList(mDataList.size() / PAGE_SIZE + 1, PAGE_SIZE,
                mExamType, mSelectedSubject, new OnResult<PageInfoResult<LatestExam>>() {
                    @Override
                    public void onSuccess(PageInfoResult<LatestExam> result) {
                        final List<LatestExam> data = result.getList();
                        lay_multi_state_view.setViewState(0);
                        dismissProgressDialog();
                        loadDataFinished(isRefresh);
                        // A refresh clears again on success, so only the page just returned is
                        // shown.
                        if (isRefresh) {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // An empty or missing page marks the end and adds nothing.
                        if (data == null || data.isEmpty()) {
                            loadingView.setHintNoneMoreData();
                            mNoMore = true;
                            return;
                        }
                        // A short page is still added, but no further page will be requested.
                        if (data.size() < PAGE_SIZE) {
                            loadingView.setHintNoneMoreData();
                            mNoMore = true;
                        }
                        //筛选出 当前科目
                        Iterator<LatestExam> it = data.iterator();
                        while (it.hasNext()) {
                            LatestExam exam = it.next();
                            if (exam.subject != mSelectedSubject) {
                                it.remove();
                            }
                        }
                        //按时间 降序排列
                        Collections.sort(data, new SizeComparatorInc());
                        mDataList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(@NotNull final ApiException error) {
                        dismissProgressDialog();
                        loadDataFinished(isRefresh);
                        lay_multi_state_view.setViewState(2);
                    }
                });
    }

    // 按创建时间降序
    class SizeComparatorInc implements Comparator<LatestExam> {

        @Override
        public int compare(LatestExam s1, LatestExam s2) {
            // Newer records sort first: create times 200 and 100 return -1, placing 200 ahead, and
            // equal times return 0.
            if (s1.create_time == s2.create_time) {
                return 0;
            } else if (s1.create_time > s2.create_time) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Closes the progress dialog and whichever animation, refresh or load more, matches the
     * request.
     */
    private void loadDataFinished(boolean isRefresh) {
        dismissProgressDialog();
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            // The subject switch is kept only in this field, not saved to preferences, so the next
            // onResume puts back the stored subject.
            case R.id.btn_subject:
                showProgressDialog("科目切换中...");
                switch (mSelectedSubject) {
                    case 1:
                        mSelectedSubject = 4;
                        btn_subject.setText(Subject.SUBJECT_4.getName());
                        break;
                    case 4:
                        mSelectedSubject = 1;
                        btn_subject.setText(Subject.SUBJECT_1.getName());
                        break;
                }
                loadData(true);
                break;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_exam_log;
        TextView tv_score;
        TextView tv_correct_count;
        TextView tv_total_topic_count;
        TextView tv_total_time;
        TextView tv_exam_time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
            tv_correct_count = (TextView) itemView.findViewById(R.id.tv_correct_count);
            tv_total_topic_count = (TextView) itemView.findViewById(R.id.tv_total_topic_count);
            tv_total_time = (TextView) itemView.findViewById(R.id.tv_total_time);
            tv_exam_time = (TextView) itemView.findViewById(R.id.tv_exam_time);
        }

        public void bind(final LatestExam exam) {
            tv_score.setTextColor(Color.parseColor("#1CB57E"));
            // The score is colored for a pass by default; with a setting present, a score below
            // its passing mark gets the fail color instead.
            if (mExamSetting != null) {
                if (exam.score < mExamSetting.passingmark) {
                    tv_score.setTextColor(Color.parseColor("#FB4640"));
                } else {
                    tv_score.setTextColor(Color.parseColor("#1CB57E"));
                }
            }
            TextViewUtils.setTextOrEmpty(tv_score, exam.score + "");
            TextViewUtils.setTextOrEmpty(tv_correct_count, exam.topic_correct + "");
            // The topic total is fixed by subject: 100 for subject 1, 50 for any other.
            TextViewUtils.setTextOrEmpty(tv_total_topic_count, exam.subject == 1 ? "100" : "50");
            // The duration is multiplied by 60 before formatting, so it is handled as minutes: 75
            // becomes 4500 seconds and shows as 01:15:00.
            TextViewUtils.setTextOrEmpty(tv_total_time, formatTime(exam.train_time * 60));
            TextViewUtils.setTextOrEmpty(tv_exam_time, DateTimeUtils.friendlyTime(exam.create_time, true));
        }

        /**
         * Splits seconds into zero-padded hours, minutes and seconds; hours are not wrapped, so
         * 90000 seconds gives 25:00:00.
         */
        private String formatTime(long second) {
            long min = second / 60;
            long hour = min / 60;
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min % 60, second % 60);
        }
    }

    class MyActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    ItemViewHolder.ITEM_RESOURCE, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every row uses ItemViewHolder, so this cast matches what onCreateViewHolder returns.
            ItemViewHolder activityItemViewHolder = (ItemViewHolder) holder;
            activityItemViewHolder.bind(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }
}
