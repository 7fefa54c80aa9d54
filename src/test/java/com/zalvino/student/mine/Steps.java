package com.zalvino.student.mine;

import android.widget.EditText;

import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertTrue;

/** What a student does on the mine tab's screens: reach them, tap, type, and what the backend stand-in received. */
final class Steps {

    private final AppHost host;

    Steps(AppHost host) {
        this.host = host;
    }

    /**
     * A returning student (student01) starts the app and opens the mine tab. The login left the
     * token, the phone and the account's profile (LoginPresenter saves it) behind.
     */
    void openMineTab() {
        signIn();
        launchToMineTab();
    }

    void signIn() {
        host.signedIn("13800000001", "seed-token-student01");
        host.onboarded(LicenseType.C1);
        UserInfo profile = new UserInfo();
        profile.user_id = 1001;
        profile.name = "张三";
        profile.mobile = "13800000001";
        UserInfoPrefs.getInstance().saveUserInfo(profile);
    }

    void launchToMineTab() {
        host.launch();
        host.run(4000);
        // The main screen's start offers the update server's newer version; the student leaves it for now.
        tap("忽略", 600);
        tap("我的", 1000);
    }

    void type(int id, String text) {
        ((EditText) host.view(id)).setText(text);
    }

    /** Taps the view showing the text, then runs the app for the given time (taps closer than 500 ms are ignored by the app). */
    void tap(String text, long millis) {
        host.click(text);
        host.run(Math.max(millis, 600));
    }

    /** Runs the app until the text shows (at most 6 s). */
    void waitFor(String text) {
        for (int i = 0; i < 60 && !host.texts().contains(text); i++) host.run(100);
        assertTrue(text + " is not in " + host.texts(), host.texts().contains(text));
    }

    /** Runs the app until the screen of this type shows (at most 6 s). */
    void waitForScreen(Class<?> screen) {
        for (int i = 0; i < 60 && !screen.isInstance(host.activity()); i++) host.run(100);
        assertTrue(host.activity() + " is not a " + screen.getSimpleName(), screen.isInstance(host.activity()));
    }

    /** The requests the backend stand-in received to this path, oldest first. */
    static List<Backend.Request> received(String path) {
        List<Backend.Request> found = new ArrayList<>();
        for (Backend.Request r : StartRunner.BACKEND.received()) {
            if (r.path.equals(path)) found.add(r);
        }
        return found;
    }
}
