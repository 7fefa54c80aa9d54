/*
 * Shows each distinct topic from a finished training round in a swipeable pager in study mode,
 * with a label counting how often the shown topic was answered wrong. The answer list arrives
 * through a static field set by intentTo, and onDestroy clears it only when the screen is
 * finishing. onCreate sets up the pager in initView before loadData fills it, because loadData
 * writes to the adapter and reads the pager position. mTopicList holds the same topics in the same
 * order as the pager, so a page position indexes it directly.
 */
package com.zalvino.student.training.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.training.adapter.TrainingReviewPageAdapter;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainingReviewActivity extends BaseActivity implements OnTopicFragmentListener {

    /**
     * Full attempt list, repeats included; findIncorrectCount scans it once for each topic shown.
     */
    public static List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList;

    /**
     * The list must be stored before startActivity so loadData finds it when onCreate runs.
     */
    public static void intentTo(Context context, List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList) {
        sAnsweredTopicList = mAnsweredTopicList;
        Intent intent = new Intent(context, TrainingReviewActivity.class);
        context.startActivity(intent);
    }

    private TextView tv_error_time;
    private View btn_show_list;

    private ViewPager mTopicPager;
    private TrainingReviewPageAdapter mTopicPageAdapter;
    private TrainingTopicListPopupWindow mTopicListPopupWindow;

    private List<Topic> mTopicList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_review);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        initView();

        loadData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept while the screen is only recreated, for example on rotation.
        if (isFinishing()) {
            sAnsweredTopicList = null;
        }
    }

    private void initView() {
        // The topic list popup can also be opened through showTopicsChapter from the listener
        // interface.
        findViewById(R.id.tv_left).setOnClickListener(v -> onBackPressed());

        tv_error_time = (TextView) findViewById(R.id.tv_error_time);
        btn_show_list = findViewById(R.id.btn_show_list);
        btn_show_list.setOnClickListener(v -> showTopicList());

        mTopicPager = (ViewPager) findViewById(R.id.vp_questions);
        mTopicPageAdapter = new TrainingReviewPageAdapter(getSupportFragmentManager());
        mTopicPager.setAdapter(mTopicPageAdapter);
        mTopicPager.setPageTransformer(true, new CoverCardTransformer());
        mTopicPager.addOnPageChangeListener(mOnTopicChangeListener);

        mTopicPageAdapter.setIsStudyMode(true);

    }

    /**
     * A null list, or one with no topic found in the local database, shows a toast and closes
     * the screen.
     */
    private void loadData() {
        if (sAnsweredTopicList == null) {
            ToastUtil.showToast(this, "数据处理异常：找不到题目，请退出重进");
            finish();
            return;
        }

        List<Topic> mQuestionList = new ArrayList<>();
        // Topics not found in the local database are skipped, so the pager can end up shorter than
        // the distinct answer list.
        for (SubmitTrainRecord.TopicInfo topicInfo : sAnsweredTopicList) {
            Topic t = DaoManager.getInstance().getTopicById(topicInfo.topic_id);
            if (t != null) {

                boolean isContain = false;
                for (int i = 0; i < mQuestionList.size(); i++) {
                    if (mQuestionList.get(i).id == t.id) {
                        isContain = true;
                    }
                }
                if (!isContain) { //不相同则添加

                    //题目内容末尾追加答案个数，显示（提示：XX个答案）
                    if (!t.content.matches(".*（提示：\\d个答案）$")) {
                        //统计正确选项的个数
                        List<TopicAnswerItem> options = new ArrayList<>();
                        // An option counts as right when its text equals an entry of
                        // answerResults. For options A–D with answerResults holding B and D, two
                        // options are right and （提示：2个答案） is appended. The regex check above skips
                        // content that already ends with such a hint.
                        for (int i = 0; i < t.answerOptions.size(); i++) {
                            String choice = t.answerOptions.get(i);
                            boolean isRight = false;
                            for (String rightString : t.answerResults) {
                                if (rightString.equals(choice)) {
                                    isRight = true;
                                }
                            }
                            options.add(new TopicAnswerItem(Option.valueOf(i + 1), choice, isRight));
                        }
                        int ansLength = 0;
                        for (TopicAnswerItem option : options) {
                            if (option.isRight()) {
                                ansLength += 1;
                            }
                        }
                        t.content += "（提示：" + ansLength + "个答案）";
                    }
                    mQuestionList.add(t);
                }
            }
        }
        // Clearing first means the adapter holds only this load's topics.
        mTopicPageAdapter.clear();
        mTopicPageAdapter.addAll(mQuestionList);

        // Filled in the same order as the adapter, so a pager position also indexes this list.
        mTopicList.addAll(mQuestionList);
        // Reached when every answered topic was missing from the database; the screen closes, just
        // as it does for a null list.
        if (mTopicList.isEmpty()) {
            ToastUtil.showToast(this, "数据处理异常：找不到题目，请退出重进");
            finish();
            return;
        }

        //首次显示做错次数
        int error_time = findIncorrectCount(mTopicList.get(mTopicPager.getCurrentItem()).id);
        // onPageSelected does not fire for the page shown first, so the label for the current item
        // is set here.
        if (error_time > 0) {
            tv_error_time.setVisibility(View.VISIBLE);
            tv_error_time.setText("做错次数：" + error_time + "次");
        } else {
            tv_error_time.setVisibility(View.GONE);
        }


    }

    private ViewPager.OnPageChangeListener mOnTopicChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The position comes from the pager, whose pages mirror mTopicList one to one.
            Topic t = mTopicList.get(position);
            int error_time = findIncorrectCount(t.id);
            if (error_time > 0) {
                tv_error_time.setVisibility(View.VISIBLE);
                tv_error_time.setText("做错次数：" + error_time + "次");
            } else {
                tv_error_time.setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The popup is built once, on first use, from mTopicList. Picking an item moves the pager,
     * which fires onPageSelected and updates the wrong-answer label.
     */
    private void showTopicList() {
        if (mTopicListPopupWindow == null) {
            mTopicListPopupWindow = new TrainingTopicListPopupWindow(TrainingReviewActivity.this);
            mTopicListPopupWindow.setData(mTopicList);
            mTopicListPopupWindow.setOnItemSelectedListener((v, topics, postion) -> mTopicPager.setCurrentItem(postion));
        }

        mTopicListPopupWindow.show();
    }

    @Override
    public void onAnswerTopic(Topic topic, int position, boolean isRight) {

    }

    @Override
    public void OnBlankAreaClick(int position) {

    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 only before initView has bound the pager.
        if (mTopicPager != null) {
            return mTopicPager.getCurrentItem();
        } else {
            return -1;
        }
    }

    @Override
    public void showTopicsChapter() {
        //显示所有题目
        showTopicList();
    }

    /**
     * Counts every wrong attempt of the topic, repeats included. Attempts of wrong, wrong, right
     * give 2, shown as 做错次数：2次, and a count of 0 hides the label. A null list gives 0.
     */
    private int findIncorrectCount(String topic_id) {
        int error_time = 0;
        if (sAnsweredTopicList != null) {
            for (SubmitTrainRecord.TopicInfo topics : sAnsweredTopicList) {
                if (topics.topic_id.equals(topic_id) && !topics.isRight()) {
                    error_time += 1;
                }
            }
        }
        return error_time;
    }

}
