package com.zalvino.student.api.data.errortopic;

import java.util.List;

/**
 * 错题查询结果（resource/stats/wrong/question/query）：the ids of the user's wrong questions.
 */
public class ErrorTopicEntity {

    public List<Long> topic_ids;
}
