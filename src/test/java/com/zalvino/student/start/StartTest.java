package com.zalvino.student.start;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import static org.junit.Assert.assertNotNull;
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
        Dialog consent = host.dialogs().get(0);
        assertTrue(host.texts().contains("用户隐私政策说明"));

        click(consent, "暂不使用");
        host.run(300);
        assertEquals("您需要同意才可以使用安途驾培~", host.toast());
        assertTrue(consent.isShowing());
        assertTrue(host.activity() instanceof SplashActivity);
        assertTrue(AppPrefs.getInstance().getIsFirstSplash());

        click(consent, "同意");
        host.run(4000);
        assertFalse(AppPrefs.getInstance().getIsFirstSplash());
        assertTrue(App.isInitializeFinished());
        assertTrue(host.activity() instanceof LoginPswActivity);
    }

    @Test
    public void savedTokenIsRenewedAtTheBackend() {
        host.launch();
        host.run(300);
        click(host.dialogs().get(0), "同意");
        host.run(300);
        UserInfoPrefs.getInstance().saveUserPhoneNum("13800000001");
        UserInfoPrefs.getInstance().setToken("seed-token-student01");

        host.launch();
        host.run(4000);
        String token = UserInfoPrefs.getInstance().getToken();
        assertNotEquals("seed-token-student01", token);
        assertEquals("13800000001", StartRunner.BACKEND.userOfToken(token));
        assertEquals(null, StartRunner.BACKEND.userOfToken("seed-token-student01"));
        boolean renewed = false;
        for (Backend.Request r : StartRunner.BACKEND.received()) {
            renewed |= r.path.equals("User/Token/Renewal") && "api.example".equals(r.host);
        }
        assertTrue(renewed);
        assertTrue(host.opened().contains(MainActivity.class));
    }

    private static void click(Dialog dialog, String text) {
        View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
