/*
 * Shows one saved study-note entry full-page: either a question (numbered text, image or looping
 * video, up to four options with the correct ones marked, and its explanation) or an
 * answer-technique card. newFragmentInstance packs the entry count and the summary into the
 * arguments, and onCreate reads them and loads the question from the local database by the
 * summary's id. onCreateView binds every view, and onActivityCreated then renders through
 * initTopicData, which needs both the data and the views. Option rows are reached by number 1–4
 * through the three lookup switches. mVideoUrl and mHasSetVideoUrlIntoVideoView are shared by
 * loadVideo, playMp4 and stopMp4, and the player is released and destroyed in onDestroy.
 */
package com.zalvino.student.summary.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TextImageSpan;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.summary.entity.TopicSummary;
import com.zalvino.student.summary.entity.TopicTechnique;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

// 做题笔记
public class LearningSummaryFragment extends BaseFragment implements View.OnClickListener {

    public static final String INTENT_EXTRA_SUMMARY_SIZE = "INTENT_EXTRA_SUMMARY_SIZE";
    public static final String INTENT_EXTRA_SUMMARY_ENTITY = "INTENT_EXTRA_SUMMARY_ENTITY";
    /**
     * Total number of entries in the list; setTitleText shows size minus the entry's index as a
     * countdown.
     */
    private int size;
    private TopicSummary summaryEntity;
    /**
     * Zero-based index of the entry; initTopicData adds one to it for the visible question number.
     */
    private int currentTopicPosition;
    public Topic mCurrentTopic;

    private TopicTechnique topicTechnique;
    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    private LinearLayout ll_pager;
    private ImageView btnBack;
    private TextView tvHeaderTitle;
    private LinearLayout llQuestion;
    private TextView tvTopicContent;
    private ImageView ivTopicImg;
    private RelativeLayout rlVideo;
    private PolyvVideoView pvVideo;
    private ImageView ivMask;
    private LinearLayout llTechnique;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSummary;
    private LinearLayout lay_option_1;
    private LinearLayout lay_option_2;
    private LinearLayout lay_option_3;
    private LinearLayout lay_option_4;
    private ImageView iv_option_1;
    private ImageView iv_option_2;
    private ImageView iv_option_3;
    private ImageView iv_option_4;
    private TextView tv_option_1;
    private TextView tv_option_2;
    private TextView tv_option_3;
    private TextView tv_option_4;
    private TextView tvAnalysis;
    private LinearLayout lay_question_answer_key;

    private String mVideoUrl;
    /**
     * False until the URL has been handed to the player; playMp4 uses it to choose between setting
     * the path and restarting from the start.
     */
    private boolean mHasSetVideoUrlIntoVideoView = false;

    private final int RIGHT = 1;                //正确答案

    private final int ERROR = 2;                //错误答案

    /**
     * Matches none of the state cases in getOptionIcon, so the option's plain letter icon is
     * shown.
     */
    private final int UN_ANSWER = -1;	        //未答

