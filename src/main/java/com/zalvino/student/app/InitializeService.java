/*
 * Runs App.init off the main thread. start sends an intent with the init action; onHandleIntent
 * ignores null intents and other actions; performInit does nothing if App already reports
 * initialization finished.
 */
package com.zalvino.student.app;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class InitializeService extends IntentService {

    private static final String ACTION_INIT_WHEN_APP_CREATE = "com.zalvino.student.service.action.INIT";

    public InitializeService() {
        super("InitializeService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT_WHEN_APP_CREATE.equals(action)) {
                performInit();
            }
        }
    }

    /**
     * The finished flag is set only after init returns, so if init throws, the flag stays false.
     */
    private void performInit() {
        if (App.isInitializeFinished()) {
            return;
        }
        App.getInstance().init();
        App.setInitializeFinished(true);
    }
}
