/*
 * A bottom popup that switches between two panes: a list of chapters and a grid of question serial
 * numbers for one chapter. Tapping a chapter slides the chapter list out, then shows the number
 * pane titled with that chapter's name, and reports the chapter to the listener. Callers fill the
 * number pane through seSerialNumberPopData or notifySerialData, which also record currentLesson.
 * Tapping a number reports that lesson and the tapped position. The back button slides the number
 * grid out and reloads the chapter list with setChapterDataAndShow, which reads currentLesson's
 * id, so a lesson must have been set through notifySerialData first.
 */
package com.zalvino.student.topic.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.adapter.ChapterListAdapter;
import com.zalvino.student.topic.adapter.SerialNumberAdapter;
import com.zalvino.student.topic.entity.Topic;

import java.util.List;

/**
 * 题目切换popupWindow
 * 1.章节列表
 * 2.当前章节题目列表序号
 */
public class TopicsChapterPopupWindow extends BaseBottomWindow implements View.OnClickListener {
	private Context mContext;

	private RelativeLayout rvHeader;
	private LinearLayout llParent;

    private LinearLayout ll_close;
	private LinearLayout llTopicCount;
	private TextView tvCurrentIndex;
	private TextView tvTotalCount;
	private RecyclerView rvChapter; //章节
	private ImageView btnBack;//返回章节列表键
	private TextView tvChapterTitle;//章节标题
	private RecyclerView rvSerialNumber; //序号

	private PopupWindowOnclickListener windowOnclickListener;

	private ChapterListAdapter chapterListAdapter;
	private SerialNumberAdapter serialNumberAdapter;

    /**
     * Set from the size of the topic list in seSerialNumberPopData and shown as "/N" when the user
     * goes back to the chapter pane.
     */
    private int topicCount; //当前模块下试题总数
	/**
	 * The lesson whose numbers are on screen: compared by id in notifySerialData to decide between
	 * moving the highlight and rebuilding, and handed back on every number click.
	 */
	private ExamLesson currentLesson;
	/**
	 * Zero-based answering position; the label shows it plus one.
	 */
	private int mCurrentSelectedIndex = 0;
	private String currentLessonId = "";

	/**
	 * The context is cast to Activity in initViews, so a non-Activity context fails with
	 * ClassCastException.
	 */
	public TopicsChapterPopupWindow(Context context, PopupWindowOnclickListener listener, int currentSelectedIndex, String currentLessonId) {
		super(context);
		mContext = context;
		windowOnclickListener = listener;
		this.mCurrentSelectedIndex = currentSelectedIndex;
        this.currentLessonId = currentLessonId;
		setContentView(View.inflate(context, R.layout.pupup_topics_chapter_list, null));
		initViews();
	}

	/**
	 * Pane identifiers for changeShowUi; any value other than CHAPTER_UI selects the number pane.
	 */
	private final int CHAPTER_UI = 1;
	private final int SERIALNUMBER_UI = 2;
	/**
	 * Must run after setContentView, because every view here is looked up in the inflated layout.
	 */
	private void initViews() {
		rvHeader = (RelativeLayout)findViewById(R.id.rv_header);
		llParent = (LinearLayout) findViewById(R.id.ll_parent);

        ll_close = (LinearLayout)findViewById(R.id.ll_close);
        ll_close.setOnClickListener(this);

		llTopicCount = (LinearLayout) findViewById(R.id.ll_topic_count);
		tvCurrentIndex = (TextView) findViewById(R.id.tv_current_index);
		tvTotalCount = (TextView) findViewById(R.id.tv_total_count);
		rvChapter = (RecyclerView) findViewById(R.id.rv_chapter);

		btnBack = (ImageView)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
		tvChapterTitle = (TextView)findViewById(R.id.tv_chapter_title);
		rvSerialNumber = (RecyclerView) findViewById(R.id.rv_serial_number);

		chapterListAdapter = new ChapterListAdapter((Activity)mContext, CHAPTER_UI, currentLessonId);
		// The listener is told at once, while the pane switch waits for the slide animation to
		// end.
		chapterListAdapter.setOnItemClickListener(item -> {
			showSerialNumberAnimation(item.getName());
			if (windowOnclickListener != null){
				windowOnclickListener.onChapterItemClick(item);
			}
		});
		rvChapter.setAdapter(chapterListAdapter);

		// Reports the currentLesson field rather than anything from the clicked item, so it
		// reflects the last notifySerialData call.
		serialNumberAdapter = new SerialNumberAdapter(mCurrentSelectedIndex, (v, item, position) -> {
			if (windowOnclickListener != null){
				windowOnclickListener.onSerialNumberItemClick(currentLesson, position);
			}
		});
		rvSerialNumber.setAdapter(serialNumberAdapter);
	}

