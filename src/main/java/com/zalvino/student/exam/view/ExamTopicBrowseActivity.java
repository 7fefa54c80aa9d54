/*
 * Lets the user page through every topic of one exam lesson in a ViewPager, starting at the
 * position saved for that lesson and marking topics seen before. Topic ids come from the lesson
 * record and the topics are read from the database on a worker thread. The adapter is filled on
 * the UI thread, but only if the activity is still alive and the lesson has not changed in the
 * meantime. Each page selection goes through checkBrowsed, which updates the browsed marker and
 * the session lists, and the position is saved. A chapter popup can switch lessons or jump to a
 * topic, and pressing back writes the newly browsed ids to the database, updates task progress and
 * sends an event.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UploadedBrowsedTopicIdsEvent;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.entity.TaskType;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.adapter.TopicPageAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.topic.view.TopicsChapterPopupWindow;
import com.zalvino.student.utils.DataSyncUtil;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目浏览
 */
public class ExamTopicBrowseActivity extends BaseActivity implements OnTopicFragmentListener {

    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_LESSONID = "INTENT_EXTRA_LESSONID";
    /**
     * Ids of the current lesson's topics; onDestroy sets this to null, and the load callback
     * checks for that to drop results that arrive after destruction.
     */
    public List<String> sTopicIDList = new ArrayList<>();

    public static void intentTo(Context context, int subject, String lessonId) {
        Intent i = new Intent(context, ExamTopicBrowseActivity.class);
        i.putExtra(INTENT_EXTRA_SUBJECT, subject);
        i.putExtra(INTENT_EXTRA_LESSONID, lessonId);
        context.startActivity(i);
    }

    private TextView tv_title;
    private View btn_show_list;
    private ViewPager mTopicPager;
    private TopicPageAdapter mQuestionPageAdapter;
    private View tv_browsed;

    private int mSubject = -1;
    /**
     * The lesson being shown; loadData results for any other lesson are discarded.
     */
    private String currentLessonId = "";
    private List<Topic> mTopicList = new ArrayList<>();
    /**
     * Topics first seen in this session that had no local browsed record; they are written to the
     * database on back.
     */
    private List<String> mBrowsedTopicIdList = new ArrayList<>();
    /**
     * Gets an id on every page selection, repeats included, so its size counts views rather than
     * distinct topics; it feeds the task progress.
     */
    private List<String> mCurrentBrowsedTopicIdList = new ArrayList<>();
    /**
     * Restored once in onCreate and passed to the popup; page changes do not update it.
     */
    private int lastPosition = 0;

    private TopicsChapterPopupWindow topicsChapterPopupWindow;

