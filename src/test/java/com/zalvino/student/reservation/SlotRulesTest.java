package com.zalvino.student.reservation;

import android.view.View;
import android.widget.Spinner;

import com.zalvino.student.R;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Which of a coach's slots can be booked: not one that has begun, not a full one; a free one to come can. */
@RunWith(StartRunner.class)
@Config(qualifiers = "h1000dp")
public class SlotRulesTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void pastAndFullSlotsCannotBeBookedAFreeOneCan() {
        steps.openReservations();
        // Coaches with slots today (the date list's first day): today's slot began at midnight.
        steps.tap("筛选", 800);
        ((Spinner) host.view(R.id.sp_order_date)).setSelection(1);
        host.run(300);
        steps.tapIn(R.id.filter_view, "确认", 1200);
        steps.tap("王建国", 1500);
        steps.tap("科目二", 800);
        assertTrue(host.texts().contains("已过期，不可预约"));
        steps.tap("00:00 - 00:50", 800);
        assertEquals(View.GONE, host.view(R.id.train_reserve_submit_lay).getVisibility());

        steps.tapIn(R.id.rv_week, Steps.dayOfMonth(1), 1200);
        assertTrue(host.texts().contains("名额已满，不可预约"));
        steps.tap("09:00 - 10:00", 800);
        assertEquals(View.GONE, host.view(R.id.train_reserve_submit_lay).getVisibility());

        assertTrue(host.texts().contains("已约0人，共2个名额"));
        steps.tap("08:00 - 09:00", 800);
        assertEquals(View.VISIBLE, host.view(R.id.train_reserve_submit_lay).getVisibility());
    }
}
