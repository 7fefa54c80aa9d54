package com.zalvino.student.task;

import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.start.AppHost;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** What a student does on the clue, privilege and task screens: start the app, tap, wait for what shows. */
public final class Steps {

    public final AppHost host = new AppHost();

    /** student01 starts the app signed in and waits on the main screen until the question library is in. */
    public void start() {
        host.signedIn("13800000001", "seed-token-student01");
        host.onboarded(LicenseType.C1);
        host.launch();
        waitUntil(() -> AppPrefs.getInstance().getTopicVersion() > 0 && !host.texts().contains("更新题库数据中..."), 10000);
        host.run(500);
    }

    /** Taps the view showing the text and runs the app (taps closer than 500 ms are ignored by the app). */
    public void tap(String text) {
        host.click(text);
        host.run(700);
    }

    public void tap(int id) {
        host.view(id).performClick();
        host.run(700);
    }

    public void waitFor(String text) {
        waitUntil(() -> host.texts().contains(text), 6000);
        assertTrue(text + " is not in " + host.texts(), host.texts().contains(text));
    }

    public void waitUntil(BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) host.run(100);
    }
}
