/*
 * Logs in with a texted code that is never typed. The test asks for a code for a phone number and
 * reads the code the backend issued for it. It then builds a raw SMS carrying that code with pdu
 * and broadcasts it as SMS_RECEIVED. The code field must be filled, and logging in must reach the
 * main screen.
 */
package com.zalvino.student.around;

import android.content.Intent;
import android.provider.Telephony;
import android.widget.EditText;

import com.zalvino.student.R;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** SMS autofill: the code the backend texts to the phone fills the login screen's code field. */
@RunWith(StartRunner.class)
public class SmsTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    /** An SMS as the phone's radio delivers it (GSM SMS-DELIVER PDU, UCS-2 text) from this sender. */
    private static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no service centre address
        out.write(0x04); // SMS-DELIVER, no more messages
        // This is the sender's length in digits, not bytes: 12 for "106900001234".
        out.write(sender.length());
        out.write(0x81); // national number
        // An odd number of digits gets an F filler, so the digits pair up into whole bytes.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each byte holds its pair swapped, second digit high and first digit low.
            // "106900001234" becomes 0x01, 0x96, 0x00, 0x00, 0x21, 0x43.
            out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        out.write(0x00); // protocol
        out.write(0x08); // UCS-2
        byte[] stamp = {0x42, 0x50, 0x10, 0x21, 0x43, 0x00, 0x23};
        out.write(stamp, 0, stamp.length);
        // UTF-16BE gives two bytes per character, and the length byte written next counts those
        // bytes. write keeps only the low eight bits, so the body must stay under 256 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    @Test
    public void theTextedCodeFillsTheCodeFieldAndLogsIn() {
        // Onboarded but not signed in, so the launch shows the privacy dialog and then the login
        // screen.
        host.onboarded(LicenseType.C1);
        host.launch();
        host.run(300);
        host.click("同意");
        host.run(3500);
        steps.tap("验证码登录", 600);
        ((EditText) host.view(R.id.ed_phone)).setText("13800000002");
        steps.tap("获取验证码", 1500);
        // The code is read from the backend only after the request has had 1.5 s to reach it.
        String code = StartRunner.BACKEND.smsCode("13800000002");

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu("106900001234", "【示例应用】您的验证码是" + code + "，5分钟内有效，请勿泄露。")}));
        host.run(500);
        assertEquals(code, ((EditText) host.view(R.id.ed_code)).getText().toString());

        steps.tap("登录", 3000);
        assertEquals(MainActivity.class, host.activity().getClass());
    }
}
