/*
 * Shows a bottom popup for picking a chapter and then a question number inside that chapter. One
 * layout holds two panes, and changeShowUi switches between them: a chapter list with a
 * "current/total" counter, and a question-number grid with right and wrong tallies. Callers push
 * data in through setSerialDataAndShow, which shows the popup and then either reloads the chapter
 * pane through changeChapter or fills the grid from stored answer records. Clicks go back to the
 * caller through PopupWindowOnclickListener. currentLesson and topicCount are set by those calls
 * and read again when returning to the chapter pane, so a lesson must be supplied before the back
 * button or changeChapter is used.
 */
package com.zalvino.student.insure.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.insure.adapter.InsureTopicNumberAdapter;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.adapter.ChapterListAdapter;
import com.zalvino.student.topic.entity.Topic;

import java.util.ArrayList;
import java.util.List;

public class InsureTopicsChapterPopupWindow extends BaseBottomWindow implements View.OnClickListener {
    private LinearLayout llParent;
    private Context mContext;
    /**
     * Zero-based index of the current question; the chapter counter shows it plus one.
     */
    private int mCurrentSelectedIndex = 0;
    /**
     * Size of the last topic list given to setSerialDataAndShow, used as the counter's total; it
     * stays 0 until that call.
     */
    private int topicCount;
    private PopupWindowOnclickListener windowOnclickListener;
    private RecyclerView rvChapter;// 章节列表
    private ChapterListAdapter chapterListAdapter;//章节适配器
    private RecyclerView rvSerialNumber;//序号列表
    private InsureTopicNumberAdapter insureTopicNumberAdapter;//序号适配器
    private LinearLayout llTopicCount;//序号页面序号
    private TextView tvCurrentIndex, tvTotalCount;//当前第几题/共多少题
    private TextView tvRightNum, tvErrorNum;// 答对数和答错数
    private ImageView btnBack;//返回按钮
    private LinearLayout llSerialNumber;//序号部分
    private TextView tvChapterTitle;//章节题目
    private ExamLesson currentLesson;
    private final int CHAPTER_UI = 1;//章节页面UI
    private final int SERIALNUMBER_UI = 2;//序号页面UI
    private String currentLessonId = "";
    private Handler handler = new Handler();
    /**
     * Guards setChapterDataAndShow against a second load while one is running; it is set back to
     * true on both the empty and the loaded exit.
     */
    private boolean isCanLoad = true;
    /**
     * Read after initViews, and supplies the user id for every record lookup in notifySerialData.
     */
    private UserInfo userInfo;

    public InsureTopicsChapterPopupWindow(Context context, PopupWindowOnclickListener popupWindowOnclickListener, int currentSelectedIndex, String currentLessonId) {
        super(context);
        mContext = context;
        windowOnclickListener = popupWindowOnclickListener;
        mCurrentSelectedIndex = currentSelectedIndex;
        this.currentLessonId = currentLessonId;
        View contentView = View.inflate(context, R.layout.popup_insure_topic_chapter_list, null);
        setContentView(contentView);
        initViews();
        userInfo = UserInfoPrefs.getInstance().getUserInfo();
    }

    private void initViews() {
        llParent = findViewById(R.id.ll_parent);

        LinearLayout llClose = findViewById(R.id.ll_close);//关闭按钮
        llClose.setOnClickListener(this);

        llTopicCount = findViewById(R.id.ll_topic_count);
        tvCurrentIndex = findViewById(R.id.tv_current_index);
        tvTotalCount = findViewById(R.id.tv_total_count);

        rvChapter = findViewById(R.id.rv_chapter);//章节列表
        btnBack = findViewById(R.id.btn_back);//返回按钮
        btnBack.setOnClickListener(this);
        tvChapterTitle = findViewById(R.id.tv_chapter_title);//章节标题

        llSerialNumber = findViewById(R.id.ll_serial_number);
        rvSerialNumber = findViewById(R.id.rv_serial_number);
        tvRightNum = findViewById(R.id.tv_right_num);
        tvErrorNum = findViewById(R.id.tv_error_num);

        // The context is cast to Activity, so the popup must be built with an Activity context or
        // this throws ClassCastException.
        chapterListAdapter = new ChapterListAdapter((Activity) mContext, 2, currentLessonId);
        // Switches to the number pane with the chapter's name before notifying the listener. The
        // popup does not load that chapter's topics itself, so the grid keeps its old contents
        // until notifySerialData or setSerialDataAndShow runs.
        chapterListAdapter.setOnItemClickListener(data -> {
            showSerialNumberAnimation(data.getName());
            if (null != windowOnclickListener) {
                windowOnclickListener.onChapterItemClick(data);
            }
        });
        rvChapter.setAdapter(chapterListAdapter);

        // Reports the popup's currentLesson and the clicked position rather than the record, so
        // currentLesson must match the grid's contents.
        insureTopicNumberAdapter = new InsureTopicNumberAdapter(mCurrentSelectedIndex, (v, insureTopicRecord, index) -> {
            if (null != windowOnclickListener) {
                windowOnclickListener.onSerialNumberItemClick(currentLesson, index);
            }
        });
        rvSerialNumber.setAdapter(insureTopicNumberAdapter);
    }

