/*
 * Host callbacks for a topic page: answer reporting, blank-area taps, chapter display and current
 * position.
 */
package com.zalvino.student.topic;

import com.zalvino.student.topic.entity.Topic;

public interface OnTopicFragmentListener {
    void onAnswerTopic(Topic topic, int option_index, boolean isCurrent);

    void OnBlankAreaClick(int position);

    void showTopicsChapter();

    int getCurrentPosition();
}
