package com.zalvino.student.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.zalvino.student.R;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.training_contract.activity.TrainingContractActivity;
import com.zalvino.student.training_contract.activity.TrainingContractEditActivity;
import com.zalvino.student.training_contract.activity.TrainingContractShowActivity;
import com.zalvino.student.training_contract.activity.TrainingContractWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A training contract is read (60 s at least), signed on the pad, then listed as signed, and its
 * signed PDF opens. Native graphics, so that the finger's strokes are drawn into the signature.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContractTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    /** A finger's tap on the view (a click only where the view takes touches). */
    private void touch(View view) {
        // Down and up at (10, 10) of the view, 50 ms apart, then 600 ms of host time for the app
        // to answer.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        host.run(600);
    }

    /**
     * Takes x, y pairs, at least one. The first pair is the down point, each further pair a move
     * 10 ms per array index later, and the last pair is also the up point. For the first call
     * below: down at (30, 60), moves to (60, 30), (90, 70) and (140, 40) at +20, +40 and +60 ms,
     * and up at (140, 40) at +80 ms.
     */
    private void stroke(View pad, float... xy) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        host.run(300);
    }

    /** Sets a parameter of school-01's terminal settings on the Home stand-in; returns the one it replaces. */
    @SuppressWarnings("unchecked")
    private static String schoolSetting(String name, String value) throws ReflectiveOperationException {
        // Follows home, then state, then settings through private fields of the backend object,
        // reading each field's value in turn; the last value is used as a map keyed by school id.
        Object state = StartRunner.BACKEND;
        for (String field : new String[]{"home", "state", "settings"}) {
            Field f = state.getClass().getDeclaredField(field);
            f.setAccessible(true);
            state = f.get(state);
        }
        Object school = ((Map<String, ?>) state).get("school-01");
        Field params = school.getClass().getDeclaredField("params");
        params.setAccessible(true);
        // Map.put gives back the previous value, or null if the parameter was absent, so the
        // caller can put it back afterwards.
        return ((Map<String, String>) params.get(school)).put(name, value);
    }

    @Test
    public void aContractIsReadSignedThenListedAsSignedAndItsPdfOpens() throws Exception {
        // The student's school has opened contract signing (SL-004), which shows the mine tab's entry.
        String contracts = schoolSetting("SL-004", "{\"en\":true}");
        // The finally block restores SL-004 even when an assertion fails, so later tests see the
        // school's earlier setting.
        try {
            signAndOpen();
        } finally {
            schoolSetting("SL-004", contracts);
        }
    }

    @Test
    public void aContractPdfTheServerDoesNotHaveEndsTheLoadingWithAToast() {
        // ct-1001 is not signed yet, so the file host answers its signed PDF with 404.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        steps.openMineTab();
        host.open(new Intent(RuntimeEnvironment.getApplication(), TrainingContractShowActivity.class)
                .putExtra("url", "http://files.example/contract/ct-1001/signed.pdf")
                .putExtra("ContractorName", "机动车驾驶培训合同"));
        String failed = "加载合同失败，请稍后重试！！";
        // Polls in 100 ms steps, up to 60 times (6 s), until the failure toast shows; the checks
        // below then expect exactly one download request and that toast.
        for (int i = 0; i < 60 && !failed.equals(host.toast()); i++) host.run(100);
        assertEquals(1, Steps.received("contract/ct-1001/signed.pdf").size());
        assertEquals(failed, host.toast());
    }

    @Test
    public void aRefusedStoragePermissionEndsTheLoadingAndOffersTheSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        steps.openMineTab();
        TrainingContractShowActivity show = (TrainingContractShowActivity) host.open(new Intent(RuntimeEnvironment.getApplication(), TrainingContractShowActivity.class)
                .putExtra("url", "http://files.example/contract/ct-1001/signed.pdf")
                .putExtra("ContractorName", "机动车驾驶培训合同"));
        host.run(1000);
        // With storage denied, the progress dialog is closed and a prompt containing 打开 is shown
        // instead.
        assertFalse(show.isProgressDialogShowing());
        assertTrue(host.texts().contains("打开"));
    }

    private void signAndOpen() throws IOException {
        // The student allows storage when the signing and preview screens ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        steps.openMineTab();
        steps.tap("培训合同", 600);
        assertTrue(host.activity() instanceof TrainingContractActivity);
        steps.waitFor("待签署");
        assertTrue(host.texts().contains("机动车驾驶培训合同"));

        steps.tap("机动车驾驶培训合同", 1000);
        assertTrue(host.activity() instanceof TrainingContractWebActivity);
        WebView page = host.view(R.id.tv_html);
        // Waits up to 6 s, in 100 ms steps, for the page's HTML to be loaded into the WebView
        // before checking the student's name in it.
        for (int i = 0; i < 60 && shadowOf(page).getLastLoadDataWithBaseURL() == null; i++) host.run(100);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("乙方（学员）：张三"));
        // Signing opens only after the 60 s of reading.
        touch(host.view(R.id.tv_confirm));
        assertTrue(host.activity() instanceof TrainingContractWebActivity);
        // Advancing the main looper's clock by 60 s lets the reading timer finish, after which the
        // same tap opens the signing screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        touch(host.view(R.id.tv_confirm));
        assertTrue(host.activity() instanceof TrainingContractEditActivity);

        // Nothing is sent before something is drawn.
        int signs = Steps.received("Student/Contract/Upload/Student/Sign").size();
        touch(host.view(R.id.tv_confirm));
        assertEquals(signs, Steps.received("Student/Contract/Upload/Student/Sign").size());
        View pad = host.view(R.id.sign_view);
        // Two strokes give the pad something drawn; the next confirm tap must then upload exactly
        // once.
        stroke(pad, 30, 60, 60, 30, 90, 70, 140, 40);
        stroke(pad, 40, 100, 160, 100);
        touch(host.view(R.id.tv_confirm));
        steps.waitFor("恭喜您,合同签署成功!");
        assertEquals(signs + 1, Steps.received("Student/Contract/Upload/Student/Sign").size());

        host.view(R.id.tv_close).performClick();
        host.run(2500);
        assertTrue(host.activity() instanceof TrainingContractActivity);
        // Back on the list, the contract no longer shows as waiting for a signature.
        assertTrue(!host.texts().contains("待签署"));

        steps.tap("机动车驾驶培训合同", 600);
        assertTrue(host.activity() instanceof TrainingContractShowActivity);
        steps.waitFor("contract.pdf（1页）");
        Backend.Request download = Steps.received("contract/ct-1001/signed.pdf").get(0);
        assertEquals("GET", download.method);
        File pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "xsj/contract.pdf");
        // ISO-8859-1 maps each byte to one char, so the binary PDF survives intact for the text
        // checks below: the header, the title string and an image object.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-"));
        assertTrue(text.contains("(Training contract HT-2024-0301)"));
        assertTrue(text.contains("/Subtype /Image"));
    }
}
