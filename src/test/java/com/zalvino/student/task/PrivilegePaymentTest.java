/*
 * Checks the study-privilege offer reached from the home tab's key-topics icon, with the shared
 * Steps helper starting student01 signed in and tapping through. After the pay choice it expects a
 * cancel toast, the order and pay requests, and one order at state 1, with the privilege flag
 * still false. A second tap still lands on the privilege screen.
 */
package com.zalvino.student.task;

import com.zalvino.student.R;
import com.zalvino.student.exam.view.KeyTopicsStartActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.task.view.StudyPrivilegeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.backend.Backend;
import standin.backend.Clues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The study-privilege offer from the home tab's key topics: paying through WeChat ends unpaid, and key topics stay locked. */
@RunWith(StartRunner.class)
public class PrivilegePaymentTest {

    private final Steps s = new Steps();

    @Test
    public void theOfferIsListedAndPayingEndsUnpaid() throws Exception {
        s.start();
        // Counted before the tap, so requests made during start-up stay out of the paths checked
        // below.
        int before = StartRunner.BACKEND.received().size();
        s.tap(R.id.iv_key_topic);
        assertTrue(s.host.activity() instanceof StudyPrivilegeActivity);
        // The offer the stand-in holds: its price, description and services.
        s.waitFor("支付68.00元即可开通学习特权");
        assertFalse(s.host.texts().toString(), s.host.texts().contains("任务"));
        assertTrue(s.host.texts().contains("重点题、保险题、考试线索与每日学习任务"));
        assertTrue(s.host.texts().contains("重点题专项"));
        assertTrue(s.host.texts().contains("考试线索"));
        s.host.capture(new java.io.File("target/privilege"));

        s.tap(R.id.ry_shop);
        s.tap("微信");
        s.host.run(1500);
        assertEquals("已取消支付", s.host.toast());
        List<String> paths = paths(before);
        assertTrue(paths.toString(), paths.contains("shop/order/create"));
        assertTrue(paths.toString(), paths.contains("pay/wx"));
        // Exactly one order for this phone, in state 1: a second order or any other state fails
        // the list equality.
        assertEquals(java.util.Collections.singletonList(1), Clues.of(StartRunner.BACKEND).orderStates("13800000001"));
        assertFalse(UserInfoPrefs.getInstance().getStudyPrivilegeState());

        // Key topics stay behind the privilege screen.
        s.tap(R.id.iv_back);
        s.tap(R.id.iv_key_topic);
        assertTrue(s.host.activity() instanceof StudyPrivilegeActivity);
        assertFalse(s.host.opened().contains(KeyTopicsStartActivity.class));
    }

    /**
     * Returns the paths of the requests received from index from to the end, in arrival order. A
     * from equal to the current size gives an empty list.
     */
    private static List<String> paths(int from) {
        List<String> paths = new java.util.ArrayList<>();
        List<Backend.Request> all = StartRunner.BACKEND.received();
        for (Backend.Request r : all.subList(from, all.size())) paths.add(r.path);
        return paths;
    }
}
