/*
 * Covers a new student's onboarding: logging in, being held on the car-type screen until a type is
 * picked, and the tag, subject and exam-date screens whose choices are posted to user/init/mark.
 * The two static helpers are shared with HomeTabTest. logIn drives the privacy prompt and the
 * login form. body returns the last request the test backend recorded on a path, parsed as JSON.
 */
package com.zalvino.student.home;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import android.widget.EditText;

import com.zalvino.student.R;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.init.view.SelectSubjectAndExamTimeActivity;
import com.zalvino.student.init.view.SelectTrainTypeActivity;
import com.zalvino.student.init.view.SelectUserTagActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A new student's first steps: the car type, then the tag, subject and exam date. */
@RunWith(StartRunner.class)
public class OnboardingTest {

    private final AppHost host = new AppHost();

    @Test
    public void newStudentLogsInPicksCarTypeAndReachesHome() {
        logIn(host, "student01", "secret01");
        HomeTabTest.waitFor(host, "选择你要学的车型");
        assertTrue(host.activity() instanceof SelectTrainTypeActivity);
        assertTrue(host.texts().contains("C2"));

        // Next with no type picked only shows a toast and stays on the screen. After C2 is picked,
        // the choice is in the activity's static field and both prefs flags are set.
        host.click("下一步");
        assertEquals("请先选择车型", host.toast());
        assertTrue(host.activity() instanceof SelectTrainTypeActivity);

        host.click("C2");
        host.click("下一步");
        assertEquals(LicenseType.C2, SelectTrainTypeActivity.sSelectedLicenseType);
        assertTrue(AppPrefs.getInstance().isSettingCarType());
        assertTrue(UserInfoPrefs.getInstance().getIsTrainingInitialized());
        HomeTabTest.waitFor(host, "240分钟/960分钟");
        assertTrue(host.activity() instanceof MainActivity);
    }

    @Test
    public void tagSubjectAndExamDateAreUploaded() {
        host.signedIn("13800000001", "seed-token-student01");
        host.onboarded(LicenseType.C1);
        host.launch();
        host.run(4500);
        host.click("我的");
        // The tag screen is reached from an entry on the mine tab.
        host.click("测试活动");
        host.run(300);
        assertTrue(host.activity() instanceof SelectUserTagActivity);
        host.click("下一步");
        assertEquals("请先选择标签", host.toast());
        host.click("学生");
        host.click("下一步");
        host.run(300);
        assertTrue(host.activity() instanceof SelectSubjectAndExamTimeActivity);
        host.click("科目四");
        host.run(200);
        host.click("一周后");
        host.click("下一步");
        host.run(1000);

        assertTrue(host.opened() + " " + host.texts(), host.activity() instanceof SelectTrainTypeActivity);
        assertEquals(4, UserInfoPrefs.getInstance().getLastSelectedSubject());
        // The expected date is now plus 604800000 ms (seven days), formatted as yyyy-MM-dd. It
        // must match the exam_date that was sent.
        String inAWeek = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L));
        JsonObject mark = body("user/init/mark");
        assertEquals("学生", mark.get("tag").getAsString());
        assertEquals(4, mark.get("subject").getAsInt());
        assertEquals(inAWeek, mark.get("exam_date").getAsString());
        assertFalse(host.texts().contains("请选择时间"));
    }

    /** A student agrees to the privacy terms and logs in on the login screen. */
    static void logIn(AppHost host, String user, String password) {
        // Waits 300 ms for the privacy prompt before agreeing, then 3500 ms for the login screen.
        // The phone field takes the user and the code field takes the password. It returns right
        // after the click, so callers wait for the next screen themselves.
        host.launch();
        host.run(300);
        host.click("同意");
        host.run(3500);
        ((EditText) host.view(R.id.ed_phone)).setText(user);
        ((EditText) host.view(R.id.ed_code)).setText(password);
        host.click("登录");
    }

    /** The body of the last request the backend received on this path. */
    static JsonObject body(String path) {
        // Scans every recorded request and keeps the last one on the path. If there is none, it
        // fails with an AssertionError naming the path. A body that is not a JSON object makes
        // getAsJsonObject throw.
        Backend.Request found = null;
        for (Backend.Request r : StartRunner.BACKEND.received()) {
            if (r.path.equals(path)) found = r;
        }
        if (found == null) throw new AssertionError("the backend received no " + path);
        return new JsonParser().parse(found.body).getAsJsonObject();
    }
}
