package com.zalvino.student.timing;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.home.view.HomeFragment4;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a student does around class-hour timing: start the app, take the face photos, study, and what the backend stand-in received. */
final class Steps {

    private final AppHost host;
    /** How many requests the stand-in had received when this student started. */
    private int seen;

    Steps(AppHost host) {
        this.host = host;
    }

    /** Student01 (school-01: no face match, 30 valid minutes) starts the app, with camera and storage allowed. */
    void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        seen = StartRunner.BACKEND.received().size();
        host.signedIn("13800000001", "seed-token-student01");
        host.onboarded(LicenseType.C1);
        host.launch();
        host.run(3500);
        skipUpdate();
    }

    /** The student closes the app and starts it again. */
    void restart() {
        host.activity().finish();
        host.launch();
        host.run(3500);
        skipUpdate();
    }

    /** The main screen's start offers the update server's newer version; the student leaves it for now. */
    private void skipUpdate() {
        waitFor(() -> host.texts().contains("忽略"), "the offered update");
        host.click("忽略");
    }

    /**
     * Student02 logs in through the login screen and binds the unbound document of school-02
     * (face match, 45 valid minutes, job training) by its ID card number, as the home tab asks.
     */
    void startAsJobTrainee() {
        startAsJobTrainee("student02", "secret02", "110101200002020022");
    }

    /** The same for another trainee of school-02, with its password and its document's ID card number. */
    void startAsJobTrainee(String user, String password, String idCard) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        seen = StartRunner.BACKEND.received().size();
        host.logIn(user, password);
        skipUpdate();
        waitFor(() -> host.texts().contains("同步资料"), "the home tab");
        host.click("同步资料");
        host.click("继续");
        waitFor(() -> host.view(R.id.ed_idcard) != null, "the document dialog");
        ((EditText) host.view(R.id.ed_idcard)).setText(idCard);
        host.click("确认");
        waitFor(() -> host.texts().contains("岗前培训"), "the job-training entry");
    }

    /** Taps 开始计时 and 开始 for the subject the dialog offers, and takes the begin photo. */
    void beginStudy() {
        host.click("开始计时");
        host.run(300);
        host.click("开始");
        host.run(300);
        takePhoto();
        waitFor(() -> host.activity() instanceof MainActivity && timer().startsWith("正在计时"), "timing to start");
    }

    /** On the face photo screen: waits for the camera, takes the picture, and waits until the screen has closed. */
    void takePhoto() {
        takePhoto(FaceRecognitionActivity.class);
    }

    /** The same on this face photo screen (the class-hour one or the job-training one). */
    void takePhoto(Class<? extends Activity> screen) {
        waitFor(() -> screen.isInstance(host.activity()) && host.view(R.id.btn_take).getVisibility() == View.VISIBLE, "the camera");
        Activity photo = host.activity();
        host.view(R.id.btn_take).performClick();
        waitFor(() -> host.activity() != photo, "the photo screen to close");
    }

    /** Studies 32 minutes, with the school's check photo at minute 20, until a screen off of 11 minutes ends timing at the next heartbeat, before the end photo. */
    void studyUntilAScreenOffEndsIt() {
        beginStudy();
        study(20);
        host.click("去拍照");
        host.run(300);
        takePhoto();
        study(12);
        HomeFragment4.startPauseTime = System.currentTimeMillis() - 11 * 60000;
        HomeFragment4.endPauseTime = System.currentTimeMillis();
        study(1);
    }

    /** Lets the given minutes pass on the app's clock (its handlers and heartbeat), then runs the app briefly. */
    void study(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        host.run(300);
    }

    /** The home tab's timer text ("正在计时 hh:mm:ss" while timing). */
    String timer() {
        TextView timer = host.view(R.id.tv_timing);
        return timer.getVisibility() == View.VISIBLE ? timer.getText().toString() : "";
    }

    /** Taps the running timer, as a student does to end the study. */
    void tapTimer() {
        host.click(timer());
        host.run(300);
    }

    /** The requests the stand-in received since start() with this method and path prefix. */
    List<Backend.Request> received(String method, String path) {
        List<Backend.Request> all = StartRunner.BACKEND.received();
        List<Backend.Request> found = new ArrayList<>();
        for (Backend.Request r : all.subList(seen, all.size())) {
            if (r.method.equals(method) && r.path.startsWith(path)) found.add(r);
        }
        return found;
    }

    /** The subject-one valid minutes the class-hour tab shows ("271分钟  ( 4.52学时)" gives 271). */
    int tabMinutesOfSubjectOne() {
        String text = ((TextView) host.view(R.id.tv_time_service_hours_1)).getText().toString();
        return Integer.parseInt(text.substring(0, text.indexOf("分钟")));
    }

    void waitFor(java.util.function.BooleanSupplier condition, String what) {
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) host.run(100);
        assertTrue("waited for " + what + ": " + host.activity() + " " + host.texts(), condition.getAsBoolean());
    }

    /** The texts of the top dialog. */
    static void assertShown(AppHost host, String text) {
        assertTrue(text + " is not in " + host.texts(), host.texts().contains(text));
    }

    static void assertNone(List<?> requests) {
        assertEquals(requests.toString(), 0, requests.size());
    }
}
