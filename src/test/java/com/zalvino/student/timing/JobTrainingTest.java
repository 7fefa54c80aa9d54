/*
 * Drives job-training sessions from the home tab through AppHost and the timing package's Steps
 * helper, which starts a trainee, takes face photos and waits on conditions. A playing video is
 * advanced by idling the main looper in two-minute steps. A stored session's start time is moved
 * back in the app's database so that the session can be ended. The tests check the requests the
 * backend received: watched-time updates, the class-hour record with its photos, and the uploads
 * sent by PUT. Two tests open the video screen directly with a hand-built VideoInfo.
 */
package com.zalvino.student.timing;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvino.student.R;
import com.zalvino.student.api.data.jobtrain.JobTrainDB;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.jobtrain.activity.JobTrainDetailActivity;
import com.zalvino.student.jobtrain.activity.JobTrainFaceRecognitionActivity;
import com.zalvino.student.jobtrain.activity.JobTrainVideoListActivity;
import com.zalvino.student.jobtrain.activity.JobTrainVideoStudyDetailActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import standin.backend.Backend;

import static com.zalvino.student.timing.Steps.assertShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job training (岗前培训) from the home tab: start photo, watched videos with check photos, end photo and the upload. */
@RunWith(StartRunner.class)
public class JobTrainingTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void aJobTrainingSessionRecordsWatchedTimeAndUploadsIt() {
        steps.startAsJobTrainee();
        host.click("岗前培训");
        host.run(300);
        host.click("拍照开始培训");
        steps.takePhoto(JobTrainFaceRecognitionActivity.class);
        steps.waitFor(() -> host.texts().contains("已看视频时长：10分钟/82分钟"), "the session's videos");
        assertShown(host, "驾驶人的职业道德");
        // The school's check photos, at fixed minutes (every 15) rather than random ones.
        UserInfoPrefs.getInstance().setRandomPhotoType(1);

        // The video sends 2820 s, which is 47 minutes. With checks at every 15th minute, they fall
        // at 15, 30 and 45, which gives three.
        assertEquals(3, watchWithChecks());
        // The single update carries video 7001 with 2820 seconds, the 47 minutes that take the
        // shown total from 10 to 57 below.
        assertEquals("[{\"vidio_id\":7001,\"time\":2820}]", new JsonParser().parse(steps.received("POST", "train/vidio/times/update").get(0).body).getAsJsonObject().get("vidios").toString());
        host.activity().onBackPressed();
        steps.waitFor(() -> host.texts().contains("已看视频时长：57分钟/82分钟"), "the watched time");

        // The session began 47 minutes ago on the phone's clock.
        JobTrainDB session = DaoManager.getInstance().getJobTrainData(((JobTrainVideoListActivity) host.activity()).getCurrentId());
        // 47 × 60000 = 2,820,000 ms, which makes the session as long on the clock as the video
        // time watched. It is saved back so the app reads the changed start.
        session.start_time -= 47 * 60000L;
        DaoManager.getInstance().saveJobTrainData(session);
        host.click("结束练习");
        host.run(300);
        host.click("查看详情");
        steps.waitFor(() -> host.activity() instanceof JobTrainDetailActivity, "the session's detail");
        // The detail screen shows 46 minutes for the 47 the start was moved back, and the test
        // pins that figure.
        assertShown(host, "累计时长:46分钟");
        host.activity().onBackPressed();
        steps.waitFor(() -> host.activity() instanceof JobTrainVideoListActivity, "the session");
        // The first end tap only opened the detail. Ending is asked again, this time through the
        // end photo.
        host.click("结束练习");
        host.run(300);
        host.click("拍照结束练习");
        steps.takePhoto(JobTrainFaceRecognitionActivity.class);
        steps.waitFor(() -> host.activity() instanceof MainActivity, "the home tab");

