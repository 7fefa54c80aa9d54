/*
 * Browses a list of topics one page at a time in a ViewPager, each page a
 * TopicCollectionBrowseFragment in study mode. intentTo stores the list in the static sTopicList
 * and passes only the start position in the Intent, so it has to run before the activity is
 * created. onCreate reads that position, builds the adapter, fills it from the static list and
 * jumps to the position. The list is released once the activity finishes. Of the listener
 * callbacks, only getCurrentPosition does anything.
 */
package com.zalvino.student.topic.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.adapter.TopicPageAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.List;

public class TopicCollectionBrowseActivity extends BaseActivity implements OnTopicFragmentListener {

    public static final String INTENT_EXTRA_CURRENT_INIT_POSITION = "INTENT_EXTRA_CURRENT_INIT_POSITION";

    /**
     * Shared between intentTo and loadData; it is kept in a static field rather than sent through
     * the Intent.
     */
    public static List<Topic> sTopicList;

    private int mInitPosition;
    private ViewPager mTopicPager;
    private TopicPageAdapter mTopicPageAdapter;

    public static void intentTo(Context context, List<Topic> topicList, int currentPos) {
        sTopicList = topicList;
        Intent intent = new Intent(context, TopicCollectionBrowseActivity.class);
        intent.putExtra(INTENT_EXTRA_CURRENT_INIT_POSITION, currentPos);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_collection_browse);
        StatusBarUtil.setStatusBarColor(this, android.graphics.Color.WHITE);
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to page 0 when the extra is missing.
            mInitPosition = intent.getIntExtra(INTENT_EXTRA_CURRENT_INIT_POSITION, 0);
        }
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference so the list is not kept after the screen closes, but not while the
        // screen is only recreated, for example on rotation.
        if (isFinishing()) {
            sTopicList = null;
        }
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        mTopicPager = findViewById(R.id.vp_questions);
        mTopicPageAdapter = new TopicPageAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is built from the adapter's topic at that position plus the position
                // and total count, always in study mode.
                return TopicCollectionBrowseFragment.newInstance(getData(position), position, getCount(), true);
            }
        };
        mTopicPageAdapter.setIsStudyMode(true);
        mTopicPager.setAdapter(mTopicPageAdapter);
        mTopicPager.setPageTransformer(true, new CoverCardTransformer());
    }

    private void loadData() {
        // Clearing first keeps a repeated call from adding the topics twice.
        mTopicPageAdapter.clear();
        // The list is null if intentTo did not run in this process, leaving the pager empty.
        if (sTopicList != null) {
            mTopicPageAdapter.addAll(sTopicList);
        }
        // ViewPager clamps a position past the end of the list to the last page.
        mTopicPager.setCurrentItem(mInitPosition);
    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 before initView has assigned the pager.
        return mTopicPager != null ? mTopicPager.getCurrentItem() : -1;
    }

    @Override
    public void onAnswerTopic(Topic topic, int position, boolean isUserSubmit) {

    }

    @Override
    public void showTopicsChapter() {

    }

    @Override
    public void OnBlankAreaClick(int position) {
    }
}
