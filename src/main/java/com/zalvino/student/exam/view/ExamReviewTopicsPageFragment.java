/*
 * Renders one topic page of the exam review: the numbered question text with its type badge, and
 * the option lists shown as already answered. newInstance packs the topic, page index, total and
 * answer record into the arguments, and onCreate reads the record back. updateAnswered turns the
 * record's selected indexes into options so the answer adapter marks the user's choices next to
 * the answer key. hasAnswered always reports true, so each page is treated as answered whatever
 * its record.
 */
package com.zalvino.student.exam.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.widget.TextImageSpan;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.topic.OptionAdapter;
import com.zalvino.student.topic.adapter.MultiOptionAdapter;
import com.zalvino.student.topic.adapter.SingleOptionAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.view.BasicTopicFragment;

import java.util.ArrayList;
import java.util.List;

public class ExamReviewTopicsPageFragment extends BasicTopicFragment {

    /**
     * Key under which newInstance stores the answer record and onCreate reads it back.
     */
    protected static final String ARG_ANSWER_RECORD = "ARG_ANSWER_RECORD";

    private TextView tv_question_type;
    private AnswerRecord mAnswerRecord;

    /**
     * displayAnswerKey is stored under ARG_MODE, though updateAnswered switches the answer key on
     * regardless; answerRecord may be null for a topic with no record.
     */
    public static ExamReviewTopicsPageFragment newInstance(Topic topic, int position, int total, boolean displayAnswerKey, AnswerRecord answerRecord) {
        ExamReviewTopicsPageFragment fragment = new ExamReviewTopicsPageFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("ARG_TOPIC", topic);
        bundle.putBoolean("ARG_MODE", displayAnswerKey);
        bundle.putInt("ARG_INDEX", position);
        bundle.putInt("ARG_TOTAL_COUNT", total);
        bundle.putSerializable(ARG_ANSWER_RECORD, answerRecord);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // mAnswerRecord stays null when no record was passed, and updateAnswered handles that
            // case.
            mAnswerRecord = (AnswerRecord) args.getSerializable(ARG_ANSWER_RECORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_review_topics_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_question_type = (TextView) view.findViewById(R.id.tv_question_type);
    }

    @Override
    protected void setupContent(Topic topic) {
        // Html.fromHtml renders the markup in topic.content; with mPosition 4 the text starts "5.
        // ", and a negative mPosition drops the number.
        CharSequence text = Html.fromHtml((mPosition >= 0 ? mPosition + 1 + ". " : "") + topic.content);
        SpannableStringBuilder builder;
        if (topic.topic_type != null) {
            String typeText = topic.topic_type.text;
            // The type label and a space go in front, and the badge span covers only the label,
            // not the space.
            builder = new SpannableStringBuilder(typeText + " ").append(text);
            // text now points at the prefixed builder, so the length used for the hint span below
            // counts the badge as well.
            text = builder;
            builder.setSpan(new TextImageSpan(getContext(), R.drawable.shape_rounded_rectangle_purple_2_6156f4, 0xffffffff),
                    0, typeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            builder = new SpannableStringBuilder(text);
        }
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        // The trailing hint in full-width brackets with one digit is nine characters long, so the
        // last nine characters are shrunk to 12dp; the pattern takes exactly one digit, so a
        // two-digit count stays at normal size.
        if (builder.toString().matches(".*（提示：\\d个答案）$")) {
            builder.setSpan(sizeSpan, text.length() - 9, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        TextViewUtils.setTextOrEmpty(tvQuestionContent, builder);
    }

    @Override
    protected void initAdapters() {
        // Multi-choice topics get multi-select adapters and every other type single-select ones;
        // both sets build their rows with AnswerOptionViewHolder.
        if (TopicType.MULTI.equals(mTopic.topic_type)) {
            mAnswerOptionAdapter = new MultiOptionAdapter() {
                @Override
                public LinearOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new AnswerOptionViewHolder(parent);
                }
            };
            mRightOptionAdapter = new MultiOptionAdapter(true) {
                @Override
                public LinearOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new AnswerOptionViewHolder(parent);
                }
            };
        } else {
            mAnswerOptionAdapter = new SingleOptionAdapter() {
                @Override
                public LinearOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new AnswerOptionViewHolder(parent);
                }
            };
            // Only the single-choice answer adapter gets the option selection listener.
            mAnswerOptionAdapter.setOnItemSelectChangeListener(mOnOptionSelectedListener);
            mRightOptionAdapter = new SingleOptionAdapter(true) {
                @Override
                public LinearOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new AnswerOptionViewHolder(parent);
                }
            };
        }
    }

    @Override
    public void updateAnswered() {
        setDisplayAnswerKey(true);
        if (mAnswerOptionAdapter instanceof OptionAdapter) {
            // Without a record or its selected indexes no options are marked, but the answered
            // result is still displayed below.
            if (mAnswerRecord != null && mAnswerRecord.selectedIndex != null) {
                List<Option> options = new ArrayList<>();
                for (Integer index : mAnswerRecord.selectedIndex) {
                    // Each stored index is turned back into an Option through Option.valueOf.
                    options.add(Option.valueOf(index));
                }
                ((OptionAdapter) mAnswerOptionAdapter).setAnsweredOption(options);
            }
            ((OptionAdapter) mAnswerOptionAdapter).displayAnsweredResult(true);
        }
    }

    @Override
    protected boolean hasAnswered() {
        return true;
    }

    /**
     * Row holder used by all four option adapters; its overrides pass straight through to the base
     * layouts.
     */
    class AnswerOptionViewHolder extends LinearOptionViewHolder {

        public AnswerOptionViewHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        protected void setAnsweredCorrectOptionLayout(Option option) {
            super.setAnsweredCorrectOptionLayout(option);
        }

        @Override
        protected void setAnsweredIncorrectOptionLayout(Option option) {
            super.setAnsweredIncorrectOptionLayout(option);
        }
    }
}
