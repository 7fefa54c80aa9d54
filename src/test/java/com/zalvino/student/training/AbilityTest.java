package com.zalvino.student.training;

import android.graphics.Color;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.game.view.CurrentSkillInfoActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.training.view.InTrainingActivity;
import com.zalvino.student.training.view.TrainingResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ability assessment: the level the stand-in's skill stats give, before and after a training round. */
@RunWith(StartRunner.class)
public class AbilityTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void theLevelFollowsTheStatsAndRisesAfterARound() {
        steps.start();
        host.click("当前技能");
        steps.runUntil(() -> host.activity() instanceof CurrentSkillInfoActivity && host.texts().contains("安全驾驶基础") && host.texts().contains("我才刚起步"), 5000);
        // Seeded: skills at 25% and 35%, activity 4; level 1 needs every skill at 30% and activity 10.
        assertEquals("4", text(R.id.tv_activity_num));
        assertEquals("我才刚起步", text(R.id.tv_progress_desc));
        assertEquals("当前目标：碰碰运气", text(R.id.tv_study_target));
        assertTrue(host.texts().contains("进度 25%"));

        // A round without a wrong answer: +20% on the least advanced skill, +10 activity at level 0.
        backHome();
        host.click("技能训练");
        steps.runUntil(() -> host.texts().contains("法规与信号"), 10000);
        host.click("开始训练");
        // The round's questions are answered through the package's training steps, using the
        // options, texts and colour passed here.
        steps.answer(InTrainingActivity.class, 0, Steps.TRAINING_OPTIONS, Steps.TRAINING_TEXTS, Color.parseColor("#F9F9FA"));
        steps.runUntil(() -> host.activity() instanceof TrainingResultActivity, 10000);
        backHome();

        host.click("当前技能");
        steps.runUntil(() -> host.activity() instanceof CurrentSkillInfoActivity && host.texts().contains("进度 45%"), 10000);
        // Activity 4 plus 10 gives 14, and the goal moves up from 碰碰运气 to 有点把握.
        assertEquals("14", text(R.id.tv_activity_num));
        assertEquals("当前目标：有点把握", text(R.id.tv_study_target));
    }

    /**
     * Presses back at most four times, running 500 ms after each press, and stops as soon as the
     * main screen is on top.
     */
    private void backHome() {
        for (int i = 0; i < 4 && !(host.activity() instanceof MainActivity); i++) {
            host.activity().onBackPressed();
            host.run(500);
        }
    }

    /**
     * The text of the TextView with this id on the current screen.
     */
    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }
}
