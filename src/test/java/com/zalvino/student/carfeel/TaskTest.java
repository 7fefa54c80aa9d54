package com.zalvino.student.carfeel;

import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.carfeel.activity.TaskResultActivity;
import com.zalvino.student.carfeel.activity.TaskSuccessResultActivity;
import com.zalvino.student.carfeel.activity.TrainTaskActivity;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.backend.CarFeel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A timed car-feel task bought with a ticket: each answer scores its share (here 2 points of 50),
 * below 60 fails to the retry screen, 60 and more passes to the next task.
 */
@RunWith(StartRunner.class)
public class TaskTest {

    private final Steps steps = new Steps();
    private final CarFeel carFeel = CarFeel.of(StartRunner.BACKEND);

    @Test
    public void aFailRetriesAndAPassLeadsToTheNextTask() {
        carFeel.setWallet(1001, 150, 3);
        long tickets = Steps.sent("train/break/tickets");
        steps.startCrossingTask();
        steps.host.run(1000);
        assertTrue(steps.host.activity() instanceof TrainTaskActivity);
        assertEquals(100, carFeel.coins(1001));

        // One wrong choice, one right turn: 50 points, a fail.
        answer("2:加速通过");
        steps.ahead(() -> steps.host.activity() instanceof TaskResultActivity, 12000);
        steps.host.run(500);
        assertTrue(steps.host.activity() instanceof TaskResultActivity);
        steps.waitFor("50");

        steps.tap("再练一次");
        steps.host.run(1000);
        assertTrue(steps.host.activity() instanceof TrainTaskActivity);
        assertEquals(50, carFeel.coins(1001));

        // Both right: 100 points, a pass; the next task buys the next ticket.
        answer("1:减速停车");
        steps.ahead(() -> steps.host.activity() instanceof TaskSuccessResultActivity, 12000);
        steps.host.run(500);
        steps.waitFor("闯关成功");
        steps.waitFor("100");
        steps.tap("开始下一个任务");
        steps.host.run(1000);
        assertTrue(steps.host.activity() instanceof TrainTaskActivity);
        assertEquals(tickets + 3, Steps.sent("train/break/tickets"));
    }

    /** Answers the task's choice with this option, then turns the wheel right when asked. */
    private void answer(String option) {
        steps.ahead(() -> steps.shows(option), 8000);
        steps.tap(option);
        steps.ahead(() -> steps.host.view(R.id.ry_wheel).getVisibility() == View.VISIBLE, 12000);
        Steps.turn(steps.host.view(R.id.train_wheel), 90);
        steps.host.run(200);
    }
}
