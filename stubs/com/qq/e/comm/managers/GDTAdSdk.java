// Stand-in for the GDT (Tencent Youlianghui) ad SDK: serves no ad.
package com.qq.e.comm.managers;

import android.content.Context;

/**
 * SDK entry point. Remembers the app id; no ad network is contacted.
 */
public class GDTAdSdk {

    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }
}
