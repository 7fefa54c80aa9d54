/*
 * Drives the app's first start under StartRunner, with AppHost launching the app and running it
 * for set milliseconds between steps. One test refuses consent, then agrees, and follows the
 * splash to login. The other agrees, saves a phone number and token, launches again, and checks
 * that the backend renewed that token before the main screen opened.
 */
package com.zalvino.student.start;

import android.app.Dialog;

import com.zalvino.student.app.App;
import com.zalvino.student.misc.view.SplashActivity;
import com.zalvino.student.new_ui.login.activity.LoginPswActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The app's start: privacy consent, then the splash leads to login, or renews a saved token. */
@RunWith(StartRunner.class)
public class StartTest {

    private final AppHost host = new AppHost();

    @Test
    public void firstStartAsksConsentThenOpensLogin() {
        host.launch();
        host.run(300);
        assertTrue(host.activity() instanceof SplashActivity);
        // Kept so that, after the refusal below, this same dialog object can be checked to still
        // be showing.
        Dialog consent = host.dialogs().get(0);
        assertTrue(host.texts().contains("用户隐私政策说明"));

        host.click("暂不使用");
        host.run(300);
        assertEquals("您需要同意才可以使用安途驾培~", host.toast());
        assertTrue(consent.isShowing());
        assertTrue(host.activity() instanceof SplashActivity);
        assertTrue(AppPrefs.getInstance().getIsFirstSplash());

        host.click("同意");
        host.run(4000);
        assertFalse(AppPrefs.getInstance().getIsFirstSplash());
        assertTrue(App.isInitializeFinished());
        assertTrue(host.activity() instanceof LoginPswActivity);
    }

    @Test
    public void savedTokenIsRenewedAtTheBackend() {
        host.launch();
        host.run(300);
        host.click("同意");
        host.run(300);
        // Saved between the two launches, so the second launch finds a saved phone number and
        // token as a returning student would.
        UserInfoPrefs.getInstance().saveUserPhoneNum("13800000001");
        UserInfoPrefs.getInstance().setToken("seed-token-student01");

        host.launch();
        host.run(4000);
        String token = UserInfoPrefs.getInstance().getToken();
        assertNotEquals("seed-token-student01", token);
        // The new token must be one the backend issued for the same phone number, not just any
        // value that differs from the old one.
        assertEquals("13800000001", StartRunner.BACKEND.userOfToken(token));
        boolean renewed = false;
        for (Backend.Request r : StartRunner.BACKEND.received()) {
            renewed |= r.path.equals("User/Token/Renewal") && "api.example".equals(r.host);
        }
        assertTrue(renewed);
        assertTrue(host.opened().contains(MainActivity.class));
    }
}
