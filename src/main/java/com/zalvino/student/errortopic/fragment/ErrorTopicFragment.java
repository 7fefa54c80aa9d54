/*
 * Shows one saved wrong-answer question and lets the learner answer it again, reporting results to
 * the hosting TrainErrorTopicActivity. initView loads the question by id from DaoManager and
 * renders the stem with its type badge and keyword highlight, an optional image or looping video,
 * and up to four options. The mode read from the activity decides the flow: in mode 1 correct
 * options and the explanation are shown at once and taps are ignored. In any other mode a tap
 * answers a non-multi question immediately, while multi questions collect taps until the confirm
 * button submits them. Every submission writes an AnswerRecord into the activity's
 * mAnswerRecordMap, keyed by topic id, which from then on locks the question and drives the right
 * and wrong icons; a wrong answer is also sent to the server and, on success, the local error
 * count goes up.
 */
package com.zalvino.student.errortopic.fragment;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.DoneTopicRecordReq;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.widget.TextImageSpan;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.activity.TrainErrorTopicActivity;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Views are bound by ButterKnife in onCreateView, so every view field is null until then and all
 * UI methods assume the binding has happened.
 */
public class ErrorTopicFragment extends Fragment {
    @BindView(R.id.tv_question_content)
    TextView tv_question_content;
    @BindView(R.id.iv_question_image)
    ImageView iv_question_image;
    @BindView(R.id.tv_showing_answer)
    TextView tv_showing_answer;
    @BindView(R.id.btn_ok)
    TextView btn_ok;
    @BindView(R.id.lay_video)
    RelativeLayout lay_video;
    @BindView(R.id.pvv_video)
    PolyvVideoView pvv_video;
    @BindView(R.id.iv_mask)
    ImageView iv_mask;
    @BindView(R.id.iv_option_1)
    ImageView iv_option_1;
    @BindView(R.id.iv_option_2)
    ImageView iv_option_2;
    @BindView(R.id.iv_option_3)
    ImageView iv_option_3;
    @BindView(R.id.iv_option_4)
    ImageView iv_option_4;
    @BindView(R.id.lay_option_1)
    LinearLayout lay_option_1;
    @BindView(R.id.lay_option_2)
    LinearLayout lay_option_2;
    @BindView(R.id.lay_option_3)
    LinearLayout lay_option_3;
    @BindView(R.id.lay_option_4)
    LinearLayout lay_option_4;
    @BindView(R.id.lay_question_answer_key)
    LinearLayout lay_question_answer_key;
    @BindView(R.id.tv_option_1)
    TextView tv_option_1;
    @BindView(R.id.tv_option_2)
    TextView tv_option_2;
    @BindView(R.id.tv_option_3)
    TextView tv_option_3;
    @BindView(R.id.tv_option_4)
    TextView tv_option_4;
    /**
     * Receives the topic's summary text, shown as the explanation in mode 1 or once an answer is
     * recorded.
     */
    @BindView(R.id.question_key)
    TextView question_key;
    // 当前题明细
    private ErrorTopic mCurrentTopic;
    // 当前题的序号
    private int mCurrentIndex;
    // 图片详情的窗口, 只 new 一次
    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    /**
     * Address of the current video; playMp4 does nothing while it is empty.
     */
    private String mVideoUrl;
    // 视频是否已设置链接到视频播放器
    private boolean mHasSetVideoUrlIntoVideoView;
    /**
     * Root view returned by onCreateView and used as the ButterKnife binding target.
     */
    private View inflate;
    /**
     * Zero-based indices of options picked but not yet submitted, in tap order; emptied after
     * every submission so the next answer starts fresh.
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();
    /**
     * Answer mode; initView copies it from the hosting activity, replacing any earlier value from
     * setModel.
     */
    private int model;

