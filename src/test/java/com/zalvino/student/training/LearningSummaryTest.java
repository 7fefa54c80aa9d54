/*
 * Plays one training round with a wrong answer, then starts the app twice more, each time with a
 * new AppHost and Steps. The checks show that only the next start opens the learning summary. The
 * round's topics go to the learn/add stats path. The second start opens the summary, shows the
 * wrong topic and sends status 2 to learn/status. The third start stays on the main screen.
 */
package com.zalvino.student.training;

import android.graphics.Color;

import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.summary.view.LearningSummaryActivity;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.training.view.InTrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The learning summary: the round's wrong answers, opened by the next start, once. */
@RunWith(StartRunner.class)
public class LearningSummaryTest {

    @Test
    public void theNextStartSumsUpTheLastRoundsWrongAnswerOnce() {
        // Each start gets its own host and steps, standing for a fresh start of the app.
        AppHost host = new AppHost();
        Steps steps = new Steps(host);
        steps.start();
        host.click("技能训练");
        steps.runUntil(() -> host.texts().contains("法规与信号"), 10000);
        host.click("开始训练");
        List<Topic> answered = steps.answer(InTrainingActivity.class, 1, Steps.TRAINING_OPTIONS, Steps.TRAINING_TEXTS, Color.parseColor("#F9F9FA"));
        steps.runUntil(() -> Steps.lastSent("resource/stats/learn/add") != null, 10000);
        // The round's stats carry every answered topic.
        assertEquals(answered.size(), Steps.lastSent("resource/stats/learn/add").getAsJsonArray("topics").size());

        AppHost next = new AppHost();
        Steps nextSteps = new Steps(next);
        nextSteps.launch();
        nextSteps.runUntil(() -> next.activity() instanceof LearningSummaryActivity, 10000);
        // If this fails, the message lists the screens the host opened.
        assertTrue(next.opened().toString(), next.activity() instanceof LearningSummaryActivity);
        nextSteps.runUntil(() -> next.texts().toString().contains(answered.get(0).content), 5000);
        assertTrue("the topic answered wrong", next.texts().toString().contains(answered.get(0).content));
        assertEquals(2, Steps.lastSent("resource/stats/learn/status").get("status").getAsInt());

        AppHost third = new AppHost();
        Steps thirdSteps = new Steps(third);
        thirdSteps.launch();
        // One query at each start.
        thirdSteps.runUntil(() -> StartRunner.BACKEND.received().stream().filter(r -> r.path.equals("resource/stats/learn/query")).count() == 3, 10000);
        // A further 2 seconds give a late summary time to open before the checks.
        third.run(2000);
        assertTrue(third.opened().toString(), third.activity() instanceof MainActivity);
        assertFalse(third.opened().contains(LearningSummaryActivity.class));
    }
}
