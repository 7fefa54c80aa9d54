/*
 * Hands a notification message straight to the app's push intent service, as the push channel
 * would deliver it. It then checks that the notification posted under the message's id carries its
 * title and summary, and that its content intent brings MainActivity to the front. The app is
 * first moved to the guide screen, so the main screen is not already showing when the intent
 * fires.
 */
package com.zalvino.student.around;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.zalvino.student.R;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.NewStudentGuideActivity;
import com.zalvino.student.push.MyMessageIntentService;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push: a notification the push channel hands to the app shows, and tapping it opens the main screen. */
@RunWith(StartRunner.class)
public class PushTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void aPushedNotificationShowsAndOpensTheMainScreen() throws Exception {
        steps.start();
        host.view(R.id.tv_hour_tips).performClick();
        host.run(800);
        assertEquals(NewStudentGuideActivity.class, host.activity().getClass());

        Context app = RuntimeEnvironment.getApplication();
        // The explicit class with ACTION_RECEIVE routes the message to MyMessageIntentService. The
        // "_ALIYUN_NOTIFICATION_ID_" extra, 12 here, is the id the notification is looked up by
        // below.
        app.startService(new Intent(AliyunMessageIntentService.ACTION_RECEIVE).setClass(app, MyMessageIntentService.class)
                .putExtra("type", "notification").putExtra("title", "预约提醒")
                .putExtra("summary", "您明天 08:30 有一节科目二实操培训").putExtra("_ALIYUN_NOTIFICATION_ID_", "12"));
        host.run(300);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(12);
        assertEquals("预约提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("您明天 08:30 有一节科目二实操培训", shadowOf(shown).getContentText().toString());

        // Sending the pending intent acts as the student's tap on the notification.
        shown.contentIntent.send();
        host.run(1000);
        assertEquals(MainActivity.class, host.activity().getClass());
    }
}
