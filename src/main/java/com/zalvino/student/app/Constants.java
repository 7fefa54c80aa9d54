/*
 * Shared constants: audit status codes 1 and 2, the UMeng key and channel App passes to
 * UMConfigure, and the WeChat API handle that App.init assigns.
 */
package com.zalvino.student.app;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Constants {
    public static final int AUDIT_STATUS_ENABLE = 1;
    public static final int AUDIT_STATUS_DISABLE = 2;

    public static IWXAPI sWxApi;

    public static final String UMENG_KEY = "YOUR_UMENG_APP_KEY";
    public static final String CHANNEL = "Umeng";

    public static final String ALIYUN_NOTIFY_CHANEL_ID = "ALIYUN_NOTIFY_CHANEL_ID";
}
