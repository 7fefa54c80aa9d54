/*
 * Option list for multi-choice questions, built on a selectable adapter whose selection holds the
 * user's current picks. Each bind draws a row in one of three ways, in priority order: the
 * correct-answer view in right mode, the result view once displayAnsweredResult(true) is called,
 * otherwise the plain unanswered view. The text size offset is applied after that. Committed
 * answers live in answeredList: doneAnswer fills it from the selection, and isSelected pushes it
 * back into the selection state.
 */
package com.zalvino.student.topic.adapter;

import android.view.ViewGroup;

import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.student.exam.view.LinearOptionViewHolder;
import com.zalvino.student.topic.OptionAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.OptionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MultiOptionAdapter<VH extends OptionViewHolder> extends SelectableAdapter<TopicAnswerItem, OptionViewHolder> implements OptionAdapter {

    /**
     * When true, selection shows the correct options instead of the user's picks.
     */
    private boolean isRightMode = false;
    private boolean isAnswered = false;

    /**
     * Committed answers. Never null, changed only by clear and addAll, and returned as-is, so
     * callers share this instance.
     */
    private List<Option> answeredList = new ArrayList<>();
    private float textSizeOffset = 0;

    public MultiOptionAdapter() {
    }

    public MultiOptionAdapter(boolean isRightMode) {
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
        // Converts the current selection to Option values, stores them, and returns the stored
        // list itself rather than a copy.
        setAnsweredOption(TopicUtil.convertOptions(getSelectedItems()));
        return getAnsweredOption();
    }

    public List<Option> getAnsweredOption() {
        return answeredList;
    }

    public void setAnsweredOption(List<Option> answeredOption) {
        // A null argument leaves no answers; otherwise the caller's elements are copied, not the
        // list kept.
        answeredList.clear();
        if (answeredOption != null) {
            answeredList.addAll(answeredOption);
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
        TopicAnswerItem topicAnswerItem = getItem(position);
        if (isRightMode) {
            return topicAnswerItem.isRight();
        }

        // When answers are committed, each position's selection is overwritten from answeredList
        // without a notify, so restored answers show regardless of earlier taps. With none, the
        // selection is left as it is.
        if (answeredList != null && answeredList.size() > 0) {
            Option option = Option.valueOf(getItem(position).getOptionIndex());
            setSelectedWithoutNotify(position, answeredList.contains(option));
        }
        return super.isSelected(position);
    }
}
