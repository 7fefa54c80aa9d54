package com.zalvino.student.mine;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvino.student.R;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.mine.view.EvaluateActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rating the student's coach and school from the mine tab's 评价 (JP3 archive and ratings). */
@RunWith(StartRunner.class)
public class EvaluateTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    /**
     * Asserts that more than before requests reached the path, then parses the newest one's body
     * as a JSON object; any earlier ones are ignored.
     */
    private static JsonObject last(String path, int before) {
        List<Backend.Request> sent = Steps.received(path);
        assertTrue(path + " not sent", sent.size() > before);
        return new JsonParser().parse(sent.get(sent.size() - 1).body).getAsJsonObject();
    }

    @Test
    public void ratingTheCoachAndTheSchoolIsStoredAndOncePerPhase() {
        steps.signIn();
        // The JP3 password the student gave at an earlier login (InputPasswordActivity keeps it).
        UserInfoPrefs.getInstance().savePassword("secret01");
        steps.launchToMineTab();
        // Rating counts are taken before each flow so that last() looks only at requests this test
        // caused.
        int coachRatings = Steps.received("app/evaluate/coach/add").size();
        steps.tap("评价", 600);
        steps.tap("教练", 600);
        steps.waitForScreen(EvaluateActivity.class);
        assertTrue(host.texts().contains("王建国"));
        steps.tap("科目三", 300);
        // The third service star gives a service score of 3, labelled 一般; the teaching score is
        // left untouched and is expected at 5.
        host.view(R.id.iv_service_attibude_star3).performClick();
        assertTrue(host.texts().contains("一般"));
        steps.tap("提交", 1500);

        assertEquals("评价成功~", host.toast());
        assertTrue(host.activity() instanceof MainActivity);
        JsonObject coach = last("app/evaluate/coach/add", coachRatings);
        assertEquals("201", coach.get("coachid").getAsString());
        assertEquals(3, coach.get("phase").getAsInt());
        assertEquals(3, coach.get("serviceoverall").getAsInt());
        assertEquals(5, coach.get("teachoverall").getAsInt());

        // The same phase again is refused, and the screen stays for another choice.
        steps.tap("评价", 600);
        steps.tap("教练", 600);
        steps.waitForScreen(EvaluateActivity.class);
        steps.tap("科目三", 300);
        steps.tap("提交", 1500);
        assertEquals("该教练已经评价", host.toast());
        assertTrue(host.activity() instanceof EvaluateActivity);
        // Closes the rating screen so that the 评价 entry can be tapped again for the school.
        host.view(R.id.btn_back).performClick();
        host.run(600);

        int schoolRatings = Steps.received("app/evaluate/school/add/simver").size();
        steps.tap("评价", 600);
        steps.tap("驾校", 600);
        steps.waitForScreen(EvaluateActivity.class);
        assertTrue(host.texts().contains("蓝湖驾校"));
        steps.tap("科目二", 300);
        // The second star sets teachquality to 2, sent with school 101 and phase 2 from the 科目二
        // tab.
        host.view(R.id.tv_star2).performClick();
        steps.tap("提交", 1500);
        assertEquals("评价成功~", host.toast());
        JsonObject school = last("app/evaluate/school/add/simver", schoolRatings);
        assertEquals("101", school.get("orgid").getAsString());
        assertEquals(2, school.get("phase").getAsInt());
        assertEquals(2, school.get("teachquality").getAsInt());
    }
}
