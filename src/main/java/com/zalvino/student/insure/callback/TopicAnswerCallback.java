package com.zalvino.student.insure.callback;

/**
 * 答题交互处理
 */
public interface TopicAnswerCallback {

    /**
     * 回答问题
     * @param topicId 题目id
     * @param topicType 题目类型
     * @param answer 答案
     */
    void onAnswer(String topicId, int topicType, String answer);

    /**
     * 打开题目序列对话框
     */
    void showSerialNumberList(int index);

    /**
     * Takes no arguments, unlike showSerialNumberList, so the implementer relies on its own state.
     */
    void showNoAnswerTopic();
}
