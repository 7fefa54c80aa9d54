package com.zalvino.student.accounts;

import android.Manifest;

import com.zalvino.student.R;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.mine.view.ChangePasswordActivity;
import com.zalvino.student.new_ui.login.activity.LoginCodeActivity;
import com.zalvino.student.new_ui.login.activity.LoginPswActivity;
import com.zalvino.student.new_ui.login.activity.RegisterPswActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs of the login screens, from the app's start: register, password and SMS-code
 * login, change password. MainActivity keeps its tab fragments as singletons, which the previous
 * tests' main screens (never destroyed by the host) still hold: the one test that needs the tabs'
 * content (change password) runs before the others that reach the main screen.
 */
@RunWith(StartRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own host and steps.
     */
    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    /** First start: consent, then the password login screen. */
    private void startAsNewUser() {
        // The student allows storage when the code login screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The 300 ms before the consent tap give the first screen time to show it; the 3500 ms
        // after let the splash move on.
        host.launch();
        host.run(300);
        host.click("同意");
        host.run(3500);
        // A new user lands on the password login screen, which is where the other tests start
        // typing.
        assertTrue(host.activity() instanceof LoginPswActivity);
    }




    @Test
    public void registeringANewUserNameLogsInToTheMainScreenAndATakenOneIsRefused() {
        // The register screen is reached only through the code login screen.
        startAsNewUser();
        steps.tap("验证码登录", 600);
        assertTrue(host.activity() instanceof LoginCodeActivity);
        steps.tap("注册", 600);
        assertTrue(host.activity() instanceof RegisterPswActivity);
        // The phone field takes a user name here; "student02" already exists, so the first attempt
        // must be refused.
        steps.type(R.id.ed_phone, "student02");
        steps.type(R.id.ed_code, "drive123");
        steps.type(R.id.ed_confirm_code, "drive123");
        steps.tap("注册并登录", 1500);
        assertEquals("用户名已存在", host.toast());
        // The refusal comes before any register request reaches the backend.
        assertFalse(Steps.received("User/Register/UserName/Login"));

        // Only the name changes; both password fields keep "drive123" from the first attempt.
        steps.type(R.id.ed_phone, "newdriver7");
        steps.tap("注册并登录", 3000);

        // Now the register request is sent, and the token the app keeps must belong to the new
        // name at the backend.
        assertTrue(Steps.received("User/Register/UserName/Login"));
        assertTrue(host.opened().contains(MainActivity.class));
        String token = UserInfoPrefs.getInstance().getToken();
        assertEquals("newdriver7", StartRunner.BACKEND.userOfToken(token));
        // The prefs keep the registered user name in the phone number slot.
        assertEquals("newdriver7", UserInfoPrefs.getInstance().getUserPhoneNum());
        assertNotNull(UserInfoPrefs.getInstance().getUserInfo());
    }

    /** Each refusal shows the app's own message and leaves the student on the login screen. */
    @Test
    public void passwordLoginRefusesAnEmptyFieldAWrongPasswordAndAnUnknownUser() {
        // Three refusals in a row on one screen: missing password, wrong password, unknown user.
        startAsNewUser();
        steps.type(R.id.ed_phone, "student02");
        steps.tap("登录", 600);
        assertEquals("请输入密码", host.toast());

        // On this screen the password goes into the field with id ed_code.
        steps.type(R.id.ed_code, "secret99");
        steps.tap("登录", 1500);
        assertEquals("登录失败密码错误", host.toast());

        // The password field still holds "secret99", so only the unknown name differs.
        steps.type(R.id.ed_phone, "nobody42");
        steps.tap("登录", 1500);
        assertEquals("账号或密码错误", host.toast());
        assertTrue(host.activity() instanceof LoginPswActivity);
        // An empty token means no failed attempt stored a session.
        assertEquals("", UserInfoPrefs.getInstance().getToken());
    }

    @Test
    public void smsCodeLoginTakesTheIssuedCodeAndRefusesAWrongOne() {
        // Asking for a code first sends the login through the issued-code path, unlike the
        // expired-code test.
        startAsNewUser();
        steps.tap("验证码登录", 600);
        steps.type(R.id.ed_phone, "13800000002");
        steps.tap("获取验证码", 1500);
        assertEquals("验证码已发送", host.toast());
        // The issued code is read from the backend, so the test does not depend on how codes are
        // made.
        String code = StartRunner.BACKEND.smsCode("13800000002");

        // Picks a code sure to differ from the issued one: if the backend issued "0000" it types
        // "1111", otherwise "0000".
        steps.type(R.id.ed_code, code.equals("0000") ? "1111" : "0000");
        steps.tap("登录", 1500);
        assertEquals("登录失败验证码错误", host.toast());
        assertTrue(host.activity() instanceof LoginCodeActivity);

        steps.type(R.id.ed_code, code);
        steps.tap("登录", 3000);
        assertTrue(host.opened().contains(MainActivity.class));
        // The kept token must resolve to the phone number that logged in.
        assertEquals("13800000002", StartRunner.BACKEND.userOfToken(UserInfoPrefs.getInstance().getToken()));
    }

    /** A code not asked for on this screen goes to the register-by-phone login, which refuses an expired code. */
    @Test
    public void anExpiredSmsCodeIsRefused() {
        startAsNewUser();
        steps.tap("验证码登录", 600);
        steps.type(R.id.ed_phone, "13800000004");
        // No code was requested on this screen for this number, so the typed one goes to the
        // register-by-phone login.
        steps.type(R.id.ed_code, "4829");
        steps.tap("登录", 1500);
        assertTrue(Steps.received("User/Register/Mobile/Login"));
        assertEquals("登录失败验证码已过期，请重新获取", host.toast());
        assertEquals("", UserInfoPrefs.getInstance().getToken());
    }

    @Test
    public void anExpiredTokenLeadsToTheLoginScreen() {
        // The seeded token is one the backend no longer accepts, so the splash's renewal fails.
        steps.startSignedIn("13800000002", "seed-token-expired");
        assertTrue(host.activity() instanceof LoginPswActivity);
        assertFalse(host.opened().contains(MainActivity.class));
        // The app drops the refused token as it returns to the login screen.
        assertEquals("", UserInfoPrefs.getInstance().getToken());
    }

    @Test
    public void changingThePasswordAsksForANewLogin() {
        // Reaching settings needs the main screen's tabs, which is why the name order puts this
        // test first.
        steps.startSignedIn("wangwu88", "seed-token-wangwu88");
        steps.openSettings();
        steps.tap("修改密码", 1000);
        assertTrue(host.activity() instanceof ChangePasswordActivity);
        // A wrong old password is tried first; the two new-password fields keep their text for the
        // retry.
        steps.type(R.id.et_old_password, "wrongpw1");
        steps.type(R.id.et_new_password_1, "newpass88");
        steps.type(R.id.et_new_password_2, "newpass88");
        steps.tap("确定", 1500);
        assertEquals("修改密码失败:原密码错误", host.toast());

        // Only the old password changes between the attempts.
        steps.type(R.id.et_old_password, "wangwu88pw");
        steps.tap("确定", 2000);
        assertEquals("修改密码成功,请重新登录", host.toast());
        // After a successful change the app sends the student back to the password login screen.
        assertTrue(host.activity() instanceof LoginPswActivity);
        steps.type(R.id.ed_phone, "wangwu88");
        steps.type(R.id.ed_code, "newpass88");
        // Logging in with the new password proves the backend stored it.
        steps.tap("登录", 3000);
        assertTrue(host.activity() instanceof MainActivity);
        assertEquals("wangwu88", StartRunner.BACKEND.userOfToken(UserInfoPrefs.getInstance().getToken()));
    }
}
