package com.zalvino.student.questions;

import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.view.ExamTopicBrowseActivity;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.topic.view.TopicCollectionBrowseActivity;
import com.zalvino.student.topic.view.TopicCollectionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.backend.Questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chapter practice (home, 章节练习) and the collection book (mine, 收藏). */
@RunWith(StartRunner.class)
public class ChapterPracticeTest {

    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own Student and
     * starts the app afresh.
     */
    private final Student student = new Student();

    /** Opens the chapter "交通信号" from the home tab's chapter list; its first question is topic 1201. */
    private Topic openChapter() {
        student.start();
        student.tap(R.id.ry_chapter_topic);
        student.waitFor("交通信号");
        student.tap("交通信号");
        // The topic comes from the database rather than the screen, so the exact header text, "单选
        // 1. " followed by its content, can be built and waited for.
        Topic topic = DaoManager.getInstance().getTopicById("1201");
        student.waitUntil(() -> student.host.texts().contains("单选 1. " + topic.content), 3000);
        assertTrue(student.host.activity() instanceof ExamTopicBrowseActivity);
        return topic;
    }

    @Test
    public void aWrongPickIsMarkedWrongBesideTheRightAnswer() {
        Topic topic = openChapter();
        // Before any pick, the right option 注意行人 already carries the right icon, while the others
        // show their letter icons.
        View page = Student.page(student.host.view(R.id.vp_questions), topic);
        assertEquals(R.drawable.ic_answer_a, Student.icon(page, "禁止通行"));
        assertEquals(R.drawable.ic_answer_right, Student.icon(page, "注意行人"));

        // After the wrong pick, only the picked option changes (to the error icon); the untouched
        // third option keeps its letter c, and the explanation text appears.
        student.pick(page, "禁止通行");
        assertEquals(R.drawable.ic_answer_error, Student.icon(page, "禁止通行"));
        assertEquals(R.drawable.ic_answer_right, Student.icon(page, "注意行人"));
        assertEquals(R.drawable.ic_answer_c, Student.icon(page, "停车让行"));
        assertTrue(student.host.texts().contains("三角形黄底黑图案为警告标志，此标志提醒注意行人。"));

        // Leaving marks the question seen, and the chapter list counts it.
        student.tap("返回");
        // The extra row may not exist for a topic never browsed, hence the null check before
        // reading browsed.
        TopicExtra extra = DaoManager.getInstance().getTopicExtraByTopicId("1201");
        assertTrue(extra != null && extra.browsed);
        student.waitFor("25%");
    }

    @Test
    public void aCollectedQuestionIsInTheCollectionBookUntilRemoved() {
        Topic topic = openChapter();
        View page = Student.page(student.host.view(R.id.vp_questions), topic);
        page.findViewById(R.id.btn_collection).performClick();
        student.host.run(700);
        assertEquals("添加收藏成功", student.host.toast());
        assertTrue(favorites().contains("1201"));

        // The two backs leave the question screen and the chapter list to reach the main screen,
        // where the mine tab offers 收藏.
        student.tap("返回");
        student.tap("返回");
        student.tap("我的");
        student.tap("收藏");
        assertTrue(student.host.activity() instanceof TopicCollectionListActivity);
        student.waitFor("收藏(3)");
        student.tap("2." + topic.content);
        assertTrue(student.host.activity() instanceof TopicCollectionBrowseActivity);
        page = Student.page(student.host.view(R.id.vp_questions), topic);
        assertTrue(student.host.texts().contains("已收藏"));
        page.findViewById(R.id.btn_collection).performClick();
        student.host.run(700);
        assertEquals("删除收藏成功", student.host.toast());
        assertFalse(favorites().contains("1201"));

        student.tap("返回");
        // Back on the list, the count falls from 3 to 2 and the removed topic's row is gone.
        student.waitFor("收藏(2)");
        assertFalse(student.host.texts().contains("2." + topic.content));
    }

    private static List<String> favorites() {
        return Questions.of(StartRunner.BACKEND).collected("13800000001");
    }
}
