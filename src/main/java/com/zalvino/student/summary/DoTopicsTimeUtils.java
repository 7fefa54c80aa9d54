package com.zalvino.student.summary;

import com.zalvino.student.api.ServerApi;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.entity.TopicSummary;
import com.zalvino.student.summary.entity.TopicSummaryRequest;

import java.util.ArrayList;
import java.util.List;

public class DoTopicsTimeUtils {

    private List<TopicSummary> topicSummaryList = new ArrayList<>();

    private long startTime;

    public void startTimer() {
        startTime = System.currentTimeMillis();
    }

    public void stopTimer(String tid, String answer, boolean isRight) {
        long time = ((System.currentTimeMillis() - startTime) / 1000);
        TopicSummary topicSummary = new TopicSummary();
        topicSummary.setId(tid);
        topicSummary.setAnswer(answer);
        topicSummary.setRight(isRight);
        topicSummary.setTime(time < 1 ? 1L : time);
        topicSummaryList.add(topicSummary);
        startTime = 0;
    }

    public void destroy(boolean isUpload, int subjectVal) {
        if (isUpload) {
            TopicSummaryRequest topicSummaryRequest = new TopicSummaryRequest();
            topicSummaryRequest.setSubject(subjectVal);
            topicSummaryRequest.setTrain_type(UserInfoPrefs.getInstance().getCurrUserTrainTypeText());
            topicSummaryRequest.setTopicSummaryList(topicSummaryList);
            ServerApi.uploadLearnData(topicSummaryRequest);
        } else {
            topicSummaryList.clear();
        }
    }
}
