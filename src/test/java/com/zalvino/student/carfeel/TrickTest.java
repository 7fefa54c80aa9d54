/*
 * Drives one trick's training from the skill list through to its end screen. The first topic's
 * options are tapped in their order and only the last of the second topic's options is tapped. The
 * test then takes the last trick-record submission the test backend received and checks that it
 * counts two topics, one right and no pass.
 */
package com.zalvino.student.carfeel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.skill.adapter.TrainSkillOptionSelectedAdapter;
import com.zalvino.student.skill.fragment.SkillFragment;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

/** The trick list opens a trick training: the video stops at each topic, whose options count only in their order. */
@RunWith(StartRunner.class)
public class TrickTest {

    private final Steps steps = new Steps();

    @Test
    public void optionsCountOnlyInTheirOrder() {
        steps.start("13800000001", "seed-token-student01");
        steps.open(SkillFragment.class);
        steps.waitFor("倒车入库");
        steps.tap("倒车入库");
        steps.waitFor("看点入库");
        steps.tap("看点入库");
        steps.waitFor("好的，确定");
        steps.tap("好的，确定");
        steps.tap("开始学习");

        // The first topic's options in their order: right.
        steps.ahead(() -> steps.host.view(R.id.ry_option).getVisibility() == View.VISIBLE, 8000);
        steps.waitFor("依次点出入库时要看的点");
        option(1);
        option(2);
        option(3);
        // The second topic's last option first: wrong.
        steps.ahead(() -> steps.host.view(R.id.ry_option).getVisibility() == View.VISIBLE, 8000);
        steps.waitFor("依次点出回正的时机");
        option(2);
        steps.ahead(() -> steps.shows("学习结束"), 12000);
        steps.waitFor("巧点“看点入库”学习结束");

        String sent = null;
        // The loop keeps overwriting sent, so it ends up holding the body of the last trick-record
        // request received.
        for (standin.backend.Backend.Request r : StartRunner.BACKEND.received()) if (r.path.equals("train/submit/trick-record")) sent = r.body;
        assertTrue(sent, sent.contains("\"module_id\":\"7011\"") && sent.contains("\"topic_num\":\"2\"")
                && sent.contains("\"right_num\":\"1\"") && sent.contains("\"pass\":\"0\""));
    }

    /** Taps the shown option with this order number. */
    private void option(int ondex) {
        RecyclerView list = steps.host.view(R.id.ry);
        TrainSkillOptionSelectedAdapter adapter = (TrainSkillOptionSelectedAdapter) list.getAdapter();
        // The match is on the option's order number, not on its row position, so the tap reaches
        // the intended option whatever order the adapter lists them in. Only the first match is
        // clicked.
        for (int i = 0; i < adapter.getmList().size(); i++) {
            if (adapter.getmList().get(i).getOndex() == ondex) {
                // A view holder exists only for a row the list has laid out, so the option has to
                // be shown on screen when this runs.
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                break;
            }
        }
        // Lets the click be handled before the next option is tapped.
        steps.host.run(300);
    }
}
