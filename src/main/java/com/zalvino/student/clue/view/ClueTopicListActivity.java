/*
 * Pager screen for studying the questions attached to a clue. intentTo parks the topic list in the
 * static sTopicList and passes the clue name, skill name and start position as extras. onCreate
 * reads them and builds the pager; requestData then copies the topics into mTopicList, tags each
 * question with its answer count and jumps to the start page. A bottom popup listing the same
 * topics is created on first use, follows the pager through onPageSelected and moves the pager
 * when a row is picked.
 */
package com.zalvino.student.clue.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.adapter.TopicPageAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.view.BasicTopicFragment;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ClueTopicListActivity extends BaseActivity implements OnTopicFragmentListener {

    public static final String INTENT_EXTRA_CLUE_NAME = "INTENT_EXTRA_CLUE_NAME";
    public static final String INTENT_EXTRA_SKILL_NAME = "INTENT_EXTRA_SKILL_NAME";
    public static final String INTENT_EXTRA_POSITION = "INTENT_EXTRA_POSITION";

    /**
     * Hand-off slot for the topic list, since only the names and position go through the intent;
     * intentTo must set it before the activity is created.
     */
    public static List<Topic> sTopicList;

    public static void intentTo(Context context, final String clueName, String skillName, List<Topic> topics, int position) {
        // Stored before startActivity so onCreate of the new instance can read it.
        sTopicList = topics;
        Intent intent = new Intent(context, ClueTopicListActivity.class);
        intent.putExtra(INTENT_EXTRA_CLUE_NAME, clueName);
        intent.putExtra(INTENT_EXTRA_SKILL_NAME, skillName);
        intent.putExtra(INTENT_EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    private String mClueName;
    private String mSkillName;
    private int mPosition = 0;
    private ViewPager mTopicPager;
    private TopicPageAdapter mTopicPageAdapter;
    private View btn_show_list;
    private ClueTopicListPopupWindow mTopicListPopupWindow;
    /**
     * Topics as shown in the pager; the popup list is filled from it.
     */
    List<Topic> mTopicList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_topic_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        Intent intent = getIntent();
        if (intent != null) {
            mClueName = intent.getStringExtra(INTENT_EXTRA_CLUE_NAME);
            mSkillName = intent.getStringExtra(INTENT_EXTRA_SKILL_NAME);
            mPosition = intent.getIntExtra(INTENT_EXTRA_POSITION, 0);
        }
        initView();
        // requestData runs after initView because it fills the adapter and pager created there.
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the topics are not kept after the page closes. It stays
        // while the page is only recreated, for example on rotation, so the new instance finds it.
        if (isFinishing()) {
            sTopicList = null;
        }
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());
        btn_show_list = findViewById(R.id.btn_show_list);
        btn_show_list.setOnClickListener(view -> showTopicList());
        mTopicPager = (ViewPager) findViewById(R.id.vp_questions);
        mTopicPageAdapter = new ClueTopicPageAdapter(getSupportFragmentManager());
        mTopicPager.setAdapter(mTopicPageAdapter);
        mTopicPager.setPageTransformer(true, new CoverCardTransformer());
        mTopicPager.addOnPageChangeListener(mOnTopicChangeListener);
        // Study mode is passed to each ClueTopicPageFragment built in
        // ClueTopicPageAdapter.getItem.
        mTopicPageAdapter.setIsStudyMode(true);
    }

    class ClueTopicPageAdapter extends TopicPageAdapter {

        public ClueTopicPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The inherited isMockTest flag selects the fragment type; otherwise the page carries
            // the skill and clue names and the inherited isStudyMode flag.
            Topic topic = getData(position);
            if (isMockTest) {
                return BasicTopicFragment.newMockTestInstance(topic, position, getCount());
            } else {
                return ClueTopicPageFragment.newInstance(mSkillName, mClueName, topic, position, getCount(), isStudyMode);
            }
        }
    }

    // 请求数据
    private void requestData() {
        // No list means the page was opened without intentTo or after the static slot was cleared;
        // the user is told and the page closes.
        if (sTopicList == null) {
            ToastUtil.showToast(this, "数据处理异常：找不到题目，请退出重进");
            finish();
            return;
        }
        for (Topic topic : sTopicList) {

            // The topics are the same objects the caller passed, so a suffix from an earlier visit
            // is still there; this check keeps it from being added twice.
            if (!topic.content.matches(".*（提示：\\d个答案）$")) {
                // 在题目后标记答案个数
                int count = 0;
                // Counts each option equal to some result, once per matching result. Example:
                // options A, B, C, D and results A, C give 2, so the content ends with （提示：2个答案）.
                for (String option : topic.answerOptions) {
                    for (String result : topic.answerResults) {
                        if (option.equals(result)) {
                            count++;
                        }
                    }
                }
                topic.content = topic.content + "（提示：" + count + "个答案）";
            }
            mTopicList.add(topic);
        }
        // Replaces whatever the adapter held with the prepared list.
        mTopicPageAdapter.clear();
        mTopicPageAdapter.addAll(mTopicList);
        // Opens on the question the caller chose.
        mTopicPager.setCurrentItem(mPosition);
    }

    private void showTopicList() {
        getTopicListPopupWindow().show();
    }

    private ClueTopicListPopupWindow getTopicListPopupWindow() {
        // Built on first use and filled from mTopicList at that moment; both showTopicList and
        // onPageSelected go through here.
        if (mTopicListPopupWindow == null) {
            mTopicListPopupWindow = new ClueTopicListPopupWindow(this);
            mTopicListPopupWindow.setData(mTopicList);
            // Picking a row that differs from the current page moves the pager, which fires
            // onPageSelected and updates the popup's highlight.
            mTopicListPopupWindow.setOnItemSelectedListener((view, topic, position) -> {
                mTopicPager.setCurrentItem(position);
            });
        }
        return mTopicListPopupWindow;
    }

    @Override
    public void onAnswerTopic(Topic topic, int position, boolean isRight) {

    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 before the pager exists.
        if (mTopicPager != null) {
            return mTopicPager.getCurrentItem();
        }
        return -1;
    }

    @Override
    public void showTopicsChapter() {
        // 显示题目列表
        showTopicList();
    }

    @Override
    public void OnBlankAreaClick(int position) {

    }

    private ViewPager.OnPageChangeListener mOnTopicChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps the highlighted row in step with the visible page, creating the popup if
            // needed.
            getTopicListPopupWindow().setCurrentPosition(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
