package com.zalvino.student.training;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvino.student.R;
import com.zalvino.student.match.view.InMatchMultipleNewActivity;
import com.zalvino.student.match.view.InMatchSingleActivity;
import com.zalvino.student.match.view.MatchErrorReviewActivity;
import com.zalvino.student.match.view.MatchSinglePrepareNewActivity;
import com.zalvino.student.match.view.MatchSingleResultActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.topic.entity.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PK matches from the home tab: a single match won, a three-opponent match lost, and the error review. */
@RunWith(StartRunner.class)
public class MatchTest {

    private static final int CHOSEN = Color.parseColor("#3A3446");
    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void aSingleMatchIsWonByMoreRightAnswersThanTheOpponentsRecord() {
        prepare("困难对战", true);
        String opponent = host.texts().toString();
        int logs = count("log/create");
        host.click("开始");
        List<Topic> answered = steps.answer(InMatchSingleActivity.class, 1, Steps.TRAINING_OPTIONS, Steps.TRAINING_TEXTS, CHOSEN);
        steps.runUntil(() -> host.activity() instanceof MatchSingleResultActivity, 10000);
        assertEquals(host.texts().toString(), logs + 1, count("log/create"));

        JsonObject log = Steps.lastSent("log/create");
        JsonObject pk = log.getAsJsonArray("pk_users").get(0).getAsJsonObject();
        assertTrue(opponent, opponent.contains(pk.get("name").getAsString()));
        assertEquals(2, log.get("type").getAsInt());
        // Every opponent has 10 right at most (picks that come as the match ends are not counted).
        int right = log.get("right_count").getAsInt();
        assertTrue(answered.size() + " answered, " + right + " right", right > 10);
        assertTrue(pk.get("successful").getAsBoolean());
        assertEquals(R.drawable.ic_i_won_yellow, shadowOf(((ImageView) host.view(R.id.iv_my_won_label)).getDrawable()).getCreatedFromResId());
        // The prepare screen asked for clues of the match's skills: the result offers the one found and gives it to the student.
        assertEquals(View.VISIBLE, host.view(R.id.ll_clue_tip).getVisibility());
        steps.runUntil(() -> count("userClue/add") > 0, 10000);
        assertTrue(count("userClue/add") > 0);

        // Turned, the result and then its review keep the answers.
        host.recreate();
        host.run(300);
        host.click("错题回顾");
        steps.runUntil(() -> host.activity() instanceof MatchErrorReviewActivity, 10000);
        steps.runUntil(() -> host.texts().toString().contains(answered.get(0).content), 10000);
        assertTrue("the first page: the topic answered wrong", host.texts().toString().contains(answered.get(0).content));
        assertTrue("its options, the wrong pick among them", host.texts().containsAll(answered.get(0).answerOptions));
        host.recreate();
        steps.runUntil(() -> host.texts().toString().contains(answered.get(0).content), 5000);
        assertTrue(host.activity() instanceof MatchErrorReviewActivity);
        assertTrue(host.texts().toString().contains(answered.get(0).content));
    }

    @Test
    public void aThreeOpponentMatchAnsweredWrongIsLostToEachAndReviewed() {
        prepare("简单对战", false);
        String opponents = host.texts().toString();
        host.click("开始");
        List<Topic> answered = steps.answer(InMatchMultipleNewActivity.class, Integer.MAX_VALUE, Steps.TRAINING_OPTIONS, Steps.TRAINING_TEXTS, CHOSEN);
        steps.runUntil(() -> host.activity() instanceof MatchSingleResultActivity, 10000);

        JsonObject log = Steps.lastSent("log/create");
        assertEquals(3, log.getAsJsonArray("pk_users").size());
        for (JsonElement pk : log.getAsJsonArray("pk_users")) assertFalse(pk.getAsJsonObject().get("successful").getAsBoolean());
        for (JsonElement pk : log.getAsJsonArray("pk_users")) assertTrue(opponents, opponents.contains(pk.getAsJsonObject().get("name").getAsString()));
        assertEquals(0, log.get("right_count").getAsInt());
        assertEquals(R.drawable.ic_i_lose_gray, shadowOf(((ImageView) host.view(R.id.iv_my_multiple_won_label)).getDrawable()).getCreatedFromResId());

        // The review opens on the first wrong answer.
        host.click("回顾");
        steps.runUntil(() -> host.activity() instanceof MatchErrorReviewActivity && host.texts().toString().contains(answered.get(0).content), 10000);
        assertTrue(host.texts().toString(), host.texts().toString().contains(answered.get(0).content));
    }

    /** From the home tab to the prepare screen of this zone, with one opponent (single) or three. */
    private void prepare(String zone, boolean single) {
        steps.start();
        int before = count("train/term-random");
        host.click(zone);
        // The screen asks for one or three opponents at random; 换一换 asks again.
        for (int i = 1; i < 20; i++) {
            int asked = before + i;
            steps.runUntil(() -> count("train/term-random") == asked && host.dialogs().isEmpty(), 10000);
            if ((host.view(R.id.ll_single_people).getVisibility() == View.VISIBLE) == single) break;
            host.click("换一换");
        }
        assertEquals(single, host.view(R.id.ll_single_people).getVisibility() == View.VISIBLE);
    }

    /** How many requests of this path the stand-in received. */
    private static int count(String path) {
        int count = 0;
        for (Backend.Request r : StartRunner.BACKEND.received()) count += r.path.equals(path) ? 1 : 0;
        return count;
    }
}
