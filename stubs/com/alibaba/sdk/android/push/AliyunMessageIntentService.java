// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): no push channel here.
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Service receiving push notifications and messages. No push channel exists here: a push is handed
 * to it as an intent, the way the SDK's channel would start it, and it calls the matching callback.
 * Action RECEIVE with extra "type" = "notification" (extras "title", "summary", every other string
 * extra going into the extra map) or "message" ("title", "content"); action NOTIFICATION_OPENED
 * ("title", "summary", "extraMap") or NOTIFICATION_REMOVED ("messageId").
 */
public abstract class AliyunMessageIntentService extends IntentService {

    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        String title = intent.getStringExtra("title");
        switch (intent.getAction()) {
            case ACTION_RECEIVE:
                if ("message".equals(intent.getStringExtra("type"))) {
                    CPushMessage message = new CPushMessage();
                    message.setTitle(title);
                    message.setContent(intent.getStringExtra("content"));
                    onMessage(this, message);
                } else {
                    Map<String, String> extras = new HashMap<>();
                    for (String key : intent.getExtras().keySet()) {
                        Object value = intent.getExtras().get(key);
                        if (value instanceof String && !key.equals("type") && !key.equals("title") && !key.equals("summary")) {
                            extras.put(key, (String) value);
                        }
                    }
                    onNotification(this, title, intent.getStringExtra("summary"), extras);
                }
                break;
            case ACTION_OPENED:
                onNotificationOpened(this, title, intent.getStringExtra("summary"), intent.getStringExtra("extraMap"));
                break;
            case ACTION_REMOVED:
                onNotificationRemoved(this, intent.getStringExtra("messageId"));
                break;
            default:
                break;
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);
}
