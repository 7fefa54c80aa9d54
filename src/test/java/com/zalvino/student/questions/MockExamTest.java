package com.zalvino.student.questions;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvino.student.R;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.exam.view.ExamResultActivity;
import com.zalvino.student.exam.view.ExamReviewTopicsActivity;
import com.zalvino.student.exam.view.InExamActivityV2;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicType;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.backend.Backend;
import standin.backend.Questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The full mock exam (home, 全真模拟): its score, the result screen, the exam history and the review. */
@RunWith(StartRunner.class)
public class MockExamTest {

    /**
     * A fresh Student per test instance, since JUnit 4 builds one instance per test method.
     */
    private final Student student = new Student();

    @Test
    public void anExamAnsweredAllRightScoresItsAnswersAndShowsInTheHistory() {
        InExamActivityV2 exam = student.startMockExam();
        int count = exam.mTopicList.size();
        // The exam draws every subject-one topic the library holds, which is 16.
        assertEquals("the library's 16 subject-one topics", 16, count);
        for (int i = 0; i < count; i++) {
            Topic shown = exam.mTopicList.get(exam.vp.getCurrentItem());
            // The answered list has i entries only while the shown question is still unanswered,
            // so this branch runs once for each multiple choice that comes up unanswered.
            if (shown.topic_type == TopicType.MULTI && exam.mAnsweredTopicList.size() == i) {
                // A multiple choice takes at least two picks before it is answered.
                View page = Student.page(exam.vp, shown);
                student.pick(page, shown.answerResults.get(0));
                page.findViewById(R.id.btn_ok).performClick();
                student.host.run(300);
                // With one pick, OK is refused with a toast and the answered count stays at i. The
                // same option is then picked a second time before the full answer is given.
                assertEquals("请选择多个答案", student.host.toast());
                assertEquals(i, exam.mAnsweredTopicList.size());
                student.pick(page, shown.answerResults.get(0));
            }
            student.answer(exam, true);
        }
        // Answering the last question brings up the hand-in prompt without tapping 交卷.
        student.waitFor("答题结束，要交卷吗？");
        student.tap("确定");
        student.waitUntil(() -> student.host.activity() instanceof ExamResultActivity, 5000);

        // Result: right answers of the 100 the setting asks for.
        student.waitFor("16");
        assertTrue(student.host.texts().containsAll(Arrays.asList("16", "0", "100")));
        JsonObject sent = body(student.received("Course/Text/Practice/Test/Create"));
        // With all 16 answers right, Score equals RightCount, which is one point each.
        // PracticeCount is the 16 questions answered. Type is 1 here and 2 for the sprint exam.
        // ScoreEligible is the 90 needed to pass.
        assertEquals(16, sent.get("Score").getAsInt());
        assertEquals(16, sent.get("RightCount").getAsInt());
        assertEquals(16, sent.get("PracticeCount").getAsInt());
        assertEquals(1, sent.get("Type").getAsInt());
        assertEquals(90, sent.get("ScoreEligible").getAsInt());
        // The answers go up in a single batch, and with no misses the wrong-answer upload is never
        // called.
        assertEquals(1, student.received("Course/Study/Record/Upload/Batch").size());
        assertEquals("nothing wrong to upload", 0, student.received("Course/Study/Record/Upload/Wrong").size());
        assertTrue("no wrong answers: no review", student.host.view(R.id.btn_exam_error_review).getVisibility() != View.VISIBLE);

        // The history, from the exam's start screen: the new exam first (score, right answers, of 100, just now).
        student.tap("再考一次");
        student.tap("记录");
        student.waitFor("刚刚");
        List<String> texts = student.host.texts();
        // The newest row is found by its 科目一 label. The next three texts are score, right answers
        // and total; the text at +3 is skipped, and +4 holds the relative time 刚刚.
        int first = texts.indexOf("科目一") + 1;
        assertEquals(Arrays.asList("16", "16", "100"), texts.subList(first, first + 3));
        assertEquals("刚刚", texts.get(first + 4));
    }

    @Test
    public void wrongAnswersLowerTheScoreGoToTheErrorBookAndShowInTheReview() {
        InExamActivityV2 exam = student.startMockExam();
        List<String> wrong = new ArrayList<>();
        // Eleven misses in a row; each call returns the topic it answered, whose id is kept.
        for (int i = 0; i < 11; i++) wrong.add(student.answer(exam, false).id);
        // The eleventh error of subject one: the score so far, and the questions left of 100.
        student.waitFor("89");
        assertTrue(student.host.texts().containsAll(Arrays.asList("11", "0")));
        // Dismisses the warning so the exam goes on.
        student.tap("确认");
        for (int i = 11; i < exam.mTopicList.size(); i++) student.answer(exam, true);
        student.tap("确定");
        student.waitUntil(() -> student.host.activity() instanceof ExamResultActivity, 5000);
        student.waitFor("考试错题回顾");

        JsonObject sent = body(student.received("Course/Text/Practice/Test/Create"));
        // 16 questions less 11 wrong leaves 5 right, which at one point each is a Score of 5.
        // PracticeCount still counts all 16.
        assertEquals(5, sent.get("Score").getAsInt());
        assertEquals(5, sent.get("RightCount").getAsInt());
        assertEquals(16, sent.get("PracticeCount").getAsInt());
        JsonObject wrongs = body(student.received("Course/Study/Record/Upload/Wrong"));
        // Compared as sets, so the order of CourseTextIds in the upload does not matter.
        assertEquals(new HashSet<>(wrong), new HashSet<>(strings(wrongs.getAsJsonArray("CourseTextIds"))));
        assertTrue(Questions.of(StartRunner.BACKEND).wrongs("13800000001").containsAll(wrong));
        List<String> errorBook = new ArrayList<>();
        for (ErrorTopic t : DaoManager.getInstance().getAllErrorTopic(1, UserInfoPrefs.getInstance().getUserInfo().user_id)) errorBook.add(t.id);
        assertTrue("the error book holds them", errorBook.containsAll(wrong));
        assertEquals("11", ((TextView) student.host.view(R.id.tv_badge_incorrect)).getText().toString());
        assertEquals("5", ((TextView) student.host.view(R.id.tv_score)).getText().toString());
        // Turned, the result keeps its wrong answers.
        student.host.recreate();
        student.host.run(500);
        assertEquals("11", ((TextView) student.host.view(R.id.tv_badge_incorrect)).getText().toString());

        // The review: the first question answered wrongly, with the pick marked wrong and the right option right.
        student.tap("考试错题回顾");
        assertTrue(student.host.activity() instanceof ExamReviewTopicsActivity);
        Topic first = exam.mTopicList.get(0);
        // This relies on Student.answer choosing the same wrong option now as it did during the
        // exam.
        String picked = Student.answer(first, false).get(0);
        View page = Student.page(student.host.view(R.id.vp_questions), first);
        assertEquals(R.drawable.ic_answer_error, Student.icon(page, picked));
        assertEquals(R.drawable.ic_answer_right, Student.icon(page, first.answerResults.get(0)));

        // Turned, the review keeps its questions and answers.
        student.host.recreate();
        student.host.run(500);
        assertTrue(student.host.activity() instanceof ExamReviewTopicsActivity);
        page = Student.page(student.host.view(R.id.vp_questions), first);
        assertEquals(R.drawable.ic_answer_error, Student.icon(page, picked));
    }

