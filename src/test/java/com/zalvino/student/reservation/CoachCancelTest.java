/*
 * Checks that cancelling a reservation frees its seat. The coach's slot two days ahead shows one
 * of two seats taken; the first 取消预约 on the practical tab is confirmed; then the same slot shows
 * zero taken.
 */
package com.zalvino.student.reservation;

import com.zalvino.student.R;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cancelling a coach lesson to come from my reservations frees its seat. */
@RunWith(StartRunner.class)
@Config(qualifiers = "h1000dp")
public class CoachCancelTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void cancellingALessonFreesItsSeat() {
        steps.openReservations();
        steps.tap("王建国", 1500);
        // The day number is searched only inside the week strip, rv_week, since the same digits
        // can show elsewhere on screen.
        steps.tapIn(R.id.rv_week, Steps.dayOfMonth(2), 1200);
        assertTrue(host.texts().contains("已约1人，共2个名额"));
        steps.back(1500);

        steps.tap("我的预约", 1500);
        // Page 0 is the practical tab, and the first 取消预约 found in it is tapped.
        steps.tapIn(steps.page(0), "取消预约", 800);
        steps.tap("确定", 1500);
        assertEquals("取消预约成功", host.toast());
        // The path is spelled as the app sends it, and exactly one cancel body with id 90003 was
        // recorded.
        assertEquals(Collections.singletonList("{\"id\":\"90003\"}"), Steps.received("app/orders/cancle"));
        assertTrue(steps.textsIn(steps.page(0)).contains("学员已取消"));
        assertFalse(steps.textsIn(steps.page(0)).contains("取消预约"));

        steps.tap("返回", 800);
        steps.tap("王建国", 1500);
        steps.tapIn(R.id.rv_week, Steps.dayOfMonth(2), 1200);
        assertTrue(host.texts().contains("已约0人，共2个名额"));
    }
}