	private void changeShowUi(int uiType, String title) {
		if (uiType == CHAPTER_UI) {
			llTopicCount.setVisibility(View.VISIBLE);
			tvChapterTitle.setVisibility(View.GONE);
			btnBack.setVisibility(View.GONE);
			rvChapter.setVisibility(View.VISIBLE);
			rvSerialNumber.setVisibility(View.GONE);
		} else {
			llTopicCount.setVisibility(View.GONE);
			tvChapterTitle.setVisibility(View.VISIBLE);
			tvChapterTitle.setText(title);
			btnBack.setVisibility(View.VISIBLE);
			rvChapter.setVisibility(View.GONE);
			rvSerialNumber.setVisibility(View.VISIBLE);
		}
		// UNSPECIFIED specs let the header report its natural height after the visibility changes
		// above; that height is handed to the base window as top padding.
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		rvHeader.measure(width, height);
		super.configWidthMatchParentPaddingTop(rvHeader.getMeasuredHeight());
	}

	/**
	 *
	 * @param topicList 试题列表
	 *@param weakList 易错题列表
	 * @param currentLesson 当前章节
	 * @param currentIndex  当前答题进度
     */
	public void seSerialNumberPopData(List<Topic> topicList, List<Integer> weakList, ExamLesson currentLesson, int currentIndex) {
		// Shows the window first if it is hidden, so the data lands on a visible popup.
		if (!isShowing()) {
			show();
		}
		this.mCurrentSelectedIndex = currentIndex;
        topicCount = topicList.size();
		changeShowUi(SERIALNUMBER_UI, currentLesson != null ? ""+currentLesson.name : "");
		notifySerialData(topicList, weakList, currentLesson, currentIndex);
	}

	public void notifySerialData(List<Topic> topicList, List<Integer> weakList, ExamLesson currentLesson, int currentIndex) {
		// Same lesson id on both sides: only the highlight moves, and only if the grid already has
		// items; the new lists are ignored. A null lesson on either side forces a clear and full
		// reload.
		if (this.currentLesson != null && currentLesson != null && this.currentLesson.id == currentLesson.id) {
			if (serialNumberAdapter.getItemCount()>0){
				serialNumberAdapter.setCurrentIndex(currentIndex);
			}
		} else {
			serialNumberAdapter.clear();
			serialNumberAdapter.setNewData(topicList, weakList, currentIndex);
		}
		// Stored after the comparison, so the next call compares against this lesson.
		this.currentLesson = currentLesson;
	}

	//章节到序号
	private void showSerialNumberAnimation(final String title) {
		// X moves from 0 to 1 times the list's own width, sliding it right over 300 ms before the
		// pane switch.
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				changeShowUi(SERIALNUMBER_UI, title);
			}
		});
		rvChapter.startAnimation(animation);
	}

	public void setChapterDataAndShow(int topicCount) {
		int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
		// isCanLoad blocks re-entry while loading and is reset on both the empty and the loaded
		// path; with no chapters the count labels are left unchanged.
		if (isCanLoad) {
			isCanLoad = false;
			List<ExamLesson> list = DaoManager.getInstance().getExamLessonsBySubject(subject);
			if (list.size() == 0) {
				isCanLoad = true;
				return;
			}
			// Requires currentLesson to be non-null here; its id is passed to the adapter along
			// with the lessons.
			chapterListAdapter.addAll(list, currentLesson.getId());
			isCanLoad = true;
			tvTotalCount.setText("/"+topicCount);
			// mCurrentSelectedIndex+1 is added as ints before the string join, so index 2 shows
			// "3", not "21".
			tvCurrentIndex.setText(mCurrentSelectedIndex+1+"");
		}
	}

	//序号到章节
	private void showChapterAnimation() {
		// X moves from 0 to -1 times its width, sliding the number grid left before the chapter
		// pane returns.
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				changeShowUi(CHAPTER_UI, null);
			}
		});
		rvSerialNumber.startAnimation(animation);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				showChapterAnimation();
				// Chapter data loads immediately while the slide runs; the panes switch only when
				// the animation ends.
				setChapterDataAndShow(topicCount);
				break;

            case R.id.ll_close:
                dismiss();
                break;
		}
	}

	public interface PopupWindowOnclickListener{
		void onChapterItemClick(ExamLesson item);
		void onSerialNumberItemClick(ExamLesson item, int index);
	}

	private Handler handler = new Handler();

	private boolean isCanLoad = true;

	/**
	 * Releases the chapter adapter; the owner calls this when the popup is no longer needed.
	 */
	public void destroy(){
		if (chapterListAdapter != null){
			chapterListAdapter.destroy();
		}
	}
}