    @Test
    public void subjectFourScoresTwoAPointAndWarnsAtSixErrors() {
        student.start();
        // tv_subject_4 switches the home tab to subject four before the mock exam is opened.
        student.tap(R.id.tv_subject_4);
        InExamActivityV2 exam = student.openMockExam();
        assertEquals("the library's 13 subject-four topics", 13, exam.mTopicList.size());
        for (int i = 0; i < 6; i++) student.answer(exam, false);
        // 44 is the 50 questions subject four asks for, less the six errors that raise the
        // warning.
        student.waitFor("44");
        student.tap("确认");
        for (int i = 6; i < exam.mTopicList.size(); i++) student.answer(exam, true);
        student.tap("确定");
        student.waitUntil(() -> student.host.activity() instanceof ExamResultActivity, 5000);
        JsonObject sent = body(student.received("Course/Text/Practice/Test/Create"));
        assertEquals(4, sent.get("Subject").getAsInt());
        // 13 questions less 6 wrong leaves 7 right; at two points each, that is a Score of 14,
        // which the result screen also shows.
        assertEquals(14, sent.get("Score").getAsInt());
        assertEquals(7, sent.get("RightCount").getAsInt());
        // The result counts the right answers of the 50 questions subject four asks for.
        student.waitFor("50");
        assertEquals("14", ((TextView) student.host.view(R.id.tv_score)).getText().toString());
    }

    @Test
    public void anExamHandedInUnansweredSendsNothing() {
        student.startMockExam();
        student.tap("交卷");
        student.tap("确定");
        student.waitUntil(() -> student.host.activity() instanceof ExamResultActivity, 5000);
        // An exam handed in with no answers posts neither a test record nor a study batch, and the
        // score reads 0.
        assertEquals(0, student.received("Course/Text/Practice/Test/Create").size());
        assertEquals(0, student.received("Course/Study/Record/Upload/Batch").size());
        assertEquals("0", ((TextView) student.host.view(R.id.tv_score)).getText().toString());
    }

    @Test
    public void aSprintExamRunsTwentyMinutesAndIsSentAsOne() {
        student.start();
        // The sprint entry shows its 20分钟 limit before starting; the 600 ms run lets that screen
        // settle.
        student.tap(R.id.ll_exam_sprint);
        student.waitFor("20分钟");
        student.host.run(600);
        student.tap("开始");
        // The wait also requires a non-empty topic list, because the exam screen can appear before
        // its questions are loaded.
        student.waitUntil(() -> student.host.activity() instanceof InExamActivityV2
                && !((InExamActivityV2) student.host.activity()).mTopicList.isEmpty(), 5000);
        InExamActivityV2 exam = (InExamActivityV2) student.host.activity();
        student.answer(exam, true);
        student.tap("交卷");
        student.tap("确定");
        student.waitUntil(() -> student.host.activity() instanceof ExamResultActivity, 5000);
        JsonObject sent = body(student.received("Course/Text/Practice/Test/Create"));
        // Type 2 marks a sprint exam. Score and PracticeCount are both 1, counting only the single
        // answered question rather than the whole exam.
        assertEquals(2, sent.get("Type").getAsInt());
        assertEquals(1, sent.get("Score").getAsInt());
        assertEquals(1, sent.get("PracticeCount").getAsInt());
    }

    @Test
    public void theNextButtonAfterASwipeShowsTheQuestionAfterTheOneSwipedTo() {
        InExamActivityV2 exam = student.startMockExam();
        // The student swipes to the third question and taps next without answering it.
        exam.vp.setCurrentItem(2);
        student.host.run(300);
        student.tap("下一题");
        assertEquals(3, exam.vp.getCurrentItem());
        assertEquals("4", ((TextView) student.host.view(R.id.tv_current_progress)).getText().toString());
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsString());
        return list;
    }

    private static JsonObject body(List<Backend.Request> requests) {
        // Fails unless exactly one request reached the path, then parses that request's body as a
        // JSON object.
        assertEquals(1, requests.size());
        return new JsonParser().parse(requests.get(0).body).getAsJsonObject();
    }
}
