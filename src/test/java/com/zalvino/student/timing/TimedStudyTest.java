package com.zalvino.student.timing;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvino.student.R;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.Backend;

import static com.zalvino.student.timing.Steps.assertShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Class-hour timing from the home tab's timer: face photos, minutes, the upload and the class-hour tab's totals. */
@RunWith(StartRunner.class)
public class TimedStudyTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh host and Steps, with
     * nothing carried over from another test.
     */
    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void timedStudyTakesPhotosCountsMinutesAndUploadsTheClassHour() {
        steps.start();
        host.click("学时");
        host.run(800);
        // The tab's subject-one total before any study, read so the last check can expect exactly
        // 31 more minutes.
        int before = steps.tabMinutesOfSubjectOne();
        assertFalse("the school's hour settings hide the abnormal hours", host.view(R.id.tv_filter_hours_1).isShown());
        host.click("首页");
        steps.beginStudy();
        // Beginning timing sends a status upload of Type 4 for subject 1, and it is the first such
        // request since start().
        assertEquals("{\"Type\":4,\"Subject\":1}", steps.received("POST", "Terminal/Train/Status/Upload").get(0).body);

        // The school asks for a check photo at minute 20; the minutes go on counting.
        steps.study(20);
        // After 20 idled minutes the check-photo dialog is up, and its 去拍照 opens the face photo
        // screen.
        assertShown(host, "培训计时中，请拍照验证是否为本人学习");
        host.click("去拍照");
        host.run(300);
        steps.takePhoto();
        steps.study(11);
        // 20 plus 11 idled minutes make the timer read 31 minutes, whatever the seconds are.
        assertTrue(steps.timer(), steps.timer().startsWith("正在计时 00:31:"));

        steps.tapTimer();
        // Tapping the timer offers to end with the minutes so far (31), and 结束 leads to the end
        // photo.
        assertShown(host, "31分钟");
        host.click("结束");
        host.run(300);
        steps.takePhoto();
        // The upload follows the end photo, and waitFor polls up to 80 times, 100 ms each, for the
        // Create request.
        steps.waitFor(() -> steps.received("POST", "Course/Text/Period/Record/Create").size() == 1, "the class hour upload");

        // Begin, check and end photos went to OSS before the class hour that names them.
        List<Backend.Request> puts = steps.received("PUT", "");
        assertEquals(3, puts.size());
        JsonObject hour = new JsonParser().parse(steps.received("POST", "Course/Text/Period/Record/Create").get(0).body).getAsJsonObject();
        assertEquals(1, hour.get("Part").getAsInt());
        // The test expects the record to span exactly the 31 idled minutes.
        assertEquals(31 * 60000L, hour.get("EndTime").getAsLong() - hour.get("StartTime").getAsLong());
        // The test expects the begin photo as the first PUT and the end photo as the second, each
        // named in the record by a URL ending with its PUT path; the check photo is the one
        // progress photo.
        assertTrue(hour.get("StartPhoto").getAsString().endsWith(puts.get(0).path));
        assertTrue(hour.get("EndPhoto").getAsString().endsWith(puts.get(1).path));
        assertEquals(1, hour.getAsJsonArray("ProgressPhotos").size());
        // Ended timing hides the timer, so timer() gives an empty string.
        assertEquals("", steps.timer());
        // While timing, the state went up every 3 minutes (6), and the end photo ended it (5).
        assertEquals(10, steps.received("POST", "Terminal/Train/Status/Upload").stream().filter(r -> r.body.contains("\"Type\":6")).count());
        assertTrue(steps.received("POST", "Terminal/Train/Status/Upload").stream().anyMatch(r -> r.body.contains("\"Type\":5")));
        // The class hour leaves the finished list only after its upload is taken.
        steps.waitFor(() -> ClassHourUtil.getAllFinishededClassHours().isEmpty(), "the uploaded class hour to go");

        host.click("学时");
        // The tab reloads its totals, and the new total is the one read before study plus 31.
        steps.waitFor(() -> steps.tabMinutesOfSubjectOne() == before + 31, "the tab's new total");
    }

    /** The class-hour tab gives job-training minutes in study hours: subject one's 30 job minutes, 25 of them audited, read 0.5. */
    @Test
    public void theClassHourTabGivesJobTrainingMinutesInStudyHours() {
        steps.start();
        host.click("学时");
        host.run(800);
        // The label text, the bar's maximum and its secondary progress are compared with
        // student01's seeded job-training figures as given.
        assertEquals("共0.5学时", ((TextView) host.view(R.id.tv_jobtrain_total_hours_1)).getText().toString());
        ProgressBar bar = host.view(R.id.pb_jobtrain_subject_1);
        assertEquals(50, bar.getMax());
        assertEquals(41, bar.getSecondaryProgress());
    }

    @Test
    public void theFaceCheckSendsThePhotoAndAPhotoThatArrivedMatches() {
        steps.start();
        // Face verification of type 1 is switched on in the prefs after start, so the begin photo
        // goes to the face check even though school-01 does not ask for one.
        UserInfoPrefs.getInstance().saveIsFaceVerify(true);
        UserInfoPrefs.getInstance().saveFaceVerifyType(1);
        steps.beginStudy();

        List<Backend.Request> puts = steps.received("PUT", "");
        // Only the begin photo was taken, so there is one PUT.
        assertEquals(1, puts.size());
        Backend.Request check = steps.received("POST", "Student/Document/Face/Math").get(0);
        // The face check carries that photo's path, and exactly one query for its result follows.
        assertTrue(check.body, check.body.contains(puts.get(0).path));
        assertEquals(1, steps.received("POST", "Student/Document/Query/Math/Reslt").size());
        // The stored unfinished class hour keeps that same upload as its begin photo.
        assertTrue(ClassHourUtil.getLatestUnfinishedClassHour().getStudyBeginPhotoUrl().endsWith(puts.get(0).path));
    }

    /** Leaving the photo screen without a photo keeps the main screen's pictures: the preview recycles none of them. */
    @Test
    public void leavingThePhotoScreenWithoutAPhotoKeepsTheMainScreensPictures() {
        steps.start();
        host.click("开始计时");
        host.run(300);
        host.click("开始");
        steps.waitFor(() -> host.activity() instanceof FaceRecognitionActivity, "the camera");
        // Leaves the photo screen before any picture is taken.
        host.view(R.id.tv_back).performClick();
        steps.waitFor(() -> host.activity() instanceof MainActivity, "the main screen");
        // Breadth-first walk over the decor view's tree: children are appended while the index
        // runs over the list, so the loop ends after the last view added.
        List<View> views = new ArrayList<>(Collections.singletonList(host.activity().getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) views.add(((ViewGroup) view).getChildAt(c));
            if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                // Any ImageView still showing a BitmapDrawable must hold a bitmap that has not
                // been recycled.
                assertFalse(view.toString(), ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().isRecycled());
            }
        }
    }
}
