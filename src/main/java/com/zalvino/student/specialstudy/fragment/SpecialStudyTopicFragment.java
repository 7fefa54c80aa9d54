/*
 * Shows one practice question, loaded from the local store by the id in the fragment arguments. It
 * renders the stem with a type badge, an optional image or looping video, and up to four options.
 * When model is 1, the right options and the explanation are shown at once and clicks are ignored.
 * Otherwise the learner answers: a single-choice tap is final, while multi-choice taps toggle
 * until the OK button submits them. Each answer is written into the host
 * TrainSpecialStudyTopicActivity's shared state (answer map, counters, topic list) and into a
 * local take record, and a wrong answer is also sent to the server. A correct answer moves to the
 * next question after 600 ms.
 */
package com.zalvino.student.specialstudy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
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
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.specialstudy.activity.TrainSpecialStudyTopicActivity;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Every interaction casts getActivity() to TrainSpecialStudyTopicActivity, so this fragment only
 * works when hosted by that activity.
 */
public class SpecialStudyTopicFragment extends Fragment {

    @BindView(R.id.tv_question_content)
    TextView tv_question_content;
    @BindView(R.id.iv_question_image)
    ImageView iv_question_image;

    @BindView(R.id.pvv_video)
    PolyvVideoView pvv_video;
    @BindView(R.id.lay_video)
    RelativeLayout lay_video;

    @BindView(R.id.iv_option_1)
    ImageView iv_option_1;
    @BindView(R.id.iv_option_2)
    ImageView iv_option_2;
    @BindView(R.id.iv_option_3)
    ImageView iv_option_3;
    @BindView(R.id.iv_option_4)
    ImageView iv_option_4;


    @BindView(R.id.tv_option_1)
    TextView tv_option_1;
    @BindView(R.id.tv_option_2)
    TextView tv_option_2;
    @BindView(R.id.tv_option_3)
    TextView tv_option_3;
    @BindView(R.id.tv_option_4)
    TextView tv_option_4;

    @BindView(R.id.btn_ok)
    TextView btn_ok;

    

    @BindView(R.id.lay_option_1)
    LinearLayout lay_option_1;
    @BindView(R.id.lay_option_2)
    LinearLayout lay_option_2;
    @BindView(R.id.lay_option_3)
    LinearLayout lay_option_3;
    @BindView(R.id.lay_option_4)
    LinearLayout lay_option_4;

    @BindView(R.id.iv_mask)
    ImageView iv_mask;
    @BindView(R.id.tv_showing_answer)
    TextView tv_showing_answer;



    @BindView(R.id.lay_question_answer_key)
    LinearLayout lay_question_answer_key;
    @BindView(R.id.question_key)
    TextView question_key;

    /**
     * Reloaded from DaoManager in initView; stays null when the id is not found, and initView then
     * stops after hiding the media views.
     */
    private Topic mCurrentTopic;

    /**
     * 当前题目在整份试卷中的序号
     */
    private int mCurrentIndex;

    /**
     * Created lazily on the first image tap and reused afterwards, with only its URL updated.
     */
    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    private String mVideoUrl;
    /**
     * False until playMp4 has handed mVideoUrl to the player; after that, playMp4 replays from
     * position 0 instead of setting the path again.
     */
    private boolean mHasSetVideoUrlIntoVideoView;

    private View inflate;
    /**
     * Whatever setModel stores is replaced by the host activity's model each time initView runs.
     */
    private int model;

    /**
     * Position 0 to 3 matches option index 0 to 3; filled only when ButterKnife has bound the
     * views.
     */
    ArrayList<ImageView> mOptionIvList = new ArrayList();
    /** 当前题目已经选择的选项. */
    private List<Integer> mCurrentSelectedOptions = new ArrayList();

    /**
     * Created with the fragment, so the delayed next-question callbacks run on the thread that
     * constructed it.
     */
    Handler handler = new Handler();

    /**
     * Only the topic id, index and model go into the arguments; initView reloads the Topic from
     * the local store by that id rather than keeping the passed object.
     */
    public static Fragment newInstance(Topic topic, int index,int model) {
        SpecialStudyTopicFragment f = new SpecialStudyTopicFragment();

        Bundle args = new Bundle();
        args.putString("id", topic.id);
        args.putInt("index", index);
        args.putInt("model", model);
        f.setArguments(args);

        return f;
    }




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must happen before initView, because every @BindView field is null until then.
        inflate = inflater.inflate(R.layout.fragment_error_topic, container, false);

