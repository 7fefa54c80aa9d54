/*
 * Runs the training ground end to end in the app hosted by AppHost under StartRunner. Each test
 * starts the seeded student with Steps.start, opens the skill training screen and starts a round.
 * round() then answers every question through Steps.answer until the result screen opens. The
 * checks read the body last sent to train/submit/record, found with Steps.lastSent on the shared
 * StartRunner.BACKEND so the latest request wins, and the texts of the result and review screens,
 * again after each recreate. The second test first picks another skill in the custom picker.
 */
package com.zalvino.student.training;

import android.graphics.Color;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvino.student.game.view.CustomSkillActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.training.view.InTrainingActivity;
import com.zalvino.student.training.view.TrainingResultActivity;
import com.zalvino.student.training.view.TrainingReviewActivity;
import com.zalvino.student.training.view.TrainingStartActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The training ground, from the home tab: a round, its result and review, and a skill picked for the next round. */
@RunWith(StartRunner.class)
public class TrainingTest {

    private final AppHost host = new AppHost();
    /**
     * Built on the same host, so the steps and the assertions act on the same activity.
     */
    private final Steps steps = new Steps(host);

    @Test
    public void aRoundRunsToItsResultAndTheReviewShowsEachAnswer() {
        steps.start();
        host.click("技能训练");
        steps.runUntil(() -> host.texts().contains("法规与信号"), 10000);
        assertTrue("the least advanced skill, 25% done", host.texts().contains("进度25%"));
        host.click("开始训练");
        // One wrong pick, then right ones; answered lists each topic whose pick the screen took,
        // in order, so a topic can appear more than once.
        List<Topic> answered = round(true);

        // What was sent: every answer, the first one wrong, and the skill's progress by the error rate.
        JsonObject sent = Steps.lastSent("train/submit/record");
        // Every answer taken in the round is one entry of topic_list, so its size equals
        // answered.size().
        assertEquals(answered.size(), sent.getAsJsonArray("topic_list").size());
        int right = 0;
        // An entry counts as right only when its right field is 1; with the first answer wrong,
        // answered.size() - 1 entries must be.
        for (JsonElement topic : sent.getAsJsonArray("topic_list")) right += topic.getAsJsonObject().get("right").getAsInt() == 1 ? 1 : 0;
        assertEquals(answered.size() - 1, right);
        assertEquals(101, sent.getAsJsonArray("skills").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals("1 wrong of " + answered.size() + ": the error-rate band of 500 a module", 1000,
                sent.getAsJsonArray("skills").get(0).getAsJsonObject().get("progress").getAsInt());

        // The set drops repeated topic ids while keeping their order, so the 题 count is of
        // distinct topics while 次 counts every answer.
        Set<String> distinct = new LinkedHashSet<>();
        for (Topic topic : answered) distinct.add(topic.id);
        List<String> result = host.texts();
        assertTrue(result.toString(), result.contains(distinct.size() + "题"));
        assertTrue(result.contains(answered.size() + "次"));
        assertTrue(result.contains((answered.size() - 1) + "次"));
        assertTrue(result.contains("1次"));
        // One wrong of N answers, in integer percent: 8 answers give 100 / 8 = 12, so "12%" is
        // expected.
        assertTrue(result.contains((100 / answered.size()) + "%"));
        // The wrong answer comes first, so N - 1 right answers follow in a row; with 8 answers, 7
        // / 2 = 3 pairs give "+15".
        assertTrue("exp for each 2 right in a row", result.contains("+" + 5 * ((answered.size() - 1) / 2)));
        // The skill rows appear after the counts, so the test waits for them.
        steps.runUntil(() -> host.texts().contains("法规与信号"), 5000);
        assertTrue("the skill's row, once the list is laid out", host.texts().contains("法规与信号"));
        // Turned, the result keeps its counts and skill rows.
        host.recreate();
        steps.runUntil(() -> host.texts().contains("法规与信号"), 5000);
        assertTrue(host.texts().contains(answered.size() + "次"));
        assertTrue(host.texts().contains("法规与信号"));

        host.click("回顾");
        // Waits for the review's page count over the distinct topics, the wrong-count line and the
        // first topic's question.
        steps.runUntil(() -> host.activity() instanceof TrainingReviewActivity && host.texts().contains("做错次数：1次")
                && host.texts().contains("/" + distinct.size()) && host.texts().toString().contains(answered.get(0).content), 10000);
        List<String> review = host.texts();
        assertTrue(review.toString(), review.contains("/" + distinct.size()));
        assertTrue("the first page: the topic answered wrong", review.toString().contains(answered.get(0).content));
        assertTrue(review.contains("做错次数：1次"));
        // Turned, the review keeps its answers.
        host.recreate();
        steps.runUntil(() -> host.texts().contains("做错次数：1次"), 5000);
        assertTrue(host.activity() instanceof TrainingReviewActivity);
        assertTrue(host.texts().contains("做错次数：1次"));
    }

    @Test
    public void aSkillPickedInThePickerIsTrainedNext() {
        steps.start();
        host.click("技能训练");
        steps.runUntil(() -> host.texts().contains("法规与信号"), 10000);
        host.click("自定义技能");
        // The picker shows its skills only after loading them, so the test waits for the name it
        // clicks.
        steps.runUntil(() -> host.activity() instanceof CustomSkillActivity && host.texts().contains("安全驾驶基础"), 10000);
        host.click("安全驾驶基础");
        host.click("确认");
        steps.runUntil(() -> host.activity() instanceof TrainingStartActivity2 && host.texts().contains("安全驾驶基础"), 10000);
        assertTrue(host.texts().contains("进度35%"));
        host.click("开始训练");

        // round(false) answers every question right, and each topic of the picked skill's round
        // has an id starting with 13 or 14.
        for (Topic topic : round(false)) assertTrue(topic.id, topic.id.startsWith("13") || topic.id.startsWith("14"));
        JsonObject skill = Steps.lastSent("train/submit/record").getAsJsonArray("skills").get(0).getAsJsonObject();
        assertEquals(102, skill.get("id").getAsInt());
        assertEquals("no wrong answer: 1000 a module", 2000, skill.get("progress").getAsInt());
    }

    private List<Topic> round(boolean firstWrong) {
        // The colour is the background the training screen gives an option it has taken;
        // Steps.answer uses it to skip a question already answered.
        List<Topic> answered = steps.answer(InTrainingActivity.class, firstWrong ? 1 : 0, Steps.TRAINING_OPTIONS, Steps.TRAINING_TEXTS, Color.parseColor("#F9F9FA"));
        steps.runUntil(() -> host.activity() instanceof TrainingResultActivity, 10000);
        // Steps.runUntil returns quietly on timeout, so the screen is asserted here.
        assertTrue(host.activity() instanceof TrainingResultActivity);
        return answered;
    }
}
