/*
 * Lets a pager switch a question page's mode and text size.
 */
package com.zalvino.student.topic;

public interface QuestionFragmentInterface {
    void setupMode(boolean isStudyMode);

    void setTextSizeOffset(float textSizeOffset);
}
