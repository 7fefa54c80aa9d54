/*
 * Broadcast receiver that registers the wx_app_id string with the WeChat open SDK on every
 * broadcast it receives. It does not check the intent's action.
 */
package com.xw.ext.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xw.ext.weixin.sdk.R;

/**
 * 收到广播时将应用注册到微信
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(context.getString(R.string.wx_app_id));
    }
}
