package com.zalvino.student.timing;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvino.student.home.view.HomeFragment4;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.view.NewClassHourListActivity;
import com.zalvino.student.timing.view.TimingRulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.zalvino.student.timing.Steps.assertNone;
import static com.zalvino.student.timing.Steps.assertShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules timing keeps: the valid minimum, the daily limit, the heartbeat's screen-off limit, and what a failed upload leaves. */
@RunWith(StartRunner.class)
public class TimingRulesTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void theRulesScreenNamesTheSchoolsMinimum() {
        steps.start();
        host.click("开始计时");
        host.run(300);
        host.click("计时规则");
        host.run(300);
        assertTrue(host.activity() instanceof TimingRulesActivity);
        // The rule shows school-01's 30-minute minimum.
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.contains("2. 每次学习不少于30分钟，学时才会计入统计。")));
    }

    @Test
    public void aSessionShorterThanTheMinimumIsDroppedAfterAWarning() {
        steps.start();
        steps.beginStudy();
        // Five minutes is under the 30-minute minimum, so tapping the timer brings the warning
        // that the hour will not count.
        steps.study(5);
        steps.tapTimer();
        assertShown(host, "您本次培训时间不足30分钟，学时将不做统计。是否确认继续结束培训？");
        // 结束计时 in the warning ends timing without taking an end photo.
        host.click("结束计时");
        host.run(500);

        // Nothing is left or sent: the heartbeat has stopped, the timer is hidden, there is no
        // unfinished or finished hour, no photo PUT and no class-hour record.
        assertFalse(ClassHourUtil.isHeartbeatLooping());
        assertEquals("", steps.timer());
        assertNull(ClassHourUtil.getLatestUnfinishedClassHour());
        assertTrue(ClassHourUtil.getAllFinishededClassHours().isEmpty());
        assertNone(steps.received("PUT", ""));
        assertNone(steps.received("POST", "Course/Text/Period/Record/Create"));
    }

    @Test
    public void theDailyLimitStopsTimingWithItsDialog() {
        steps.start();
        steps.beginStudy();
        // The school's daily limit comes down to 3 minutes, with study forbidden past it.
        UserInfoPrefs.getInstance().setDailymaxstudytime(3);
        UserInfoPrefs.getInstance().setOverdailystudytimeaction(1);
        // Two minutes is still under the limit of 3, so the heartbeat keeps looping.
        steps.study(2);
        assertTrue(ClassHourUtil.isHeartbeatLooping());
        // Two more make 4 minutes, past the limit, so the heartbeat stops and the limit dialog
        // shows.
        steps.study(2);

        assertFalse(ClassHourUtil.isHeartbeatLooping());
        assertShown(host, "远程培训超过每日上限，结束培训！");
        // Ending here still takes an end photo before the upload.
        host.click("拍照结束计时");
        host.run(300);
        steps.takePhoto();
        steps.waitFor(() -> steps.received("POST", "Course/Text/Period/Record/Create").size() == 1, "the class hour upload");
        JsonObject hour = new JsonParser().parse(steps.received("POST", "Course/Text/Period/Record/Create").get(0).body).getAsJsonObject();
        // 4 minutes passed, but the record is cut to the 3-minute limit.
        assertEquals(3 * 60000L, hour.get("EndTime").getAsLong() - hour.get("StartTime").getAsLong());
    }

    @Test
    public void aScreenOffLongerThanTenMinutesEndsTimingAtTheNextHeartbeat() {
        steps.start();
        steps.beginStudy();
        steps.study(3);
        // The screen was off for 5 minutes (the stamps the app keeps): timing goes on.
        HomeFragment4.startPauseTime = System.currentTimeMillis() - 5 * 60000;
        HomeFragment4.endPauseTime = System.currentTimeMillis();
        // 3 minutes studied plus 2, and the 5-minute gap is within the limit, so the heartbeat
        // still loops.
        steps.study(2);
        assertTrue(ClassHourUtil.isHeartbeatLooping());

        // Off for 11 minutes: the next heartbeat ends timing, and the session, short of the minimum, is dropped.
        HomeFragment4.startPauseTime = System.currentTimeMillis() - 11 * 60000;
        HomeFragment4.endPauseTime = System.currentTimeMillis();
        // The 11-minute gap ends timing at the next heartbeat. At 7 minutes studied the session is
        // under 30, so no unfinished hour is kept.
        steps.study(2);
        assertFalse(ClassHourUtil.isHeartbeatLooping());
        assertEquals("", steps.timer());
        assertNull(ClassHourUtil.getLatestUnfinishedClassHour());
    }

    @Test
    public void aSessionPastTheMinimumThatTheScreenOffEndsWaitsInTheClassHourTabForItsEndPhoto() {
        steps.start();
        // 32 minutes with a check photo, then a screen-off stops the heartbeat before the end
        // photo; 32 is past the minimum, so the session is kept but not uploaded.
        steps.studyUntilAScreenOffEndsIt();
        assertFalse(ClassHourUtil.isHeartbeatLooping());
        assertNone(steps.received("POST", "Course/Text/Period/Record/Create"));

        // The tab lists the session without its end photo; handling it takes that photo and uploads the class hour.
        host.click("学时");
        host.run(800);
        // The tab's row names subject one and the session's 32 minutes.
        assertShown(host, "您上次科目一32分钟培训照片有异常");
        host.click("处理");
        host.run(300);
        steps.takePhoto();
        steps.waitFor(() -> steps.received("POST", "Course/Text/Period/Record/Create").size() == 1, "the class hour upload");
        JsonObject hour = new JsonParser().parse(steps.received("POST", "Course/Text/Period/Record/Create").get(0).body).getAsJsonObject();
        // The class hour ends at its last heartbeat, with the photo just taken.
        assertEquals(32 * 60000L, hour.get("EndTime").getAsLong() - hour.get("StartTime").getAsLong());
        String endPhoto = hour.get("EndPhoto").getAsString();
        // Begin, check and the end photo taken now make three PUTs; the record's end photo is one
        // of them and differs from its begin photo.
        assertEquals(3, steps.received("PUT", "").size());
        assertTrue(steps.received("PUT", "").stream().anyMatch(put -> endPhoto.endsWith(put.path)));
        assertFalse(endPhoto.equals(hour.get("StartPhoto").getAsString()));
        steps.waitFor(() -> ClassHourUtil.getAllFinishededClassHours().isEmpty(), "the uploaded class hour to go");
    }

    @Test
    public void aFailedUploadIsKeptAndRetried() throws Exception {
        steps.start();
        steps.beginStudy();
        steps.study(31);
        steps.tapTimer();
        host.click("结束");
        host.run(300);
        int port = StartRunner.BACKEND.port();
        StartRunner.BACKEND.stop();
        try {
            steps.takePhoto();
            steps.waitFor(() -> host.texts().contains("学时上传失败，请检查网络后重新上传"), "the failed upload dialog");
            // With the backend down the upload fails, its dialog shows, and the finished hour
            // stays stored.
            assertEquals(1, ClassHourUtil.getAllFinishededClassHours().size());
        } finally {
            StartRunner.BACKEND.start(port);
        }
        host.click("重新上传");
        steps.waitFor(() -> steps.received("POST", "Course/Text/Period/Record/Create").size() == 1, "the class hour upload");
        // Once its upload is taken, the retried hour leaves the finished list.
        steps.waitFor(() -> ClassHourUtil.getAllFinishededClassHours().isEmpty(), "the uploaded class hour to go");
    }

    /** At the next start the app offers the class-hour list for that session; its 上传 sends the class hour that a failed upload left. */
    @Test
    public void theClassHourListsUploadSendsTheClassHourAFailedUploadLeft() throws Exception {
        steps.start();
        steps.studyUntilAScreenOffEndsIt();
        // restart() finishes the activity and launches again, and this start offers 去上传 for the
        // kept session.
        steps.restart();
        host.click("去上传");
        steps.waitFor(() -> host.activity() instanceof NewClassHourListActivity, "the class-hour list");
        // The session's row shows once the list has its totals from the backend.
        steps.waitFor(() -> host.texts().contains("处理"), "the session's row");
        int port = StartRunner.BACKEND.port();
        StartRunner.BACKEND.stop();
        try {
            host.click("处理");
            host.run(300);
            steps.takePhoto();
            steps.waitFor(() -> host.texts().contains("学时上传失败，请检查网络后重新上传"), "the failed upload dialog");
        } finally {
            StartRunner.BACKEND.start(port);
        }
        // 取消 closes the failed-upload dialog and leaves the class hour for the list's 上传.
        host.click("取消");
        host.click("上传");
        steps.waitFor(() -> steps.received("POST", "Course/Text/Period/Record/Create").size() == 1, "the class hour upload");
        JsonObject hour = new JsonParser().parse(steps.received("POST", "Course/Text/Period/Record/Create").get(0).body).getAsJsonObject();
        // The record keeps the 32 minutes of the session that the screen-off ended.
        assertEquals(32 * 60000L, hour.get("EndTime").getAsLong() - hour.get("StartTime").getAsLong());
    }
}
