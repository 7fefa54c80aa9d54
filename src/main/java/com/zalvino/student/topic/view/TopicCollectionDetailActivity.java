/*
 * Shows one saved question passed in through the intent: its text, an optional image or looping
 * video, its answer options with the correct ones marked, its explanation and an "n/total"
 * counter. The screen also lets the user remove the question from, or add it back to, the saved
 * set through a confirmation dialog and a server call. onCreate reads the extras, initView binds
 * the views, and then loadData fills them in. The collected flag changes only when a server call
 * succeeds, so the button switches between offering removal and offering addition. Video playback
 * is set up by loadVideo, and playMp4 restarts it each time it completes.
 */
package com.zalvino.student.topic.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.DoneTopicRecordReq;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.exam.view.LinearOptionViewHolder;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.adapter.MultiOptionAdapter;
import com.zalvino.student.topic.adapter.SingleOptionAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TopicCollectionDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These keys are written by intentTo and read back in onCreate, so both places must use the
	 * same constants.
	 */
	public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
	public static final String INTENT_EXTRA_TOPIC = "INTENT_EXTRA_TOPIC";
	public static final String INTENT_EXTRA_CURRENT_INDEX = "INTENT_EXTRA_CURRENT_INDEX";
	public static final String INTENT_EXTRA_TOTAL_COUNT = "INTENT_EXTRA_TOTAL_COUNT";

	/**
	 * The topic is stored as a Serializable extra and read back with getSerializableExtra, so
	 * Topic must stay serializable. currentIndex is zero-based, and the counter shows currentIndex
	 * + 1.
	 */
	public static void intentTo(Context context, int subject, Topic topic, int currentIndex, int totalCount) {
		Intent intent = new Intent(context, TopicCollectionDetailActivity.class);
		intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
		intent.putExtra(INTENT_EXTRA_TOPIC, topic);
		intent.putExtra(INTENT_EXTRA_CURRENT_INDEX, currentIndex);
		intent.putExtra(INTENT_EXTRA_TOTAL_COUNT, totalCount);
		context.startActivity(intent);
	}

	private int mSubject;
	private Topic mTopic;
	private int mCurrentIndex;
	private int mTotalCount;
	/**
	 * Starts true, so the first press of the button offers removal. It is set only in the success
	 * callbacks of addTopicCollection and removeTopicCollection.
	 */
	private boolean mIsCollected = true;

	private TextView tv_question_content;
	private TextView tv_question_key;
	private ImageView iv_question_image;
	private View lay_video;
	private PolyvVideoView pvv_video;
	private ImageView iv_mask;
	/**
	 * Created in loadData as either a multi-choice or a single-choice adapter, depending on the
	 * topic type.
	 */
	protected SelectableAdapter mAnswerOptionAdapter;
	private RecyclerView rv_question_options;
	private TextView tv_current_index;
	private TextView tv_total_count;
	private ImageView iv_collection;
	private TextView tv_collection;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_collection_detail);
		StatusBarUtil.setStatusBarColor(this, Color.WHITE);
		Intent intent = getIntent();
		if (intent != null) {
			// When the extras are missing, subject defaults to 1, index to 0 and total to 0.
			mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
			mTopic = (Topic) intent.getSerializableExtra(INTENT_EXTRA_TOPIC);
			mCurrentIndex = intent.getIntExtra(INTENT_EXTRA_CURRENT_INDEX, 0);
			mTotalCount = intent.getIntExtra(INTENT_EXTRA_TOTAL_COUNT, 0);
		}
		// initView must run first, because loadData writes into the view fields that it binds.
		initView();
		loadData();
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);

		tv_question_content = findViewById(R.id.tv_question_content);
		tv_question_key = findViewById(R.id.tv_question_key);
		iv_question_image = findViewById(R.id.iv_question_image);
		lay_video = findViewById(R.id.lay_video);
		pvv_video = findViewById(R.id.pvv_video);
		iv_mask = findViewById(R.id.iv_mask);
		rv_question_options = findViewById(R.id.rv_question_options);
		tv_current_index = findViewById(R.id.tv_current_index);
		tv_total_count = findViewById(R.id.tv_total_count);

		findViewById(R.id.btn_collection).setOnClickListener(this);
		iv_collection = findViewById(R.id.iv_collection);
		tv_collection = findViewById(R.id.tv_collection);
	}

	private void loadData() {
		// Without a topic, every view keeps its layout default, and the option list gets no
		// adapter.
		if (mTopic == null) {
			return;
		}
		setupContent(mTopic);
		// A sourceType of 1 routes sourceAddress to the image view, and 2 routes it to the video
		// block. Any other value shows neither.
		if (mTopic.sourceType == 1) {
			if(!TextUtils.isEmpty(mTopic.sourceAddress)){
				setupImage(mTopic.sourceAddress);
			}
		}

		// The player is released before a path is chosen. loadVideo then clears the path flag, so
		// playMp4 sets the path again instead of replaying.
		pvv_video.release();
		if (mTopic.sourceType == 2 && !TextUtils.isEmpty(mTopic.sourceAddress)) {
			String url = mTopic.sourceAddress;
			lay_video.setVisibility(View.VISIBLE);
			loadVideo(url);
		} else {
			lay_video.setVisibility(View.GONE);
		}
		// The constant is the receiver of equals, so a null topic_type is safe and falls through
		// to the single-choice adapter.
		if(TopicType.MULTI.equals(mTopic.topic_type)){
			// Both anonymous adapters override onCreateViewHolder so that every row uses the
			// view_question_option layout through AnswerLinearOptionViewHolder.
			mAnswerOptionAdapter = new MultiOptionAdapter(true) {
				@Override
				public AnswerLinearOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					return new AnswerLinearOptionViewHolder(parent);
				}
			};
		}else {
			mAnswerOptionAdapter = new SingleOptionAdapter(true) {
				@Override
				public AnswerLinearOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					return new AnswerLinearOptionViewHolder(parent);
				}
			};
		}
		if (mTopic.answerOptions != null){
			List<TopicAnswerItem> options = new ArrayList<>();
			int i = 0;
			// A correct answer is matched by its text, not by its position. For example, options
			// ["x","y","z"] with answerResults ["z"] give items labelled Option.valueOf(1), (2)
			// and (3), and only the third has right = 1. Two options with the same text would both
			// be marked.
			for (int a=0,size = mTopic.answerOptions.size();a < size;a++) {
				String answer = mTopic.answerOptions.get(a);
				TopicAnswerItem ansOption = new TopicAnswerItem(Option.valueOf(++i), answer, false);
				List<String> rightAnswers = mTopic.answerResults;
				for(String str: rightAnswers){
					if(str.equals(answer)){
						ansOption.right = 1;
					}
				}
				options.add(ansOption);
			}
			mAnswerOptionAdapter.clear();
			mAnswerOptionAdapter.addAll(options);
		}
		// The adapter is attached even when answerOptions is null, in which case the list stays
		// empty.
		rv_question_options.setAdapter(mAnswerOptionAdapter);

		TextViewUtils.setTextOrEmpty(tv_question_key, mTopic.summary);

		// For example, index 2 with a total of 10 shows "3/" and "10" in two separate views.
		tv_current_index.setText((mCurrentIndex + 1) + "/");
		tv_total_count.setText(mTotalCount + "");
	}

	/**
	 * The click listener is attached before the visibility is chosen. GIF URLs use the GIF loader,
	 * MP4 URLs keep this view hidden, and any other URL is loaded as a still image with
	 * img_default_image as the placeholder.
	 */
	private void setupImage(String imageUrl) {
		iv_question_image.setOnClickListener(view -> {
			showImageDetail(iv_question_image, imageUrl);
		});
		if (TextUtils.isEmpty(imageUrl)) {
			iv_question_image.setVisibility(View.GONE);
		} else if (TopicUtil.isGif(imageUrl)) {
			iv_question_image.setVisibility(View.VISIBLE);
			GlideHelper.loadGifIntoView(this, imageUrl, iv_question_image, R.drawable.img_default_image);
		} else if (TopicUtil.isMp4(imageUrl)) {
			iv_question_image.setVisibility(View.GONE);
		} else {
			iv_question_image.setVisibility(View.VISIBLE);
			GlideHelper.loadIntoView(this, imageUrl, iv_question_image, R.drawable.img_default_image);
		}
	}

	private PhotoViewPopupWindow mPhotoViewPopupWindow;

	/**
	 * The popup is built once, with the URL from the first tap, and reused after that. A tap while
	 * it is showing is ignored.
	 */
	private void showImageDetail(ImageView imageView, String imageUrl) {
		if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
			return;
		}
		if (mPhotoViewPopupWindow == null) {
			mPhotoViewPopupWindow = new PhotoViewPopupWindow(this, imageUrl);
		}
		mPhotoViewPopupWindow.showAtLocation(imageView);
	}

	protected void setupContent(Topic question) {
		TopicUtil.updateTopicContent(tv_question_content, 0, question);
	}

	/**
	 * 答案选项
	 */
	public class AnswerLinearOptionViewHolder extends LinearOptionViewHolder {
		public AnswerLinearOptionViewHolder(ViewGroup parent) {
			super(parent, R.layout.view_question_option);
		}
	}

	/////////////收藏相关///////////////////
	public void addTopicCollection() {
		// Sends a one-element list holding the topic id as a string. The train type comes from
		// New_ServerApi and the subject from the saved preferences, not from mSubject. The button
		// and flag change only on success, so a failed call leaves them as they were.
		List<String> ids = new ArrayList();
		ids.add(mTopic.id+"");
		New_ServerApi.addCollection(new DoneTopicRecordReq(New_ServerApi.getCurrUserTrainType(), ids,null, UserInfoPrefs.getInstance().getLastSelectedSubject()), new OnResult<String>() {
			@Override
			public void onSuccess(String response) {
				ToastUtil.showToast(TopicCollectionDetailActivity.this, "添加收藏成功");
				iv_collection.setImageResource(R.drawable.ic_collection_purple);
				tv_collection.setText("已收藏");
				tv_collection.setTextColor(getResources().getColor(R.color.purple));
				mIsCollected = true;
			}

			@Override
			public void onError(@NotNull ApiException e) {

			}
		});
	}

	public void removeTopicCollection() {
		// Mirrors addTopicCollection: on success, it restores the unsaved icon, label and grey
		// text colour and clears mIsCollected.
		New_ServerApi.removeCollection(mTopic.id+"", new OnResult<String>() {
			@Override
			public void onSuccess(String response) {
				ToastUtil.showToast(TopicCollectionDetailActivity.this, "删除收藏成功");
				iv_collection.setImageResource(R.drawable.ic_collection_black_strokes);
				tv_collection.setText("收藏");
				tv_collection.setTextColor(getResources().getColor(R.color.gray_33));
				mIsCollected = false;
			}

			@Override
			public void onError(@NotNull ApiException e) {

			}
		});
	}

	//从本地或网络加载视频
	private String mVideoUrl;

	private void loadVideo(String videoUrl) {
		mVideoUrl = videoUrl;
		mHasSetVideoUrlIntoVideoView = false;
		// Completion calls playMp4 again, which rewinds and restarts the video, so it loops.
		pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) mp -> playMp4());

		// Returning true reports every player error as handled.
		pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (mp, what, extra) -> true);

		pvv_video.setOnInfoListener((what, extra) -> {
			// The mask is hidden when the first video frame renders, and every info event is
			// reported as handled.
			if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
				iv_mask.setVisibility(View.GONE);
			}
			return true;
		});
		// This first call finds the flag cleared, so it sets the path before starting.
		playMp4();
	}

	/**
	 * Separates the first play, which needs setVideoPath, from a replay, which only needs to
	 * rewind. loadVideo resets it to false.
	 */
	private boolean mHasSetVideoUrlIntoVideoView = false;

	/**
	 * Called when a video is loaded and when playback completes. The first call sets the path and
	 * starts, and later calls rewind and restart. It returns early if the view is hidden or no URL
	 * is set, and player exceptions
	 * are dropped.
	 */
	private void playMp4() {
		if (pvv_video == null || pvv_video.getVisibility() != View.VISIBLE || TextUtils.isEmpty(mVideoUrl)) {
			return;
		}
		try {
			if (mHasSetVideoUrlIntoVideoView) {
				pvv_video.resume();
				pvv_video.seekTo(0);
				pvv_video.start();
			} else {
				pvv_video.setVideoPath(mVideoUrl);
				mHasSetVideoUrlIntoVideoView = true;
				pvv_video.start();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.btn_collection:
				// The dialog's wording depends on mIsCollected, and the add or remove call runs
				// only from the dialog's confirm callback.
				if (mIsCollected) {
					WarnDialog.showSimpleMessage(this, "删除收藏？", (dialog, which) -> {
						removeTopicCollection();
					});
				} else {
					WarnDialog.showSimpleMessage(this, "添加收藏？", (dialog, which) -> {
						addTopicCollection();
					});
				}
				break;
		}
	}
}
