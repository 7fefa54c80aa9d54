/*
 * Renders one exam question in a pager page, lets the user answer it, and shows the graded result.
 * Factory methods pack the topic and its position into the arguments bundle; onCreate reads them
 * back, and initTopicData runs from onActivityCreated to fill in the text, image or video. A
 * stored InsureTopicRecord restores a locked, graded view; otherwise option taps fill
 * mCurrentSelectedOptions, and onOptionSelected schedules checkAnswer. checkAnswer marks the
 * icons, reports the result through TopicAnswerCallback and, on a wrong answer, saves an error
 * record on the server and then locally. The page scroll listener starts and pauses the question
 * video through playMp4 and stopMp4.
 */
package com.zalvino.student.insure.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.PageNestedScrollView;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.DoneTopicRecordReq;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TextImageSpan;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.insure.callback.TopicAnswerCallback;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicLevel;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One question page with up to four options, numbered 1 to 4 throughout and shown as letters A to
 * D. The view fields are filled by initView in onCreateView, so methods that touch them must run
 * after the view exists.
 */
public class InsureTopicFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key for the question's zero-based position, which is shown as a one-based number
     * prefix on the question text.
     */
    public static final String INTENT_EXTRA_CURRENT_POSITION = "INTENT_EXTRA_EXAM_TYPE";
    public static final String INTENT_EXTRA_ANSWER_RECORD = "INTENT_EXTRA_ANSWER_RECORD";
    public static final String INTENT_EXTRA_TOPICS = "INTENT_EXTRA_TOPICS";
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_TOPICS_COUNT = "INTENT_EXTRA_TOPICS_COUNT";
    private int currentTopicPosition = 0;
    private int mSubject = -1;
    private int topicsCount;
    private Topic mCurrentTopic;
    /**
     * 题目的答案区域：正确答案、解析
     */
    private LinearLayout lay_question_answer_key;
    /**
     * One-based option numbers the user has tapped, in tap order. getOption turns them into
     * letters in that same order, so taps on 3 and then 1 report "CA".
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();
    /**
     * Gate for answering: it is cleared when an answer is submitted or a stored record is shown.
     * It is set again only when setTopicAnswerState finds no record.
     */
    private boolean mCanSelectOption = true;
    private boolean mIsCollected;
    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    private TopicAnswerCallback mTopicAnswerCallback;
    private PageNestedScrollView pageNestedScrollView;

    private static final int DURATION_MS_SWITCH_TIME = 500;

    private RelativeLayout rlVideo;
    private PolyvVideoView pvVideo;
    private ImageView ivTopicImg;
    private ImageView ivMask;
    private String mVideoUrl;
    /**
     * Tells playMp4 whether the path has already been handed to the video view. The first call
     * loads the path and later calls rewind and restart.
     */
    private boolean mHasSetVideoUrlIntoVideoView = false;
    private TextView tvTopicContent;
    private LinearLayout lay_options;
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
    /**
     * 多选题的提交按钮
     */
    private TextView btn_ok;
    private TextView tvAnalysis;
    private static final int ANIMATION_DURATION_MS_OPTION_SELECT = 100;
    /**
     * Icon states passed to setOptionIcon. UN_ANSWER (-1) falls through to the plain letter icon,
     * and any other value is mapped by getOptionIcon.
     */
    private final int RIGHT = 1;
    private final int ERROR = 2;
    private final int CHOOSE = 3;
    private final int UN_ANSWER = -1;
    private Handler handler = new Handler();
    /**
     * Stored answer for this topic and user, looked up in initTopicData. When it is non-null the
     * page is shown already graded and locked.
     */
    private InsureTopicRecord insureTopicRecord;

    /**
     * Builds a page that also carries an AnswerRecord in its arguments. onCreate does not read
     * that entry back.
     */
    public static InsureTopicFragment newFragmentInstance(final Topic topic, int topicsCount, final AnswerRecord answerRecord, int currentTopicPos, int subject, TopicAnswerCallback topicAnswerCallback) {
        InsureTopicFragment e = new InsureTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_EXTRA_TOPICS, topic);
        bundle.putSerializable(INTENT_EXTRA_ANSWER_RECORD, answerRecord);
        bundle.putInt(INTENT_EXTRA_CURRENT_POSITION, currentTopicPos);
        bundle.putInt(INTENT_EXTRA_SUBJECT, subject);
        bundle.putInt(INTENT_EXTRA_TOPICS_COUNT, topicsCount);
        e.setArguments(bundle);
        // The callback is held only in a field and not in the bundle. Every use is therefore
        // guarded by a null check.
        e.setTopicAnswerCallback(topicAnswerCallback);
        return e;
    }

    /**
     * Same as the other factory but with no AnswerRecord entry in the bundle.
     */
    public static InsureTopicFragment newFragmentInstance(final Topic topic, int topicsCount, int currentTopicPos,
                                                          int subject, TopicAnswerCallback topicAnswerCallback) {
        InsureTopicFragment e = new InsureTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_EXTRA_TOPICS, topic);
        bundle.putInt(INTENT_EXTRA_CURRENT_POSITION, currentTopicPos);
        bundle.putInt(INTENT_EXTRA_SUBJECT, subject);
        bundle.putInt(INTENT_EXTRA_TOPICS_COUNT, topicsCount);
        e.setArguments(bundle);
        e.setTopicAnswerCallback(topicAnswerCallback);
        return e;
    }

    private void setTopicAnswerCallback(TopicAnswerCallback topicAnswerCallback) {
        mTopicAnswerCallback = topicAnswerCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults apply only when a key is missing: subject falls back to 1 and the topic count
        // to 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentTopicPosition = bundle.getInt(INTENT_EXTRA_CURRENT_POSITION);
            mCurrentTopic = (Topic) bundle.getSerializable(INTENT_EXTRA_TOPICS);
            mSubject = bundle.getInt(INTENT_EXTRA_SUBJECT, 1);
            topicsCount = bundle.getInt(INTENT_EXTRA_TOPICS_COUNT, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insure_topics, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Registers the scroll listener that drives video play and pause as the page is scrolled
        // into or out of its resting position.
        this.pageNestedScrollView = (PageNestedScrollView) view.findViewById(R.id.lay_pnsv);
        this.pageNestedScrollView.setOnPageScrollListener(this.onPageScrollListener);
        tvTopicContent = (TextView) view.findViewById(R.id.tv_question_content);
        ivTopicImg = (ImageView) view.findViewById(R.id.iv_question_image);
        // The image, the four option rows and the submit button all route taps to onClick, which
        // tells them apart by view id.
        ivTopicImg.setOnClickListener(this);
        rlVideo = (RelativeLayout) view.findViewById(R.id.lay_video);
        pvVideo = (PolyvVideoView) view.findViewById(R.id.pvv_video);
        ivMask = (ImageView) view.findViewById(R.id.iv_mask);
        lay_options = (LinearLayout) view.findViewById(R.id.lay_options);
        lay_option_1 = (LinearLayout) view.findViewById(R.id.lay_option_1);
        lay_option_2 = (LinearLayout) view.findViewById(R.id.lay_option_2);
        lay_option_3 = (LinearLayout) view.findViewById(R.id.lay_option_3);
        lay_option_4 = (LinearLayout) view.findViewById(R.id.lay_option_4);
        lay_option_1.setOnClickListener(this);
        lay_option_2.setOnClickListener(this);
        lay_option_3.setOnClickListener(this);
        lay_option_4.setOnClickListener(this);

        iv_option_1 = (ImageView) view.findViewById(R.id.iv_option_1);
        iv_option_2 = (ImageView) view.findViewById(R.id.iv_option_2);
        iv_option_3 = (ImageView) view.findViewById(R.id.iv_option_3);
        iv_option_4 = (ImageView) view.findViewById(R.id.iv_option_4);

        tv_option_1 = (TextView) view.findViewById(R.id.tv_option_1);
        tv_option_2 = (TextView) view.findViewById(R.id.tv_option_2);
        tv_option_3 = (TextView) view.findViewById(R.id.tv_option_3);
        tv_option_4 = (TextView) view.findViewById(R.id.tv_option_4);

        btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        lay_question_answer_key = (LinearLayout) view.findViewById(R.id.lay_question_answer_key);
        tvAnalysis = (TextView) view.findViewById(R.id.tv_analysis);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Question data is bound here and not in onCreateView, so the activity is available for
        // Glide loads and toasts.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the topic, position and subject are saved. The answer callback and current
        // selections are not part of the saved state.
        outState.putSerializable(INTENT_EXTRA_TOPICS, mCurrentTopic);
        outState.putInt(INTENT_EXTRA_CURRENT_POSITION, currentTopicPosition);
        outState.putInt(INTENT_EXTRA_SUBJECT, mSubject);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Saved values are used only when the arguments supplied no topic, so the arguments take
        // priority.
        if (savedInstanceState != null) {
            if (mCurrentTopic == null) {
                currentTopicPosition = savedInstanceState.getInt(INTENT_EXTRA_CURRENT_POSITION);
                mCurrentTopic = (Topic) savedInstanceState.getSerializable(INTENT_EXTRA_TOPICS);
                mSubject = savedInstanceState.getInt(INTENT_EXTRA_SUBJECT, 1);
            }
        }
    }

    /**
     * 显示题目内容、图片或视频，并按已保存的作答记录恢复作答状态
     */
    private void initTopicData() {
        // Without a topic nothing is bound, and the views keep their layout defaults.
        if (mCurrentTopic == null) {
            return;
        }
        // Selections are cleared so rebinding starts with no options chosen.
        mCurrentSelectedOptions.clear();

        // The prefix is the one-based number, so position 0 gives "1. ". A negative position gives
        // position+1 <= 0, and then no prefix is shown.
        String questionPrefix = (currentTopicPosition + 1 > 0) ? (currentTopicPosition + 1) + ". " : "";
        // The keyword is highlighted as HTML, and Html.fromHtml turns the prefixed string into
        // styled text.
        String content = TopicUtil.highLightKeywordAsHtml(mCurrentTopic.content, mCurrentTopic.key);
        CharSequence charSequence = Html.fromHtml(questionPrefix + content);
        SpannableStringBuilder spannableStringBuilder;
        if (mCurrentTopic.topic_type != null) {
            String topicType = mCurrentTopic.topic_type.text;
            // The type label and a space are put in front of the number. The TextImageSpan then
            // covers exactly the label's characters, drawing them in white on a rounded
            // background.
            charSequence = new SpannableStringBuilder(topicType + " ").append(charSequence);
            spannableStringBuilder = new SpannableStringBuilder(charSequence);
            TextImageSpan span = new TextImageSpan(getActivity(), R.drawable.shape_rounded_rectangle_purple_2_6156f4,
                    Color.WHITE);
            spannableStringBuilder.setSpan(span, 0, topicType.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder = new SpannableStringBuilder(charSequence);
        }
        // A trailing answer-count hint in full-width parentheses with a single digit is exactly 9
        // characters. The last 9 characters are shrunk to 12 dip, and this index math holds only
        // for a one-digit count.
        if (spannableStringBuilder.toString().matches(".*（提示：\\d个答案）$")) {
            spannableStringBuilder.setSpan(
                    new AbsoluteSizeSpan(12, true),
                    charSequence.length() - 9, charSequence.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        TextViewUtils.setTextOrEmpty(tvTopicContent, spannableStringBuilder);

        // 多选题一定有确定按钮了
        if (mCurrentTopic.topic_type == TopicType.MULTI) {
            btn_ok.setVisibility(View.VISIBLE);
        } else {
            btn_ok.setVisibility(View.GONE);
        }

        // sourceType 1 means image and 2 means video, per the note in showImageDetail. GIFs go
        // through a separate Glide loader so they animate.
        if (!TextUtils.isEmpty(mCurrentTopic.sourceAddress) && mCurrentTopic.sourceType == 1) {
            ivTopicImg.setVisibility(View.VISIBLE);
            String imageUrl = mCurrentTopic.sourceAddress;
            if (TopicUtil.isGif(imageUrl)) {
                GlideHelper.loadGifIntoView(getActivity(), imageUrl, ivTopicImg, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(getActivity(), imageUrl, ivTopicImg, R.drawable.img_default_image);
            }
        } else {
            ivTopicImg.setVisibility(View.GONE);
        }

        // Any earlier playback is released before the video area is shown again or hidden.
        pvVideo.release();
        try {
            // Exceptions from setting up the video are printed and swallowed, so the rest of the
            // binding still runs.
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
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        // The stored record is looked up only when the database session exists. Without a
        // logged-in user the lookup is skipped and the record field keeps its previous value.
        if (DaoManager.getInstance() != null && DaoManager.getInstance().getDaoSession() != null) {
            if (userInfo != null) {
                insureTopicRecord = DaoManager.getInstance().getInsureTopicRecord(userInfo.user_id, mCurrentTopic.id);
            }
            setTopicAnswerState(insureTopicRecord);
        }
    }

    /**
     * Resets each present option row to unselected, showing its text and letter icon. If a record
     * is given, it marks the stored choices, locks input and shows the analysis; if not, it
     * unlocks input and notifies the callback.
     */
    private void setTopicAnswerState(InsureTopicRecord insureTopicRecord) {
        if (mCurrentTopic == null) {
            return;
        }
        try {
            // 设置默认选项图标
            for (int i = 0; i < 4; i++) {
                if (i < mCurrentTopic.answerOptions.size()) {
                    String option = mCurrentTopic.answerOptions.get(i);
                    if (TextUtils.isEmpty(option)) {
                        option = "";
                    }
                    // An option counts as correct when its text appears in answerResults.
                    // Comparison is by text, not by position.
                    boolean isRight = (mCurrentTopic.answerResults.size() > 0) && mCurrentTopic.answerResults.contains(option);
                    TopicAnswerItem answerItem = new TopicAnswerItem(Option.valueOf(i + 1), option, isRight);
                    setOptionLayout(i + 1, false);
                    setOptionText(i + 1, answerItem.answer_summary);
                    setOptionIcon(i + 1, UN_ANSWER);
                    if (insureTopicRecord != null) {
                        lay_options.setEnabled(false);
                        lay_options.setClickable(false);
                        mCanSelectOption = false;
                        // The stored choice is a string of letters such as "AC". Each row is
                        // marked selected when its letter occurs in that string.
                        String chooseOption = insureTopicRecord.getChoose().trim();
                        boolean isSelectAnswer = false;
                        if (!TextUtils.isEmpty(chooseOption) && chooseOption.contains(getOptionByIndex(i + 1))) {
                            setOptionLayout(i + 1, true);
                            isSelectAnswer = true;
                        }
                        // Correct options always get the right icon. A wrong option gets the error
                        // icon only if the user chose it, and other wrong options keep their
                        // letter icon.
                        if (answerItem.isRight()) {
                            setOptionIcon(i + 1, RIGHT);
                        } else {
                            if (isSelectAnswer) {
                                setOptionIcon(i + 1, ERROR);
                            }
                        }
                        lay_question_answer_key.setVisibility(View.VISIBLE);
                        btn_ok.setVisibility(View.GONE);
                        tvAnalysis.setText(mCurrentTopic.summary);
                    } else {
                        lay_options.setEnabled(true);
                        lay_options.setClickable(true);
                        mCanSelectOption = true;
                        lay_question_answer_key.setVisibility(View.GONE);
                        // This branch runs once per present option, so the callback can fire up to
                        // four times for one topic.
                        if (mTopicAnswerCallback != null) {
                            mTopicAnswerCallback.showNoAnswerTopic();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getActivity(), "题目数据错误");
        }

    }

    /**
     * A selected row gets the light grey #F9F9FA background and an unselected one gets white.
     * Indexes outside 1 to 4 are ignored.
     */
    private void setOptionLayout(int index, boolean isSelected) {
        LinearLayout linearLayout = getOptionLayoutView(index);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setBackgroundColor(Color.parseColor(isSelected ? "#F9F9FA" : "#FFFFFF"));
        }
    }

    private LinearLayout getOptionLayoutView(int index) {
        switch (index) {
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

    private void setOptionText(int index, String answerSummary) {
        TextView textView = getOptionTextView(index);
        if (textView != null) {
            textView.setText(answerSummary);
        }
    }

    private TextView getOptionTextView(int index) {
        switch (index) {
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

    private void setOptionIcon(int index, int state) {
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            // The index is passed as a string so getOptionIcon can match "1" to "4" for the letter
            // icon when the state is UN_ANSWER.
            imageView.setImageResource(getOptionIcon(String.valueOf(index), state));
        }
    }

    private ImageView getOptionRightImageView(int index) {
        switch (index) {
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

    /**
     * Any state above UN_ANSWER that is RIGHT, ERROR or CHOOSE gives a state icon. Otherwise the
     * letter icon is chosen from a letter or digit, and unknown input falls back to the A icon.
     */
    private int getOptionIcon(String choose, int state) {
        if (state > UN_ANSWER) {
            if (state == RIGHT) {
                return R.drawable.ic_answer_right;
            } else if (state == ERROR) {
                return R.drawable.ic_answer_error;
            } else if (state == CHOOSE) {
                return R.drawable.ic_answer_choose;
            }
        }
        switch (choose) {
            case "A":
            case "1":
            case "a":
                return R.drawable.ic_answer_a;
            case "B":
            case "2":
            case "b":
                return R.drawable.ic_answer_b;
            case "C":
            case "3":
            case "c":
                return R.drawable.ic_answer_c;
            case "D":
            case "4":
            case "d":
                return R.drawable.ic_answer_d;
        }
        return R.drawable.ic_answer_a;
    }


    /**
     * Clearing the gate first means further taps and repeated submits are ignored until the page
     * is rebound. Grading runs 100 ms later on the handler.
     */
    private void onOptionSelected() {
        if (!mCanSelectOption) {
            return;
        }
        mCanSelectOption = false;
        handler.postDelayed(() -> checkAnswer(), ANIMATION_DURATION_MS_OPTION_SELECT);
    }

    private void checkAnswer() {
        if (mCurrentTopic == null) {
            return;
        }
        List<Integer> correctnessList = new ArrayList<>();
        // Correct one-based indexes come from the topic's correct options.
        for (TopicAnswerItem answerItem : mCurrentTopic.getCorrectOption()) {
            correctnessList.add(answerItem.getOptionIndex());
        }
        boolean isRight = true;
        try {
            // Example: correct {1,3} with selected {1}. Rows 1 and 3 get the right icon, and since
            // 3 was not chosen the answer is wrong. Selecting {1,2,3} is also wrong, because row 2
            // gets the error icon.
            for (int i = 1; i <= mCurrentTopic.answerOptions.size(); i++) {
                if (correctnessList.contains(i)) {
                    setOptionIcon(i, RIGHT);
                    if (!mCurrentSelectedOptions.contains(i)) {
                        isRight = false;
                    }
                } else {
                    if (mCurrentSelectedOptions.contains(i)) {
                        setOptionIcon(i, ERROR);
                        isRight = false;
                    }
                }
            }
            lay_question_answer_key.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.GONE);

            tvAnalysis.setText(mCurrentTopic.summary);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getActivity(), "题目数据错误：正确选项错误");
        }
        if (mTopicAnswerCallback != null) {
            // The result code is 1 for right and 2 for wrong, sent with the chosen letters. This
            // is sent even if marking the icons threw an exception.
            mTopicAnswerCallback.onAnswer(mCurrentTopic.id, isRight ? 1 : 2, getOption(mCurrentSelectedOptions));
        }
        if (!isRight) {
            saveErrorTopic();
        }
    }

    /**
     * Sends the topic id to the server as an error record for the current train type and last
     * selected subject. Only after the server succeeds is a local ErrorTopic copy written, and a
     * failed call leaves nothing stored locally.
     */
    public void saveErrorTopic() {
        String trainCode = UserInfoPrefs.getInstance().getCurrUserTrainTypeText();
        ArrayList<String> ids = new ArrayList<>();
        ids.add(mCurrentTopic.id + "");
        New_ServerApi.getInstance().saveErrorTopicRecord(new DoneTopicRecordReq(trainCode, ids, null, UserInfoPrefs.getInstance().getLastSelectedSubject()), new OnResult<String>() {
            @Override
            public void onSuccess(String s) {
                ErrorTopic errorTopic = new ErrorTopic();
                errorTopic.create_time = mCurrentTopic.create_time;
                errorTopic.update_time = mCurrentTopic.update_time;
                errorTopic._id = mCurrentTopic._id;
                errorTopic.id = mCurrentTopic.id;
                // The user id is read again at callback time from the preferences, not taken from
                // the record lookup.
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
                // The topic's numeric level is truncated to int and mapped through getLevel.
                errorTopic.level = getLevel((int) mCurrentTopic.level);
                errorTopic.difficulty = mCurrentTopic.difficulty;
                errorTopic.key = mCurrentTopic.key;
                errorTopic.point = mCurrentTopic.point;
                errorTopic.status = mCurrentTopic.status;
                errorTopic.remark = mCurrentTopic.remark;
                DaoManager.getInstance().updateErrorTopic(errorTopic);
            }

            @Override
            public void onError(@NotNull ApiException e) {

            }
        });
    }

    /**
     * Maps levels 1 to 4 directly. Any other value, including 0 or 5, becomes LEVEL_5.
     */
    private TopicLevel getLevel(int level) {
        TopicLevel topicLevel = TopicLevel.LEVEL_5;
        switch (level) {
            case 1:
                topicLevel = TopicLevel.LEVEL_1;
                break;
            case 2:
                topicLevel = TopicLevel.LEVEL_2;
                break;
            case 3:
                topicLevel = TopicLevel.LEVEL_3;
                break;
            case 4:
                topicLevel = TopicLevel.LEVEL_4;
                break;
        }
        return topicLevel;
    }

    /**
     * Turns one-based numbers into letters, so [1,3] gives "AC". Numbers outside 1 to 4 are
     * skipped, and a null list gives an empty string.
     */
    private String getOption(List<Integer> options) {
        StringBuilder stringBuilder = new StringBuilder();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                int mCurrentSelectedOption = options.get(i);
                switch (mCurrentSelectedOption) {
                    case 1:
                        stringBuilder.append("A");
                        break;
                    case 2:
                        stringBuilder.append("B");
                        break;
                    case 3:
                        stringBuilder.append("C");
                        break;
                    case 4:
                        stringBuilder.append("D");
                        break;
                }
            }
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Installs the listeners, then starts loading through playMp4. The flag is reset first so the
     * new path is set and not just a replay of the old one.
     */
    private void loadVideo(final String videoUrl) {
        mVideoUrl = videoUrl;
        mHasSetVideoUrlIntoVideoView = false;
        // On completion playMp4 runs again. Because the path is already set, it seeks to 0 and
        // starts, so the video loops.
        pvVideo.setOnCompletionListener((IMediaPlayer.OnCompletionListener) player -> playMp4());
        // Returning true marks playback errors as handled, so no default error handling follows.
        pvVideo.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, i, i1) -> true);
        pvVideo.setOnInfoListener((i, i1) -> {
            // The mask is hidden when the first video frame renders. All other info codes are
            // consumed and ignored.
            if (i == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                ivMask.setVisibility(View.GONE);
            }
            return true;
        });
        playMp4();
    }

    private void playMp4() {
        // Playback needs the video area to be visible and a URL to be set. A page without video,
        // or one whose video area was hidden, is skipped.
        if (pvVideo == null || rlVideo.getVisibility() != View.VISIBLE
                || TextUtils.isEmpty(mVideoUrl)) {
            return;
        }
        try {
            // The first call only sets the path, and the mask stays until the first frame renders
            // through the info listener. Later calls resume, rewind to the start and hide the mask
            // at once.
            if (mHasSetVideoUrlIntoVideoView) {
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

    /**
     * Public so the host can pause the video when the page leaves view. It does nothing when no
     * video area is shown.
     */
    public void stopMp4() {
        if (pvVideo == null || rlVideo.getVisibility() != View.VISIBLE) {
            return;
        }
        // The mask covers the paused frame until playback resumes.
        ivMask.setVisibility(View.VISIBLE);
        pvVideo.pause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_question_image:
                showImageDetail();
                break;
            case R.id.lay_option_1:
            case R.id.lay_option_2:
            case R.id.lay_option_3:
            case R.id.lay_option_4:
                if (!mCanSelectOption) {
                    return;
                }
                if (mCurrentTopic == null) {
                    return;
                }
                // The row's tag is parsed as its one-based option number. A tag that is missing or
                // not numeric would throw here.
                String index = (String) v.getTag();
                int option = Integer.parseInt(index);
                // Multi-choice taps toggle a row in and out of the selection, and grading waits
                // for the submit button.
                if (mCurrentTopic.topic_type == TopicType.MULTI) {
                    if (mCurrentSelectedOptions.contains(option)) {
                        mCurrentSelectedOptions.remove(Integer.valueOf(option));
                        v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        setOptionIcon(option, UN_ANSWER);
                    } else {
                        mCurrentSelectedOptions.add(option);
                        v.setBackgroundColor(Color.parseColor("#F9F9FA"));
                        setOptionIcon(option, CHOOSE);
                    }
                } else {
                    // Single-choice accepts only the first tap and grades it at once. Later taps
                    // are dropped both by the empty check and by the cleared gate.
                    if (mCurrentSelectedOptions.isEmpty()) {
                        mCurrentSelectedOptions.add(option);
                        v.setBackgroundColor(Color.parseColor("#F9F9FA"));
                        setOptionIcon(option, CHOOSE);
                        onOptionSelected();
                    }
                }
                break;
            case R.id.btn_ok:
                // Submitting with nothing selected only shows a toast and leaves the gate open.
                if (mCurrentSelectedOptions.isEmpty()) {
                    ToastUtil.showToast(getActivity(), "请先选择答案");
                } else {
                    onOptionSelected();
                }
                break;
            default:
                break;
        }
    }

    private void showImageDetail() {
        // Only image topics have a detail view, and video or empty sources return at once.
        final String imagePath = mCurrentTopic != null && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)
                && mCurrentTopic.sourceType == 1 //1 图片，2视频
                ? mCurrentTopic.sourceAddress : null;
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            return;
        }
        // The popup is built once and reused. Its URL is reset on every open, and a second tap
        // while it is showing is ignored.
        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), imagePath);
        }
        mPhotoViewPopupWindow.setImageUrl(imagePath);
        mPhotoViewPopupWindow.showAtLocation(ivTopicImg);
    }

    /**
     * A value of -100 means no scroll event has been seen yet. After that it holds the last
     * percent, where 0 is the resting position at which the video should play.
     */
    private float mLastPosition = -100;
    private PageNestedScrollView.OnPageScrollListener onPageScrollListener = (direction, percent) -> {
        // First event: a percent above -1 is stored, and anything else is stored as 0. Playback
        // starts if the page is at rest (0) or below -1.
        if (mLastPosition == -100) {
            mLastPosition = percent > -1 ? percent : 0;
            if (percent < -1 || percent == 0) {
                playMp4();
            }
        } else {
            // Later events react only to crossing 0. For example, percents 0 to 0.4 pause the
            // video, and 0.4 back to 0 plays it again. Moves between non-zero values change
            // nothing.
            if (percent != 0 && mLastPosition == 0) {
                stopMp4();
            } else if (percent == 0 && mLastPosition != 0) {
                playMp4();
            }
            mLastPosition = percent;
        }
    };

    @Override
    public void onDestroy() {
        // Release stops playback before destroy frees the view's player, and both run before the
        // superclass teardown.
        if (pvVideo != null) {
            pvVideo.release();
            pvVideo.destroy();
        }
        super.onDestroy();
    }

    /**
     * Gives the letter for a one-based index, used to look up stored choices. Any other index
     * gives an empty string.
     */
    private String getOptionByIndex(int index) {
        switch (index) {
            case 1:
                return "A";
            case 2:
                return "B";
            case 3:
                return "C";
            case 4:
                return "D";
            default:
                return "";
        }
    }
}
