package com.zalvino.student.around;

import android.widget.EditText;

import com.zalvino.student.R;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.start.AppHost;

import static org.junit.Assert.assertTrue;

/** What a student does around the app: start it signed in, tap, wait for words to show. */
final class Steps {

    private final AppHost host;

    Steps(AppHost host) {
        this.host = host;
    }

    /** Student01, back after onboarding, starts the app and sees the main screen. */
    void start() {
        host.signedIn("13800000001", "seed-token-student01");
        host.onboarded(LicenseType.C1);
        host.launch();
        host.run(3500);
    }

    /** Student01 agrees to the privacy terms, logs in on the login screen and sees the main screen. */
    void logIn() {
        host.onboarded(LicenseType.C1);
        host.launch();
        host.run(300);
        host.click("同意");
        host.run(3500);
        ((EditText) host.view(R.id.ed_phone)).setText("13800000001");
        ((EditText) host.view(R.id.ed_code)).setText("secret01");
        host.click("登录");
        host.run(3500);
    }

    /** Taps the view showing the text, then runs the app for the given time. */
    void tap(String text, long millis) {
        host.click(text);
        host.run(millis);
    }

    /** Runs the app until the text shows on the screen, a dialog or the last toast (at most 6 s). */
    void waitFor(String text) {
        for (int i = 0; i < 60 && !shows(text); i++) host.run(100);
        assertTrue(text + " is not in " + host.texts(), shows(text));
    }

    private boolean shows(String text) {
        for (String t : host.texts()) if (t.contains(text)) return true;
        return false;
    }
}