    /**
     * Only the topic id, display index and mode go into the arguments; the full topic is read back
     * from DaoManager in initView, so it must already be stored there. The index is 1-based:
     * answering uses index - 1 as the position in the activity's mTopicList, and 0 suppresses the
     * number prefix.
     */
    public static Fragment newInstance(ErrorTopic errorTopic, int index, int model) {
        Fragment fragment = new ErrorTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", errorTopic.id);
        bundle.putInt("index", index);
        bundle.putInt("model", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        inflate = inflater.inflate(R.layout.fragment_error_topic, container, false);
        // Binding must happen before initView, which touches the bound views directly.
        ButterKnife.bind(this, inflate);
        initView();
        return inflate;
    }


    /**
     * Sets the mode read by changeOptionUi and onOptionSelect; a later initView replaces it with
     * the activity's model.
     */
    public void setModel(int model) {
        this.model = model;
    }

    @Override
    public void onDestroyView() {
        // Releases the player before the view hierarchy is dropped; the null check covers a view
        // that was never bound.
        if (pvv_video != null) {
            pvv_video.release();
        }
        super.onDestroyView();
    }


    /**
     * Rebuilds the whole screen from the stored topic and can run again: the icon list is cleared
     * first and the previous video is released before a new one loads. The host is cast to
     * TrainErrorTopicActivity without a check, so this fragment only works inside that activity.
     */
    public void initView() {
        // Cleared so repeated calls do not append the four icons again; the add order makes list
        // index i the icon of option i.
        mOptionIvList.clear();
        if (iv_option_1 != null) {
            mOptionIvList.add(iv_option_1);
            mOptionIvList.add(iv_option_2);
            mOptionIvList.add(iv_option_3);
            mOptionIvList.add(iv_option_4);
        }
        // Reads the topic by the id stored in newInstance, so getArguments() must be set.
        mCurrentTopic = DaoManager.getInstance().getErrorTopic(getArguments().getString("id"));
        mCurrentIndex = getArguments().getInt("index", 0);
        model = ((TrainErrorTopicActivity) getActivity()).model;

        tv_showing_answer.setVisibility(View.GONE);
        lay_video.setVisibility(View.GONE);

        //载入相应的图片内容, 及加载失败后的提示.
        iv_question_image.setVisibility(View.GONE);
        // If the id is not in the database, setup stops here with the image, video and answer hint
        // already hidden and nothing bound to the options.
        if (mCurrentTopic == null) {
            return;
        }
        String keyword = mCurrentTopic.content;
        // Passes the content and the topic's key through TopicUtil.highLightKeywordAsHtml; the
        // result is parsed as HTML on the next line.
        keyword = TopicUtil.highLightKeywordAsHtml(keyword, mCurrentTopic.key);

        // Index 3 produces text starting with "3. "; index 0 adds no prefix.
        CharSequence mQuestionContentText = Html.fromHtml((mCurrentIndex > 0 ? (mCurrentIndex + ". ") : "") +
                keyword);
        SpannableStringBuilder mQuestionContentSpannableText;
        // When the topic has a type, its text is prepended with a space and drawn as a badge: the
        // TextImageSpan covers exactly the characters of that type text, from 0 to its length.
        if (mCurrentTopic.topic_type != null) {
            String qualifierText = mCurrentTopic.topic_type.text;
            mQuestionContentText = new SpannableStringBuilder(qualifierText).append(" ").append(mQuestionContentText);

            mQuestionContentSpannableText = new SpannableStringBuilder(mQuestionContentText);
            mQuestionContentSpannableText.setSpan(new TextImageSpan(getActivity(), R.drawable.shape_rounded_rectangle_purple_2_6156f4, Color.WHITE),
                    0,
                    qualifierText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            mQuestionContentSpannableText = new SpannableStringBuilder(mQuestionContentText);
        }
        // Matches a stem ending in the hint （提示：N个答案） with a single digit. That hint is exactly
        // nine characters, so the last nine characters get 12dp; with a 40-character text the span
        // covers 31 to 40. mQuestionContentText has the same length as the builder made from it,
        // so both refer to the same characters. Since '.' does not match line breaks, a stem
        // containing a newline is not matched.
        if (mQuestionContentSpannableText.toString().matches(".*（提示：\\d个答案）$")) {
            mQuestionContentSpannableText.setSpan(
                    new AbsoluteSizeSpan(12, true),
                    //减去是把那个上面的“提示：2个答案 计算进去，用来设置尺寸
                    mQuestionContentText.length() - 9,
                    mQuestionContentText.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        TextViewUtils.setTextOrEmpty(tv_question_content, mQuestionContentSpannableText);

        // sourceType 1 with a non-empty address means an image; sourceType 2 further down means a
        // video.
        iv_question_image.setVisibility((mCurrentTopic.sourceType == 1 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) ?
                View.VISIBLE :
                View.GONE);
        if (iv_question_image.getVisibility() == View.VISIBLE) {
            String imageUrl = mCurrentTopic.sourceAddress;
            //支持gif播放
            if (TopicUtil.isGif(imageUrl)) {
                GlideHelper.loadGifIntoView(getActivity(), imageUrl, iv_question_image, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(getActivity(), imageUrl, iv_question_image, R.drawable.img_default_image);
            }
        }

        // The listener is set even when the image is hidden; showImageDetail re-checks the topic
        // before opening anything.
        iv_question_image.setOnClickListener(v -> showImageDetail());

        //先释放之前的播放
        pvv_video.release();
        // Only sourceType 2 with an address shows the video block; loadVideo then sets up looping
        // playback.
        if (!TextUtils.isEmpty(mCurrentTopic.sourceAddress) && mCurrentTopic.sourceType == 2) {
            String videoUrl = mCurrentTopic.sourceAddress;
            lay_video.setVisibility(View.VISIBLE);

            loadVideo(videoUrl);
        } else {
            lay_video.setVisibility(View.GONE);
        }

        // All four rows start hidden; only rows with an option text are shown again below, so a
        // two-option question shows two rows.
        lay_option_1.setVisibility(View.GONE);
        lay_option_2.setVisibility(View.GONE);
        lay_option_3.setVisibility(View.GONE);
        lay_option_4.setVisibility(View.GONE);
        //是否隐藏掉确定按钮
        btn_ok.setVisibility(model == 2 && !((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.containsKey(mCurrentTopic.id) && mCurrentTopic.topic_type == TopicType.MULTI ? View.VISIBLE : View.GONE);
        // Caps at four rows, so options past the fourth are not shown. The confirm button above
        // shows only for an unanswered multi question in mode 2.
        for (int i = 0; i < 4; i++) {
            if (i < mCurrentTopic.answerOptions.size()) {
                String value = mCurrentTopic.answerOptions.get(i);
                // An empty answerResults marks every option as not right; rightness is by matching
                // option text.
                boolean tmpIsRight = mCurrentTopic.answerResults.size() > 0 && mCurrentTopic.answerResults.contains(value);
                TopicAnswerItem mTopicAnswerItem = new TopicAnswerItem(Option.valueOf(i + 1), value, tmpIsRight);
                //第一次进入的时候，会默认把正确答案设置出来
                changeOptionUi(i, mTopicAnswerItem);
                switch (i) {
                    case 0:
                        tv_option_1.setText(mTopicAnswerItem.answer_summary);
                        lay_option_1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tv_option_2.setText(mTopicAnswerItem.answer_summary);
                        lay_option_2.setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        tv_option_3.setText(mTopicAnswerItem.answer_summary);
                        lay_option_3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tv_option_4.setText(mTopicAnswerItem.answer_summary);
                        lay_option_4.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
        //model 为 2 时显示已作答选项的对错图标
        if (model == 2) {
            // Resets icons to letters and, for a topic that already has an AnswerRecord, redraws
            // its right and wrong marks when the page is shown again.
            changeOptionSelect();
        }
        // The explanation shows in mode 1 or once an answer is recorded, and in those cases the
        // confirm button is hidden as well.
        lay_question_answer_key.setVisibility(model == 1 || ((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.containsKey(mCurrentTopic.id) ? View.VISIBLE : View.GONE);

        if (model == 1 || ((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.containsKey(mCurrentTopic.id)) {
            question_key.setText(mCurrentTopic.summary);
            btn_ok.setVisibility(View.GONE);
        }


    }

    /**
     * Icons are first reset to the letters A–D. Then, if the activity holds an AnswerRecord for
     * this topic, every correct option gets the right icon and each picked option is overwritten
     * with right or error. Activity.runOnUiThread runs its action at once on the UI thread, so
     * there the picked icons are drawn last and win. Example: correct {A}, picked {B}: A shows
     * right, B shows error, C and D keep their letters.
     */
    private void changeOptionSelect() {
        iv_option_1.setImageResource(R.drawable.ic_answer_a);
        iv_option_2.setImageResource(R.drawable.ic_answer_b);
        iv_option_3.setImageResource(R.drawable.ic_answer_c);
        iv_option_4.setImageResource(R.drawable.ic_answer_d);
        if (((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.containsKey(mCurrentTopic.id)) {
            btn_ok.setVisibility(View.GONE);
            for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
                int finalI = i;
                getActivity().runOnUiThread(() -> {
                    // An option is correct when its text equals an entry in answerResults.
                    String value = mCurrentTopic.answerOptions.get(finalI);
                    boolean tmpIsRight = false;
                    for (String answerResult : mCurrentTopic.answerResults) {
                        if (answerResult.equals(value)) {
                            tmpIsRight = true;
                        }
                    }
                    switch (finalI) {
                        case 0:
                            mOptionIvList.get(finalI).setImageResource(tmpIsRight ? R.drawable.ic_answer_right : R.drawable.ic_answer_a);
                            break;
                        case 1:
                            mOptionIvList.get(finalI).setImageResource(tmpIsRight ? R.drawable.ic_answer_right : R.drawable.ic_answer_b);
                            break;
                        case 2:
                            mOptionIvList.get(finalI).setImageResource(tmpIsRight ? R.drawable.ic_answer_right : R.drawable.ic_answer_c);
                            break;
                        case 3:
                            mOptionIvList.get(finalI).setImageResource(tmpIsRight ? R.drawable.ic_answer_right : R.drawable.ic_answer_d);
                            break;
                        default:
                            break;
                    }
                });
            }
            AnswerRecord mAnswerRecord = ((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.get(mCurrentTopic.id);
            // selectedIndex holds zero-based positions, used both to look up the option text and
            // to pick the icon to change.
            for (int i = 0; i < mAnswerRecord.selectedIndex.size(); i++) {
                String value = mCurrentTopic.answerOptions.get(mAnswerRecord.selectedIndex.get(i));
                boolean tmpIsRight = mCurrentTopic.answerResults.size() > 0 && mCurrentTopic.answerResults.contains(value);
                TopicAnswerItem mTopicAnswerItem = new TopicAnswerItem(Option.valueOf(i + 1), value, tmpIsRight);
                mOptionIvList.get(mAnswerRecord.selectedIndex.get(i)).setImageResource(mTopicAnswerItem.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_error);
            }

        }
    }

    /**
     * Only acts in mode 1, where a correct option gets the right icon and others their letter; in
     * other modes icons are left to changeOptionSelect. A which outside 0–3 is ignored.
     */
    public void changeOptionUi(int which, TopicAnswerItem item) {
        if (model == 1) {
            switch (which) {
                case 0:
                    iv_option_1.setImageResource(item.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_a);
                    break;
                case 1:
                    iv_option_2.setImageResource(item.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_b);
                    break;
                case 2:
                    iv_option_3.setImageResource(item.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_c);
                    break;
                case 3:
                    iv_option_4.setImageResource(item.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_d);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts the delayed move to the next topic after a right answer.
     */
    Handler handler = new Handler();

    /**
     * Taps do nothing in mode 1 or once the topic has an AnswerRecord. For a non-multi question
     * the first tap is the answer: it is scored, recorded and the topic locked. For a multi
     * question a tap only toggles the option in mCurrentSelectedOptions and its highlight;
     * submission happens in onMultiOptionSelect.
     */
    public void onOptionSelect(int which, View mOptionLayout) {
        if (model == 1 || ((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.containsKey(mCurrentTopic.id))
            return;
        for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
            // Only the tapped index is handled; a tap on a row past the option count, or before
            // the icons are listed, does nothing.
            if (i == which && which < mOptionIvList.size()) {
                String value = mCurrentTopic.answerOptions.get(i);
                boolean tmpIsRight = false;
                for (String answerResult : mCurrentTopic.answerResults) {
                    if (answerResult.equals(value)) {
                        tmpIsRight = true;
                    }
                }
                TopicAnswerItem mTopicAnswerItem = new TopicAnswerItem(Option.valueOf(i + 1), value, tmpIsRight);

                if (mCurrentTopic.topic_type != TopicType.MULTI) {
                    // The tapped icon shows right or error at once.
                    mOptionIvList.get(which).setImageResource(mTopicAnswerItem.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_error);

                    // The answered-topic grid is updated only if the activity has created it.
                    SubmitTrainRecord.TopicInfo mTopicInfo = new SubmitTrainRecord.TopicInfo();
                    mTopicInfo.topic_id = mCurrentTopic.id;
                    mTopicInfo.setIsRight(mTopicAnswerItem.isRight());
                    if (((TrainErrorTopicActivity) getActivity()).mExamTopicGridPopupWindow != null) {
                        ((TrainErrorTopicActivity) getActivity()).mExamTopicGridPopupWindow.addAnsweredTopic(mTopicInfo, mTopicInfo.topic_id);
                    }
                    // The single pick is added so the AnswerRecord stores it as selectedIndex; the
                    // list is copied there because it is cleared at the end of this branch.
                    mCurrentSelectedOptions.add(which);

                    ((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.put(mCurrentTopic.id, new AnswerRecord(mCurrentTopic.id, new ArrayList<>(mCurrentSelectedOptions), mTopicAnswerItem.isRight()));
                    // The right and error counters live on the activity; a wrong answer is also
                    // reported through updateErrorTopic.
                    if (mTopicAnswerItem.isRight()) {
                        ((TrainErrorTopicActivity) getActivity()).rightCount = ((TrainErrorTopicActivity) getActivity()).rightCount + 1;
                    } else {
                        //如果答错了就添加到记录中
                        ((TrainErrorTopicActivity) getActivity()).errorCount = ((TrainErrorTopicActivity) getActivity()).errorCount + 1;
                        updateErrorTopic();
                    }
                    mCurrentTopic.isSelect = true;
                    lay_question_answer_key.setVisibility(View.VISIBLE);
                    question_key.setText(mCurrentTopic.summary);
                    // mCurrentIndex is 1-based, so topic 3 is entry 2 of the activity's
                    // mTopicList; that entry is marked answered too.
                    ErrorTopic mErrorTopic = ((TrainErrorTopicActivity) getActivity()).mTopicList.get(mCurrentIndex - 1);
                    mErrorTopic.isSelect = true;
                    ((TrainErrorTopicActivity) getActivity()).mTopicList.set(mCurrentIndex - 1, mErrorTopic);
                    //model 为 2 时显示已作答选项的对错图标
                    if (model == 2) {
                        changeOptionSelect();
                    }
                    // After a right answer the activity moves on after 600 ms, and the getActivity
                    // check skips this if the fragment was detached meanwhile. A wrong answer
                    // stays on screen and the activity's own changeOptionSelect is called instead.
                    if (mTopicAnswerItem.isRight()) {
                        handler.postDelayed(() -> {
                            if (getActivity() != null) {
                                ((TrainErrorTopicActivity) getActivity()).nextTopic();
                            }
                        }, 600);
                    } else {
                        ((TrainErrorTopicActivity) getActivity()).changeOptionSelect();
                    }
                    //提交后清空已选选项，不影响下一次的操作
                    mCurrentSelectedOptions.clear();
                } else if (mCurrentSelectedOptions.contains(which)) {
                    //如果已经包含了
                    mOptionLayout.setBackgroundColor(Color.WHITE);
                    // Deselecting restores the letter icon: which 2 becomes "3", and status -1
                    // skips the status icons, giving ic_answer_c.
                    mOptionIvList.get(which).setImageResource(getOptionIcon(which + 1 + "", -1));
                    // Cast to Integer so remove drops that value rather than the element at that
                    // position.
                    mCurrentSelectedOptions.remove((Integer) which);
                } else {
                    mOptionLayout.setBackgroundColor(Color.parseColor("#F9F9FA"));
                    // Status 3 returns ic_answer_choose whatever the letter is.
                    mOptionIvList.get(which).setImageResource(getOptionIcon("0", 3));
                    //不包含就添加
                    mCurrentSelectedOptions.add(which);
                }
            }
        }

    }

    /**
     * Rightness starts as true. An option marked right but not picked, or picked while not marked
     * right, sets it to false.
     */
    public void onMultiOptionSelect() {
        boolean currentTopicRight = true; // 先假设题目正确
        for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
            String value = mCurrentTopic.answerOptions.get(i);
            TopicAnswerItem mTopicAnswerItem = new TopicAnswerItem(Option.valueOf(i + 1), value, mCurrentTopic.answerResults.contains(value));


            // Example: options A–D with answerResults holding the texts of A and C. Picks [0, 2]
            // keep the flag true; picks [0, 1] set it false because B is picked but not right. A
            // single pick never gets here, since onClick demands two.
            if (mTopicAnswerItem.right == 1 ? !mCurrentSelectedOptions.contains(i) : mCurrentSelectedOptions.contains(i)) {
                currentTopicRight = false;
            }
        }

        // From here the recording steps mirror the non-multi branch of onOptionSelect: grid,
        // AnswerRecord, counters, error report, explanation and the mTopicList entry.
        SubmitTrainRecord.TopicInfo mTopicInfo = new SubmitTrainRecord.TopicInfo();
        mTopicInfo.topic_id = mCurrentTopic.id;
        mTopicInfo.setIsRight(currentTopicRight);
        if (((TrainErrorTopicActivity) getActivity()).mExamTopicGridPopupWindow != null) {
            ((TrainErrorTopicActivity) getActivity()).mExamTopicGridPopupWindow.addAnsweredTopic(mTopicInfo, mTopicInfo.topic_id);
        }
        ((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.put(mCurrentTopic.id, new AnswerRecord(mCurrentTopic.id, new ArrayList<>(mCurrentSelectedOptions), currentTopicRight));
        if (currentTopicRight) {
            ((TrainErrorTopicActivity) getActivity()).rightCount = ((TrainErrorTopicActivity) getActivity()).rightCount + 1;
        } else {
            ((TrainErrorTopicActivity) getActivity()).errorCount = ((TrainErrorTopicActivity) getActivity()).errorCount + 1;
            updateErrorTopic();
        }
        mCurrentTopic.isSelect = true;
        lay_question_answer_key.setVisibility(View.VISIBLE);
        btn_ok.setVisibility(View.GONE);
        question_key.setText(mCurrentTopic.summary);
        ErrorTopic mErrorTopic = ((TrainErrorTopicActivity) getActivity()).mTopicList.get(mCurrentIndex - 1);
        mErrorTopic.isSelect = true;
        ((TrainErrorTopicActivity) getActivity()).mTopicList.set(mCurrentIndex - 1, mErrorTopic);
        //model 为 2 时显示已作答选项的对错图标
        if (model == 2) {
            changeOptionSelect();
        }
        if (currentTopicRight) {
            handler.postDelayed(() -> {
                if (getActivity() != null) {
                    ((TrainErrorTopicActivity) getActivity()).nextTopic();
                }
            }, 600);
        } else {
            ((TrainErrorTopicActivity) getActivity()).changeOptionSelect();
        }
        mCurrentSelectedOptions.clear();

    }

    /**
     * Reports this topic id to the server as a wrong answer, using the training type and last
     * selected subject from UserInfoPrefs. Only on success does the local row change: a new
     * ErrorTopic copying the current topic's fields, with error_count one higher, is passed to
     * DaoManager.updateErrorTopic. The onError callback does nothing, so the local row stays as it
     * was.
     */
    public void updateErrorTopic() {
        //如果答错了就添加到记录中
        String typeText = UserInfoPrefs.getInstance().getCurrUserTrainTypeText();
        ArrayList<String> ids = new ArrayList<>();
        // The request takes a list; it carries this single id as text.
        ids.add(mCurrentTopic.id + "");
        New_ServerApi.getInstance().saveErrorTopicRecord(new DoneTopicRecordReq(typeText, ids, null, UserInfoPrefs.getInstance().getLastSelectedSubject()), new OnResult<String>() {
            @Override
            public void onSuccess(String s) {
                ErrorTopic mErrorTopic = new ErrorTopic();
                // Counts from the in-memory topic: a topic with error_count 2 is saved as 3.
                mErrorTopic.setError_count(mCurrentTopic.getError_count() + 1);
                mErrorTopic.update_time = mCurrentTopic.update_time;
                mErrorTopic._id = mCurrentTopic._id;
                mErrorTopic.id = mCurrentTopic.id;
                // userid comes from the signed-in user rather than from the topic.
                mErrorTopic.userid = UserInfoPrefs.getInstance().getUserInfo().user_id;
                mErrorTopic.name = mCurrentTopic.name;
                mErrorTopic.type = mCurrentTopic.type;
                mErrorTopic.subject = mCurrentTopic.subject;
                mErrorTopic.topic_type = mCurrentTopic.topic_type;
                mErrorTopic.category = mCurrentTopic.category;
                mErrorTopic.pointType = mCurrentTopic.pointType;
                mErrorTopic.specialType = mCurrentTopic.specialType;
                mErrorTopic.vehicle_type = mCurrentTopic.vehicle_type;
                mErrorTopic.content = mCurrentTopic.content;
                mErrorTopic.summary = mCurrentTopic.summary;
                mErrorTopic.index_ = mCurrentTopic.index_;
                // The option and answer lists are the same objects as in mCurrentTopic, not
                // copies.
                mErrorTopic.answerOptions = mCurrentTopic.answerOptions;
                mErrorTopic.answerResults = mCurrentTopic.answerResults;
                mErrorTopic.sourceType = mCurrentTopic.sourceType;
                mErrorTopic.sourceAddress = mCurrentTopic.sourceAddress;
                mErrorTopic.level = mCurrentTopic.level;
                mErrorTopic.difficulty = mCurrentTopic.difficulty;
                mErrorTopic.key = mCurrentTopic.key;
                mErrorTopic.point = mCurrentTopic.point;
                mErrorTopic.status = mCurrentTopic.status;
                mErrorTopic.remark = mCurrentTopic.remark;
                mErrorTopic.create_time = mCurrentTopic.create_time;
                // The copied update_time is replaced with the current time in milliseconds.
                mErrorTopic.setUpdate_time(System.currentTimeMillis());
                //更新错误的问题，记录错误数
                DaoManager.getInstance().updateErrorTopic(mErrorTopic);
            }

            @Override
            public void onError(@NotNull ApiException e) {

            }


        });
    }

    /**
     * Option icons in order A–D, filled in initView; empty if the views were not bound.
     */
    ArrayList<ImageView> mOptionIvList = new ArrayList<>();

    /**
     * Routes each row to its zero-based index. The confirm button needs at least two picks before
     * onMultiOptionSelect runs; zero or one pick only shows a toast.
     */
    @OnClick({R.id.lay_option_1, R.id.lay_option_2, R.id.lay_option_3, R.id.lay_option_4, R.id.btn_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_option_1:
                onOptionSelect(0, view);
                break;
            case R.id.lay_option_2:
                onOptionSelect(1, view);
                break;
            case R.id.lay_option_3:
                onOptionSelect(2, view);
                break;
            case R.id.lay_option_4:
                onOptionSelect(3, view);
                break;
            case R.id.btn_ok:
                if (mCurrentSelectedOptions.size() == 0) {
                    ToastUtil.showToast(getActivity(), "您还没有做出选择呢!");
                } else if (mCurrentSelectedOptions.size() < 2) {
                    ToastUtil.showToast(getActivity(), "请选择多个答案!");
                } else {
                    onMultiOptionSelect();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 获取选项 ABCD 对应的图标
     *
     * @param curIndex 当前选项的索引号
     * @return 选项合适的图片资源 id; 若传入的索引号不正确, 则直接返回 A 图标的资源id
     */
    private int getOptionIcon(String curIndex, int status) {
        //正确、错误、选中状态的图标
        if (status > 0) {
            // Status 1, 2 and 3 give the right, error or chosen icon; any other status, including
            // -1 or 4, falls through to the letter lookup.
            switch (status) {
                case 1://正确状态
                    return R.drawable.ic_answer_right;
                case 2://错误状态
                    return R.drawable.ic_answer_error;
                case 3://选中状态
                    return R.drawable.ic_answer_choose;
            }
        }
        //选项字母对应的图标
        switch (curIndex) {
            // Letters and 1-based digits both work: "C", "c" and "3" all give ic_answer_c, while
            // "0" or anything else gives the A icon.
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
            default:
                return R.drawable.ic_answer_a;
        }
    }

    // 显示图片的详细
    private void showImageDetail() {
        //题目带图片时，触发图片放大查看
        if (mCurrentTopic == null ||
                mCurrentTopic.sourceType != 1 ||
                TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            return;
        }
        String imageUrl = mCurrentTopic.sourceAddress;
        // A popup already on screen is left alone, so repeated taps do not reopen it.
        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            //图片窗口已经显示，就不管他了
            return;
        }
        // Created on first use and reused; setImageUrl below points it at the current address each
        // time.
        if (mPhotoViewPopupWindow == null) {

            mPhotoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), imageUrl);
        }
        mPhotoViewPopupWindow.setImageUrl(imageUrl);
        mPhotoViewPopupWindow.showAtLocation(iv_question_image);
    }

    //加载视频资源
    private void loadVideo(String videoUrl) {
        // The flag is reset so the next playMp4 sets the new path instead of resuming an old one.
        mVideoUrl = videoUrl;
        //置入视频源链接之后，把设置是否设置标志位设置为false
        mHasSetVideoUrlIntoVideoView = false;

        // On completion playMp4 runs again; by then the path is set, so it resumes and seeks to 0,
        // making the video loop.
        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> {
            //重新开始播放视频
            playMp4();
        });
        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, i, i1) ->
                //这里设置为true表示不会弹出播放失败的提示消息
                true);

        pvv_video.setOnInfoListener((what, extra) -> {
            // The mask is hidden when the first video frame renders. Every code is reported as handled.
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                iv_mask.setVisibility(View.GONE);
            }
            return true;
        });

        // On this first call mHasSetVideoUrlIntoVideoView is false, so the path is set.
        playMp4();
    }

    //播放视频
    private void playMp4() {
        // Needs the player view itself visible and a non-empty address; otherwise nothing happens.
        if (pvv_video != null && pvv_video.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mVideoUrl)) {
            try {
                // The first call only sets the path and the flag; later calls replay from the
                // start. Any exception from the player is caught and playback stops there.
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
    }

}
