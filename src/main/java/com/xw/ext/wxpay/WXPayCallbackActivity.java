/*
 * Receives WeChat SDK response intents, has the SDK parse them, and reports pay results to the
 * callback stored in the WXPay singleton. onCreate handles the intent that launched the activity,
 * and onNewIntent handles later intents when the activity is reused.
 */
package com.xw.ext.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xw.ext.weixin.sdk.R;

public class WXPayCallbackActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI api;

    public WXPay.OnPayCallBack onPayCallBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Read when the response arrives, so it is the callback from the most recent pay call.
        onPayCallBack = WXPay.getInstance().getCallBack();
        // With no stored callback, the activity closes without reporting anything.
        if (onPayCallBack == null) {
            finish();
            return;
        }

        Log.i("::WX_PAY:::errCode:: ", resp.errCode + "");
        Log.i("::WX_PAY:::errStr:: ", resp.errStr + "");
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 means success, -1 a general error and -2 a user cancel; any other code reports
            // nothing but still finishes.
            if (resp.errCode == 0) {
                onPayCallBack.onSuccess();
            } else if (resp.errCode == -1) {
                onPayCallBack.onFailure();
            } else if (resp.errCode == -2) {
                onPayCallBack.onCancel();
            }
            finish();
        }
    }


}