    /**
     * 创建实例
     *
     * @param size
     * @param summaryEntity
     * @return
     */
    public static LearningSummaryFragment newFragmentInstance(int size, TopicSummary summaryEntity) {
        // Both values travel in the arguments Bundle, so onCreate can read them again when the
        // system recreates the fragment.
        LearningSummaryFragment fragment = new LearningSummaryFragment();
        Bundle args = new Bundle();
        args.putSerializable(INTENT_EXTRA_SUMMARY_SIZE, size);
        args.putSerializable(INTENT_EXTRA_SUMMARY_ENTITY, summaryEntity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments. The question is fetched here by the summary's id, so mCurrentTopic
     * stays null when the summary is missing or the lookup finds nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            size = extras.getInt(INTENT_EXTRA_SUMMARY_SIZE);
            summaryEntity = (TopicSummary) extras.getSerializable(INTENT_EXTRA_SUMMARY_ENTITY);
            if (summaryEntity != null) {
                currentTopicPosition = summaryEntity.getIndex();
                mCurrentTopic = DaoManager.getInstance().getTopicById(summaryEntity.getId());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound here, before onActivityCreated renders into them.
        View rootView = inflater.inflate(R.layout.fragment_learning_summary, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {

        ll_pager = (LinearLayout) rootView.findViewById(R.id.ll_pager);
        btnBack = (ImageView) rootView.findViewById(R.id.iv_back);
        btnBack.setOnClickListener(this);
        tvHeaderTitle = (TextView) rootView.findViewById(R.id.tv_header_title);
        llQuestion = (LinearLayout) rootView.findViewById(R.id.lay_question);
        tvTopicContent = (TextView) rootView.findViewById(R.id.tv_question_content);
        ivTopicImg = (ImageView) rootView.findViewById(R.id.iv_question_image);
        ivTopicImg.setOnClickListener(this);
        rlVideo = (RelativeLayout) rootView.findViewById(R.id.lay_video);
        pvVideo = (PolyvVideoView) rootView.findViewById(R.id.pvv_video);
        ivMask = (ImageView) rootView.findViewById(R.id.iv_mask);
        llTechnique = (LinearLayout) rootView.findViewById(R.id.lay_technique);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvContent = (TextView) rootView.findViewById(R.id.tv_content);
        tvSummary = (TextView) rootView.findViewById(R.id.tv_summary);

        lay_option_1 = (LinearLayout) rootView.findViewById(R.id.lay_option_1);
        lay_option_2 = (LinearLayout) rootView.findViewById(R.id.lay_option_2);
        lay_option_3 = (LinearLayout) rootView.findViewById(R.id.lay_option_3);
        lay_option_4 = (LinearLayout) rootView.findViewById(R.id.lay_option_4);
        iv_option_1 = (ImageView) rootView.findViewById(R.id.iv_option_1);
        iv_option_2 = (ImageView) rootView.findViewById(R.id.iv_option_2);
        iv_option_3 = (ImageView) rootView.findViewById(R.id.iv_option_3);
        iv_option_4 = (ImageView) rootView.findViewById(R.id.iv_option_4);
        tv_option_1 = (TextView) rootView.findViewById(R.id.tv_option_1);
        tv_option_2 = (TextView) rootView.findViewById(R.id.tv_option_2);
        tv_option_3 = (TextView) rootView.findViewById(R.id.tv_option_3);
        tv_option_4 = (TextView) rootView.findViewById(R.id.tv_option_4);
        lay_question_answer_key = (LinearLayout) rootView.findViewById(R.id.lay_question_answer_key);
        tvAnalysis = (TextView) rootView.findViewById(R.id.tv_analysis);

    }

    /**
     * Rendering waits until now so that the arguments from onCreate and the views from
     * onCreateView are both ready.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopicData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Stores the summary under the same key as the argument, so onViewStateRestored can read it
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(INTENT_EXTRA_SUMMARY_ENTITY, summaryEntity);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only fills in a summary that is still null, so a value read from the arguments in
        // onCreate wins over the saved one.
        if (savedInstanceState != null) {
            if (summaryEntity == null) {
                summaryEntity = (TopicSummary) savedInstanceState.getSerializable(INTENT_EXTRA_SUMMARY_ENTITY);
            }
        }
    }

    /**
     * Does nothing without a summary. The header title is set before the type check, so it shows
     * even when the branch below returns early.
     */
    private void initTopicData() {
        if (summaryEntity == null) {
            return;
        }
        setTitleText(summaryEntity, summaryEntity.getIndex());
        if (summaryEntity.getType() == 3) { //答题技巧

            // Returns when no technique is set, leaving only the header title filled in.
            if (topicTechnique == null) {
                return;
            }
            btnBack.setImageResource(R.drawable.ic_close_white);
            tvHeaderTitle.setTextColor(Color.parseColor("#FFFFFF"));
            ll_pager.setBackgroundResource(R.drawable.bg_technique);
            llQuestion.setVisibility(View.GONE);
            llTechnique.setVisibility(View.VISIBLE);
            tvTitle.setText(topicTechnique.getTitle());
            tvContent.setText(topicTechnique.getContent());
            tvSummary.setText(topicTechnique.getSummary());
        } else {
            // Returns with only the header set when the question could not be loaded in onCreate.
            if (mCurrentTopic == null) {
                return;
            }
            btnBack.setImageResource(R.drawable.ic_close_gray);
            tvHeaderTitle.setTextColor(Color.parseColor("#333333"));
            ll_pager.setBackgroundColor(Color.parseColor("#FFFFFF"));
            llQuestion.setVisibility(View.VISIBLE);
            llTechnique.setVisibility(View.GONE);

            // 展示题目数据
            String topicText = TopicUtil.highLightKeywordAsHtml(mCurrentTopic.content, mCurrentTopic.key);
            // Adds the number prefix when the index is zero or more: index 0 gives "1. ", and
            // index -1 gives no prefix.
            CharSequence topicContent = Html.fromHtml((currentTopicPosition + 1 > 0 ? (currentTopicPosition + 1) + ". " : "") +
                    topicText);
            SpannableStringBuilder builder;
            if (mCurrentTopic.topic_type != null) {
                String mode = mCurrentTopic.topic_type.text;
                // The question-type label and a space are placed before the content, so the tag
                // span covers only the first mode.length() characters and leaves the space out.
                topicContent = TextUtils.concat(mode + " ", topicContent);
                builder = new SpannableStringBuilder(topicContent);
                // 题型标签使用紫色圆角背景
                TextImageSpan modeSpan1 = new TextImageSpan(getActivity(), R.drawable.shape_rounded_rectangle_purple_2_6156f4, -1);
                builder.setSpan(modeSpan1, 0, mode.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                builder = new SpannableStringBuilder(topicContent);
            }

            // 末尾的答案个数提示使用小字号
            if (builder.toString().matches(".*（提示：\\d个答案）$")) {
                builder.setSpan(new AbsoluteSizeSpan(12, true), topicContent.length() - 9,
                        topicContent.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            }
            TextViewUtils.setTextOrEmpty(tvTopicContent, builder);
            // Source type 1 marks an image. A GIF URL goes through the GIF loader and any other
            // URL through the plain loader; both show img_default_image as the placeholder.
            if (mCurrentTopic.sourceType == 1 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
                ivTopicImg.setVisibility(View.VISIBLE);
                String imgUrl = mCurrentTopic.sourceAddress;
                if (TopicUtil.isGif(imgUrl)) {
                    GlideHelper.loadGifIntoView(getActivity(), imgUrl, ivTopicImg, R.drawable.img_default_image);
                } else {
                    GlideHelper.loadIntoView(getActivity(), imgUrl, ivTopicImg, R.drawable.img_default_image);
                }
            } else {
                ivTopicImg.setVisibility(View.GONE);
            }

            // Releases any earlier playback before deciding whether this question has a video.
            pvVideo.release();
            try {
                // Source type 2 marks a video. The section has to be made visible before
                // loadVideo, because playMp4 does nothing while rlVideo is not visible.
                if (mCurrentTopic.sourceType == 2 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
                    String videoUrl = mCurrentTopic.sourceAddress;
                    rlVideo.setVisibility(View.VISIBLE);
                    loadVideo(videoUrl);
                } else {
                    rlVideo.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 显示答案详解模块
            lay_question_answer_key.setVisibility(View.VISIBLE);
            tvAnalysis.setText(mCurrentTopic.summary);

            // 显示四个答案项状态
            setTopicAnswerState();
        }
    }

    /**
     * Example: with size 10 and position 3, a type-1 entry shows "易错题（7）". Types other than 1–3
     * leave the title unchanged.
     */
    private void setTitleText(TopicSummary summaryEntity, int position) {
        if (summaryEntity != null) {
            if (summaryEntity.getType() == 1) {
                tvHeaderTitle.setText("易错题（" + (size - position) + "）");
            } else if (summaryEntity.getType() == 2) {
                tvHeaderTitle.setText("难点题（" + (size - position) + "）");
            } else if (summaryEntity.getType() == 3) { // 答题技巧
                tvHeaderTitle.setText("做题技巧（" + (size - position) + "）");
            }
        }
    }

    /**
     * 设置四个答案项状态
     */
    private void setTopicAnswerState() {
        if (mCurrentTopic == null) {
            return;
        }
        try {
            // Each option is marked right when its text is one of answerResults, so two options
            // with the same text are marked alike. Any exception, such as a null option list, ends
            // in the error toast, and rows already filled stay as they are.
            List<TopicAnswerItem> answerList = new ArrayList<>();
            for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
                String answerSummary = mCurrentTopic.answerOptions.get(i);
                boolean isRight = false;
                if (mCurrentTopic.answerResults.size() > 0) {
                    isRight = mCurrentTopic.answerResults.contains(answerSummary);
                }
                answerList.add(new TopicAnswerItem(Option.valueOf(i + 1), answerSummary, isRight));
            }

            // Only four option rows exist, so at most the first four options are shown; rows past
            // the option count are not touched here.
            int max = 4;
            if (max > answerList.size()) {
                max = answerList.size();
            }
            for (int i = 0; i < max; i++) {
                TopicAnswerItem itemData = answerList.get(i);
                setOptionLayout(i + 1, false);
                setOptionText(i + 1, itemData.answer_summary);

                //设置答案icon
                setOptionIcon(i + 1, UN_ANSWER);
                if (itemData.isRight())
                    setOptionIcon(i + 1, RIGHT);
            }

        } catch (Exception e) {
            ToastUtil.showToast(getActivity(), "题目数据错误");
        }

    }

    /**
     * @param option   : 选项 1-4
     * @param selected : 未使用
     **/
    private void setOptionLayout(int option, boolean selected) {
        LinearLayout v = getOptionLayoutView(option);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps 1–4 to the option row, and any other number to null, which the callers skip.
     */
    private LinearLayout getOptionLayoutView(int option) {
        switch (option) {
            case 1:
                return lay_option_1;
            case 2:
                return lay_option_2;
            case 3:
                return lay_option_3;
            case 4:
                return lay_option_4;
            default:
                return null;
        }
    }

    /**
     * 设置选项文字显示
     */
    private void setOptionText(int option, String text) {
        TextView tv = getOptionTextView(option);
        if (tv != null) {
            tv.setText(text);
        }
    }

    private TextView getOptionTextView(int option) {

        switch (option) {
            case 1:
                return tv_option_1;
            case 2:
                return tv_option_2;
            case 3:
                return tv_option_3;
            case 4:
                return tv_option_4;
            default:
                return null;
        }
    }

    /**
     * The number is passed on as a string, so "1" to "4" pick the letter icons A to D.
     */
    private void setOptionIcon(int option, int state) {
        ImageView iv = getOptionRightImageView(option);
        if (iv != null) {
            iv.setImageResource(getOptionIcon(String.valueOf(option), state));
        }
    }

    private ImageView getOptionRightImageView(int option) {
        switch (option) {
            case 1:
                return iv_option_1;
            case 2:
                return iv_option_2;
            case 3:
                return iv_option_3;
            case 4:
                return iv_option_4;
            default:
                return null;
        }
    }

    /**
     * The state is checked first, so RIGHT, ERROR or 3 win over the option. Otherwise the option,
     * given as a letter in either case or as a digit, picks its letter icon, and an unmatched
     * option falls back to the A icon.
     */
    private int getOptionIcon(String option, int state) {
        switch (state) {
            case RIGHT:
                return R.drawable.ic_answer_right;
            case ERROR:
                return R.drawable.ic_answer_error;
            case 3: // 已选
                return R.drawable.ic_answer_choose;
        }
        switch (option) {
            case "A":
            case "a":
            case "1":
                return R.drawable.ic_answer_a;
            case "B":
            case "b":
            case "2":
                return R.drawable.ic_answer_b;
            case "C":
            case "c":
            case "3":
                return R.drawable.ic_answer_c;
            case "D":
            case "d":
            case "4":
                return R.drawable.ic_answer_d;
        }
        return R.drawable.ic_answer_a;
    }

    /**
     * Saving the URL and clearing the flag here makes the first playMp4 call set the path instead
     * of resuming the previous clip.
     */
    private void loadVideo(String videoUrl) {

        mVideoUrl = videoUrl;
        mHasSetVideoUrlIntoVideoView = false;

        // When a clip finishes, playMp4 sees the path already set, so it seeks to 0 and starts
        // again, which loops the video.
        pvVideo.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                playMp4();
            }
        });
        pvVideo.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            // Returning true reports the error as handled to the player.
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                return true;
            }
        });
        pvVideo.setOnInfoListener((what, extra) -> {
            // The mask hides once the first video frame renders. stopMp4 shows it again.
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                ivMask.setVisibility(View.GONE);
            }
            return true;
        });

        playMp4();
    }

    private void playMp4() {
        // Acts only while the video section is visible and a URL is stored; any exception from the
        // player is printed and ignored.
        if (null != pvVideo && rlVideo.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(mVideoUrl)) {
                try {
                    if (mHasSetVideoUrlIntoVideoView) {
                        // On replay the player is resumed, moved back to the start and started,
                        // and the mask is hidden at once instead of waiting for the render event.
                        pvVideo.resume();
                        pvVideo.seekTo(0);
                        pvVideo.start();
                        ivMask.setVisibility(View.GONE);
                    } else {
                        pvVideo.setVideoPath(mVideoUrl);
                        mHasSetVideoUrlIntoVideoView = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 暂停视频并显示遮罩
    public void stopMp4() {
        // Does nothing unless the video section is visible, so questions with no video are left
        // alone.
        if (null != pvVideo && rlVideo.getVisibility() == View.VISIBLE) {
            ivMask.setVisibility(View.VISIBLE);
            pvVideo.pause();
        }
    }

    /**
     * Throws NullPointerException when no question was loaded, because mCurrentTopic is read
     * without a check.
     */
    public String getTopicId() {
        return String.valueOf(mCurrentTopic.id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button closes the whole host activity, and a tap on the question image opens
        // its full view.
        if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.iv_question_image) {
            showImageDetail();
        }
    }

    private void showImageDetail() {
        // Repeats the checks from initTopicData, so only an image-type question with a non-empty
        // address opens the popup.
        if (null != mCurrentTopic && mCurrentTopic.sourceType == 1 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            String imgUrl = mCurrentTopic.sourceAddress;
            if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
                return;
            }
            // The popup is built once and reused; the URL is set again on every open, so it always
            // shows the current image.
            if (mPhotoViewPopupWindow == null) {
                mPhotoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), imgUrl);
            }
            mPhotoViewPopupWindow.setImageUrl(imgUrl);
            mPhotoViewPopupWindow.showAtLocation(ivTopicImg);
        }
    }

    @Override
    public void onDestroy() {
        //释放播放器
        if (pvVideo != null) {
            // The player is released and then destroyed before super.onDestroy runs.
            pvVideo.release();
            //销毁当前的PolyvVideoView
            pvVideo.destroy();
        }

        super.onDestroy();
    }

}
