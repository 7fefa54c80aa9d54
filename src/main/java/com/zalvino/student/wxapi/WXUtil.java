package com.zalvino.student.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvino.student.R;
import com.zalvino.student.app.Constants;

/**
 * WeChat helpers for the login screens.
 */
public class WXUtil {

    private WXUtil() {
    }

    /**
     * Whether the WeChat app is installed, asked through the app's IWXAPI (or a fresh one for the
     * app's WeChat id when none is set up yet).
     */
    public static boolean isWeChatAppInstalled(Context context) {
        IWXAPI api = Constants.sWxApi;
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_id), true);
        }
        return api.isWXAppInstalled();
    }
}
