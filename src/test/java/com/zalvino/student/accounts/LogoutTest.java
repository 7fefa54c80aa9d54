/*
 * Starts signed in with a seeded token, logs out through the settings' two-step confirm, then logs
 * in again by user name and password. The old token is kept before logging out because logging out
 * empties the stored one; it must no longer resolve at the backend.
 */
package com.zalvino.student.accounts;

import com.zalvino.student.R;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.mine.view.SettingsActivity;
import com.zalvino.student.new_ui.login.activity.LoginPswActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log out from the settings (the server ends the session, the app forgets it), then log in again with the password. */
@RunWith(StartRunner.class)
public class LogoutTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void loggingOutThenInAgainWithThePassword() {
        // The seeded token is renewed by the splash, so the stored token may differ from the seed;
        // the test reads it afterwards.
        steps.startSignedIn("13800000001", "seed-token-student01");
        String before = UserInfoPrefs.getInstance().getToken();
        steps.openSettings();
        assertTrue(host.activity() instanceof SettingsActivity);
        // Logging out takes two taps: the settings entry, then the confirm in its dialog.
        steps.tap("退出登录", 300);
        steps.tap("确定退出", 2000);
        assertTrue(host.activity() instanceof LoginPswActivity);
        // A null user for the old token shows the server ended that session, not only the app.
        assertNull(StartRunner.BACKEND.userOfToken(before));
        assertEquals("", UserInfoPrefs.getInstance().getToken());

        // The login is by user name, yet the new token resolves to the phone number, so the
        // backend maps "student01" to that phone's account.
        steps.type(R.id.ed_phone, "student01");
        steps.type(R.id.ed_code, "secret01");
        steps.tap("登录", 3000);
        assertTrue(host.activity() instanceof MainActivity);
        assertEquals("13800000001", StartRunner.BACKEND.userOfToken(UserInfoPrefs.getInstance().getToken()));
    }
}
