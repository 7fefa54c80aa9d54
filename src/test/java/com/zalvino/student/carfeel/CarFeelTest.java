/*
 * Checks the car-feel home page for student01 after the backend's wallet is set to 120 coins and 3
 * medals. The page must show the selected skill and grade counts. The avatar leads to the personal
 * page with both balances and on to the coin account. Picking another skill from the list stores
 * its id in SkillPrefs.
 */
package com.zalvino.student.carfeel;

import com.zalvino.student.R;
import com.zalvino.student.carfeel.activity.CarFeelPersionalActivity;
import com.zalvino.student.carfeel.activity.XcoinAccountActivity;
import com.zalvino.student.carfeel.fragment.CarFeelFragment;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.backend.CarFeel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The car-feel home: the student's skill and balance from the stand-in; choosing another skill. */
@RunWith(StartRunner.class)
public class CarFeelTest {

    private final Steps steps = new Steps();

    @Test
    public void homeShowsSkillAndBalanceAndChoosingASkillChangesIt() {
        // The last two values are the coin and medal balances the pages show: 120 and 3.
        CarFeel.of(StartRunner.BACKEND).setWallet(1001, 120, 3);
        steps.start("13800000001", "seed-token-student01");
        steps.open(CarFeelFragment.class);
        steps.waitFor("起步与跟车 5.0学分");
        steps.waitFor("不及格1个，及格0个，良好0个，优秀1个");

        steps.host.view(R.id.iv_pic).performClick();
        steps.host.run(300);
        assertTrue(steps.host.activity() instanceof CarFeelPersionalActivity);
        steps.waitFor("120个");
        steps.waitFor("3枚");
        steps.tap("勾选学币");
        assertTrue(steps.host.activity() instanceof XcoinAccountActivity);
        steps.waitFor("120");
        steps.host.activity().finish();
        steps.host.run(300);
        // The two finishes close the coin account and then the personal page, returning to the
        // car-feel page.
        steps.host.activity().finish();
        steps.host.run(300);

        // Tapping the current skill opens the list of skills to choose from.
        steps.tap("起步与跟车 5.0学分");
        steps.waitFor("路口通行");
        steps.tap("路口通行");
        steps.waitFor("路口通行 ");
        // 302 is the id of the skill just chosen, read back from the prefs.
        assertEquals(302, SkillPrefs.getInstance().getSelcectSkillId());
    }
}
