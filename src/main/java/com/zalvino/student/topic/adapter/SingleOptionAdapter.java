/*
 * Option list for single-choice questions, built on a single-selection adapter. Each bind picks
 * the correct-answer, result or unanswered row view, in that order of priority, then applies the
 * text offset. The committed answer is a single Option. Through the OptionAdapter list methods it
 * appears as a list of zero or one element, and isSelected forces the selection to match it
 * whenever it is set.
 */
package com.zalvino.student.topic.adapter;

import android.view.ViewGroup;

import com.zalvino.lib.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.exam.view.LinearOptionViewHolder;
import com.zalvino.student.topic.OptionAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.view.OptionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SingleOptionAdapter extends SingleSelectableAdapter<TopicAnswerItem, OptionViewHolder> implements OptionAdapter {

    private boolean isRightMode = false;
    private boolean isAnswered = false;
    /**
     * Committed answer; null means nothing is committed, and isSelected then leaves the selection
     * untouched.
     */
    private Option answeredOption = null;
    private float textSizeOffset = 0;

    public SingleOptionAdapter() {
    }

    public SingleOptionAdapter(boolean isRightMode) {
        this.isRightMode = isRightMode;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinearOptionViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (isRightMode) {
            holder.setRightData(getItem(position));
        } else if (isAnswered) {
            holder.setAnsweredData(getItem(position));
        } else {
            holder.setUnanswerData(getItem(position));
        }
        holder.setTextSizeOffset(textSizeOffset);
    }

    @Override
    public void displayAnsweredResult(boolean isAnswered) {
        this.isAnswered = isAnswered;
        notifyDataSetChanged();
    }

    @Override
    public List<Option> doneAnswer() {
        // Commits the selected item's option index; with nothing selected the committed answer is
        // cleared.
        if (getSelectedItem() != null) {
            answeredOption = Option.valueOf(getSelectedItem().getOptionIndex());
        } else {
            answeredOption = null;
        }
        return getAnsweredOption();
    }

    public List<Option> getAnsweredOption() {
        // Builds a new list on every call, so changing the returned list does not affect the
        // adapter.
        List<Option> options = new ArrayList<>();
        if (answeredOption != null) {
            options.add(answeredOption);
        }
        return options;
    }

    public void setAnsweredOption(List<Option> answeredOption) {
        this.answeredOption = null;
        // Only the first element is kept, so a two-element list stores just its first. A null or
        // empty list clears the answer.
        if (answeredOption != null && answeredOption.size() > 0) {
            this.answeredOption = answeredOption.get(0);
        }

        notifyDataSetChanged();
    }

    @Override
    public void setTextSizeOffset(float textSizeOffset) {
        this.textSizeOffset = textSizeOffset;
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelected(int position) {
        // Right mode ignores user input and selects exactly the correct option rows.
        if (isRightMode) {
            return getItem(position).isRight();
        }
        // Each position is marked selected only if its option equals the committed one, and the
        // state is set without a notify because this runs during binding.
        if (answeredOption != null) {
            Option option = Option.valueOf(getItem(position).getOptionIndex());
            setSelectedWithoutNotify(position, answeredOption.equals(option));
        }
        return super.isSelected(position);
    }
}
