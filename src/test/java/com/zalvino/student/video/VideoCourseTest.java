/*
 * Checks video courses in the hosted app: the outline with its player, a timed class video opened
 * directly, and the timed class with its captcha and face-photo checks. toMainScreen signs in the
 * seeded student and waits for the home tab's video entry; each test starts from it. received()
 * looks only at requests the shared StartRunner.BACKEND got since this instance was built. The
 * timed test moves the main looper's clock forward with idleFor to reach the quarter-hour and
 * photo checks in little wall time. endStudy runs after each test and clears the static timing
 * state a test may leave.
 */
package com.zalvino.student.video;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.student.R;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.misc.view.TeachingOutlineActivity;
import com.zalvino.student.misc.view.VideoStudyDetailActivity;
import com.zalvino.student.misc.view.VideoStudyOutlineActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.utils.StudyDialogHelper;
import com.zalvino.student.video.view.VideoDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video courses: the course outline with its player, and the timed video class with its checks. */
@RunWith(StartRunner.class)
public class VideoCourseTest {

    private final AppHost host = new AppHost();
    /**
     * Read when JUnit builds the instance for a test, before any of its requests, so requests of
     * earlier tests are skipped by received().
     */
    private final int requestsBefore = StartRunner.BACKEND.received().size();

    @After
    public void endStudy() {
        // The timing state is static: a study begun here must not outlive the test.
        if (ClassHourUtil.isHeartbeatLooping()) {
            ClassHourUtil.onStudyEnd();
            // Gives the app 300 ms to run after the study ends, before the next test.
            host.run(300);
        }
        // Cleared in every case, since the timed test sets it directly.
        App.isOnVideoStudy = false;
    }

    private void toMainScreen() {
        host.signedIn("13800000001", "seed-token-student01");
        host.onboarded(LicenseType.C1);
        host.launch();
        // The video entry being found means the home tab is laid out.
        assertTrue(runUntil(() -> host.view(R.id.ry_video_study) != null, 8000));
    }