        // Taken from the first record-create request. The three progress photos must match the
        // three checks counted by watchWithChecks above.
        JsonObject hour = new JsonParser().parse(steps.received("POST", "Course/Text/Period/Record/Create").get(0).body).getAsJsonObject();
        assertEquals(2, hour.get("ContentType").getAsInt());
        assertEquals(1, hour.get("Part").getAsInt());
        assertEquals(3, hour.getAsJsonArray("ProgressPhotos").size());
        // The end photo's address must end in the path of the last PUT the backend received.
        List<Backend.Request> puts = steps.received("PUT", "");
        assertTrue(hour.get("EndPhoto").getAsString().endsWith(puts.get(puts.size() - 1).path));
        assertEquals("学时上传成功!", host.toast());
    }

    /** A check photo whose upload fails leaves the hour to the retry, which sends it with the others. */
    @Test
    public void aCheckPhotoThatFailedToUploadIsSentByTheRetry() {
        steps.startAsJobTrainee("student06", "secret06", "110101200106060066");
        host.click("岗前培训");
        host.run(300);
        host.click("拍照开始培训");
        steps.takePhoto(JobTrainFaceRecognitionActivity.class);
        // Matches any watched minutes, as long as the 82-minute total shows.
        steps.waitFor(() -> host.texts().toString().contains("/82分钟"), "the session's videos");
        UserInfoPrefs.getInstance().setRandomPhotoType(1);
        int checks = watchWithChecks();
        // More than one check photo is needed, so that one can fail and the retry must still send
        // all of them.
        assertTrue(checks >= 2);
        host.activity().onBackPressed();
        steps.waitFor(() -> host.activity() instanceof JobTrainVideoListActivity, "the session");

        JobTrainDB session = DaoManager.getInstance().getJobTrainData(((JobTrainVideoListActivity) host.activity()).getCurrentId());
        session.start_time -= 47 * 60000L;
        DaoManager.getInstance().saveJobTrainData(session);
        // The file of the second stored class-hour entry is renamed away, so its upload fails. Its
        // name is kept so it can be put back.
        java.io.File photo = new java.io.File(AppPrefs.getInstance().getClassHourStudy(session._id).get(1).getPhoto());
        java.io.File away = new java.io.File(photo.getPath() + ".away");
        assertTrue(photo.renameTo(away));
        host.click("结束练习");
        host.run(300);
        host.click("拍照结束练习");
        steps.takePhoto(JobTrainFaceRecognitionActivity.class);
        // String.valueOf turns a null toast into "null", so the wait goes on without throwing
        // until a failure toast shows.
        steps.waitFor(() -> String.valueOf(host.toast()).startsWith("学时上传失败"), "the failed upload");

        // Turning the phone recreates the class-hour tab, whose start retries the upload.
        assertTrue(away.renameTo(photo));
        // The photo is restored before the retry, so every check file can be read when it is sent.
        steps.waitFor(() -> host.activity() instanceof MainActivity, "the home tab");
        host.recreate();
        steps.waitFor(() -> !steps.received("POST", "Course/Text/Period/Record/Create").isEmpty(), "the retry");
        JsonObject hour = new JsonParser().parse(steps.received("POST", "Course/Text/Period/Record/Create").get(0).body).getAsJsonObject();
        // The retried record carries one progress photo per check taken, including the one whose
        // upload failed.
        assertEquals(checks, hour.getAsJsonArray("ProgressPhotos").size());
    }

    /** Plays the session's next video, taking each check photo the school asks for, until its watched time is sent; returns how many. */
    private int watchWithChecks() {
        // Each loop moves the main looper two minutes on and runs the app briefly. A face screen
        // that opens in between is answered with a photo and counted.
        host.click("继续学习");
        steps.waitFor(() -> host.activity() instanceof JobTrainVideoStudyDetailActivity, "the video");
        int checks = 0;
        while (steps.received("POST", "train/vidio/times/update").isEmpty()) {
            // More than four checks means the video never sent its watched time. This stops the
            // loop instead of idling forever.
            assertTrue("the video plays on", checks < 4);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            host.run(100);
            if (host.activity() instanceof JobTrainFaceRecognitionActivity) {
                assertTrue(host.texts().toString(), !host.texts().contains("确认是本人正脸，继续学习"));
                steps.takePhoto(JobTrainFaceRecognitionActivity.class);
                checks++;
            }
        }
        return checks;
    }

    /** A video without a summary is opened and left again: the screen closes and its watched time goes up. */
    @Test
    public void aVideoWithoutASummaryIsLeftWithoutACrash() {
        steps.start();
        // A bare VideoInfo with only its ids, and no summary or address. Leaving the screen must
        // still send one watched-time update.
        VideoInfo video = new VideoInfo();
        video.id = 7001;
        video.video_id = "job-7001";
        host.open(new Intent(RuntimeEnvironment.getApplication(), JobTrainVideoStudyDetailActivity.class).putExtra("videoinfo", video));
        host.run(1500);
        host.activity().onBackPressed();
        host.run(1500);
        // Any screen but the video one passes. Exactly one update request is expected.
        assertTrue(!(host.activity() instanceof JobTrainVideoStudyDetailActivity));
        assertEquals(1, steps.received("POST", "train/vidio/times/update").size());
    }

    /** A video given with its address plays once its start cover is tapped. */
    @Test
    public void aVideoGivenWithItsAddressPlays() {
        steps.start();
        VideoInfo video = new VideoInfo();
        video.id = 7001;
        video.video_id = "job-7001";
        video.video_url = "http://files.example/videos/job-7001.mp4#t=0,2820";
        video.video_summary = "驾驶人的职业道德";
        host.open(new Intent(RuntimeEnvironment.getApplication(), JobTrainVideoStudyDetailActivity.class).putExtra("videoinfo", video));
        host.run(1500);
        // Playback starts only on tapping the start cover. The pause label among the shown texts
        // then proves it plays.
        host.view(R.id.polyv_player_first_start_view).performClick();
        host.run(1500);
        assertTrue(host.texts().toString(), host.texts().contains("❚❚"));
    }
}
