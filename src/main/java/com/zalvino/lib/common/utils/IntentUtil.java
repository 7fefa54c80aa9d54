package com.zalvino.lib.common.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * Ready-made intents.
 */
public class IntentUtil {

    /** Opens the dialer with the number filled in (the user still presses call). */
    public static Intent actionDial(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
