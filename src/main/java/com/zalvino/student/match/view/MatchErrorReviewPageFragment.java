/*
 * One page of the match error review pager: it shows a single question with its answer key
 * revealed and, when an answer record was passed, the options the player picked marked as
 * answered. newInstance packs the question, index, total, collected flag and record into the
 * fragment arguments, and onCreate reads the record back, so a page rebuilt from its arguments
 * gets the same record. initAdapters picks multi- or single-choice option adapters that draw each
 * option in a dark row layout. updateAnswered then fills in the chosen options and turns on result
 * display.
 */
package com.zalvino.student.match.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvino.student.R;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.exam.view.LinearOptionViewHolder;
import com.zalvino.student.topic.OptionAdapter;
import com.zalvino.student.topic.adapter.MultiOptionAdapter;
import com.zalvino.student.topic.adapter.SingleOptionAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.view.BasicTopicFragment;
import com.zalvino.student.topic.view.OptionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MatchErrorReviewPageFragment extends BasicTopicFragment {

    /**
     * isCollected is stored under ARG_MODE; the review activity passes false for every page.
     */
    public static MatchErrorReviewPageFragment newInstance(
            Topic topic, int position, int count, boolean isCollected, AnswerRecord answerRecord) {
        MatchErrorReviewPageFragment fragment = new MatchErrorReviewPageFragment();

        Bundle args = new Bundle();
        args.putSerializable("ARG_TOPIC", topic);
        args.putBoolean("ARG_MODE", isCollected);
        args.putInt("ARG_INDEX", position);
        args.putInt("ARG_TOTAL_COUNT", count);
        args.putSerializable(ARG_ANSWER_RECORD, answerRecord);
        fragment.setArguments(args);

        return fragment;
    }

    protected static final String ARG_ANSWER_RECORD = "ARG_ANSWER_RECORD";

    /**
     * Null when no answer was recorded for this question or the arguments carry none;
     * updateAnswered then skips marking selected options.
     */
    private AnswerRecord mAnswerRecord;

    public MatchErrorReviewPageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mAnswerRecord = (AnswerRecord) args.getSerializable(ARG_ANSWER_RECORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_error_review_page, container, false);
    }

    @Override
    protected void setIsCollected(boolean isCollected) {
        // Switches the collection icon, label and text colour together between the purple
        // collected style and the white outline style.
        mIsCollected = isCollected;
        if (mIsCollected) {
            iv_collection.setImageResource(R.drawable.ic_collection_purple);

            tv_collection.setText("已收藏");
            tv_collection.setTextColor(getResources().getColor(R.color.purple));
        } else {
            iv_collection.setImageResource(R.drawable.ic_collection_white_stroke);

            tv_collection.setText("收藏");
            tv_collection.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void initAdapters() {
        // Multi-choice questions get multi-select adapters; every other question type falls to the
        // single-choice branch.
        if (TopicType.MULTI.equals(mTopic.topic_type)) {
            mAnswerOptionAdapter = new MultiOptionAdapter() {
                @Override
                public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new MatchOptionViewHolder(parent);
                }
            };
            // Built with the true flag and kept in mRightOptionAdapter, beside the answer adapter;
            // both draw their rows with MatchOptionViewHolder.
            mRightOptionAdapter = new MultiOptionAdapter(true) {
                @Override
                public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new MatchOptionViewHolder(parent);
                }
            };
        } else {
            mAnswerOptionAdapter = new SingleOptionAdapter() {
                @Override
                public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new MatchOptionViewHolder(parent);
                }
            };
            // Only the single-choice answer adapter gets the selection listener; the multi-choice
            // branch sets none.
            mAnswerOptionAdapter.setOnItemSelectChangeListener(mOnOptionSelectedListener);
            mRightOptionAdapter = new SingleOptionAdapter(true) {
                @Override
                public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new MatchOptionViewHolder(parent);
                }
            };
        }
    }

    class MatchOptionViewHolder extends LinearOptionViewHolder {
        MatchOptionViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_question_option_dark);
        }

        @Override
        protected void setAnsweredCorrectOptionLayout(Option option) {
            super.setAnsweredCorrectOptionLayout(option);
        }

        @Override
        protected void setAnsweredIncorrectOptionLayout(Option option) {
            super.setAnsweredIncorrectOptionLayout(option);
        }

        @Override
        protected void setAnsweredNormalOptionLayout(Option option) {
            // Options neither answered right nor wrong fall back to the default layout instead of
            // a separate answered style.
            super.setDefaultOptionLayout(option);
        }
    }

    @Override
    public void updateAnswered() {
        // 显示正确答案
        setDisplayAnswerKey(true);
        // The cast runs only when the answer adapter implements OptionAdapter; otherwise only the
        // answer key is switched on.
        if (mAnswerOptionAdapter instanceof OptionAdapter) {
            if (mAnswerRecord != null && mAnswerRecord.selectedIndex != null) {
                List<Option> selectedOptionList = new ArrayList<>();
                // Each stored index becomes an Option through Option.valueOf, the same mapping the
                // review activity uses when it numbers options from 1.
                for (Integer index : mAnswerRecord.selectedIndex) {
                    selectedOptionList.add(Option.valueOf(index));
                }
                ((OptionAdapter) mAnswerOptionAdapter).setAnsweredOption(selectedOptionList);
            }
            ((OptionAdapter) mAnswerOptionAdapter).displayAnsweredResult(true);
        }
    }

    /**
     * Reports the page as answered in every case, because it only reviews a past attempt.
     */
    @Override
    protected boolean hasAnswered() {
        return true;
    }
}