    /**
     * Pager indexes of topics newly marked in this session, which the popup shows; cleared on each
     * loadData.
     */
    private List<Integer> mCurrentBrowsedIndexList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_review_topics);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        Intent intent = getIntent();
        if (intent != null) {
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
            currentLessonId = intent.getStringExtra(INTENT_EXTRA_LESSONID);

            // A saved review record, if there is one, supplies the page to resume at; otherwise
            // paging starts at the first page.
            TopicsReviewMsg msg = TopicsReviewUtils.checkBrowseTopicsReview(currentLessonId);
            if (msg != null) {
                lastPosition = msg.getLastPosition();
            }
        }

        initView();
        loadData(lastPosition, currentLessonId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (topicsChapterPopupWindow!=null){
            topicsChapterPopupWindow.destroy();
        }
        sTopicIDList.clear();
        sTopicIDList = null;
    }

    private ViewPager.OnPageChangeListener mOnQuestionChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            checkBrowsed(position);

            // Stores the position per lesson so a later visit to the same lesson resumes here.
            TopicsReviewUtils.saveBrowseTopicReviewData(currentLessonId, position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onBackPressed() {
        // The upload runs after super in the same call, so it still happens even though the
        // activity is finishing.
        super.onBackPressed();

        uploadBrowsedTopicIdList();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());

        tv_browsed = findViewById(R.id.tv_browsed);

        mQuestionPageAdapter = new TopicPageAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ExamReviewTopicsPageFragment.newInstance(getData(position), position, getCount(), false, null);
            }
        };

        mTopicPager = (ViewPager) findViewById(R.id.vp_questions);
        mTopicPager.setAdapter(mQuestionPageAdapter);
        // The true argument draws pages in reverse order, as the cover-card transformer needs.
        mTopicPager.setPageTransformer(true, new CoverCardTransformer());//动画
        mTopicPager.addOnPageChangeListener(mOnQuestionChangeListener);

        initTopicChapterPopupWindow();
    }

    private void loadData(int position, String lessonId) {
        // Both lists are cleared first so a lesson switch never mixes old and new topics.
        if (sTopicIDList != null) {
            sTopicIDList.clear();
        }
        if (mTopicList != null) {
            mTopicList.clear();
        }
        ExamLesson lesson = DaoManager.getInstance().getExamLessonById(lessonId);
        if (lesson != null) {
            if (lesson.topic_ids != null) {
                sTopicIDList.addAll(lesson.topic_ids);
            }
        }
        // A lesson with no ids, or one not found in the database, closes the screen with a toast.
        if (sTopicIDList == null || sTopicIDList.size() == 0) {
            ToastUtil.showToast(this, "暂无题目");
            finish();
            return;
        }

        showProgressDialog("数据加载中，请稍候...");

        mCurrentBrowsedIndexList.clear();

        // The worker thread gets a copy, so clearing or nulling sTopicIDList on the UI thread
        // cannot affect the query.
        final List<String> topicIds = new ArrayList<>(sTopicIDList);
        ThreadManager.getInstance().execute(() -> {
            List<Topic> topicList = DaoManager.getInstance().getTopicByIds(topicIds);
            runOnUiThread(() -> {
                // Drops the result if onDestroy ran or the user switched lessons before the query
                // finished; picking lesson B while lesson A is loading, for example, makes A's
                // callback return here.
                if (sTopicIDList == null || !TextUtils.equals(lessonId, currentLessonId)) {
                    return;
                }
                mTopicList.clear();
                mTopicList.addAll(topicList);
                tv_title.setText(lesson == null ? "" : lesson.name);
                mQuestionPageAdapter.clear();
                mQuestionPageAdapter.addAll(mTopicList);

                // 设置上次对页索引号
                // ViewPager does not call onPageSelected when the page does not change, so that
                // page is marked here.
                if (mTopicPager.getCurrentItem() != position) {
                    mTopicPager.setCurrentItem(position, true);
                } else {
                    checkBrowsed(position);
                }
                dismissProgressDialog();
            });
        });

    }

    /*** 题目列表popup */
    private void initTopicChapterPopupWindow() {
        if (topicsChapterPopupWindow == null) {
            topicsChapterPopupWindow = new TopicsChapterPopupWindow(this, new TopicsChapterPopupWindow.PopupWindowOnclickListener() {
                @Override
                public void onChapterItemClick(ExamLesson examLesson) {
                    chooseChapter(examLesson);
                }

                @Override
                public void onSerialNumberItemClick(ExamLesson examLesson, int serialNumber) {
                    if (examLesson != null) {
                        Log.e("messon", "当前课节ID：" + currentLessonId + " 返回的：" + examLesson.getId());
                        // Within the current lesson the pager jumps only for a valid index;
                        // otherwise the click just closes the popup.
                        if (TextUtils.equals(examLesson.getId(), currentLessonId)) {//本课节
                            if (serialNumber >= 0 && serialNumber < mQuestionPageAdapter.getCount()) {
                                mTopicPager.setCurrentItem(serialNumber, true);
                            }
                            currentLessonId = examLesson.getId();
                        } else {
                            // currentLessonId is changed before loadData so that the load's
                            // stale-result check accepts the new lesson.
                            currentLessonId = examLesson.getId();
                            loadData(serialNumber, currentLessonId);
                        }
                    }
                    // Dismisses the popup after every click, including one with a null lesson.
                    topicsChapterPopupWindow.dismiss();
                }
            }, lastPosition, currentLessonId);
        }
    }

    private void chooseChapter(ExamLesson examLesson) {
        if (examLesson == null) return;

        showProgressDialog();
        ThreadManager.getInstance().execute(() -> {
            // Reads the chosen lesson's topics and saved position off the UI thread and hands them
            // to the popup with an empty browsed-index list; the pager itself stays on the current
            // lesson.
            List<Topic> topicList = DaoManager.getInstance().getTopicByIds(examLesson.topic_ids);
            TopicsReviewMsg msg = TopicsReviewUtils.checkBrowseTopicsReview(examLesson.id);
            runOnUiThread(() -> {
                topicsChapterPopupWindow.notifySerialData(topicList, new ArrayList<>(), examLesson, msg != null ? msg.getLastPosition() : 0);
                dismissProgressDialogRightOff();
            });
        });
    }

    private void showTopicGridPopupWindow() {
        if (topicsChapterPopupWindow != null) {
            // The popup receives the loaded topics, this session's newly marked indexes and the
            // lastPosition set in onCreate.
            ExamLesson lesson = DaoManager.getInstance().getExamLessonById(currentLessonId);
            topicsChapterPopupWindow.seSerialNumberPopData(mTopicList, mCurrentBrowsedIndexList,
                    lesson, lastPosition);
        }
    }

    /***
     * 上传记录下的已浏览题目IDList
     */
    private void uploadBrowsedTopicIdList() {
        // Progress grows by the number of page views in this session, repeats included.
        TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.BRUSH_TOPICS,
                mCurrentBrowsedTopicIdList.size());

        updateTopicIsBrowsed(mSubject, mBrowsedTopicIdList,
                mCurrentBrowsedTopicIdList);
        EventManager.sendEvent(new UploadedBrowsedTopicIdsEvent());
    }

    private void updateTopicIsBrowsed(int subject, List<String> browsed, List<String> recentlyBrowsed) {
        // Only topics newly seen in this session are written, and the subject's browsed count
        // grows by the same number; four new topics raise it by 4.
        for (String topicId : browsed) {
            DaoManager.getInstance().updateTopicIsBrowsed(topicId, true);
        }
        DataSyncUtil.increaseBrowsedTopicCount(subject, browsed.size());
    }

    @Override
    public void OnBlankAreaClick(int position) {
    }

    /***
     * 检测题目是否已浏览
     */
    private void checkBrowsed(int serialNumber) {
        // Positions outside the loaded list, such as a selection before the data arrives, are
        // ignored.
        if (serialNumber < 0 || serialNumber >= mTopicList.size()) {
            return;
        }

        Topic topic = mTopicList.get(serialNumber);
        if (topic != null) {
            // The id is recorded before the browsed check, so every view counts, even for topics
            // seen before.
            mCurrentBrowsedTopicIdList.add(topic.id);
            TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(topic.id);
            // A stored browsed flag shows the marker and leaves the session lists unchanged.
            if (topicExtra != null && topicExtra.browsed) { //本地有浏览记录
                tv_browsed.setVisibility(View.VISIBLE);
                return;
            }

            // 判断是否浏览过
            boolean isTrueBrowse = false;
            for (String topicId : mBrowsedTopicIdList) {
                if (topicId.equals(topic.id)) {
                    isTrueBrowse = true;
                    break;
                }
            }

            // The first view of a topic in a session hides the marker and records the topic, and
            // returning to it shows the marker; first selecting page 3 hides the marker and adds
            // index 3, and reselecting page 3 shows it.
            if (isTrueBrowse) {
                tv_browsed.setVisibility(View.VISIBLE);
            } else {
                tv_browsed.setVisibility(View.GONE);
                mBrowsedTopicIdList.add(topic.id);
                //将已浏览过标记的题目索引放进 mCurrentBrowsedIndexList
                if (topicsChapterPopupWindow != null) {
                    // The index is kept only if the popup exists; initView creates it before any
                    // load.
                    mCurrentBrowsedIndexList.add(serialNumber);
                }
            }
        } else {
            tv_browsed.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 before the pager is bound.
        return null == mTopicPager ? -1 : mTopicPager.getCurrentItem();
    }

    @Override
    public void showTopicsChapter() {
        showTopicGridPopupWindow();
    }

    @Override
    public void onAnswerTopic(Topic topic, int position, boolean isTrue) {

    }

}
