package com.zalvino.student.questions;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.activity.TopicErrorStartActivity;
import com.zalvino.student.errortopic.activity.TrainErrorTopicActivity;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.exam.view.ExamResultActivity;
import com.zalvino.student.exam.view.InExamActivityV2;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicType;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.Questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The error book (home, 错题本): wrongly answered questions, answered again, and deleted. */
@RunWith(StartRunner.class)
public class ErrorBookTest {

    /**
     * A fresh Student per test instance, as JUnit 4 builds one instance per test method.
     */
    private final Student student = new Student();

    @Test
    public void wrongAnswersStayInTheErrorBookAnsweredRightUntilDeleted() {
        // A mock exam with two wrong answers: the first question and the first multiple choice.
        InExamActivityV2 exam = student.startMockExam();
        List<String> wrong = new ArrayList<>();
        for (int i = 0; i < exam.mTopicList.size(); i++) {
            // The topic is taken from the pager's current item, not from index i, because the
            // pager decides which question is on screen.
            Topic shown = exam.mTopicList.get(exam.vp.getCurrentItem());
            // The first question is always missed (i == 0), and so is the first multiple choice
            // met while exactly one miss is recorded. After that, wrong.size() is 2 and nothing
            // more is missed. Example: if question 0 is itself a multiple choice, it is missed by
            // i == 0, so the next multiple choice becomes the second miss.
            boolean miss = i == 0 || (shown.topic_type == TopicType.MULTI && wrong.size() == 1);
            // student.answer returns the topic it actually answered; that id is recorded rather
            // than shown.id.
            Topic answered = student.answer(exam, !miss);
            if (miss) wrong.add(answered.id);
        }
        student.tap("确定");
        // The result screen may take up to 5 s to appear; the extra 500 ms lets it settle before
        // returning home.
        student.waitUntil(() -> student.host.activity() instanceof ExamResultActivity, 5000);
        student.host.run(500);
        student.tap("返回");

        student.tap(R.id.ry_error_topic);
        assertTrue(student.host.activity() instanceof TopicErrorStartActivity);
        // The badge shows 2, matching the two deliberate misses.
        assertEquals("2", ((TextView) student.host.view(R.id.tv_error_number)).getText().toString());

        // Answered again, rightly (the multiple choice too): both are counted right, and both stay.
        student.tap("开始");
        TrainErrorTopicActivity book = (TrainErrorTopicActivity) student.host.activity();
        ViewPager pager = student.host.view(R.id.vp);
        // Two rounds, one for each question in the book. A multiple choice needs btn_ok after its
        // picks, and the 900 ms run lets the screen move on to the next question.
        for (int i = 0; i < 2; i++) {
            ErrorTopic shown = book.mTopicList.get(pager.getCurrentItem());
            View page = Student.page(pager, shown.content);
            for (String option : Student.answer(shown.answerOptions, shown.answerResults, true)) student.pick(page, option);
            if (shown.topic_type == TopicType.MULTI) page.findViewById(R.id.btn_ok).performClick();
            student.host.run(900);
        }
        assertEquals(2, book.rightCount);
        assertEquals(0, book.errorCount);
        assertEquals(2, errorBook().size());
        assertTrue(Questions.of(StartRunner.BACKEND).wrongs("13800000001").containsAll(wrong));

        // Deleting the shown one removes it here and at the stand-in.
        String deleted = book.mTopicList.get(pager.getCurrentItem()).id;
        student.tap("删除");
        student.tap("确定移除");
        assertFalse(errorBook().contains(deleted));
        assertEquals(1, errorBook().size());
        assertFalse(Questions.of(StartRunner.BACKEND).wrongs("13800000001").contains(deleted));
        // The screen's own list shrinks as well, leaving one question.
        assertEquals(1, book.mTopicList.size());
    }

    @Test
    public void aSwipeWhileADeletionIsSentKeepsTheNextQuestion() {
        InExamActivityV2 exam = student.startMockExam();
        // i >= 2 gives wrong answers to the first two questions only, so the error book opens with
        // exactly two entries.
        for (int i = 0; i < exam.mTopicList.size(); i++) student.answer(exam, i >= 2);
        student.tap("确定");
        student.waitUntil(() -> student.host.activity() instanceof ExamResultActivity, 5000);
        student.host.run(500);
        student.tap("返回");
        student.tap(R.id.ry_error_topic);
        student.tap("开始");
        TrainErrorTopicActivity book = (TrainErrorTopicActivity) student.host.activity();
        ViewPager pager = student.host.view(R.id.vp);
        // The ids at positions 0 and 1 are taken before any deletion, when position 1 is still the
        // question to keep.
        String deleted = book.mTopicList.get(0).id;
        String kept = book.mTopicList.get(1).id;

        // The student confirms deleting the first one and swipes on before the stand-in answers.
        student.tap("删除");
        // host.click confirms without running the app, so the swipe on the next line happens
        // before the deletion's response is handled.
        student.host.click("确定移除");
        pager.setCurrentItem(1);
        student.host.run(700);
        assertFalse(Questions.of(StartRunner.BACKEND).wrongs("13800000001").contains(deleted));
        // After the deletion settles, the local book holds only the kept id, and the screen's list
        // has shifted so that the kept question is at index 0.
        assertEquals(Arrays.asList(kept), errorBook());
        assertEquals(kept, book.mTopicList.get(0).id);

        // The kept one is deleted too, so the stand-in's error book is left as this test found it.
        student.tap("删除");
        student.tap("确定移除");
    }

    /**
     * Collects the ids of the local error-topic rows for the saved profile's user_id, in the order
     * the DAO returns them.
     */
    private static List<String> errorBook() {
        List<String> ids = new ArrayList<>();
        for (ErrorTopic t : DaoManager.getInstance().getAllErrorTopic(1, UserInfoPrefs.getInstance().getUserInfo().user_id)) ids.add(t.id);
        return ids;
    }
}
