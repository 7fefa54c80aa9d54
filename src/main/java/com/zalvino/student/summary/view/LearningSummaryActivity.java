package com.zalvino.student.summary.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.UnRightScrollViewPager;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.adapter.LearningSummaryPagerAdapter;
import com.zalvino.student.summary.entity.TopicSummary;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.ArrayList;
import java.util.List;

public class LearningSummaryActivity extends BaseActivity {

    private List<BaseFragment> fragmentList = new ArrayList<>();
    private LearningSummaryPagerAdapter learningSummaryPagerAdapter;
    private UnRightScrollViewPager mPager;
    private int difficultySize = 0;
    private int easyErrorSize = 0;
    private int currentPosition;
    private float lastOffset;
    private int lastState;
    private float nowOffset;
    private int nowState;

    public static void intentTo(Context context, int difficultySize, int easyErrorSize) {
        Intent intent = new Intent(context, LearningSummaryActivity.class);
        intent.putExtra("difficultySize", difficultySize);
        intent.putExtra("easyErrorSize", easyErrorSize);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_summary);
        StatusBarUtil.setStatusBarColor(this, 0xFFFFFFFF);
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        if (fragmentList.size() > currentPosition && ((LearningSummaryFragment) fragmentList.get(currentPosition)).mCurrentTopic != null) {
            String topicId = ((LearningSummaryFragment) fragmentList.get(currentPosition)).getTopicId();
            saveBrowseData(topicId);
        }
        super.onBackPressed();
    }

    private void initView() {
        mPager = (UnRightScrollViewPager) findViewById(R.id.vp_questions);
        FragmentManager fragmentManager = getSupportFragmentManager();
        learningSummaryPagerAdapter = new LearningSummaryPagerAdapter(fragmentManager);
        mPager.setAdapter(learningSummaryPagerAdapter);
        mPager.setPageTransformer(true, new CoverCardTransformer());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                lastOffset = nowOffset;
                nowOffset = positionOffset;
                if ((nowOffset - lastOffset) > 0.65f) {
                    mPager.setOtherDirection(true);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (((LearningSummaryFragment)
                        fragmentList.get(currentPosition)).mCurrentTopic == null) {
                    return;
                }

                ((LearningSummaryFragment)
                        fragmentList.get(currentPosition)).stopMp4();
                String topidId = ((LearningSummaryFragment)
                        fragmentList.get(currentPosition)).getTopicId();
                saveBrowseData(topidId);
                currentPosition = position;
                if (currentPosition == learningSummaryPagerAdapter.getCount() - 1) {
                    topidId = ((LearningSummaryFragment)
                            fragmentList.get(currentPosition)).getTopicId();
                    saveBrowseData(topidId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                lastState = nowState;
                nowState = state;
                if (lastState == 1 && nowState == 0 && currentPosition == learningSummaryPagerAdapter.getCount() - 1) {
                    if (((LearningSummaryFragment) fragmentList.get(currentPosition)).mCurrentTopic != null) {
                        String topicId = ((LearningSummaryFragment) fragmentList.get(currentPosition)).getTopicId();
                        saveBrowseData(topicId);
                    }
                    finish();
                }
                if (state == 0) {
                    mPager.setOtherDirection(false);
                }
            }
        });

        new LearningSummaryTipDialog(LearningSummaryActivity.this).show();
    }

    private void initData() {
        difficultySize = getIntent().getIntExtra("difficultySize", 0);
        easyErrorSize = getIntent().getIntExtra("easyErrorSize", 0);
        if (MainActivity.myLastTopicSummary == null) {
            return;
        }
        int currentIndex = 0;
        List<TopicSummary> noduss = MainActivity.myLastTopicSummary.getNoduss();
        if (noduss != null && noduss.size() > 0) {
            for (int i = 0; i < noduss.size(); i++) {
                TopicSummary topicSummary = noduss.get(i);
                if (topicSummary.isRead()) {
                    continue;
                }
                topicSummary.setType(2);
                topicSummary.setIndex(currentIndex);
                fragmentList.add(LearningSummaryFragment.newFragmentInstance(difficultySize, topicSummary));
                currentIndex++;
            }
        }
        currentIndex = 0;
        List<TopicSummary> errors = MainActivity.myLastTopicSummary.getErrors();
        if (errors != null && errors.size() > 0) {
            for (int i = 0; i < errors.size(); i++) {
                TopicSummary topicSummary = errors.get(i);
                if (topicSummary.isRead()) {
                    continue;
                }
                topicSummary.setType(1);
                topicSummary.setIndex(currentIndex);
                fragmentList.add(LearningSummaryFragment.newFragmentInstance(easyErrorSize, topicSummary));
                currentIndex++;
            }
        }
        learningSummaryPagerAdapter.addAll(fragmentList);
    }

    private void saveBrowseData(String topicId) {
        int userSubjectVal = UserInfoPrefs.getInstance().getLastSelectedSubject();
        LearningSummaryRecordMap subjectData = TopicsReviewUtils.getUnSweepSummaryData(userSubjectVal, "");
        if (subjectData != null) {
            List<String> difficultyIdList = subjectData.difficultyIdList;
            List<String> easyErrorIdList = subjectData.errorIdList;

            if (difficultyIdList != null) {
                difficultyIdList.remove(topicId);
            }
            if (easyErrorIdList != null) {
                easyErrorIdList.remove(topicId);
            }
            TopicsReviewUtils.saveLearnSummaryData(userSubjectVal, subjectData);
        }
    }

}
