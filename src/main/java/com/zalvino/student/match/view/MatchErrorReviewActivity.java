/*
 * Shows a swipeable review of a finished match's questions, one card per question, with the
 * player's recorded answer attached where there is one. A caller hands over the answered question
 * list and the answer records through static fields via intentTo. onCreate builds the pager in
 * initView before requestData fills it, because requestData writes into the adapter that initView
 * creates. requestData looks each question up in the local database, adds a hint giving the number
 * of right answers, and re-keys the answer records to the page index that the adapter's getItem
 * reads. A popup list of the same questions jumps the pager to a chosen page.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.adapter.TopicPageAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchErrorReviewActivity extends BaseActivity implements OnTopicFragmentListener {
    private ViewPager mQuestionPager;

    private List<Topic> mTopicList = new ArrayList<>();
    /**
     * Answer records keyed by page position in mTopicList, not by index in the incoming list; a
     * page with no key shows its question with no recorded answer.
     */
    private Map<Integer, AnswerRecord> mIncorrectAnswerRecordMap = new HashMap<>();

    private TopicPageAdapter mQuestionPageAdapter;

    private MatchTopicListPopupWindow mQuestionListPopupWindow;

    private View btn_show_list;

    /**
     * Hand-off from intentTo to onCreate; requestData reads these fields when the screen is
     * created, not when intentTo is called.
     */
    public static List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList;
    public static Map<Integer, AnswerRecord> sAnswerRecordMap;

    /**
     * Either argument may be null: a null question list makes the screen show an error toast and
     * close, and a null map leaves every page without an answer record.
     */
    public static void intentTo(Context context, List<SubmitTrainRecord.TopicInfo> answered_topic_list, Map<Integer, AnswerRecord> answer_record_map) {
        sAnsweredTopicList = answered_topic_list;
        sAnswerRecordMap = answer_record_map;
        context.startActivity(new Intent(context, MatchErrorReviewActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_error_review);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));
        initView();
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear the static hand-off once the screen is gone, so the lists are not held after it
        // closes; not while it is only recreated, for example on rotation.
        if (isFinishing()) {
            sAnsweredTopicList = null;
            sAnswerRecordMap = null;
        }
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener((view) -> onBackPressed());
        btn_show_list = findViewById(R.id.btn_show_list);
        btn_show_list.setOnClickListener((view) -> showQuestionList());

        // 题目的adapter
        mQuestionPager = findViewById(R.id.vp_questions);
        mQuestionPageAdapter = new TopicPageAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Topic topic = getData(position);
                // Looks up by page position, matching the keys written in requestData; a missing
                // key gives null, and the page fragment then marks no selected options.
                AnswerRecord answerRecord = (mIncorrectAnswerRecordMap != null && mIncorrectAnswerRecordMap.containsKey(position)) ? mIncorrectAnswerRecordMap.get(position) : null;
                return MatchErrorReviewPageFragment.newInstance(topic, position, getCount(), false, answerRecord);
            }
        };
        mQuestionPager.setAdapter(mQuestionPageAdapter);
        mQuestionPager.setPageTransformer(true, new CoverCardTransformer());
        mQuestionPager.addOnPageChangeListener(mOnQuestionChangeListener);
    }

    /**
     * Builds the pages in the order of the incoming list, dropping any question id the database
     * does not return, then replaces the adapter contents in one step.
     */
    private void requestData() {
        if (sAnsweredTopicList == null) {
            ToastUtil.showToast(this, "数据处理异常：找不到题目，请退出重进");
            finish();
            return;
        }
        for (int i = 0; i < sAnsweredTopicList.size(); i++) {
            SubmitTrainRecord.TopicInfo topicInfo = sAnsweredTopicList.get(i);
            Topic topic = DaoManager.getInstance().getTopicById(topicInfo.topic_id);
            if (topic != null) {
                // Text that already ends with the hint (a single digit) is left as it is, so a
                // question never gets the hint twice.
                if (!topic.content.matches(".*（提示：\\d个答案）$")) {
                    // 获取答案选项列表
                    ArrayList<TopicAnswerItem> answerItemList = new ArrayList<>();
                    for (int j = 0; j < topic.answerOptions.size(); j++) {
                        String answerOption = topic.answerOptions.get(j);
                        boolean isRight = false;
                        for (String answerResult : topic.answerResults) {
                            if (answerResult.equals(answerOption)) {
                                isRight = true;
                                break;
                            }
                        }
                        // Options are numbered from 1 in list order, and an option is right when
                        // its text equals any entry of answerResults; for options A, B, C, D with
                        // results B and D, items 2 and 4 are marked right.
                        answerItemList.add(new TopicAnswerItem(Option.valueOf(j + 1), answerOption, isRight));
                    }
                    // 统计正确答案个数
                    int number_of_right_answer = 0;
                    for (TopicAnswerItem answerItem : answerItemList) {
                        if (answerItem.isRight()) {
                            number_of_right_answer++;
                        }
                    }
                    // With the example above the count is 2, so the text gains a hint for two
                    // answers; this changes the content field of the Topic returned by the
                    // database lookup.
                    topic.content = topic.content += "（提示：" + number_of_right_answer + "个答案）";
                }

                // Records are indexed by position in the incoming list but stored under the next
                // page position: with three ids where the second is not in the database, the
                // record at index 2 is stored under page 1.
                if (sAnswerRecordMap != null && sAnswerRecordMap.containsKey(i)) {
                    mIncorrectAnswerRecordMap.put(mTopicList.size(), sAnswerRecordMap.get(i));
                }
                mTopicList.add(topic);
            }
        }

        // Clearing first leaves the adapter holding exactly mTopicList even if it had pages
        // before.
        mQuestionPageAdapter.clear();
        mQuestionPageAdapter.addAll(mTopicList);
    }

    @Override
    public void onAnswerTopic(Topic topic, int topicPosition, boolean correct) {

    }

    private void showQuestionList() {
        // The popup is built on first use and reused afterwards; its data is set only at creation,
        // from mTopicList as requestData left it.
        if (mQuestionListPopupWindow == null) {
            mQuestionListPopupWindow = new MatchTopicListPopupWindow(this);
            mQuestionListPopupWindow.setData(mTopicList);
            mQuestionListPopupWindow.setOnItemSelectedListener((view, topic, position) -> mQuestionPager.setCurrentItem(position));
        }
        mQuestionListPopupWindow.show();
    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 while the pager does not exist, before initView has run.
        return mQuestionPager != null ? mQuestionPager.getCurrentItem() : -1;
    }

    @Override
    public void OnBlankAreaClick(int position) {

    }

    @Override
    public void showTopicsChapter() {
        showQuestionList();
    }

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

}
