/*
 * Shows a read-only review of an exam's topics, one page per topic in a ViewPager, with a grid
 * popup for jumping between topics and for switching to incorrect ones only. Callers pass the
 * topic list, the answered list and the answer-record map through intentTo, which stores them in
 * static fields instead of in the Intent. onCreate builds the pager, then the popup, then fills
 * the adapter, and onDestroy clears the statics once the screen is finishing. The popup and the
 * pager drive each other: a grid pick moves the pager, a page change moves the grid's highlight,
 * and a filter change rebuilds the adapter's pages.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.adapter.TopicPageAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExamReviewTopicsActivity extends BaseActivity implements OnTopicFragmentListener {

    /**
     * These statics are how data reaches the screen, since the Intent carries none; they must be
     * assigned before the activity starts, and requestData closes the screen when
     * sAnsweredTopicList is null.
     */
    public static List<Topic> sTopicList;
    public static List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList;
    /**
     * Keyed by a topic's index in sTopicList, which is not the page index while incorrect-only
     * mode is on.
     */
    public static Map<Integer, AnswerRecord> sAnswerRecordMap;
    /**
     * Maps a page index in incorrect-only mode to that topic's index in sTopicList; cleared and
     * rebuilt on every filter change.
     */
    private SparseIntArray mIncorrectIndexToAllIndexMap = new SparseIntArray();
    private boolean mShowIncorrectOnly;

    private View btn_show_list;
    private ExamTopicGridPopupWindow2 mTopicListPopupWindow;

    private TopicPageAdapter mTopicPageAdapter;
    private ViewPager mTopicPager;

    private ViewPager.OnPageChangeListener mOnQuestionChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The statics must be set before startActivity because onCreate reads them instead of Intent
     * extras.
     */
    public static void intentTo(Context context, List<Topic> topics, List<SubmitTrainRecord.TopicInfo> answeredTopicList, Map<Integer, AnswerRecord> answerRecordMap) {
        sTopicList = topics;
        sAnsweredTopicList = answeredTopicList;
        sAnswerRecordMap = answerRecordMap;
        Intent intent = new Intent(context, ExamReviewTopicsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_review_topics);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // Order matters: initView creates the adapter that requestData fills, and initQuestionList
        // hands the static lists to the popup.
        initView();
        initQuestionList();
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static references lets the lists be collected once the screen is gone. They
        // stay while the screen is only recreated, for example on rotation.
        if (isFinishing()) {
            sTopicList = null;
            sAnsweredTopicList = null;
            sAnswerRecordMap = null;
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("考题回顾");
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());
        btn_show_list = findViewById(R.id.btn_show_list);
        btn_show_list.setOnClickListener(view -> showQuestionList());

        mTopicPageAdapter = new TopicPageAdapter(true, getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getData takes the page index, so the topic is fetched before the index is
                // remapped below.
                Topic topic = getData(position);
                if (mShowIncorrectOnly) {
                    // For example, if only the records at indexes 2 and 5 are incorrect, page 1
                    // maps to 5, so topic 5 is numbered 6 and its record is found under key 5.
                    position = mIncorrectIndexToAllIndexMap.get(position);
                }
                AnswerRecord answerRecord = null;
                if (sAnswerRecordMap != null && sAnswerRecordMap.containsKey(position)) {
                    answerRecord = sAnswerRecordMap.get(position);
                }
                // getCount() is the number of pages currently shown, so in incorrect-only mode the
                // total is the filtered count while the index passed is the full one.
                return ExamReviewTopicsPageFragment.newInstance(topic, position, getCount(), false, answerRecord);
            }
        };

        mTopicPager = (ViewPager) findViewById(R.id.vp_questions);
        mTopicPager.setAdapter(mTopicPageAdapter);
        mTopicPager.setPageTransformer(true, new CoverCardTransformer());
        mTopicPager.addOnPageChangeListener(mOnQuestionChangeListener);
        mTopicPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the grid's highlight on the page just shown; the popup may still be null
                // because it is built after initView adds this listener.
                if (mTopicListPopupWindow != null) {
                    mTopicListPopupWindow.setCurrentSelectedIndex(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void requestData() {
        // Only sAnsweredTopicList is checked here; when the static data is missing the screen
        // shows a toast and closes.
        if (sAnsweredTopicList == null) {
            ToastUtil.showToast(this, "数据处理异常：找不到题目，请退出重进");
            finish();
        } else {
            mTopicPageAdapter.clear();
            mTopicPageAdapter.addAll(sTopicList);
        }
    }

    private void initQuestionList() {
        // Builds the popup only once, so later calls keep the first data set.
        if (mTopicListPopupWindow == null) {
            mTopicListPopupWindow = new ExamTopicGridPopupWindow2(this);
            mTopicListPopupWindow.setData(sTopicList, sAnsweredTopicList);
            mTopicListPopupWindow.setOnItemSelectedListener((view, o, pos) -> mTopicPager.setCurrentItem(pos));
            // Starts the highlight on the first topic, matching the pager's starting page.
            mTopicListPopupWindow.setCurrentSelectedIndex(0);
            mTopicListPopupWindow.setOnShowDataTypeChangeListener(showIncorrectOnly -> onShowDataTypeChange(showIncorrectOnly));
        }
    }

    private void showQuestionList() {
        if (mTopicListPopupWindow == null) {
            return;
        }
        mTopicListPopupWindow.show();
    }

    private void onShowDataTypeChange(boolean showIncorrectOnly) {
        mShowIncorrectOnly = showIncorrectOnly;
        mTopicPageAdapter.clear();
        mIncorrectIndexToAllIndexMap.clear();
        if (showIncorrectOnly) {
            List<Topic> incorrectList = new ArrayList<>();
            for (int i = 0; i < sTopicList.size(); i++) {
                // Topics with no answer record are left out along with correct ones, and
                // mIncorrectIndexToAllIndexMap gets the next page index before the topic is added.
                if (sAnswerRecordMap != null && sAnswerRecordMap.containsKey(i) && !sAnswerRecordMap.get(i).correct) {
                    mIncorrectIndexToAllIndexMap.put(incorrectList.size(), i);
                    incorrectList.add(sTopicList.get(i));
                }
            }
            mTopicPageAdapter.addAll(incorrectList);
        } else {
            mTopicPageAdapter.addAll(sTopicList);
        }
        // Returns to the first page, since the previous position may not exist in the new list.
        mTopicPager.setCurrentItem(0);
    }

    @Override
    public void onAnswerTopic(Topic topic, int position, boolean correct) {

    }

    @Override
    public void OnBlankAreaClick(int position) {

    }

    @Override
    public void showTopicsChapter() {
        showQuestionList();
    }

    @Override
    public int getCurrentPosition() {
        // Gives -1 before initView has set up the pager.
        return mTopicPager != null ? mTopicPager.getCurrentItem() : -1;
    }
}
