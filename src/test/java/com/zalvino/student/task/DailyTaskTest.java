package com.zalvino.student.task;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.zalvino.student.R;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.match.view.MatchSingleResultActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.task.view.StudyPrivilegeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.backend.Backend;
import standin.backend.Clues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A student who pays for the study privilege (the payment is set here: the stand-ins never pay)
 * gets today's tasks; a finished step moves the task banner on to the next.
 */
@RunWith(StartRunner.class)
public class DailyTaskTest {

    private final Steps s = new Steps();

    @Test
    public void aPaidPrivilegeBringsTasksAndAFinishedStepMovesTheBannerOn() {
        s.start();
        s.tap(R.id.iv_key_topic);
        Activity privilege = s.host.activity();
        assertTrue(privilege instanceof StudyPrivilegeActivity);
        s.waitFor("支付68.00元即可开通学习特权");
        s.tap(R.id.ry_shop);
        s.tap("微信");

        // The student pays in the payment app: the order is paid, and the app hears success.
        Clues.of(StartRunner.BACKEND).markPaid("13800000001");
        ReflectionHelpers.callInstanceMethod(Activity.class, privilege, "onActivityResult",
                ClassParameter.from(int.class, Pingpp.REQUEST_CODE_PAYMENT), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putExtra("pay_result", "success")));
        s.waitUntil(privilege::isFinishing, 12000);
        assertTrue(UserInfoPrefs.getInstance().getStudyPrivilegeState());
        assertEquals(-10, shadowOf(privilege).getResultCode());
        s.host.run(700);
        assertTrue(s.host.activity() instanceof MainActivity);
        shadowOf(s.host.activity()).receiveResult(privilege.getIntent(), -10, null);
        // The home tab's privilege entry counts the open tasks; its row, which the tab hides, opens the task list.
        TextView learn = s.host.view(R.id.tv_learn);
        assertEquals("还有3个任务未完成", learn.getText().toString());
        s.tap(R.id.rl_learnv2);
        assertTrue(s.host.activity() instanceof StudyPrivilegeActivity);
        s.waitFor("查看考试线索");
        assertTrue(s.host.texts().contains("全真考场"));
        s.tap(R.id.iv_privilege_back);

        // The banner of a PK result (the screen a finished match opens) names the first step;
        // doing it counts at the stand-in, and the banner moves on to the next step.
        MatchSingleResultActivity.intentTo(s.host.activity(), 1, 60000, 5, 0, null, null, null, null, 1, true);
        s.host.run(1500);
        s.waitFor("今日任务提醒：今天你要去查看考试线索完成1次的训练任务");
        s.tap(R.id.tv_do_task);
        assertTrue(s.host.activity() instanceof ClueActivity);
        s.host.run(1000);
        Backend.Request step = last("task/change/step/status");
        assertTrue(step.body, step.body.contains("\"step_id\":\"1-1-1\"") && step.body.contains("\"count\":1"));
        s.tap(R.id.iv_back);
        MatchSingleResultActivity.intentTo(s.host.activity(), 1, 60000, 5, 0, null, null, null, null, 1, true);
        s.host.run(1500);
        s.waitFor("今日任务提醒：今天你要去全真考场完成2次的训练任务");
    }

    private static Backend.Request last(String path) {
        Backend.Request found = null;
        for (Backend.Request r : StartRunner.BACKEND.received()) if (r.path.equals(path)) found = r;
        assertTrue(path + " was not received", found != null);
        return found;
    }
}