        ButterKnife.bind(this,inflate);

        initView();

        return inflate;
    }

    /**
     * Has no lasting effect once initView runs, since initView reads model from the host activity
     * instead.
     */
    public void setModel( int model){
        this.model = model;
    }

    /**
     * Rebuilds the whole UI from the stored topic: stem text, media, option rows, icons, OK button
     * and explanation. In model 2 it also restores a previous answer from the activity's
     * mAnswerRecordMap, so revisiting an answered page shows the same marks.
     */
    public void initView() {
        mOptionIvList.clear();
        if (iv_option_1 != null) {
            mOptionIvList.add(iv_option_1);
            mOptionIvList.add(iv_option_2);
            mOptionIvList.add(iv_option_3);
            mOptionIvList.add(iv_option_4);
        }

        mCurrentTopic = DaoManager.getInstance().getTopicById(getArguments().getString("id"));


        Log.e("mInfo","当前题目： "+mCurrentTopic);
        mCurrentIndex = getArguments().getInt("index", 0);

        model = ((TrainSpecialStudyTopicActivity)getActivity()).model;

        // These are hidden before the null check, so a topic that cannot be found shows no image,
        // video or reveal text.
        tv_showing_answer.setVisibility(View.GONE);
        lay_video.setVisibility(View.GONE);
        iv_question_image.setVisibility(View.GONE);

        if (mCurrentTopic == null) {
            return;
        }


        // 设置题干内容
        String qContent = TopicUtil.highLightKeywordAsHtml(mCurrentTopic.content, mCurrentTopic.key);

        // A positive index adds a prefix, so index 3 gives "3. " before the stem; index 0 adds
        // none.
        qContent = mCurrentIndex > 0 ? (mCurrentIndex + ". ") + qContent : qContent;

        CharSequence sequence = Html.fromHtml(qContent);
        SpannableStringBuilder text;
        if (mCurrentTopic.topic_type != null) {
            String topicTypeText = mCurrentTopic.topic_type.text;
            // The badge span covers only the type text and not the added space. For a
            // two-character type text the span is 0 to 2, and the space at position 2 stays plain.
            sequence = new SpannableStringBuilder(topicTypeText + " ").append(sequence);
            text = new SpannableStringBuilder(sequence);
            text.setSpan(new TextImageSpan(getActivity(), R.drawable.shape_rounded_rectangle_purple_2_6156f4, Color.WHITE), 0, topicTypeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            text = new SpannableStringBuilder(sequence);
        }
        // The pattern needs the text to end with the full-width-bracket hint. Here sequence and
        // text have the same length, so the last 9 characters are the whole hint: 4 characters,
        // one digit, then 4 more. These are drawn at 12dp.
        if (Pattern.matches(".*（提示：\\d个答案）$", text.toString())) {
            text.setSpan(new AbsoluteSizeSpan(12, true), sequence.length() - 9, sequence.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        TextViewUtils.setTextOrEmpty(tv_question_content, text);

        // 设置图片
        iv_question_image.setVisibility(mCurrentTopic.sourceType == 1 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)
                ? View.VISIBLE : View.GONE);

        if (iv_question_image.getVisibility() == View.VISIBLE) {
            final String imgUrl = mCurrentTopic.sourceAddress;
            if (TopicUtil.isGif(imgUrl)) {
                GlideHelper.loadGifIntoView(getActivity(), imgUrl, iv_question_image, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(getActivity(), imgUrl, iv_question_image, R.drawable.img_default_image);
            }
        }

        iv_question_image.setOnClickListener(v -> showImageDetail());
        // 设置视频
        pvv_video.release();
        if (mCurrentTopic.sourceType == 2 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            String videoUrl = mCurrentTopic.sourceAddress;
            lay_video.setVisibility(View.VISIBLE);
            loadVideo(videoUrl);
        } else {
            lay_video.setVisibility(View.GONE);
        }

        // All four rows start hidden, and the loop below reveals only those backed by an answer
        // option.
        lay_option_1.setVisibility(View.GONE);
        lay_option_2.setVisibility(View.GONE);
        lay_option_3.setVisibility(View.GONE);
        lay_option_4.setVisibility(View.GONE);

        // The OK button appears only for a multi-choice topic in model 2 that has no entry yet in
        // the activity's answer map.
        btn_ok.setVisibility(model == 2 &&
                !((TrainSpecialStudyTopicActivity)getActivity()).mAnswerRecordMap.containsKey(mCurrentTopic.id)&&
                mCurrentTopic.topic_type == TopicType.MULTI? View.VISIBLE:View.GONE);

        final List<TopicAnswerItem> answerItemList = new ArrayList<>();
        for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
            String option = mCurrentTopic.answerOptions.get(i);

            // Correctness is decided by matching the option text against answerResults. With
            // options ["x","y"] and results ["y"], only index 1 is right; an empty results list
            // makes every option wrong.
            boolean isRight = (mCurrentTopic.answerResults.size() > 0 ? mCurrentTopic.answerResults.contains(option) : false);
            TopicAnswerItem item = new TopicAnswerItem(Option.valueOf(i + 1), option, isRight);

            answerItemList.add(item);
        }

        // Only the first four options are displayed; any further options are built but never
        // shown.
        for (int i = 0; i < 4; i++) {
            if (i < answerItemList.size()) {
                TopicAnswerItem item = answerItemList.get(i);
                changeOptionUi(i, item);
                switch (i) {
                    case 0:
                        tv_option_1.setText(item.answer_summary);
                        lay_option_1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tv_option_2.setText(item.answer_summary);
                        lay_option_2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv_option_3.setText(item.answer_summary);
                        lay_option_3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tv_option_4.setText(item.answer_summary);
                        lay_option_4.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;

                }
            }
        }

        // In model 2 this redraws icons from a stored answer, if one exists for this topic.
        if (model == 2) {
            changeOptionSelect();
        }



        // The explanation shows in model 1 or when the topic was already answered; the block below
        // then fills it and hides OK, overriding the earlier OK visibility.
        lay_question_answer_key.setVisibility(model == 1 || ((TrainSpecialStudyTopicActivity)getActivity()).mAnswerRecordMap.containsKey(mCurrentTopic.id) ? View.VISIBLE : View.GONE);

        if (model == 1 || ((TrainSpecialStudyTopicActivity)getActivity()).mAnswerRecordMap.containsKey(mCurrentTopic.id)) {
            question_key.setText(mCurrentTopic.summary);
            btn_ok.setVisibility(View.GONE);
        }
    }

    /**
     * 显示已选状态
     */
    private void changeOptionSelect() {
        // Icons are reset to plain letters first, so an unanswered topic shows no stale marks.
        iv_option_1.setImageResource(R.drawable.ic_answer_a);
        iv_option_2.setImageResource(R.drawable.ic_answer_b);
        iv_option_3.setImageResource(R.drawable.ic_answer_c);
        iv_option_4.setImageResource(R.drawable.ic_answer_d);

        // Applies only once the topic has an AnswerRecord; otherwise the letter icons set above
        // remain.
        if (((TrainSpecialStudyTopicActivity)getActivity()).mAnswerRecordMap.containsKey(mCurrentTopic.id)) {
            btn_ok.setVisibility(View.GONE);
            List<TopicAnswerItem> answerItemList = new ArrayList<>();
            for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
                String option = mCurrentTopic.answerOptions.get(i);

                boolean isRight = (mCurrentTopic.answerResults.size() > 0 ? mCurrentTopic.answerResults.contains(option) : false);
                TopicAnswerItem item = new TopicAnswerItem(Option.valueOf(i + 1), option, isRight);

                answerItemList.add(item);
            }
            for (int i = 0; i < answerItemList.size(); i++) {
                int position = i;
                // This is called on the main thread, so runOnUiThread runs each lambda at once.
                // Every right option is therefore marked before the selected-index loop below
                // overwrites the chosen ones.
                getActivity().runOnUiThread(() -> {
                    switch (position) {
                        case 0:
                            mOptionIvList.get(position).setImageResource(answerItemList.get(position).isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_a);

                            break;
                        case 1:
                            mOptionIvList.get(position).setImageResource(answerItemList.get(position).isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_b);

                            break;
                        case 2:
                            mOptionIvList.get(position).setImageResource(answerItemList.get(position).isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_c);

                            break;
                        case 3:
                            mOptionIvList.get(position).setImageResource(answerItemList.get(position).isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_d);

                            break;
                        default:
                            break;

                    }
                });
            }

            AnswerRecord answerRecord = ((TrainSpecialStudyTopicActivity)getActivity()).mAnswerRecordMap.get(mCurrentTopic.id);
            for (int i = 0; i < answerRecord.selectedIndex.size(); i++) {
                // selectedIndex holds 0-based option indices. If the record holds [1] and option 1
                // is wrong, iv_option_2 gets the error icon; a chosen right option keeps the right
                // icon.
                TopicAnswerItem answerItemError = answerItemList.get(answerRecord.selectedIndex.get(i));
                mOptionIvList.get(answerRecord.selectedIndex.get(i)).setImageResource(answerItemError.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_error);
            }

        }

    }

    /**
     * 修改单题选项状态
     */
    public void changeOptionUi(int position, TopicAnswerItem item){
        // Only model 1 pre-marks right options here; in other models the icons are left for
        // changeOptionSelect to set.
        if(model == 1){
            switch (position) {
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
     * 当前题某个选项被点击.
     */
    public void onOptionSelect(int index, View view) {


        // A topic takes input only once: it is locked in model 1 and after an AnswerRecord for it
        // exists in the activity's map.
        if (model == 1 || ((TrainSpecialStudyTopicActivity)getActivity()).mAnswerRecordMap.containsKey(mCurrentTopic.id)) {
            return;
        }

        boolean hasSelectRightAnswer = false;

        final List<TopicAnswerItem> answerItemList = new ArrayList<>();
        for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
            String option = mCurrentTopic.answerOptions.get(i);
            boolean isRight = false;
            // The OR over every right answer is a plain membership test; the result is the same as
            // answerResults.contains(option).
            for (String right_option : mCurrentTopic.answerResults) {
                isRight |= right_option.equals(option);
            }
            TopicAnswerItem item = new TopicAnswerItem(Option.valueOf(i + 1), option, isRight);

            answerItemList.add(item);
        }



        for (int i = 0; i < answerItemList.size(); i++) {
            // The loop only acts at the clicked index, and only if that index has both an answer
            // option and an icon view.
            if (i == index&&index<mOptionIvList.size()) {
                final TopicAnswerItem item = answerItemList.get(index);
                // Non-multi topics are final on the first tap: the icon, record, counters and
                // explanation are all set here.
                if(mCurrentTopic.topic_type != TopicType.MULTI){
                    mOptionIvList.get(index).setImageResource(item.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_error);

                    SubmitTrainRecord.TopicInfo effectTopicInfo = new SubmitTrainRecord.TopicInfo();
                    effectTopicInfo.topic_id = mCurrentTopic.id;
                    effectTopicInfo.setIsRight(item.isRight());
                    // The answer grid popup is updated only if the activity has already created
                    // it.
                    if (((TrainSpecialStudyTopicActivity)getActivity()).mExamTopicGridPopupWindow != null) {
                        ((TrainSpecialStudyTopicActivity)getActivity()).mExamTopicGridPopupWindow.addAnsweredTopic(effectTopicInfo, effectTopicInfo.topic_id);
                    }

                    // The record receives a copy of the selection list, so later changes to
                    // mCurrentSelectedOptions do not alter the stored answer.
                    mCurrentSelectedOptions.add(index);
                    ((TrainSpecialStudyTopicActivity)getActivity()).mAnswerRecordMap.put(mCurrentTopic.id, new AnswerRecord(mCurrentTopic.id, new ArrayList<>(mCurrentSelectedOptions), item.isRight()));
                    hasSelectRightAnswer = item.isRight();
                    SpecialTopicStudyTakeEntity takeEntity = new SpecialTopicStudyTakeEntity();
                    // The result is the 0-based index as text, so the third option is stored as
                    // "2".
                    takeEntity.setResult(""+index);
                    takeEntity.setId(mCurrentTopic.id);
                    // The row key is the current number of take rows plus one, for example 6 when
                    // 5 rows exist, or 1 when the query returns null.
                    takeEntity.set_id(DaoManager.getInstance().getAllSpecialTake()==null?1L: DaoManager.getInstance().getAllSpecialTake().size()+1);
                    takeEntity.setCorrect(item.isRight());
                    takeEntity.setUserid(UserInfoPrefs.getInstance().getUserInfo().user_id);
                    takeEntity.setVelty(UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
                    takeEntity.setSubject(UserInfoPrefs.getInstance().getLastSelectedSubject());
                    takeEntity.setSpecialid(((TrainSpecialStudyTopicActivity)getActivity()).typeId);
                    DaoManager.getInstance().updateSpecialTopicStudyTake(takeEntity);
                    // Counters live on the activity so they span all question pages; a wrong
                    // answer also goes to the server through saveErrorTopic.
                    if(item.isRight()){
                        ((TrainSpecialStudyTopicActivity)getActivity()).rightCount++;
                    }else {
                        saveErrorTopic();
                        ((TrainSpecialStudyTopicActivity)getActivity()).errorCount++;
                    }
                    mCurrentTopic.isSelect = true;
                    //显示答案和答案解析
                    lay_question_answer_key.setVisibility(View.VISIBLE);
                    question_key.setText(mCurrentTopic.summary);

                    // mCurrentIndex is used as 1-based here: question 3 updates position 2 of the
                    // activity's topic list.
                    Topic topic = ((TrainSpecialStudyTopicActivity)getActivity()).mTopicList.get(mCurrentIndex-1);
                    topic.isSelect = true;
                    ((TrainSpecialStudyTopicActivity)getActivity()).mTopicList.set(mCurrentIndex-1,topic);

                    // This runs after the record is put, so changeOptionSelect finds it and shows
                    // both the right options and the chosen one.
                    if (model == 2) {
                        changeOptionSelect();

                    }

                    // A right answer advances after 600 ms, and the getActivity check skips the
                    // step if the fragment has been detached by then. A wrong answer instead calls
                    // the activity's own changeOptionSelect.
                    if (hasSelectRightAnswer) {
                        //            获取下一道题
                        handler.postDelayed(() -> {
                            if(getActivity()!=null){

                                ((TrainSpecialStudyTopicActivity)getActivity()).nextTopic();
                            }
                        }, 600);
                    } else {
                        ((TrainSpecialStudyTopicActivity)getActivity()).changeOptionSelect();
                    }
                }else{
                    // For a multi-choice topic a tap toggles the option: the row background and
                    // icon switch between the plain letter and the chosen icon.
                    if(mCurrentSelectedOptions.contains(index)){
                        view.setBackgroundColor(Color.WHITE);
                        // The index is turned into a 1-based digit for the letter icon; index 2
                        // gives "3", which is ic_answer_c.
                        mOptionIvList.get(index).setImageResource(getOptionIcon(""+(index+1),-1));
                        // The Integer cast makes List.remove delete by value; an int argument
                        // would remove by position instead.
                        mCurrentSelectedOptions.remove((Integer)index);
                    }else{
                        view.setBackgroundColor(Color.parseColor("#F9F9FA"));
                        mOptionIvList.get(index).setImageResource(getOptionIcon(""+0,3));
                        mCurrentSelectedOptions.add(index);

                    }
                }



            }
        }

    }

    /**
     * 提交当前多选题的答案.
     */
    public void onMultiOptionSelect() {

        // The answer counts as right only when the selected set equals the right set exactly. With
        // right {0,2}: {0,2} is right, while {0} or {0,1,2} is wrong.
        boolean hasSelectRightAnswer = true;
        List<TopicAnswerItem> answerItemList = new ArrayList();

        for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
            String option = mCurrentTopic.answerOptions.get(i);
            boolean isRight = false;
            if (mCurrentTopic.answerResults.size() > 0) {
                isRight = mCurrentTopic.answerResults.contains(option);
            }
            TopicAnswerItem item = new TopicAnswerItem(Option.valueOf(i + 1), option, isRight);

            answerItemList.add(item);
        }


        for (int i = 0; i < answerItemList.size(); i++) {
          TopicAnswerItem  item = answerItemList.get(i);
            // An option whose right flag is 1 must be selected, and every other option must not
            // be.
            if(item.right == 1){
                if(!mCurrentSelectedOptions.contains(i)){
                    hasSelectRightAnswer = false;
                }

            }else{
                if(mCurrentSelectedOptions.contains(i)){
                    hasSelectRightAnswer = false;
                }
            }


        }


        SubmitTrainRecord.TopicInfo effectTopicInfo = new SubmitTrainRecord.TopicInfo();
        effectTopicInfo.topic_id = mCurrentTopic.id;
        effectTopicInfo.setIsRight(hasSelectRightAnswer);
        if (((TrainSpecialStudyTopicActivity)getActivity()).mExamTopicGridPopupWindow != null) {
            ((TrainSpecialStudyTopicActivity)getActivity()).mExamTopicGridPopupWindow.addAnsweredTopic(effectTopicInfo, effectTopicInfo.topic_id);
        }




        ((TrainSpecialStudyTopicActivity)getActivity()).mAnswerRecordMap.put(mCurrentTopic.id, new AnswerRecord(mCurrentTopic.id, new ArrayList<>(mCurrentSelectedOptions), hasSelectRightAnswer));
        SpecialTopicStudyTakeEntity takeEntity = new SpecialTopicStudyTakeEntity();
        // Builds "0,2," from selections [0,2], and the next line strips the trailing comma to give
        // "0,2". onClick lets this run only with at least two selections, so the string is never
        // empty here.
        for (int s:mCurrentSelectedOptions){
            String results = takeEntity.getResult();
            takeEntity.setResult((TextUtils.isEmpty(results)?"":results) + s +",");
        }
        takeEntity.setResult(takeEntity.getResult().substring(0,takeEntity.getResult().length()-1));
        takeEntity.setId(mCurrentTopic.id);
        takeEntity.setCorrect(hasSelectRightAnswer);
        // The same key scheme as for single answers: the current row count plus one, or 1 when the
        // query returns null.
        takeEntity.set_id(DaoManager.getInstance().getAllSpecialTake()==null?1L: DaoManager.getInstance().getAllSpecialTake().size()+1);
        takeEntity.setUserid(UserInfoPrefs.getInstance().getUserInfo().user_id);
        takeEntity.setVelty(UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
        takeEntity.setSubject(UserInfoPrefs.getInstance().getLastSelectedSubject());
        takeEntity.setSpecialid(((TrainSpecialStudyTopicActivity)getActivity()).typeId);
        DaoManager.getInstance().updateSpecialTopicStudyTake(takeEntity);
        // The counter update and the server upload of a wrong answer match the single-choice path.
        if(hasSelectRightAnswer){
            ((TrainSpecialStudyTopicActivity)getActivity()).rightCount++;
        }else {
            saveErrorTopic();
            ((TrainSpecialStudyTopicActivity)getActivity()).errorCount++;
        }

        mCurrentTopic.isSelect = true;
        //显示答案和答案解析
        lay_question_answer_key.setVisibility(View.VISIBLE);
        question_key.setText(mCurrentTopic.summary);
        // OK is hidden once submitted, since the answer map now holds this topic and the next
        // initView would hide it anyway.
        btn_ok.setVisibility(View.GONE);

        // The same 1-based mapping into the activity's topic list as in onOptionSelect.
        Topic topic = ((TrainSpecialStudyTopicActivity)getActivity()).mTopicList.get(mCurrentIndex-1);
        topic.isSelect = true;
        ((TrainSpecialStudyTopicActivity)getActivity()).mTopicList.set(mCurrentIndex-1,topic);

        // The record was stored above, so this redraw shows the right options and marks each
        // selected one as right or wrong.
        if (model == 2) {
            changeOptionSelect();

        }


        // Same flow as single choice: advance after 600 ms when right, otherwise hand off to the
        // activity.
        if (hasSelectRightAnswer) {
            //            获取下一道题
            handler.postDelayed(() -> {
                if(getActivity()!=null){
                    ((TrainSpecialStudyTopicActivity)getActivity()).nextTopic();
                }
            }, 600);

        }else{
            ((TrainSpecialStudyTopicActivity)getActivity()).changeOptionSelect();
        }

    }


    /**
     * Uploads the current topic id together with the train type text and the last subject. Only
     * after the server accepts it does the callback copy the topic into a local ErrorTopic; on
     * error nothing is stored locally.
     */
    public void saveErrorTopic() {
        String train_type = UserInfoPrefs.getInstance().getCurrUserTrainTypeText();
        List<String> question_ids = new ArrayList<>();
        question_ids.add(mCurrentTopic.id + "");
        New_ServerApi.getInstance().saveErrorTopicRecord(new DoneTopicRecordReq(train_type, question_ids, null, UserInfoPrefs.getInstance().getLastSelectedSubject()), new OnResult<String>() {
            @Override
            public void onSuccess(String recordId) {
                // The callback reads mCurrentTopic when the response arrives, so it copies
                // whatever topic the field holds at that time.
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
                // level is converted through getLevel_ before storing, while every other field is
                // copied as is.
                errorTopic.level = mCurrentTopic.getLevel_((int)mCurrentTopic.level);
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


    @OnClick({R.id.btn_ok, R.id.lay_option_1, R.id.lay_option_2, R.id.lay_option_3, R.id.lay_option_4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Submitting a multi-choice answer needs at least two selected options; with none
                // or one, a toast is shown and nothing is recorded.
                if(mCurrentSelectedOptions.size()==0){
                    ToastUtil.showToast(getActivity(), "您还没有做出选择呢!");
                    return;
                }else if(mCurrentSelectedOptions.size()<2){
                    ToastUtil.showToast(getActivity(), "请选择多个答案!");
                    return;
                }
                onMultiOptionSelect();
                break;
            // Each option row maps to its 0-based index, matching mOptionIvList and the answer
            // option order.
            case R.id.lay_option_1:
                onOptionSelect(0,view);
                break;
            case R.id.lay_option_2:
                onOptionSelect(1,view);
                break;
            case R.id.lay_option_3:
                onOptionSelect(2,view);
                break;
            case R.id.lay_option_4:
                onOptionSelect(3,view);
                break;
        }
    }

    /**
     * A selectState of 1, 2 or 3 overrides the letter and gives the right, error or chosen icon.
     * Otherwise the option is matched as a letter or 1-based digit, so "2" or "b" gives
     * ic_answer_b and anything else falls back to ic_answer_a.
     */
    private int getOptionIcon(String option, int selectState) {
        if (selectState > 0) {
            switch (selectState) {
                case 1: // 正确
                    return R.drawable.ic_answer_right;
                case 2: // 错误
                    return R.drawable.ic_answer_error;
                case 3: // 只是选择
                    return R.drawable.ic_answer_choose;
                default:
                    break;
            }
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
            default:
                break;
        }
        return R.drawable.ic_answer_a;
    }

    /**
     * Works only for image topics, does nothing while the popup is already showing, and anchors
     * the popup to the question image.
     */
    private void showImageDetail() {
        if (mCurrentTopic != null && mCurrentTopic.sourceType == 1 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            String imgUrl = mCurrentTopic.sourceAddress;

            if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
                return;
            }

            if (mPhotoViewPopupWindow == null) {
                mPhotoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), imgUrl);
            }

            mPhotoViewPopupWindow.setImageUrl(imgUrl);
            mPhotoViewPopupWindow.showAtLocation(iv_question_image);
        }
    }


    /**
     * Sets the source and resets the played flag before attaching listeners. Completion calls
     * playMp4 again, which seeks to 0 and restarts, so the video loops.
     */
    private void loadVideo(final String videoUrl) {
        mVideoUrl = videoUrl;
        mHasSetVideoUrlIntoVideoView = false;

        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> playMp4());
        // Returning true marks the player error as handled, so playback failures raise nothing
        // further.
        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, what, extra) -> true);
        pvv_video.setOnInfoListener((what, extra) -> {
            // The cover image over the video is hidden once the first video frame renders.
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) { // 隐藏加载封面图
                iv_mask.setVisibility(View.GONE);
            }
            return true;
        });

        playMp4();
    }

    private void playMp4() {
        // Does nothing unless the video view itself is visible and a URL is set; exceptions from
        // the player are swallowed.
        if (pvv_video != null && pvv_video.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mVideoUrl)) {
            try {
                if (mHasSetVideoUrlIntoVideoView) {
                    pvv_video.resume();
                    pvv_video.seekTo(0);
                    pvv_video.start();
                } else {
                    // The first call only hands the path to the player and sets the flag; later
                    // calls take the restart branch above.
                    pvv_video.setVideoPath(mVideoUrl);
                    mHasSetVideoUrlIntoVideoView = true;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player when the view is torn down; initView also releases it before binding
        // a new topic.
        if (pvv_video != null) {
            pvv_video.release();
        }
    }

}
