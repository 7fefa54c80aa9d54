/*
 * Shows one exam question inside the host InExamActivityV2: the stem with a type badge and a
 * number, an optional image or looping video, and up to four option rows. The fragment reads and
 * writes shared state on the host activity. mAnswerRecordMap, keyed by the zero-based question
 * index, decides whether the question is already answered and lets its marks be replayed. Grading
 * adds to the host's counters, answered list and grid popup, then advances with nextTopic.
 * Single-choice questions grade on the first tap; multi-choice questions toggle selections until
 * the confirm button is pressed with at least two chosen. Wrong answers are also saved through
 * DaoManager.
 */
package com.zalvino.student.exam.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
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
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.common.widget.TextImageSpan;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 考试fragment
 */
public class ExamTopicsPageFragment extends Fragment implements View.OnClickListener {
    /**
     * 动画一些常量
     */
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_IN    = 150;
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_OUT       = 150;
    /**
     * Delay before grading starts. Zero still posts the grading to a later turn of the main loop,
     * so the click handler finishes first.
     */
    private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 0;
    /**
     * Delay between grading and moving to the next question, so the user sees the right and wrong
     * marks.
     */
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 600;
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 600;

    /**
     * Deserialized from the arguments. onClick sets isSelect and selectTag on this object and
     * writes it back into the host's mTopicList.
     */
    private Topic                mCurrentTopic;
    /**
     * Both are set by loadVideo. The flag tells playMp4 whether to set the path, on the first
     * call, or to rewind and restart, on the later completion-driven calls.
     */
    private String mVideoUrl;
    private boolean mHasSetVideoUrlIntoVideoView;

    private View inflate;

    public TextView btn_ok;
    public ImageView iv_mask;

    public RelativeLayout lay_video;
    private PolyvVideoView pvv_video;

    private LinearLayout lay_option_1;
    private LinearLayout lay_option_2;
    private LinearLayout lay_option_3;
    private LinearLayout lay_option_4;
    public LinearLayout lay_current_progress_on_top;

    private ImageView iv_option_1;
    private ImageView iv_option_2;
    private ImageView iv_option_3;
    private ImageView iv_option_4;
    public ImageView iv_question_image;

    public TextView tv_option_1;
    public TextView tv_current_progress_on_top;
    public TextView tv_question_count_on_top;
    public TextView tv_option_2;
    public TextView tv_option_3;
    public TextView tv_option_4;

    public LinearLayout lay_question_answer_key;
    public TextView tv_key_title;
    public TextView question_key;
    public TextView tv_question_content;

    /**
     * One-based, because newInstance adds 1. Every lookup in the host's map or list uses
     * mCurrentIndex - 1.
     */
    private int                       mCurrentIndex;
    /**
     * Only read in initView. The values 11 and 13 hide the top progress row; any other value,
     * including -1, shows it.
     */
    private int mExamType = -1;

    public int                      maxSize              = 0;
    /**
     * One-based option numbers in tap order. For single choice it never holds more than one entry,
     * because a tap is only accepted while the list is empty.
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();

    private PhotoViewPopupWindow mPhotoViewPopupWindow;

    /**
     * Flags for setOptionIcon. Any positive flag selects a state icon; UN_ANSWER falls through to
     * the plain letter icon.
     */
    private final int RIGHT = 1;
    private final int ERROR = 2;
    private final int CHOOSE = 3;
    private final int UN_ANSWER = -1;


