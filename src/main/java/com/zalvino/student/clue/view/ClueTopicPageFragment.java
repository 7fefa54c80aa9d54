/*
 * Shows one question page under a skill name and a clue name, reusing the option and answer
 * handling of BasicTopicFragment. newInstance packs both names, the topic, its position, the total
 * count and the answered flag into the arguments. onCreateView inflates the page, and
 * onViewCreated reads the two names back into their labels. initAdapters picks multi- or
 * single-choice adapters from the topic type, and each of the four adapters draws its rows with
 * MatchOptionViewHolder, which restyles the unanswered, correct and incorrect states.
 */
package com.zalvino.student.clue.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.exam.view.LinearOptionViewHolder;
import com.zalvino.student.topic.adapter.MultiOptionAdapter;
import com.zalvino.student.topic.adapter.SingleOptionAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.view.BasicTopicFragment;
import com.zalvino.student.topic.view.OptionViewHolder;

public class ClueTopicPageFragment extends BasicTopicFragment {


    private String mClueName;
    private String mSkillName;
    private TextView tv_clue_name;
    private TextView tv_skill_name;

    protected static final String ARG_SKILL_NAME="ARG_SKILL_NAME";
    protected static final String ARG_CLUE_NAME="ARG_CLUE_NAME";

    /**
     * The names go in with putSerializable but come back through getString, which works because
     * the stored object is still a String. The topic, mode, index and total keys are plain
     * literals, so any reader must use exactly the same spellings.
     */
    public static ClueTopicPageFragment newInstance(String skillName, String clueName, Topic topic, int topicPosition, int totalCount, boolean answered) {
        ClueTopicPageFragment fragment = new ClueTopicPageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SKILL_NAME, skillName);
        args.putSerializable(ARG_CLUE_NAME, clueName);
        args.putSerializable("ARG_TOPIC", topic);
        args.putBoolean("ARG_MODE", answered);
        args.putInt("ARG_INDEX", topicPosition);
        args.putInt("ARG_TOTAL_COUNT", totalCount);
        fragment.setArguments(args);
        return fragment;
    }


    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_clue_name=view.findViewById(R.id.tv_clue_name);
        tv_skill_name=view.findViewById(R.id.tv_skill_name);
        Bundle bundle = getArguments();
        if(bundle !=null) {
            mClueName = bundle.getString(ARG_CLUE_NAME);
            mSkillName = bundle.getString(ARG_SKILL_NAME);
        }
        // If there is no bundle, the fields keep their current values (null on first creation)
        // before both labels are filled.
        TextViewUtils.setTextOrGone(tv_clue_name, mClueName);
        TextViewUtils.setTextOrGone(tv_skill_name, mSkillName);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_clue_topic_page, container, false);
    }

    /** Updates the collection icon, label and color. */
    @Override protected void setIsCollected(boolean isCollect) {
        // The flag is stored before the views change, so later reads of mIsCollected match what is
        // drawn. The label switches between two fixed strings, in purple when collected and in
        // gray_33 otherwise.
        mIsCollected = isCollect;
        if(mIsCollected){
            iv_collection.setImageResource(R.drawable.ic_collection_purple);
            tv_collection.setText("\u5df2\u6536\u85cf");
            tv_collection.setTextColor(getResources().getColor(R.color.purple));;
        }
        else {
            iv_collection.setImageResource(R.drawable.ic_collection_black_strokes);
            tv_collection.setText("\u6536\u85cf");
            tv_collection.setTextColor(getResources().getColor(R.color.gray_33));;
        }
    }

    @Override protected void initAdapters() {
        // Calling equals on the constant sends a null topic_type to the single-choice branch
        // instead of throwing, but mTopic itself must already be set.
        if (TopicType.MULTI.equals(mTopic.topic_type)){
            mAnswerOptionAdapter = new MultiOptionAdapter(){
                @Override public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return new MatchOptionViewHolder(parent); }
            };
            mRightOptionAdapter = new MultiOptionAdapter(true){
                @Override public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return new MatchOptionViewHolder(parent); }
            };
        }else {
            mAnswerOptionAdapter = new SingleOptionAdapter(){

                @Override public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return new MatchOptionViewHolder(parent);
                }
            };
            // Only the single-choice answer adapter gets mOnOptionSelectedListener here; this
            // method sets no listener on the multi-choice adapters.
            mAnswerOptionAdapter.setOnItemSelectChangeListener(mOnOptionSelectedListener);
            mRightOptionAdapter = new SingleOptionAdapter(true){
                @Override public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return new MatchOptionViewHolder(parent);
                }
            };
        }
    }

    /**
     * As a non-static inner class, each holder keeps a reference to the enclosing fragment; every
     * option row inflates view_question_option_light.
     */
    class MatchOptionViewHolder extends LinearOptionViewHolder {
        MatchOptionViewHolder(ViewGroup parent) { super(parent, R.layout.view_question_option_light); }

        @Override protected void setDefaultOptionLayout(Option data) {
            tvOptionIcon.setText(data.name());
            tvOptionIcon.setBackgroundColor(Color.TRANSPARENT);
            tvOptionIcon.setTextColor(itemView.getResources().getColor(R.color.gray_33));
            tvOptionText.setTextColor(itemView.getResources().getColor(R.color.gray_33));
        }
        @Override protected void setAnsweredCorrectOptionLayout(Option data) {
            super.setAnsweredCorrectOptionLayout(data);
            iv_right_br.setVisibility(View.VISIBLE);
            iv_right_br.setBackgroundResource(R.color.transparent);
            iv_right_br.setImageResource(R.drawable.ic_correct_green);
        }
        @Override protected void setAnsweredIncorrectOptionLayout(Option data) {
            // Builds on the base class's normal styling rather than its incorrect one, then turns
            // the icon and text red and swaps in the red error drawable.
            super.setAnsweredNormalOptionLayout(data);
            tvOptionIcon.setTextColor(Color.parseColor("#FB4640"));
            tvOptionText.setTextColor(Color.parseColor("#FB4640"));
            iv_right_br.setBackgroundResource(R.color.transparent);
            iv_right_br.setImageResource(R.drawable.ic_error_red);
        }

        @Override protected void setAnsweredNormalOptionLayout(Option data) {
            // Answered-but-normal rows reuse the unanswered look, so the two states render
            // identically.
            setDefaultOptionLayout(data);
        }
    }

}
