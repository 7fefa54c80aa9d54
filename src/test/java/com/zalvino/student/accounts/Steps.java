package com.zalvino.student.accounts;

import android.widget.EditText;

import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import standin.backend.Backend;

/** What a student does on the account screens: type into a field, tap a word and wait. */
final class Steps {

    private final AppHost host;

    Steps(AppHost host) {
        this.host = host;
    }

    /** A returning, onboarded student starts the app: the splash renews the saved token. */
    void startSignedIn(String userFlag, String token) {
        host.signedIn(userFlag, token);
        host.onboarded(LicenseType.C1);
        host.launch();
        host.run(4000);
    }

    /** From the main screen: the "mine" tab, then its settings. */
    void openSettings() {
        tap("我的", 1000);
        tap("设置", 1000);
    }

    void type(int id, String text) {
        ((EditText) host.view(id)).setText(text);
    }

    /** Taps the view showing the text, then runs the app for the given time (taps closer than 500 ms are ignored by the app). */
    void tap(String text, long millis) {
        host.click(text);
        host.run(Math.max(millis, 600));
    }

    /** Whether the backend stand-in received a request to this path. */
    static boolean received(String path) {
        for (Backend.Request r : StartRunner.BACKEND.received()) {
            if (r.path.equals(path)) return true;
        }
        return false;
    }
}
