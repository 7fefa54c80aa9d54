/*
 * Handles Aliyun push callbacks. For notifications on Android 8 and above, onNotification builds
 * and posts its own system notification that opens MainActivity; on lower versions it only logs.
 * Pass-through messages are forwarded as the CPushMessage object on the default EventBus for
 * subscribers of that type. The remaining callbacks only log what they receive.
 */
package com.zalvino.student.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.zalvino.student.R;
import com.zalvino.student.main.view.MainActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义接收推送消息的服务
 */

public class MyMessageIntentService extends AliyunMessageIntentService {
    private static final String REC_TAG = "MyMessageIntentService";

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.e(REC_TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Stays 0 when the map is null or empty, lacks the _ALIYUN_NOTIFICATION_ID_ entry, or
            // holds a non-numeric or null value (NumberFormatException is caught below), so all
            // such notifications share id 0 and replace one another; getOrDefault needs API 24,
            // which the O check already ensures.
            int notifyId = 0;
            if (extraMap != null && extraMap.size() > 0) {
                try {
                    // 获取消息中携带的通知id
                    notifyId = Integer.parseInt(extraMap.getOrDefault("_ALIYUN_NOTIFICATION_ID_", "0"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //android8以上 必须指定channelId
            String channelId = "ALIYUN_NOTIFY_CHANEL_ID";

            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification here reuses one
            // PendingIntent, updated in place; tapping any of them starts MainActivity.
            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent contentIntent = PendingIntent
                    .getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // On Android 8+ a notification only appears if a channel with this channelId is
            // already registered with the NotificationManager; the large icon is decoded from the
            // logo resource on every call.
            Notification notification = new NotificationCompat.Builder(this, channelId).setContentTitle(title)

                    .setContentText(summary)

                    .setWhen(System.currentTimeMillis())

                    .setSmallIcon(R.mipmap.logo)

                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo))

                    .setAutoCancel(true)

                    .setContentIntent(contentIntent).build();
            // 相同的通知id会更新已有通知，不同则创建新通知
            notificationManager.notify(notifyId, notification);
        }
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Log.e(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        // post delivers only to subscribers registered for CPushMessage at call time, on
        // EventBus's default threading; the message is not kept for later subscribers.
        EventBus.getDefault().post(cPushMessage);

    }

    /**
     * 处理通知栏项消息打开
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 处理无跳转动作的通知栏消息点击
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 处理通知栏消息删除
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.i(REC_TAG, "onNotificationRemoved ： " + messageId);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i(REC_TAG, "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }
}