    /** The watched ring of the course outline's row that shows this title. */
    private RingPercentView ringOf(String title) {
        // An ExpandableListView holds views only for rows laid out on screen, so the titled row
        // must be visible.
        ExpandableListView list = host.view(R.id.elv_scheme);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.tv_title);
            // contentEquals compares with the shown CharSequence as characters, whatever its type.
            if (text != null && title.contentEquals(text.getText())) return row.findViewById(R.id.rpv_progress);
        }
        throw new AssertionError("no row " + title);
    }

    /** Runs the app until the condition holds, at most for the given wall time. */
    private boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked first, so one already true returns at once without running the
        // app.
        while (!condition.getAsBoolean()) {
            // Unlike Steps.runUntil this reports a timeout as false, so callers can assert on it.
            if (System.currentTimeMillis() > end) return false;
            host.run(100);
        }
        return true;
    }

    /** Whether the backend received this request (its body holding the text) during this test. */
    private boolean received(String path, String body) {
        List<Backend.Request> all = StartRunner.BACKEND.received();
        // Only this test's requests; a null body matches any body of the path.
        for (Backend.Request r : all.subList(requestsBefore, all.size())) {
            if (r.path.equals(path) && (body == null || r.body.contains(body))) return true;
        }
        return false;
    }

    @Test
    public void outlineVideoPlaysToItsEndAndShowsWatched() {
        toMainScreen();
        host.view(R.id.ry_video_study).performClick();
        assertTrue(runUntil(() -> host.texts().contains("1.交通法规精讲"), 8000));
        assertTrue(host.activity() instanceof TeachingOutlineActivity);
        // A ring at 0 marks the video unwatched.
        assertEquals(0, ringOf("1.1.驾驶证的申领与使用").getFirstProgress());

        // Left before half of it played, a video stays unwatched.
        host.click("1.1.驾驶证的申领与使用");
        // The pause glyph showing is taken as the player playing.
        assertTrue(runUntil(() -> host.texts().contains("❚❚"), 8000));
        assertTrue(host.activity() instanceof VideoDetailActivity);
        assertTrue(received("Course/Video/Query/VideoUrl/vid-111", null));
        host.activity().onBackPressed();
        host.run(300);
        assertEquals(0, ringOf("1.1.驾驶证的申领与使用").getFirstProgress());
        // Left early, the video adds no read count either.
        assertFalse(received("resource/stats/read/plus", null));

        host.click("1.1.驾驶证的申领与使用");
        assertTrue(runUntil(() -> host.texts().contains("❚❚"), 8000));
        // The clip ends at six seconds; at 00:06/00:06 the play glyph is back and the read count
        // is sent.
        assertTrue(runUntil(() -> host.texts().contains("00:06/00:06"), 12000));
        assertTrue(host.texts().contains("▶"));
        assertTrue(received("resource/stats/read/plus", "vid-111"));

        host.activity().onBackPressed();
        host.run(500);
        assertTrue(host.activity() instanceof TeachingOutlineActivity);
        // Played to its end, the row's ring shows 100.
        assertEquals(100, ringOf("1.1.驾驶证的申领与使用").getFirstProgress());
    }

    @Test
    public void aTimedClassVideoGivenWithItsAddressPlays() {
        toMainScreen();
        VideoInfo video = new VideoInfo();
        video.id = 111;
        // The address carries the standard media-fragment time range #t=0,6, zero to six seconds.
        video.video_url = "http://files.example/videos/vid-111.mp4#t=0,6";
        video.video_summary = "驾驶证的申领与使用";
        VideoStudyDetailActivity.Companion.intentTo(host.activity(), video);
        assertTrue(runUntil(() -> host.activity() instanceof VideoStudyDetailActivity, 5000));
        // Playback begins only after the player's first start view is clicked.
        host.view(R.id.polyv_player_first_start_view).performClick();
        assertTrue(runUntil(() -> host.texts().contains("❚❚"), 5000));
    }

    @Test
    public void timedClassCountsTimeAndAsksTheCaptchaAndThePhoto() {
        toMainScreen();
        // The course outline fetches the video library; back on the home tab, timing begins.
        host.view(R.id.ry_video_study).performClick();
        assertTrue(runUntil(() -> host.texts().contains("1.交通法规精讲") && !host.texts().contains("加载视频数据中..."), 8000));
        host.activity().onBackPressed();
        host.run(300);
        // What the home tab's timing does in video-study mode (a school setting) once the begin
        // photo is taken (TimingController): timing begins, and event 11 opens the timed class.
        App.isOnVideoStudy = true;
        StudyDialogHelper.sSelectedSubject = 1;
        ClassHourUtil.studyBegin(1, "", System.currentTimeMillis(), "", null);
        EventBus.getDefault().post(new EventAction<>(11));
        assertTrue(runUntil(() -> host.activity() instanceof VideoStudyOutlineActivity, 5000));

        host.click("1.1.驾驶证的申领与使用");
        assertTrue(runUntil(() -> host.activity() instanceof VideoStudyDetailActivity
                && received("source/aliyun/get-url", "vid-111"), 8000));
        assertTrue(received("source/video/query", "vid-111"));
        host.view(R.id.polyv_player_first_start_view).performClick();
        assertTrue(runUntil(() -> host.texts().contains("❚❚"), 5000));
        TextView time = host.view(R.id.tv_time);
        // The counter shows less than a minute of timing: spaces, then 00:00 and two digits of
        // seconds.
        assertTrue(time.getText().toString().matches("正在计时 +00:00:\\d\\d"));

        // A quarter of an hour without a touch: the captcha is asked and timing stops until it is answered.
        for (int s = 0; s < 17 * 60 && !host.texts().contains("请输入下方验证码后继续学习"); s += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertTrue(host.texts().contains("请输入下方验证码后继续学习"));
        assertTrue(received("resource/stats/read/plus", "111"));
        // Two seconds first let the counter settle, then twenty more must leave its text
        // unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String stopped = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(stopped, time.getText().toString());

        // The captcha is the dialog shown last.
        Dialog captcha = host.dialogs().get(host.dialogs().size() - 1);
        EditText input = findInput(captcha.getWindow().getDecorView());
        String code = codeIn();
        // The first digit is raised by one modulo 10, so the entry always differs: 4071 becomes
        // 5071 and 9071 becomes 0071.
        input.setText((char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
        host.click("确定");
        host.run(300);
        assertEquals("验证码错误，请重新输入", host.toast());
        assertTrue(captcha.isShowing());

        input.setText(codeIn());
        host.click("确定");
        assertFalse(captcha.isShowing());
        assertEquals("太棒了，您通过了验证~", host.toast());
        // Answered right, the counter moves again within five seconds.
        assertTrue(runUntil(() -> !stopped.equals(time.getText().toString()), 5000));

        // The school checks who studies (photo at 20 minutes of timing): the face photo is asked.
        for (int s = 0; s < 7 * 60 && !host.texts().contains("培训计时中，请拍照验证是否为本人学习"); s += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        host.click("去拍照");
        assertTrue(runUntil(() -> host.activity() instanceof FaceRecognitionActivity, 3000));
    }

    /**
     * The captcha code is the first shown text of exactly four digits.
     */
    private String codeIn() {
        for (String text : host.texts()) {
            if (text.matches("\\d{4}")) return text;
        }
        throw new AssertionError("no code in " + host.texts());
    }

    /**
     * Depth first, returning the first EditText under the view, or null if it has none.
     */
    private static EditText findInput(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findInput(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
