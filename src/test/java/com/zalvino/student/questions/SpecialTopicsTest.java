package com.zalvino.student.questions;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.greendao.TopicDao;
import com.zalvino.student.specialstudy.activity.SpecialStudyStartActivity;
import com.zalvino.student.specialstudy.activity.TrainSpecialStudyTopicActivity;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicType;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;

import standin.backend.Questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Special topics (home, 专项练习): the types the stand-in names, their questions from the library, answers kept. */
@RunWith(StartRunner.class)
public class SpecialTopicsTest {

    /**
     * A fresh Student per test instance, as JUnit 4 builds one instance per test method.
     */
    private final Student student = new Student();

    @Test
    public void aTypesQuestionsAreAnsweredAndTheAnswersKept() {
        student.start();
        student.tap(R.id.ry_special);
        student.waitFor("法规与车辆操作");
        assertTrue(student.host.activity() instanceof SpecialStudyStartActivity);
        assertEquals(1, student.received("Course/Text/Type/Query/List/Simple").size());
        // Each count is checked as the text that follows its type's label, such as 6题 after
        // 法规与车辆操作.
        assertTrue(student.host.texts().containsAll(Arrays.asList("法规与车辆操作", "6题", "信号、标志与标线", "5题", "安全文明驾驶")));

        student.tap("法规与车辆操作");
        TrainSpecialStudyTopicActivity practice = (TrainSpecialStudyTopicActivity) student.host.activity();
        assertEquals(6, practice.mTopicList.size());
        // One right answer, then one wrong, through the helper below, leaving each counter at 1.
        Topic right = answer(practice, true);
        Topic wrong = answer(practice, false);
        assertEquals(1, practice.rightCount);
        assertEquals(1, practice.errorCount);
        assertTrue(Questions.of(StartRunner.BACKEND).wrongs("13800000001").contains(wrong.id));
        // Two local rows, one for each answer given.
        assertEquals(2, DaoManager.getInstance().getAllSpecialTake().size());
        // Turned, the page keeps the type's topics.
        student.host.recreate();
        student.host.run(500);
        assertEquals(6, ((TrainSpecialStudyTopicActivity) student.host.activity()).mTopicList.size());

        // Back in the type: the two answers are counted again, and shown answered.
        student.tap("返回");
        student.tap("法规与车辆操作");
        practice = (TrainSpecialStudyTopicActivity) student.host.activity();
        // The counters are rebuilt as 1 and 1 from the stored answers, and the record for the
        // right topic, keyed by its id, is marked correct.
        assertEquals(1, practice.rightCount);
        assertEquals(1, practice.errorCount);
        assertTrue(practice.mAnswerRecordMap.get(right.id).correct);
        // tv_model switches to reciting mode, which hides the right-count view.
        student.tap(R.id.tv_model);
        assertTrue("reciting hides the counts", !student.host.view(R.id.tv_right_count).isShown());
    }

    @Test
    public void aTopicOfTwoTypesCountsInBoth() {
        student.start();
        // 1103, of 安全文明驾驶, is also a 法规与车辆操作 topic, as the library can give a topic several types.
        TopicDao topics = DaoManager.getInstance().getDaoSession().getTopicDao();
        // Loads the single topic with id 1103; its list of type ids is replaced with two entries
        // and written back.
        Topic topic = topics.queryBuilder().where(TopicDao.Properties.Id.eq("1103")).unique();
        topic.specialType = new ArrayList<>(Arrays.asList(1L, 3L));
        topics.update(topic);

        student.tap(R.id.ry_special);
        student.waitFor("法规与车辆操作");
        java.util.List<String> texts = student.host.texts();
        // 法规与车辆操作 now reads 7题, one more than the 6题 of the first test, while 安全文明驾驶 still reads
        // 5题.
        assertEquals(texts.toString(), "7题", texts.get(texts.indexOf("法规与车辆操作") + 1));
        assertEquals(texts.toString(), "5题", texts.get(texts.indexOf("安全文明驾驶") + 1));
    }

    /** Answers the shown question and waits for the next one. */
    private Topic answer(TrainSpecialStudyTopicActivity practice, boolean right) {
        // The pager's current item selects the topic. A multiple choice needs btn_ok after its
        // picks.
        ViewPager pager = student.host.view(R.id.vp);
        Topic topic = practice.mTopicList.get(pager.getCurrentItem());
        View page = Student.page(pager, topic);
        for (String option : Student.answer(topic, right)) student.pick(page, option);
        if (topic.topic_type == TopicType.MULTI) page.findViewById(R.id.btn_ok).performClick();
        student.host.run(900);
        // The helper swipes on only after a wrong answer. After a right one, it relies on the app
        // having moved to the next question within the 900 ms run.
        if (!right) pager.setCurrentItem(pager.getCurrentItem() + 1);
        return topic;
    }
}
