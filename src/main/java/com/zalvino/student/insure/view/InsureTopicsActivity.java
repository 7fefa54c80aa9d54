/*
 * Shows the topics of one exam lesson as a swipeable pager and records the user's answers.
 * loadData reads topic ids and topics from the local database on a worker thread, counts earlier
 * right and wrong records, and then fills the adapter on the UI thread. Each answer comes back
 * through onAnswer, which stores a record locally, keeps it in a list for uploadInsureTopicRecord,
 * and saves the current page so the lesson can resume later. A chapter popup lets the user switch
 * lessons or jump to a topic, and trying to swipe past the last page opens the same topic grid.
 */
package com.zalvino.student.insure.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.DoneTopicRecordReq;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.insure.adapter.InsureTopicPagerAdapter;
import com.zalvino.student.insure.callback.TopicAnswerCallback;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.insure.entity.RequestInsureTopicRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.DoTopicsTimeUtils;
import com.zalvino.student.task.view.NoPrivilegeDialog;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 做保险题页面
 */
public class InsureTopicsActivity extends BaseActivity implements TopicAnswerCallback {
    /**
     * Keys that intentTo writes and onCreate reads; the extras carry the subject, the lesson id
     * and the starting topic index.
     */
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_LESSONID = "INTENT_EXTRA_LESSONID";
    public static final String INTENT_EXTRA_POSITION = "INTENT_EXTRA_POSITION";

    /**
     * Stays 1 when the intent has no subject extra; it is passed on to each page fragment, the
     * read-before-do screen and the answer timer.
     */
    private int mSubject = 1;
    private ViewPager mTopicPager;
    private TextView tv_current_progress;
    private TextView tv_question_count;  //题的总数量
    private TextView tv_error_count;
    private TextView tv_right_count;
    private View tvRead;
    private TextView tv_title;

    private InsureTopicPagerAdapter mQuestionPageAdapter;
    private InsureTopicsChapterPopupWindow insureTopicsChapterPopupWindow;
    /**
     * One list instance is shared by the worker thread in loadData, which clears and refills it,
     * and by UI callbacks such as onPageSelected, which index into it.
     */
    private List<Topic> mTopicList = new ArrayList<>();
    private Gson gson = new Gson();

    /**
     * 当前题目所在位置
     */
    private int position;

    private TopicsReviewMsg lastTopicsReviewMsg = null;
    /**
     * Starting index from the intent; it is also handed to the chapter popup when the popup is
     * built.
     */
    private int lastPosition = 0;

    /**
     * Set from the intent and replaced when the popup picks a topic in another lesson; it keys the
     * saved review position and the lesson lookup in showSerialNumberList.
     */
    private String currentLessonId = "";

    /**
     * Puts the subject, lesson id and starting index into the extras that onCreate reads back.
     */
    public static void intentTo(Context context, int subject, String lessonId, int lastPosition) {
        Intent intent = new Intent(context, InsureTopicsActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_LESSONID, lessonId);
        intent.putExtra(INTENT_EXTRA_POSITION, lastPosition);
        context.startActivity(intent);
    }

    /**
     * Grows by one record per answer in saveInsureDoRecord and is emptied only after a successful
     * upload.
     */
    public List<InsureTopicRecord> insureTopicRecordList = new ArrayList<>();

