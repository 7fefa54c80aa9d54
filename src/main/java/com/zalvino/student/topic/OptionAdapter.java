/*
 * Common contract for option lists: toggling the answered-result view, committing and restoring
 * answered options, and scaling option text.
 */
package com.zalvino.student.topic;

import com.zalvino.student.topic.entity.Option;

import java.util.List;

public interface OptionAdapter {
    void displayAnsweredResult(boolean isAnswered);

    List<Option> doneAnswer();

    List<Option> getAnsweredOption();

    void setAnsweredOption(List<Option> answeredList);

    void setTextSizeOffset(float textSizeOffset);
}
