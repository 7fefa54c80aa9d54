package com.zalvino.student.clue;

import android.app.Dialog;

import com.zalvino.student.R;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.clue.entity.TrainingClue;
import com.zalvino.student.clue.view.BuyClueDialog;
import com.zalvino.student.clue.view.BuyClueFailedDialog;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.match.view.MatchSingleResultActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.task.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import standin.backend.Clues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Clue access bought with experience points, from the clue tip of a PK result (the screen a
 * finished match opens, with the clue the match found): 10 points for two days.
 */
@RunWith(StartRunner.class)
public class ClueAccessTest {

    private final Steps s = new Steps();

    /** The student (with this live token) on a PK result that found a clue, tapping its clue tip, then the buy dialog's OK. */
    private void buyFromTheClueTip(String user, String token) {
        s.host.signedIn(user, token);
        s.host.onboarded(LicenseType.C1);
        s.host.launch();
        s.waitUntil(() -> AppPrefs.getInstance().getTopicVersion() > 0, 10000);
        TrainingClue found = new TrainingClue();
        found.skill_id = 101;
        found.clue_id = 802;
        UserInfoPrefs.getInstance().saveMyTrainingClue(Collections.singletonList(found));
        // The exercise settings the training screens keep (trainSetting/get): clues cost 10 points for two days.
        TrainingSetting setting = new TrainingSetting();
        setting.cost_exp = 10;
        setting.valid_time = 2 * 86400000L;
        AppPrefs.getInstance().saveTrainingSetting(setting);
        MatchSingleResultActivity.intentTo(s.host.activity(), 1, 60000, 5, 0, null, null, null, null, 1, true);
        s.host.run(1500);
        s.tap(R.id.ll_clue_tip);
        assertTrue(s.host.texts().toString(), shown(BuyClueDialog.class));
        s.tap("确定");
    }

    @Test
    public void enoughPointsOpenTheClues() {
        buyFromTheClueTip("13800000001", "seed-token-student01");
        assertEquals(20, Clues.of(StartRunner.BACKEND).exp("13800000001"));
        assertTrue(s.host.activity() instanceof ClueActivity);
        // Without the study privilege the student sees the clues obtained for the subject.
        s.waitFor("驾驶证线索(1)");
        assertFalse(s.host.texts().contains("记分线索(3)"));
    }

    @Test
    public void tooFewPointsShowTheFailure() {
        buyFromTheClueTip("wangwu88", "seed-token-wangwu88");
        assertEquals(5, Clues.of(StartRunner.BACKEND).exp("wangwu88"));
        assertTrue(s.host.texts().toString(), shown(BuyClueFailedDialog.class));
        assertFalse(s.host.opened().contains(ClueActivity.class));
    }

    private boolean shown(Class<? extends Dialog> type) {
        for (Dialog d : s.host.dialogs()) {
            if (type.isInstance(d)) return true;
        }
        return false;
    }
}
