package com.zalvino.student.around;

import android.content.Intent;
import android.os.Looper;

import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app update: the main screen's start asks the update server; a newer version is offered, downloaded and checked. */
@RunWith(StartRunner.class)
public class UpdateTest {

    private AppHost host = new AppHost();

    /** Starts the app, accepts the offered version and returns what the app then asked another app to do (the installer), or null. */
    private Intent startAndUpdate() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Steps steps = new Steps(host);
        steps.startSignedIn();
        steps.waitFor("有新版本:1.1.0");
        host.click("立即更新");
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) return next;
            if (host.toast() != null && host.toast().contains("校验")) return null;
            sleep();
        }
        return null;
    }

    private static File downloaded() {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File[] apks = dir.listFiles((d, name) -> name.endsWith(".apk"));
        return apks == null || apks.length == 0 ? null : apks[0];
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedCheckedAndHandedToTheInstaller() {
        Intent install = startAndUpdate();
        assertNotNull("no installer was opened; toast " + host.toast(), install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = downloaded();
        assertTrue(install.getData().toString().endsWith(apk.getName()));
        assertEquals("student-V1.1.0-1.apk", apk.getName());
    }

    @Test
    public void aCorruptDownloadIsRefused() throws Exception {
        assertNotNull(startAndUpdate());
        // The stored package is damaged (its first byte changed) and cut short, as a broken
        // download leaves it; the next start resumes it from where it stops.
        File apk = downloaded();
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            f.setLength(f.length() / 2);
            f.seek(0);
            f.write('X');
        }
        host = new AppHost();
        assertNull(startAndUpdate());
        assertEquals("文件校验失败", host.toast());
        assertNull(downloaded());
        assertTrue(StartRunner.BACKEND.received().stream().anyMatch(r -> "bytes=".concat(String.valueOf(apk.length())).concat("-").equals(r.header("Range"))));
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
