/*
 * Checks what the scanner does with three kinds of QR content picked from the gallery: a login
 * code, plain text and a web address. openScanner runs before each test and installs the gallery
 * helper, grants camera and vibrate permissions, logs student01 in and opens XWQRCodeScanActivity.
 * scan needs that scanner in front: it taps the picture option, picks through Gallery and waits
 * 1.5 s for decoding and the app's reply.
 */
package com.zalvino.student.around;

import android.Manifest;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.QRCodeScanResultActivity;
import com.zalvino.student.misc.view.XWQRCodeScanActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.web.DuolunWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's scanner: a QR picture from the gallery is read and acted on. */
@RunWith(StartRunner.class)
public class QrScanTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Before
    public void openScanner() {
        Gallery.install();
        // Granting both permissions before the scanner opens keeps a permission request from
        // covering it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        steps.logIn();
        host.view(R.id.btn_qrcode_scan).performClick();
        host.run(600);
        assertEquals(XWQRCodeScanActivity.class, host.activity().getClass());
    }

    /** Picks the picture in the gallery the scanner opens, and lets the scanner read it. */
    private void scan(Uri picture) {
        host.click("扫码图片");
        Gallery.pick(host.activity(), picture);
        host.run(1500);
    }

    @Test
    public void aLoginCodeLogsTheTerminalInAfterTheJp3Password() throws Exception {
        // The part after the separator is the code that the backend's login-qr-set request body
        // must later contain.
        Uri code = Gallery.addQrCode("10||yj-7f3a21");
        scan(code);
        // No JP3 password is stored yet: JP3 refuses, and the scanner offers to give it.
        steps.waitFor("登录验证失败，无法获取数据。是否尝试输入密码重新登录？");
        // Confirming the dialog leads to the password entry; logging in there returns to the
        // scanner.
        steps.tap("确定", 800);
        ((EditText) host.view(R.id.et_password)).setText("secret01");
        steps.tap("登录", 800);
        assertEquals(XWQRCodeScanActivity.class, host.activity().getClass());

        // The second scan of the same picture now succeeds and shows the confirmation popup with
        // the terminal and student.
        scan(code);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        assertEquals("云镜登录确认", ((TextView) popup.getContentView().findViewById(R.id.tv_terminal_type)).getText().toString());
        assertEquals("YJ-0301", ((TextView) popup.getContentView().findViewById(R.id.terminal_type_id)).getText().toString());
        assertEquals("张三", ((TextView) popup.getContentView().findViewById(R.id.scan_login_name)).getText().toString());
        // The backend's received requests must include a login-qr-set call carrying this code.
        assertTrue(StartRunner.BACKEND.received().stream().anyMatch(r -> r.path.equals("login-qr-set") && r.body.contains("yj-7f3a21")));

        // A code is good for one login: the same picture again is refused.
        popup.dismiss();
        // The popup is dismissed first, and then a third scan of the same picture must be refused.
        scan(code);
        steps.waitFor("二维码已失效，请刷新后重新扫码");
    }

    @Test
    public void aPictureWithPlainTextShowsTheText() throws Exception {
        // Content that is neither a login code nor a web address goes to the result screen as
        // text.
        scan(Gallery.addQrCode("车辆编号 V-201，请勿遮挡"));
        assertEquals(QRCodeScanResultActivity.class, host.activity().getClass());
        assertTrue(host.texts().contains("车辆编号 V-201，请勿遮挡"));
    }

    @Test
    public void aSimulatorCodeOpensItsPageWhichGetsTheIdCardNumber() throws Exception {
        String page = "https://sim.duolunxc.example/h5/scan?sn=SIM-0042";
        scan(Gallery.addQrCode(page));
        assertEquals(DuolunWebViewActivity.class, host.activity().getClass());
        assertTrue(host.texts().contains("模拟器"));
        WebView web = host.view(R.id.web_view);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // The page asks for the student through its "oAction" object; a message without "get" closes it.
        DuolunWebViewActivity.DuolunWebJsInterface action = (DuolunWebViewActivity.DuolunWebJsInterface) shadowOf(web).getJavascriptInterface("oAction");
        // A message whose type is "get" makes the app answer by evaluating script that holds the
        // student's id card number.
        action.postMessage("{\"type\":\"get\"}");
        host.run(300);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"userCard\":\"110101200001010011\""));
        // "close" carries no "get", so the page closes and MainActivity is back in front.
        action.postMessage("close");
        host.run(600);
        assertTrue(host.activity() instanceof MainActivity);
    }
}
