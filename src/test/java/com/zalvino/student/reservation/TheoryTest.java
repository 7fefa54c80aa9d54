/*
 * Takes a theory class from the list's 理论培训 tab through booking and cancelling. It reads the room
 * list, books a 科目一 course, finds its row in 理论预约, cancels it, and rechecks the room's seat count.
 * Page 1 of the pager is the theory tab on both lists, and texts are read from that page only, so
 * matching words on other tabs don't count.
 */
package com.zalvino.student.reservation;

import com.zalvino.student.reservation.view.TheroyTrainingReservationActivity;
import com.zalvino.student.reservation.view.TrainingReservationListActivityV2;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A theory class: the school's rooms, a course booked, shown in my theory reservations, cancelled, its seat freed. */
@RunWith(StartRunner.class)
@Config(qualifiers = "h1000dp")
public class TheoryTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void aTheoryClassBooksAndCancels() {
        steps.openReservations();
        steps.tap("理论培训", 1500);
        List<String> rooms = steps.textsIn(steps.page(1));
        // Two rooms must be listed and 青山理论教室 must not.
        assertTrue(rooms.toString(), rooms.contains("一号理论教室") && rooms.contains("模拟培训室") && !rooms.contains("青山理论教室"));
        steps.tap("一号理论教室", 1500);
        assertTrue(host.activity() instanceof TheroyTrainingReservationActivity);
        assertTrue(host.texts().contains("名额已满，不可预约"));
        // Before booking, the room screen shows a full slot and a count of 12 of 30.
        assertTrue(host.texts().contains("已约12人，共30个名额"));

        steps.tap("科目一", 1200);
        steps.tap("09:00 - 11:00", 800);
        steps.tap("预约", 800);
        steps.tap("确定", 1500);
        assertEquals("预约成功", host.toast());
        assertTrue(host.activity() instanceof TrainingReservationListActivityV2);
        // Exactly one booking body was recorded, carrying course C101.
        assertEquals(Collections.singletonList("{\"course_id\":\"C101\"}"), Steps.received("app/theory/order/zj/student/add"));

        steps.tap("我的预约", 1500);
        steps.tap("理论预约", 800);
        List<String> mine = steps.textsIn(steps.page(1));
        // The row joins the room and the course into one text.
        assertTrue(mine.toString(), mine.contains("一号理论教室 交通法规精讲") && mine.contains("待培训"));
        steps.tapIn(steps.page(1), "取消预约", 800);
        // The list reloads a second after the cancel.
        steps.tap("确定", 2000);
        assertEquals("学员取消预约成功", host.toast());
        mine = steps.textsIn(steps.page(1));
        // After the cancel the row shows 已取消 and no 待培训 remains.
        assertTrue(mine.toString(), mine.contains("已取消") && !mine.contains("待培训"));

        steps.tap("返回", 800);
        steps.tap("一号理论教室", 1500);
        // The freed seat shows as the same 12 of 30 seen before booking, not 13.
        assertTrue(host.texts().contains("已约12人，共30个名额"));
        assertFalse(host.texts().contains("已约13人，共30个名额"));
    }
}
