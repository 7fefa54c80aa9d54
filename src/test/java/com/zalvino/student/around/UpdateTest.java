package com.zalvino.student.around;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app update: the main screen's start asks the update server; a newer version is offered, downloaded and checked. */
@RunWith(StartRunner.class)
public class UpdateTest {

    private AppHost host = new AppHost();

    /**
     * Starts the app, accepts the offered version and returns what the app then asks another app
     * to do (the installer, or the setting that allows it), or null when it asks for nothing.
     */
    private Intent startAndUpdate() {
        new Steps(host).startSignedIn();
        new Steps(host).waitFor("有新版本:1.1.0");
        host.click("立即更新");
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) return next;
            if (host.toast() != null && host.toast().contains("校验")) return null;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    private static File downloaded() {
        File[] apks = RuntimeEnvironment.getApplication().getExternalFilesDir(null).listFiles((d, name) -> name.endsWith(".apk"));
        return apks == null || apks.length == 0 ? null : apks[0];
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndInstalledOnceInstallsAreAllowed() {
        Intent settings = startAndUpdate();
        assertNotNull("no setting was asked for; toast " + host.toast(), settings);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("请设置允许安装未知来源权限", host.toast());
        File apk = downloaded();
        assertEquals("student-V1.1.0-1.apk", apk.getName());

        // The student allows installs from the app and comes back: the checked package is installed.
        Activity main = host.activity();
        assertEquals(MainActivity.class, main.getClass());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith(apk.getName()));
    }

    @Test
    public void aCorruptDownloadIsRefused() throws Exception {
        assertNotNull(startAndUpdate());
        // The stored package is damaged (its first byte changed) and cut short, as a broken
        // download leaves it; the next start resumes it from where it stops.
        File apk = downloaded();
        long kept;
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            kept = f.length() / 2;
            f.setLength(kept);
            f.seek(0);
            f.write('X');
        }
        host = new AppHost();
        assertNull(startAndUpdate());
        assertEquals("文件校验失败", host.toast());
        assertNull(downloaded());
        assertTrue(StartRunner.BACKEND.received().stream().anyMatch(r -> ("bytes=" + kept + "-").equals(r.header("Range"))));
    }
}
