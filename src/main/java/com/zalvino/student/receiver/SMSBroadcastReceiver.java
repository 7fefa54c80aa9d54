/*
 * Listens for incoming SMS broadcasts and picks a numeric verification code out of messages that
 * mention 示例应用. The code is copied to the clipboard and posted on the default EventBus as an
 * EventAction with code 5. Each PDU in the broadcast is decoded into its own SmsMessage and
 * scanned separately, so a message split over several PDUs is searched part by part.
 */
package com.zalvino.student.receiver;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import com.zalvino.student.api.data.EventAction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "SMSBroadcastReceiver";
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private OnReceiveSMSListener mOnReceiveSMSListener;

    public void onReceive(Context context, Intent intent) {

        // Only the SMS-received action is handled, and any other action passes through with no
        // effect.
        if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
            // The raw PDUs arrive as an Object array under the "pdus" extra, and each element is a
            // byte array.
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            if (pdus == null) {
                // 如果没有短信内容，则直接返回
                return;
            }

            for (Object pdu : pdus) {
                // 封装短信参数的对象
                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                // 发件人号码
                String phone = message.getDisplayOriginatingAddress();
                Log.d(TAG, "" + phone);
                // 短信内容
                String msg = message.getDisplayMessageBody();

                // Only messages containing this text are scanned, so codes in unrelated messages
                // are left alone.
                if (msg.contains("示例应用")) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // A five-digit run is tried first, and a four-digit run only if none is found.
                    // For "code 4821" the first pattern fails and the second returns "4821", while
                    // "code 93017" yields "93017" from the first.
                    Pattern pattern = Pattern.compile("(\\d{5})");
                    Matcher found = pattern.matcher(msg);

                    Pattern pattern2 = Pattern.compile("(\\d{4})");
                    Matcher found2 = pattern2.matcher(msg);
                    if (found.find()) {
                        String captcha = found.group(0);

                        // Both branches do the same two things, clipboard first and then the
                        // event; only the length of the matched run differs.
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", captcha));
                        EventBus.getDefault().post(new EventAction<String>(5, captcha));
                        Log.d(TAG, "onReceive: code received");
                    } else if (found2.find()) {
                        String captcha = found2.group(0);

                        cmb.setPrimaryClip(ClipData.newPlainText("Label", captcha));
                        Log.d(TAG, "onReceive: code received");
                        EventBus.getDefault().post(new EventAction<String>(5, captcha));
                    } else {
                        // No run of four or five digits was found, so nothing is copied or posted.
                        Log.d(TAG, "onReceive: 未检测到验证码");
                    }
                }
            }
        }
    }

    /**
     * Callback shape for handing a verification code to a caller.
     */
    public interface OnReceiveSMSListener {
        void onReceived(String verificationCode);
    }

    public void setOnReceiveSMSListener(OnReceiveSMSListener onReceiveSMSListener) {
        this.mOnReceiveSMSListener = onReceiveSMSListener;
    }
}
