/*
 * Books a coach's slot through the UI and checks three results in order. First, the success toast
 * appears and exactly one create-order body is sent. Next, the booking's row shows in my
 * reservations marked 待培训. Last, booking the same slot again is refused with a toast. All steps
 * share one AppHost through Steps, so each tap acts on whatever screen the previous step left, and
 * the 已约1人 count read on the second visit depends on the first booking.
 */
package com.zalvino.student.reservation;

import com.zalvino.student.reservation.view.MyReservationListActivity;
import com.zalvino.student.reservation.view.TrainingReservationActivity;
import com.zalvino.student.reservation.view.TrainingReservationListActivityV2;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Booking a coach's free slot: it shows in my reservations, and booking it again is refused. */
@RunWith(StartRunner.class)
@Config(qualifiers = "h1000dp")
public class CoachBookingTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void aFreeSlotBooksAndShowsInMyReservationsButNotTwice() {
        steps.openReservations();
        steps.tap("王建国", 1500);
        assertTrue(host.activity() instanceof TrainingReservationActivity);
        book("08:00 - 09:00");
        assertEquals("预约成功", host.toast());
        assertTrue(host.activity() instanceof TrainingReservationListActivityV2);
        // Steps.received scans everything the backend recorded, so the singleton list asserts
        // there was exactly one create request, and the whole body, key order included, must
        // match.
        assertEquals(Collections.singletonList("{\"classid\":3002,\"subject\":2}"), Steps.received("app/orders/create"));

        steps.tap("我的预约", 1500);
        assertTrue(host.activity() instanceof MyReservationListActivity);
        // The row is found by the date-and-time text, with the date being tomorrow, and its status
        // must be among the three texts collected just before it.
        int row = host.texts().indexOf(Steps.date(1) + " 08:00 - 09:00");
        assertTrue(host.texts().toString(), row > 0 && host.texts().subList(row - 3, row).contains("待培训"));

        steps.tap("返回", 800);
        steps.tap("王建国", 1500);
        assertTrue(host.texts().contains("已约1人，共2个名额"));
        book("08:00 - 09:00");
        // A refused booking leaves the coach screen open, while a successful one returned to the
        // list.
        assertEquals("您已预约该时段，请勿重复预约", host.toast());
        assertTrue(host.activity() instanceof TrainingReservationActivity);
    }

    /** On the coach's screen (first day shown): subject 科目二, the slot, 预约, confirm. */
    private void book(String slot) {
        steps.tap("科目二", 800);
        steps.tap(slot, 800);
        // Confirming gets 1500 ms because on success the app goes back to the list.
        steps.tap("预约", 800);
        steps.tap("确定", 1500);
    }
}
