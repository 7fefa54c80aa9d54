package com.zalvino.student.accounts;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalvino.student.R;
import com.zalvino.student.login.view.InputAuthCodeActivity;
import com.zalvino.student.login.view.InputPasswordActivity;
import com.zalvino.student.login.view.InputPhoneNumActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older phone login screens (nothing in the app opens InputPhoneNumActivity any more, so the
 * tests open it) and the WeChat callback.
 */
@RunWith(StartRunner.class)
public class LegacyLoginTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openPhoneLogin() {
        host.launch();
        host.run(300);
        host.click("同意");
        host.run(3500);
        host.open(new Intent(app, InputPhoneNumActivity.class));
        host.run(300);
    }



    /** A phone that is no JP3 student gets a code (requested as the screen opens) and logs in with it. */
    @Test
    public void phoneAndSmsCodeLogIn() {
        steps.type(R.id.et_phone_num, "13800000002");
        steps.tap("下一步", 2000);
        assertTrue(host.activity() instanceof InputAuthCodeActivity);
        assertEquals("我们刚刚向您的手机发送了验证码", ((android.widget.TextView) host.view(R.id.tv_tip)).getText().toString());

        steps.type(R.id.et_code, StartRunner.BACKEND.smsCode("13800000002"));
        steps.tap("登录", 3000);
        assertTrue(host.opened().contains(MainActivity.class));
    }

    /** A JP3 student gives the password (RSA-encrypted): a wrong one is refused, the right one logs in and is kept. */
    @Test
    public void jp3StudentLogsInWithThePassword() {
        steps.type(R.id.et_phone_num, "13800000001");
        steps.tap("下一步", 2000);
        assertTrue(host.activity() instanceof InputPasswordActivity);
        steps.type(R.id.et_password, "secret00");
        steps.tap("登录", 2500);
        assertEquals("密码错误", host.toast());

        steps.type(R.id.et_password, "secret01");
        steps.tap("登录", 3000);
        assertTrue(host.opened().contains(MainActivity.class));
        assertEquals("secret01", UserInfoPrefs.getInstance().getPassword());
    }

    /**
     * WeChat answers an authorization: it opens WXEntryActivity with the response, in the intent
     * the served SDK checks; the screen hands it on in onCreate and finishes.
     */
    private void fromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", Build.SDK_INT);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtras(extras)).create().destroy();
    }

    @Test
    public void weChatAuthorizationLogsInTheBoundAccount() {
        steps.tap("微信登录", 300);
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        fromWeChat(cancelled);
        host.run(500);
        assertEquals("微信授权已取消", host.toast());
        assertFalse(host.opened().contains(MainActivity.class));

        SendAuth.Resp agreed = new SendAuth.Resp();
        agreed.errCode = BaseResp.ErrCode.ERR_OK;
        agreed.code = "wx-code-student01";
        fromWeChat(agreed);
        host.run(3000);
        assertEquals("wx-code-student01", UserInfoPrefs.getInstance().getWXAuthCode());
        assertTrue(host.opened().contains(MainActivity.class));
        assertTrue(UserInfoPrefs.getInstance().isAutoWXLogin());
    }
}