    /**
     * Stores the one-based display index. For example, position 0 becomes "1." in the stem and map
     * key 0 in the host.
     */
    public static Fragment newInstance(Topic topic, int index, int maxSize) {
        Fragment                fragment = new ExamTopicsPageFragment();
        Bundle                  args     = new Bundle();
        args.putInt("index", index+1);
        args.putInt("maxSize", maxSize);
        args.putSerializable("topic", topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Assumes the arguments set by newInstance are present.
        mCurrentTopic = (Topic)arguments.getSerializable("topic");
        mCurrentIndex = arguments.getInt("index", -1);
        maxSize = arguments.getInt("maxSize", 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container. initView must run right after, because it
        // binds every field from this view.
        inflate = inflater.inflate(R.layout.fragment_exam_topic, container, false);
        initView();
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data binding waits until the activity exists, because initData casts getActivity() to
        // InExamActivityV2 and reads its map.
        initData();
    }

    private void initData() {
        // Puts all four rows back to visible, blank, unselected and showing their letter icon
        // before the topic-specific content is applied.
        resetOptions();
        lay_video.setVisibility(View.GONE);
        iv_question_image.setVisibility(View.GONE);

        //顶部进度
        tv_current_progress_on_top.setText(mCurrentIndex + "");
        tv_question_count_on_top.setText("/" + maxSize);
        //显示图片
        if (mCurrentTopic.sourceType == 1 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            iv_question_image.setVisibility(View.VISIBLE);
            //如果是图片
            String picUrl = mCurrentTopic.sourceAddress;
            // GIF addresses use the GIF loader so they animate. Both loaders show the same
            // placeholder drawable while the image loads.
            if (TopicUtil.isGif(picUrl)) {
                GlideHelper.loadGifIntoView(getActivity(), picUrl, iv_question_image, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(getActivity(), picUrl, iv_question_image, R.drawable.img_default_image);
            }
        } else {
            iv_question_image.setVisibility(View.GONE);
        }
        //显示视频
        pvv_video.release();
        if (mCurrentTopic.sourceType == 2 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            String videoUrl = mCurrentTopic.sourceAddress;
            lay_video.setVisibility(View.VISIBLE);
            loadVideo(videoUrl);
        } else {
            lay_video.setVisibility(View.GONE);
        }
        //题干可能包含关键词，需要对关键词高亮显示
        String content = TopicUtil.highLightKeywordAsHtml(mCurrentTopic.content, mCurrentTopic.key);
        //在题干前增加题号
        CharSequence prefixNumber = Html.fromHtml((mCurrentIndex > 0 ? (mCurrentIndex + ". ") : "") + content);
        SpannableStringBuilder text;
        //在题干前额外显示题型
        if (mCurrentTopic.topic_type != null) {
            String prefixText = mCurrentTopic.topic_type.text;
            // A space separates the type text from the numbered stem. The span covers only the
            // type text, from 0 to its length, and draws it as a badge with white text.
            text = new SpannableStringBuilder(prefixText + " ").append(prefixNumber);
            //设置题型样式
            text.setSpan(new TextImageSpan(getActivity(), R.drawable.shape_rounded_rectangle_purple_2_6156f4, Color.WHITE), 0, prefixText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            text = new SpannableStringBuilder(prefixNumber);
        }
        // If the stem ends with a full-width hint such as "（提示：2个答案）", those last 9 characters
        // (brackets, colon, digit and words) are shrunk to 12dip. The single \d means only
        // one-digit counts match.
        if (text.toString().matches(".*（提示：\\d个答案）$")) {
            text.setSpan(new AbsoluteSizeSpan(12, true), text.length()-9, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        TextViewUtils.setTextOrEmpty(tv_question_content, text);
        // The confirm button is shown only for multi-choice questions, since single choice grades
        // on the tap itself.
        btn_ok.setVisibility(mCurrentTopic.topic_type == TopicType.MULTI ? View.VISIBLE : View.GONE);

        AnswerRecord answerRecord = null;
        // A record for this zero-based index means the question is already answered. Selection is
        // then locked through mCanSelectOption, and the marks are replayed below.
        if (((InExamActivityV2)getActivity()).mAnswerRecordMap.containsKey(mCurrentIndex - 1)) {
            answerRecord = ((InExamActivityV2)getActivity()).mAnswerRecordMap.get(mCurrentIndex - 1);
            ((InExamActivityV2)getActivity()).mCanSelectOption = false;
        } else {
            ((InExamActivityV2)getActivity()).mCanSelectOption = true;
        }
        // Any exception while the rows are built shows a toast. Rows that were already set keep
        // whatever state they reached.
        try {
            List<TopicAnswerItem> options = new ArrayList<>();
            for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
                String answerOption = mCurrentTopic.answerOptions.get(i);
                boolean isRight = false;
                // An option counts as right when its text appears in answerResults, so correctness
                // is matched by text, not by position.
                if (mCurrentTopic.answerResults.size() > 0) {
                    isRight = mCurrentTopic.answerResults.contains(answerOption);
                }
                TopicAnswerItem answerItem = new TopicAnswerItem(Option.valueOf(i + 1), answerOption, isRight);
                options.add(answerItem);
            }

            // Only four rows exist. Options past the fourth are not shown, and rows past the
            // option count are hidden; for example, a two-option question hides rows 3 and 4.
            for (int j = 0; j < 4; j++) {
                if (j < options.size()) {
                    TopicAnswerItem item = options.get(j);

                    setOptionLayout(j + 1, true, false);
                    setOptionText(j + 1, item.answer_summary);
                    setOptionIcon(j + 1, UN_ANSWER);

                    // Replay for an answered question: selected rows get the selected background,
                    // every right option gets the right icon, and selected wrong options get the
                    // error icon. Unselected wrong options keep their letter icon.
                    if (answerRecord != null) {
                        //如果题目已作答
                        boolean isSelected = false;
                        if (answerRecord.selectedIndex != null && !answerRecord.selectedIndex.isEmpty()){
                            for (Integer index : answerRecord.selectedIndex) {
                                if (index == j + 1) {
                                    isSelected = true;
                                    setOptionLayout(j + 1, true, true);
                                    break;
                                }
                            }
                        }
                        if (item.isRight()) {
                            //标绿显示正确答案
                            setOptionIcon(j + 1, RIGHT);
                        } else if (isSelected) {
                            //标红显示错误答案
                            setOptionIcon(j + 1, ERROR);
                        }
                    }
                } else {
                    setOptionLayout(j + 1, false, false);
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(getActivity(), "题目数据错误");
        }

        // The explanation (summary) is shown only once a record exists, and the confirm button is
        // then hidden even for multi choice.
        lay_question_answer_key.setVisibility(((InExamActivityV2)getActivity()).mAnswerRecordMap.containsKey(mCurrentIndex - 1) ? View.VISIBLE : View.GONE);
        if (((InExamActivityV2)getActivity()).mAnswerRecordMap.containsKey(mCurrentIndex - 1)) {
            question_key.setText(mCurrentTopic.summary);
            btn_ok.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Uses the same onClick as the option rows, which handles btn_ok in its own case.
        btn_ok = (TextView)inflate.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this::onClick);
        lay_current_progress_on_top = (LinearLayout) inflate.findViewById(R.id.lay_current_progress_on_top);
        tv_current_progress_on_top = (TextView) inflate.findViewById(R.id.tv_current_progress_on_top);
        tv_question_count_on_top = (TextView) inflate.findViewById(R.id.tv_question_count_on_top);

        lay_video = (RelativeLayout) inflate.findViewById(R.id.lay_video);
        pvv_video = (PolyvVideoView) inflate.findViewById(R.id.pvv_video);
        iv_mask = (ImageView) inflate.findViewById(R.id.iv_mask);

        lay_option_1 = (LinearLayout) inflate.findViewById(R.id.lay_option_1);
        lay_option_2 = (LinearLayout) inflate.findViewById(R.id.lay_option_2);
        lay_option_3 = (LinearLayout) inflate.findViewById(R.id.lay_option_3);
        lay_option_4 = (LinearLayout) inflate.findViewById(R.id.lay_option_4);

        iv_option_1 = (ImageView) inflate.findViewById(R.id.iv_option_1);
        iv_option_2 = (ImageView) inflate.findViewById(R.id.iv_option_2);
        iv_option_3 = (ImageView) inflate.findViewById(R.id.iv_option_3);
        iv_option_4 = (ImageView) inflate.findViewById(R.id.iv_option_4);

        tv_option_1 = (TextView) inflate.findViewById(R.id.tv_option_1);
        tv_option_2 = (TextView) inflate.findViewById(R.id.tv_option_2);
        tv_option_3 = (TextView) inflate.findViewById(R.id.tv_option_3);
        tv_option_4 = (TextView) inflate.findViewById(R.id.tv_option_4);

        lay_question_answer_key = (LinearLayout) inflate.findViewById(R.id.lay_question_answer_key);
        tv_key_title = (TextView) inflate.findViewById(R.id.tv_key_title);
        question_key = (TextView) inflate.findViewById(R.id.question_key);
        tv_question_content = (TextView) inflate.findViewById(R.id.tv_question_content);

        iv_question_image = (ImageView) inflate.findViewById(R.id.iv_question_image);
        // Tapping the question image opens the full-size preview.
        iv_question_image.setOnClickListener(v -> showImageDetail());

        lay_option_1.setOnClickListener(this);
        lay_option_2.setOnClickListener(this);
        lay_option_3.setOnClickListener(this);
        lay_option_4.setOnClickListener(this);

        // mExamType is read here, so it must be set before onCreateView to change this row.
        lay_current_progress_on_top.setVisibility((mExamType == 11 || mExamType == 13) ? View.GONE : View.VISIBLE);
    }

    private void showImageDetail() {
        // Acts only for image topics. A popup that is already showing is left alone. The popup is
        // created once and reused, with its URL refreshed on each tap.
        if (mCurrentTopic != null && mCurrentTopic.sourceType == 1 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            String picUrl = mCurrentTopic.sourceAddress;
            if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
                return;
            }
            if (mPhotoViewPopupWindow == null) {
                mPhotoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), picUrl);
            }
            mPhotoViewPopupWindow.setImageUrl(picUrl);
            mPhotoViewPopupWindow.showAtLocation(iv_question_image);
        }
    }

    @Override
    public void onClick(View v) {
        // Option rows carry string tags "1" to "4", which are parsed into one-based option
        // numbers.
        switch (v.getId()) {
            case R.id.lay_option_1:
            case R.id.lay_option_2:
            case R.id.lay_option_3:
            case R.id.lay_option_4:
                if (mCurrentTopic == null) {
                    return;
                }
                // Taps are ignored once the question has an answer record.
                if (((InExamActivityV2)getActivity()).mAnswerRecordMap.containsKey(mCurrentIndex - 1)) {
                    return;
                }
                int index = Integer.parseInt((String) v.getTag());
                // Multi choice toggles: a second tap removes the number and restores the white
                // background and letter icon. Grading waits for btn_ok.
                if (mCurrentTopic.topic_type == TopicType.MULTI) {
                    if (mCurrentSelectedOptions.contains(index)) {
                        mCurrentSelectedOptions.remove((Integer) index);
                        v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        setOptionIcon(index, UN_ANSWER);
                    } else {
                        mCurrentSelectedOptions.add(index);
                        v.setBackgroundColor(Color.parseColor("#F9F9FA"));
                        setOptionIcon(index, CHOOSE);
                    }
                } else if (mCurrentSelectedOptions.isEmpty()) {
                    mCurrentSelectedOptions.add(index);
                    v.setBackgroundColor(Color.parseColor("#F9F9FA"));
                    setOptionIcon(index, CHOOSE);
                    onOptionSelected();
                    mCurrentTopic.isSelect = true;
                    // Appends the option letter to any existing selectTag. For example, an empty
                    // tag with option 2 becomes "B", while an existing "A" becomes "A,B".
                    for (int item : mCurrentSelectedOptions) {
                        String tag = "";
                        switch (item) {
                            case 1:
                                tag = "A";
                                break;
                            case 2:
                                tag = "B";
                                break;
                            case 3:
                                tag = "C";
                                break;
                            case 4:
                                tag = "D";
                                break;
                        }
                        if (!TextUtils.isEmpty(mCurrentTopic.selectTag)) {
                            tag = mCurrentTopic.selectTag + "," + tag;
                        }
                        mCurrentTopic.selectTag = tag;
                    }
                    ((InExamActivityV2)getActivity()).mTopicList.set(mCurrentIndex - 1, mCurrentTopic);
                }
                break;

            case R.id.btn_ok:
                // Checks run in order: nothing selected, then multi choice with fewer than two,
                // before grading is started.
                if (mCurrentSelectedOptions.isEmpty()) {
                    ToastUtil.showToast(getActivity(), "请先选择答案");
                    return;
                } else if (mCurrentTopic.topic_type == TopicType.MULTI && mCurrentSelectedOptions.size() < 2) {
                    ToastUtil.showToast(getActivity(), "请选择多个答案");
                    return;
                } else {
                    onOptionSelected();
                }
                break;
        }
    }

    private void loadVideo(String videoUrl) {
        // Resets the path flag so the first playMp4 call sets the video path rather than
        // rewinding.
        mVideoUrl = videoUrl;
        mHasSetVideoUrlIntoVideoView = false;

        // When playback ends, playMp4 rewinds and restarts, so the video loops.
        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> {
            playMp4();
        });
        // Returning true marks player errors as handled.
        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, what, extra) -> true);
        pvv_video.setOnInfoListener((what, extra) -> {
            // Info code 701 or the render start code hides the mask. Every info event is reported as handled.
            if (what == 701 || what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                iv_mask.setVisibility(View.GONE);
            }
            return true;
        });

        playMp4();
    }

    private void playMp4() {
        // Does nothing unless the video view itself is visible and a URL is set.
        if (pvv_video == null || pvv_video.getVisibility() != View.VISIBLE || TextUtils.isEmpty(mVideoUrl)) {
            return;
        }

        try {
            // After the path is set, later calls resume, seek to the start and start again. The
            // first call only sets the path.
            if (mHasSetVideoUrlIntoVideoView) {
                pvv_video.resume();
                pvv_video.seekTo(0);
                pvv_video.start();
            } else {
                pvv_video.setVideoPath(mVideoUrl);
                mHasSetVideoUrlIntoVideoView = true;
            }
        } catch (Exception e) {
        }
    }

    private void resetOptions() {
        // Works through option numbers 1 to 4, matching the getters that map each number to its
        // row.
        for (int i = 0; i < 4; i++) {
            int optionIndex = i + 1;
            setOptionLayout(optionIndex, true, false);
            setOptionText(optionIndex, "");
            setOptionIcon(optionIndex, UN_ANSWER);
        }
    }

    private void onOptionSelected() {
        // new Handler() binds to the calling thread's looper. Clicks arrive on the main thread, so
        // grading also runs there.
        new Handler().postDelayed(()  -> showRightAnswer(), ANIMATION_DURATION_MS_OPTION_SELECED);
    }

    private void showRightAnswer() {
        // Guards against the fragment being detached by the time the posted grading runs.
        if (mCurrentTopic == null || getActivity() == null) {
            return;
        }
        boolean isCorrect = true;
        List<Integer> indexList = new ArrayList<>();
        // Collects the one-based indexes of the correct options as reported by the topic.
        for (TopicAnswerItem item : mCurrentTopic.getCorrectOption()) {
            indexList.add(item.getOptionIndex());
        }

        try {
            List<TopicAnswerItem> options = new ArrayList<>();
            for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
                String answerOption = mCurrentTopic.answerOptions.get(i);
                boolean isRight = false;
                if (mCurrentTopic.answerResults.size() > 0) {
                    isRight = mCurrentTopic.answerResults.contains(answerOption);
                }
                TopicAnswerItem answerItem = new TopicAnswerItem(Option.valueOf(i + 1), answerOption, isRight);
                options.add(answerItem);
            }

            // The loop is bounded by the answerOptions count. Every correct option gets the right
            // icon, and each selected wrong option gets the error icon. isCorrect stays true only
            // if all correct options are selected and nothing else is; for example, with correct
            // {1,3}, selecting {1} or {1,3,4} both give false.
            for (int j = 0; j < options.size(); j++) {
                if (indexList.contains(j + 1)) {
                    //标绿显示正确答案
                    setOptionIcon(j + 1, RIGHT);
                    if (!mCurrentSelectedOptions.contains(j + 1)) {
                        isCorrect = false;
                        continue;
                    }
                } else {
                    if (mCurrentSelectedOptions.contains(j + 1)) {
                        //标红显示错误答案
                        setOptionIcon(j + 1, ERROR);
                        isCorrect = false;
                    }
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(getActivity(), "题目数据错误：正确选项错误");
        }

        StringBuilder sb = new StringBuilder();
        // Letters follow tap order, so selections [3,1] give "CA". Numbers outside 1 to 4 add
        // nothing.
        for (int i =0; i < mCurrentSelectedOptions.size(); i++) {
            if (mCurrentSelectedOptions.get(i) == 1) {
                sb.append("A");
            } else if (mCurrentSelectedOptions.get(i) == 2) {
                sb.append("B");
            } else if (mCurrentSelectedOptions.get(i) == 3) {
                sb.append("C");
            } else if (mCurrentSelectedOptions.get(i) == 4) {
                sb.append("D");
            }
        }
        // Stops the host's per-question timer with the topic id, the chosen letters and the
        // result.
        if (((InExamActivityV2)getActivity()).doTopicsTimeUtils != null) {
            ((InExamActivityV2)getActivity()).doTopicsTimeUtils.stopTimer(mCurrentTopic.id, sb.toString(), isCorrect);
        }

        SubmitTrainRecord.TopicInfo topicInfo = new SubmitTrainRecord.TopicInfo();
        topicInfo.topic_id = mCurrentTopic.id;
        topicInfo.setIsRight(isCorrect);
        ((InExamActivityV2)getActivity()).mAnsweredTopicList.add(topicInfo);
        ((InExamActivityV2)getActivity()).mAnswerRecordMap.put(mCurrentIndex - 1, new AnswerRecord(topicInfo.topic_id, new ArrayList<>(mCurrentSelectedOptions), isCorrect));
        if (isCorrect) {
            ((InExamActivityV2)getActivity()).rightCount++;
        } else {
            ((InExamActivityV2)getActivity()).errortCount++;
        }
        // Updates the answer grid popup only if the host has created it.
        if (((InExamActivityV2)getActivity()).mExamTopicGridPopupWindow != null) {
            ((InExamActivityV2)getActivity()).mExamTopicGridPopupWindow.addAnsweredTopic(topicInfo, mCurrentIndex - 1);
        }

        // Only wrong answers are persisted as error topics.
        if (!isCorrect) {
            saveErrorTopic();
        }

        if (getActivity() == null || (InExamActivityV2)getActivity() == null) {
            return;
        }

        // Advances after 600 ms, re-checking attachment because the fragment may be detached by
        // then.
        new Handler().postDelayed(()  -> {
            if (getActivity() != null) {
                ((InExamActivityV2)getActivity()).nextTopic(true);
            }
        }, ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER);
        // The record was just stored, so the explanation is shown now and the confirm button is
        // hidden.
        lay_question_answer_key.setVisibility(((InExamActivityV2)getActivity()).mAnswerRecordMap.containsKey(mCurrentIndex - 1) ? View.VISIBLE : View.GONE);
        if (((InExamActivityV2)getActivity()).mAnswerRecordMap.containsKey(mCurrentIndex - 1)) {
            question_key.setText(mCurrentTopic.summary);
            btn_ok.setVisibility(View.GONE);
        }
    }

    /**
     * 保存为错题
     */
    public void saveErrorTopic() {
        // Copies the topic field by field into an ErrorTopic for the current user from
        // UserInfoPrefs. The level is converted through getLevel_, and the result is passed to
        // DaoManager.updateErrorTopic.
        ErrorTopic errorTopic = new ErrorTopic();
        errorTopic.create_time = mCurrentTopic.create_time;
        errorTopic.update_time = mCurrentTopic.update_time;
        errorTopic._id = mCurrentTopic._id;
        errorTopic.id = mCurrentTopic.id;
        errorTopic.userid = UserInfoPrefs.getInstance().getUserInfo().user_id;
        errorTopic.name = mCurrentTopic.name;
        errorTopic.type = mCurrentTopic.type;
        errorTopic.subject = mCurrentTopic.subject;
        errorTopic.topic_type = mCurrentTopic.topic_type;
        errorTopic.category = mCurrentTopic.category;
        errorTopic.pointType = mCurrentTopic.pointType;
        errorTopic.specialType = mCurrentTopic.specialType;
        errorTopic.vehicle_type = mCurrentTopic.vehicle_type;
        errorTopic.content = mCurrentTopic.content;
        errorTopic.summary = mCurrentTopic.summary;
        errorTopic.index_ = mCurrentTopic.index_;
        errorTopic.answerOptions = mCurrentTopic.answerOptions;
        errorTopic.answerResults = mCurrentTopic.answerResults;
        errorTopic.sourceType = mCurrentTopic.sourceType;
        errorTopic.sourceAddress = mCurrentTopic.sourceAddress;
        errorTopic.level = mCurrentTopic.getLevel_((int) mCurrentTopic.level);
        errorTopic.difficulty = mCurrentTopic.difficulty;
        errorTopic.key = mCurrentTopic.key;
        errorTopic.point = mCurrentTopic.point;
        errorTopic.status = mCurrentTopic.status;
        errorTopic.remark = mCurrentTopic.remark;

        DaoManager.getInstance().updateErrorTopic(errorTopic);
    }

    private void setOptionLayout(int optionIndex, boolean visible, boolean isSelected) {
        // An index outside 1 to 4 finds no row, and the call then does nothing.
        LinearLayout optionLayoutView = getOptionLayoutView(optionIndex);
        if (optionLayoutView != null) {
            optionLayoutView.setVisibility(visible ? View.VISIBLE : View.GONE);
            optionLayoutView.setBackgroundColor(Color.parseColor(isSelected ? "#F9F9FA" : "#FFFFFF"));
        }
    }

    private LinearLayout getOptionLayoutView(int optionIndex) {
        // Maps option numbers 1 to 4 to rows; any other value returns null, which every caller
        // checks.
        switch (optionIndex) {
            case 1:
                return lay_option_1;
            case 2:
                return lay_option_2;
            case 3:
                return lay_option_3;
            case 4:
                return lay_option_4;
        }
        return null;
    }

    private void setOptionText(int optionIndex, String text) {
        TextView optionTextView = getOptionTextView(optionIndex);
        if (optionTextView != null) {
            optionTextView.setText(text);
        }
    }

    private TextView getOptionTextView(int optionIndex) {
        switch (optionIndex) {
            case 1:
                return tv_option_1;
            case 2:
                return tv_option_2;
            case 3:
                return tv_option_3;
            case 4:
                return tv_option_4;
        }
        return null;
    }

    private void setOptionIcon(int optionIndex, int flag) {
        ImageView optionRightImageView = getOptionRightImageView(optionIndex);
        if (optionRightImageView != null) {
            // The option number is passed as a string so getOptionIcon can pick the matching
            // letter icon.
            optionRightImageView.setImageResource(getOptionIcon(String.valueOf(optionIndex), flag));
        }
    }

    private ImageView getOptionRightImageView(int optionIndex) {
        switch (optionIndex) {
            case 1:
                return iv_option_1;
            case 2:
                return iv_option_2;
            case 3:
                return iv_option_3;
            case 4:
                return iv_option_4;
        }
        return null;
    }

    private int getOptionIcon(String optionIndex, int flag) {
        // A positive flag selects a state icon. Otherwise the index picks a letter icon, accepting
        // a digit or a letter in either case; for example, ("3", UN_ANSWER) gives ic_answer_c. An
        // unmatched index falls back to the A icon.
        if (flag > 0) {
            switch (flag) {
                case RIGHT:
                    return R.drawable.ic_answer_right;
                case ERROR:
                    return R.drawable.ic_answer_error;
                case CHOOSE:
                    return R.drawable.ic_answer_choose;
            }
        }
        switch (optionIndex) {
            case "1":
            case "A":
            case "a":
                return R.drawable.ic_answer_a;
            case "2":
            case "B":
            case "b":
                return R.drawable.ic_answer_b;
            case "3":
            case "C":
            case "c":
                return R.drawable.ic_answer_c;
            case "4":
            case "D":
            case "d":
                return R.drawable.ic_answer_d;
        }
        return R.drawable.ic_answer_a;
    }

    private void showOptionCorrect(int optionIndex) {
        // Shows the green check image on the row and colours its text to match.
        ImageView optionRightImageView = getOptionRightImageView(optionIndex);
        if (optionRightImageView != null) {
            optionRightImageView.setImageResource(R.drawable.ic_correct_green);
            optionRightImageView.setVisibility(View.VISIBLE);
        }

        TextView optionTextView = getOptionTextView(optionIndex);
        if (optionTextView != null) {
            optionTextView.setTextColor(Color.parseColor("#1CB57E"));
        }
    }

    private void showOptionIncorrect(int optionIndex) {
        // Shows the red error image on the row and colours its text to match.
        ImageView optionRightImageView = getOptionRightImageView(optionIndex);
        if (optionRightImageView != null) {
            optionRightImageView.setImageResource(R.drawable.ic_error_red);
            optionRightImageView.setVisibility(View.VISIBLE);
        }

        TextView optionTextView = getOptionTextView(optionIndex);
        if (optionTextView != null) {
            optionTextView.setTextColor(Color.parseColor("#FB4640"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases and destroys the player when the view is torn down, since the video view
        // belongs to this view hierarchy.
        if (pvv_video != null) {
            pvv_video.release();
            pvv_video.destroy();
        }
    }

}