    /**
     * 改变显示Ui
     *
     * @param type         显示类型
     * @param chapterTitle 章节标题
     */
    private void changeShowUi(int type, String chapterTitle) {
        // Any type other than CHAPTER_UI shows the number pane.
        if (type == CHAPTER_UI) {
            llTopicCount.setVisibility(View.VISIBLE);
            tvChapterTitle.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE);
            rvChapter.setVisibility(View.VISIBLE);
            llSerialNumber.setVisibility(View.GONE);
        } else {
            llTopicCount.setVisibility(View.GONE);
            tvChapterTitle.setVisibility(View.VISIBLE);
            tvChapterTitle.setText(chapterTitle);
            btnBack.setVisibility(View.VISIBLE);
            rvChapter.setVisibility(View.GONE);
            llSerialNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置序号列表的数据并显示
     *
     * @param insureTopicList 序号列表
     * @param lesson          序号列表的所属章节
     * @param currentIndex    当前题目index
     * @param showUIType      显示UI类型(章节页面或者章节列表页面)
     */
    public void setSerialDataAndShow(List<Topic> insureTopicList, ExamLesson lesson, int currentIndex, int showUIType) {
        //如果未显示，先显示
        if (!isShowing()) {
            show();
        }
        // Stored before either branch, so the chapter counter built by changeChapter reflects the
        // new index.
        mCurrentSelectedIndex = currentIndex;
        topicCount = insureTopicList.size();
        // In the chapter branch the topic list is only used for its size.
        if (showUIType == CHAPTER_UI) {
            currentLesson = lesson;
            changeChapter();
        } else {
            changeShowUi(SERIALNUMBER_UI, lesson.name);
            notifySerialData(insureTopicList, lesson, currentIndex);
        }
    }

    public void notifySerialData(List<Topic> insureTopicList, ExamLesson lesson, int currentIndex) {
        currentLesson = lesson;
        // Placeholders shown while the loop runs; the real counts overwrite them after it.
        tvRightNum.setText("" + 0);//答对数
        tvErrorNum.setText("" + 0);//答错数
        List<InsureTopicRecord> dataList = new ArrayList<>();
        int rightNum = 0;
        int errorNum = 0;
        for (int i = 0; i < insureTopicList.size(); i++) {
            Topic topics = insureTopicList.get(i);
            // Runs one database lookup per topic, keyed by user id and topic id.
            InsureTopicRecord insureTopicRecord = DaoManager.getInstance().getInsureTopicRecord(userInfo.user_id, topics.id);
            // A topic with no saved record gets a blank one with right 0, which counts as neither
            // right nor wrong.
            if (insureTopicRecord == null) {
                insureTopicRecord = new InsureTopicRecord();
                insureTopicRecord.setUserId(userInfo.user_id);
                insureTopicRecord.setId(topics.id);
                insureTopicRecord.setRight(0);
            }

            // Only 1 counts as right and 2 as wrong; for records 1, 2, 0, 1 the tallies are 2
            // right and 1 wrong.
            if (insureTopicRecord.getRight() == 1) {
                rightNum = rightNum + 1;
            } else if (insureTopicRecord.getRight() == 2) {
                errorNum = errorNum + 1;
            }
            // The index is always set to the list position, replacing any stored value, so it
            // matches the index passed to the click callback.
            insureTopicRecord.setIndex(i);
            dataList.add(insureTopicRecord);
        }
        tvRightNum.setText(rightNum + "");
        tvErrorNum.setText(errorNum + "");
        // Clears before adding, so the grid is replaced rather than appended to.
        insureTopicNumberAdapter.clear();
        insureTopicNumberAdapter.addAllData(dataList, currentIndex);
    }

    /**
     * 显示序号页面
     */
    private void showSerialNumberAnimation(String name) {
        changeShowUi(SERIALNUMBER_UI, name);
    }

    /**
     * 设置章节数据并显示
     */
    private void setChapterDataAndShow(final int total) {
        // The subject comes from preferences, not from currentLesson.
        final int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        if (isCanLoad) {
            isCanLoad = false;
            List<ExamLesson> lessonList = DaoManager.getInstance().getExamLessonsBySubject(subject);
            // An empty lesson list leaves the adapter and the counter unchanged.
            if (lessonList.size() == 0) {
                isCanLoad = true;
                return;
            }
            // The current lesson's id marks the highlighted chapter, so currentLesson must be
            // non-null here.
            chapterListAdapter.addAll(lessonList, currentLesson.getId());
            isCanLoad = true;
            tvTotalCount.setText("/" + total);
            // For index 4 and total 20 the counter reads "5" and "/20".
            tvCurrentIndex.setText("" + (mCurrentSelectedIndex + 1));
        }
    }

    /**
     * 显示章节列表
     */
    private void showChapterAnimation() {
        changeShowUi(CHAPTER_UI, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close://关闭按钮
                dismiss();
                break;
            case R.id.btn_back://序号页面返回章节列表按钮
                // Going back rebuilds the chapter pane and reloads the lessons from the database.
                changeChapter();
                break;
        }
    }

    public void changeChapter() {
        showChapterAnimation();
        // Uses the topicCount stored by the last setSerialDataAndShow call.
        setChapterDataAndShow(topicCount);
    }

    /**
     * 接口，用于回调点击事件
     */
    public interface PopupWindowOnclickListener {
        void onChapterItemClick(ExamLesson examLesson);

        void onSerialNumberItemClick(ExamLesson examLesson, int index);
    }

    /**
     * 页面退出
     */
    public void destroy() {
        // Must be called by the owner separately, because dismissing the popup does not release
        // the adapter.
        if (chapterListAdapter != null)
            chapterListAdapter.destroy();
    }
}