    /**
     * Refreshes the collect button and the counters; position is zero-based, so with position 4 of
     * 20 topics the labels read "5" and "/20".
     */
    public void chnageBotUi() {
        initIsCollected();
        tv_error_count.setText(errorCount + "");
        tv_right_count.setText(rightCount + "");
        tv_current_progress.setText((position + 1) + "");
        tv_question_count.setText("/" + mTopicList.size());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insure_topics);
        StatusBarUtil.setStatusBarColor(this, -1);
        Intent intent = getIntent();
        // Without an intent the defaults stay in place: subject 1, lesson id "" and index 0.
        if (intent != null) {
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
            currentLessonId = intent.getStringExtra(INTENT_EXTRA_LESSONID);
            lastPosition = intent.getIntExtra(INTENT_EXTRA_POSITION, 0);
        }
        initView();
        // showList is true only here, so the topic grid opens automatically after the first load.
        loadData(lastPosition, currentLessonId, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (insureTopicsChapterPopupWindow != null) {
            insureTopicsChapterPopupWindow.destroy();
        }

        // Stores the pager's page for this lesson on every destroy, so a later visit can start
        // from it.
        TopicsReviewUtils.saveInsureTopicReviewData(currentLessonId, mTopicPager.getCurrentItem());

        if (doTopicsTimeUtils != null) {
            // Ends the timer for this subject as the screen closes.
            doTopicsTimeUtils.destroy(true, mSubject);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_current_progress = (TextView) findViewById(R.id.tv_current_index);
        tv_question_count = (TextView) findViewById(R.id.tv_total_count);
        tvCollection = (TextView) findViewById(R.id.tv_collection);
        ivCollection = (ImageView) findViewById(R.id.iv_collection);
        tv_right_count = (TextView) findViewById(R.id.tv_right_count);
        tv_error_count = (TextView) findViewById(R.id.tv_error_count);


        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());

        tvRead = findViewById(R.id.tv_read);
        tvRead.setOnClickListener(v -> {
            ReadBeforeDoActivity.intentTo(InsureTopicsActivity.this, mSubject,true);
        });
        mTopicPager = (ViewPager) findViewById(R.id.vp_questions);
        // Each page fragment gets its topic, the total count, its index and the subject, with this
        // activity as the callback, so answers arrive in onAnswer.
        mQuestionPageAdapter = new InsureTopicPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return InsureTopicFragment.newFragmentInstance(getData(position), getCount(), position, mSubject, InsureTopicsActivity.this);
            }
        };
        mTopicPager.setAdapter(mQuestionPageAdapter);
        mTopicPager.setPageTransformer(true, new CoverCardTransformer());

        mTopicPager.addOnPageChangeListener(mOnQuestionChangeListener);

        initTopicChapterPopupWindow();

        // A user without study privilege sees the no-privilege dialog; the tip dialog appears only
        // for privileged users who have not seen it yet.
        if (!UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            NoPrivilegeDialog noPrivilegeDialog = new NoPrivilegeDialog(this, this);
            noPrivilegeDialog.show();
        } else {
            if (!UserInfoPrefs.getInstance().getInsureTopicsTip()) {
                InsureTopicsTipDialog tipDialog = new InsureTopicsTipDialog(this);
                tipDialog.show();
            }
        }

        // Opens the topic grid at the page now shown.
        findViewById(R.id.ll_topic_list).setOnClickListener(v -> showSerialNumberList(mTopicPager.getCurrentItem()));
        //收藏按钮功能
        findViewById(R.id.ll_collection).setOnClickListener(view -> {
            // The local collected flag decides the action: a collected topic is removed on the
            // server, any other topic is added. This needs mCurrentTopic, which is only set once
            // loadData reaches its UI step.
            if (DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id) != null &&
                    DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id).collected) {
                removeTopicCollection();
            } else {
                addTopicCollection();
            }
        });


        // The counters are still 0 here; the real totals arrive when loadData's background count
        // finishes.
        tv_error_count.setText(errorCount + "");
        tv_right_count.setText(rightCount + "");
        initIsCollected();
    }

    protected void initIsCollected() {
        updateIsCollected();
    }

    /**
     * A missing current topic or a missing extra row both show the topic as not collected.
     */
    protected void updateIsCollected() {
        if (mCurrentTopic != null) {
            TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id);
            if (topicExtra != null && topicExtra.collected) {
                setIsCollected(true);
            } else {
                setIsCollected(false);
            }
        } else {
            setIsCollected(false);
        }


    }

    /**
     * Switches the icon, label and colour of the collect button between the two states.
     */
    protected void setIsCollected(boolean collected) {
        if (collected) {
            ivCollection.setImageResource(R.drawable.ic_collection_purple);
            tvCollection.setText("已收藏");
            tvCollection.setTextColor(getResources().getColor(R.color.purple));
        } else {
            ivCollection.setImageResource(R.drawable.ic_collection_black_strokes);
            tvCollection.setText("收藏");
            tvCollection.setTextColor(getResources().getColor(R.color.gray_99));
        }
    }

    /**
     * The request carries only the current topic id. The local flag and icon change in onSuccess
     * alone, and onError does nothing, so a failed call leaves the screen as it was.
     */
    private void addTopicCollection() {

        List<String> topicsId = new ArrayList<>();
        topicsId.add(mCurrentTopic.id + "");
        DoneTopicRecordReq req = new DoneTopicRecordReq(New_ServerApi.getCurrUserTrainType(), topicsId, null, UserInfoPrefs.getInstance().getLastSelectedSubject());

        New_ServerApi.addCollection(req, new OnResult<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.showToast(InsureTopicsActivity.this, "添加收藏成功");
                DaoManager.getInstance().updateTopicIsCollected(mCurrentTopic.id, true);
                updateIsCollected();
            }

            @Override
            public void onError(@NotNull ApiException e) {

            }
        });
    }


    /**
     * Works like addTopicCollection in reverse: the local flag is cleared only after the server
     * reports success.
     */
    private void removeTopicCollection() {
        New_ServerApi.removeCollection(mCurrentTopic.id + "", new OnResult<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.showToast(InsureTopicsActivity.this, "删除收藏成功");
                DaoManager.getInstance().updateTopicIsCollected(mCurrentTopic.id, false);
                updateIsCollected();
            }

            @Override
            public void onError(@NotNull ApiException e) {

            }
        });
    }

    /**
     * Rebuilds the pager for one lesson. Topic ids come from the lesson row, the topics and the
     * user's records are read on a worker thread, and the adapter is filled on the UI thread
     * starting at topicIndex. When showList is set, the grid popup opens at the end.
     */
    private void loadData(int topicIndex, String lessonId, boolean showList) {
        Log.e("messon", "当前位置：" + topicIndex + " lessonId：" + lessonId);
        List<String> topic_ids = new ArrayList<>();
        if (mTopicList != null) {
            mTopicList.clear();
        }
        ExamLesson currLesson = DaoManager.getInstance().getExamLessonById(lessonId);
        if (currLesson != null && currLesson.topic_ids != null) {
            topic_ids.addAll(currLesson.topic_ids);
        }

        // A lesson that cannot be found, or that has no ids, closes the screen before any thread
        // is started.
        if (topic_ids.size() == 0) {
            ToastUtil.showToast(this, "数据处理异常：找不到题目");
            finish();
            return;
        }

        showProgressDialog("数据加载中，请稍候...");
        // The database reads below run off the UI thread, and every view change waits for the
        // runOnUiThread block.
        ThreadManager.getInstance().execute(() -> {
            List<Topic> topicList = DaoManager.getInstance().getTopicByIdsWithInsuranceTopics(topic_ids);
            mTopicList.addAll(topicList);
            // If none of the ids match a stored topic, the screen closes.
            if (mTopicList.size() == 0) {
                ToastUtil.showToast(InsureTopicsActivity.this, "加载题目数据异常，请退出重试！");
                finish();
                return;
            }
            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            // The counters are reset before counting, so switching lessons does not add to the
            // previous lesson's totals.
            rightCount = 0;
            errorCount = 0;
            for (int i = 0; i < mTopicList.size(); i++) {
                Topic topic = mTopicList.get(i);
                // Records are looked up per user and topic. A stored right value of 1 counts as
                // right and 2 as wrong; any other value is not counted.
                InsureTopicRecord insureTopicRecord = DaoManager.getInstance().getInsureTopicRecord(userInfo.user_id, topic.id);
                if (insureTopicRecord != null) {
                    if (insureTopicRecord.getRight() == 1) {
                        rightCount++;
                    } else if (insureTopicRecord.getRight() == 2) {
                        errorCount++;
                    }
                }

            }
            runOnUiThread(() -> {

                // position still holds the value last set by onPageSelected, not the start index
                // chosen below.
                tv_current_progress.setText(position + 1 + "");
                tv_question_count.setText("/" + mTopicList.size());
                tv_error_count.setText(errorCount + "");
                tv_right_count.setText(rightCount + "");
                tv_title.setText(currLesson != null ? currLesson.name : "");
                // Clearing the adapter before addAll makes a lesson switch replace the pages
                // instead of appending to them.
                mQuestionPageAdapter.clear();
                mQuestionPageAdapter.addAll(mTopicList);
                // The pager moves to the requested index when it is inside the loaded list, and to
                // the first topic otherwise.
                int startIndex = topicIndex >= 0 && topicIndex < mQuestionPageAdapter.getCount() ? topicIndex : 0;
                // For example, a requested index of 25 in a 20-topic lesson starts at topic 0.
                mTopicPager.setCurrentItem(startIndex, true);
                dismissProgressDialog();

                // The current topic is set from the same start index as the pager, after the
                // adapter has been filled.
                mCurrentTopic = mTopicList.get(startIndex);
                // The grid is then shown with ui_type 1, and showTopicGridPopupWindow switches it
                // back to 2 afterwards.
                ui_type = 1;
                // Lesson switches from the popup pass false, so the grid is not reopened after
                // that reload.
                if (showList) {
                    showSerialNumberList(mTopicPager.getCurrentItem());
                }
            });
        });

    }


    /**
     * 初始化章节列表
     */
    private void initTopicChapterPopupWindow() {
        // The popup is built once and later calls do nothing; it gets the intent's lesson id and
        // index at build time.
        if (insureTopicsChapterPopupWindow == null) {
            insureTopicsChapterPopupWindow = new InsureTopicsChapterPopupWindow(this, new InsureTopicsChapterPopupWindow.PopupWindowOnclickListener() {
                @Override
                public void onChapterItemClick(ExamLesson lesson) {
                    chooseChapter(lesson);
                }

                @Override
                public void onSerialNumberItemClick(ExamLesson lesson, int pos) {
                    // Picking a topic in another lesson reloads the pager at that index. Picking
                    // one in the same lesson only moves the pager, and only when the index is in
                    // range.
                    if (lesson != null) {
                        Log.e("messon", "当前课节ID：" + currentLessonId + " 返回的：" + lesson.getId());
                        if (!lesson.getId().equals(currentLessonId)) {
                            currentLessonId = lesson.getId();
                            loadData(pos, currentLessonId, false);
                        } else {
                            if (pos >= 0 && pos < mQuestionPageAdapter.getCount()) {
                                mTopicPager.setCurrentItem(pos, true);
                            }
                            currentLessonId = lesson.getId();
                        }
                    }

                    // The popup closes in every case, including when the lesson is null.
                    insureTopicsChapterPopupWindow.dismiss();
                }
            }, lastPosition, currentLessonId);
        }
    }

    /**
     * Only fills the popup's serial grid for the chosen lesson, with its saved review position or
     * 0 when none is stored; the pager and currentLessonId are left unchanged.
     */
    private void chooseChapter(ExamLesson lesson) {
        if (lesson != null) {
            showProgressDialog();
            ThreadManager.getInstance().execute(() -> {

                List<Topic> topicList = DaoManager.getInstance().getTopicByIdsWithInsuranceTopics(lesson.topic_ids);
                TopicsReviewMsg reviewMsg = TopicsReviewUtils.getTopicsReview(7, lesson.id);
                if (reviewMsg != null) {
                    runOnUiThread(() -> {
                        insureTopicsChapterPopupWindow.notifySerialData(topicList, lesson, reviewMsg.getLastPosition());
                        dismissProgressDialogRightOff();
                    });
                } else {
                    runOnUiThread(() -> {
                        insureTopicsChapterPopupWindow.notifySerialData(topicList, lesson, 0);
                        dismissProgressDialogRightOff();
                    });
                }

            });
        }
    }

    /**
     * Hands the current ui_type to the popup and then resets it to 2, so a value of 1 lasts for a
     * single display.
     */
    private void showTopicGridPopupWindow(ExamLesson lesson, int pos) {
        if (insureTopicsChapterPopupWindow != null) {
            insureTopicsChapterPopupWindow.setSerialDataAndShow(mTopicList, lesson, pos, ui_type);
            ui_type = 2;
        }
    }


    /**
     * Besides keeping the current topic in step with the pager, the listener detects a drag on the
     * last page that does not move it and opens the topic grid.
     */
    private ViewPager.OnPageChangeListener mOnQuestionChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only the first onPageScrolled after a drag begins records the page, because the flag
            // is cleared right away.
            if (isTouState) {
                start_Positon = position;
                isTouState = false;
            }
        }

        @Override
        public void onPageSelected(final int position) {
            // mCurrentTopic, position and the bottom bar all follow the selected page.
            mCurrentTopic = mTopicList.get(position);
            InsureTopicsActivity.this.position = position;
            chnageBotUi();

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is the ViewPager dragging state; the page at the start of the drag is
            // remembered.
            if (state == 1) {
//                每次滑动时刻第一次执行的时候记录起始滑动前的起始位置
                isTouState = true;
                oldPositon = position;
            }
            // State 0 is idle. For example, with 20 pages, dragging on index 19 leaves position,
            // oldPositon and start_Positon all at 19, so the grid opens. A swipe from 18 to 19
            // does not open it, because oldPositon is 18. A single page never opens it, because
            // position must not be 0.
            if (state == 0) {
//                    1判断页面是否相等没有发生改变就过滤掉
//                    2判断起始位置是否不是第一页
//                    3判断当前位置是否是最后一页
//                    4再判断是否在最后一页向右滑动，如果滑动的话滑动前就是最后一页
                if (position == oldPositon && position != 0
                        && position == mTopicPager.getAdapter().getCount() - 1 && start_Positon == oldPositon) {
                    ui_type = 1;
                    showSerialNumberList(mTopicPager.getCurrentItem());
                }
                // The drag markers are cleared after every settle, so the next drag starts fresh.
                isTouState = false;
                start_Positon = 0;
            }
        }
    };
    /**
     * oldPositon is the page when a drag starts, start_Positon is the page from the first scroll
     * callback of that drag, and isTouState links the two.
     */
    int oldPositon = 0;
    int start_Positon = 0;
    boolean isTouState = false;
    /**
     * Display mode passed to the popup: set to 1 by loadData and by the last-page drag, and back
     * to 2 after each display.
     */
    int ui_type = 2;
    /**
     * Totals for the loaded lesson, seeded from stored records and then raised by one on each
     * answer.
     */
    int errorCount = 0;
    int rightCount = 0;

    /**
     * Starts the answer timer.
     */
    @Override
    public void showNoAnswerTopic() {
        if (doTopicsTimeUtils != null) {
            doTopicsTimeUtils.startTimer();
        }
    }

    /**
     * Looks up the current lesson again on each call and opens the grid at pos.
     */
    @Override
    public void showSerialNumberList(int pos) {
        showTopicGridPopupWindow(DaoManager.getInstance().getExamLessonById(currentLessonId),
                pos);
    }

    private TextView tvCollection;
    private ImageView ivCollection;
    private Topic mCurrentTopic;

    /**
     * Created with the activity on the main thread, so the delayed page advance in onAnswer runs
     * on the UI thread.
     */
    private Handler handler = new Handler();

    private DoTopicsTimeUtils doTopicsTimeUtils = new DoTopicsTimeUtils();

    /**
     * right 2 counts as wrong and any other value as right, while the timer treats only 1 as
     * correct. The saved position is the page just answered. A correct answer moves to the next
     * page after 500 ms, and the bottom bar then refreshes through onPageSelected; a wrong answer
     * refreshes it at once.
     */
    @Override
    public void onAnswer(String id, int right, String chose) {
        saveInsureDoRecord(right, id, chose);
        if (right == 2) {
            errorCount = errorCount + 1;
        } else {
            rightCount = rightCount + 1;
        }

        if (doTopicsTimeUtils != null) {
            doTopicsTimeUtils.stopTimer(id, chose, right == 1);
        }

        TopicsReviewUtils.saveInsureTopicReviewData(currentLessonId, mTopicPager.getCurrentItem());

        if (right == 1) {
            handler.postDelayed(() -> {
                if (mTopicPager.getCurrentItem() < mQuestionPageAdapter.getCount() - 1) {
                    mTopicPager.setCurrentItem(mTopicPager.getCurrentItem() + 1, true);
                } else {
                    //表示已经是最后一题了
                    ToastUtil.showToast(this, "已经是最后一题");
                }
            }, 500);
        } else {
            chnageBotUi();
        }
    }

    /**
     * Without stored user info nothing is saved, neither in the database nor in the upload list.
     */
    private void saveInsureDoRecord(int isRight, String topicId, String chooseJson) {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            InsureTopicRecord record = new InsureTopicRecord();
            record.setUserId(userInfo.user_id);
            record.setId(topicId);
            record.setRight(isRight);
            record.setChoose(chooseJson);
            DaoManager.getInstance().saveInsureTopicRecord(record);
            insureTopicRecordList.add(record);
        }
    }

    /**
     * Sends every record collected since the last successful upload; the list is emptied only in
     * onNext, and errors go to SimpleErrorSubscriber.
     */
    public void uploadInsureTopicRecord() {
        RequestInsureTopicRecord req = new RequestInsureTopicRecord();
        req.setTopics(insureTopicRecordList);
        ServerApi.addInsureTopicRecord(req, new SimpleErrorSubscriber<ResponseEmptyValue>() {
            @Override
            public void onNext(ResponseEmptyValue uploadResult) {
                Log.e("messon", "保险题目记录上传成功");
                insureTopicRecordList.clear();
            }
        });
    }


}
