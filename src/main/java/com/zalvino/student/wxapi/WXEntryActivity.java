/*
 * Receives WeChat SDK callbacks and turns them into app events. onCreate hands the launching
 * intent to the shared API object in Constants, which calls onResp. onResp maps the response by
 * error code to a login or message event, posts it through EventManager, and always finishes the
 * activity afterwards.
 */
package com.zalvino.student.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.student.app.Constants;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.event.WXMessageRespEvent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the shared API object or an intent, nothing is handed to the SDK and no callback
        // follows.
        if (Constants.sWxApi != null && getIntent() != null) {
            Constants.sWxApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only OK, auth-denied and user-cancel produce events. Any other error code is logged and
        // dropped.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                LogUtil.i(TAG, "onResp OK");

                // A login response carries an authorization code, which is forwarded in an OK
                // login event. A share response is wrapped in a message event. These two checks
                // are independent.
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    LogUtil.i(TAG, "onResp 微信登录：用户同意");
                    WXLoginEvent wxLoginEvent = new WXLoginEvent(WXLoginEvent.EventType.OK);
                    wxLoginEvent.code = code;
                    EventManager.sendEvent(wxLoginEvent);
                }
                if (resp instanceof SendMessageToWX.Resp) {
                    EventManager.sendEvent(new WXMessageRespEvent((SendMessageToWX.Resp) resp));
                }
                break;
            // Denied and cancelled responses both post a login event, whichever request type they
            // answer.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                LogUtil.i(TAG, "onResp ERR_AUTH_DENIED 微信登录：用户拒绝授权");
                EventManager.sendEvent(new WXLoginEvent(WXLoginEvent.EventType.AUTH_DENIED));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                LogUtil.i(TAG, "onResp ERR_USER_CANCEL 微信登录：用户取消");
                EventManager.sendEvent(new WXLoginEvent(WXLoginEvent.EventType.USER_CANCEL));
                break;
            default:
                LogUtil.i(TAG, "onResp default errCode " + resp.errCode);
                break;
        }
        // Runs after every branch, so the activity closes as soon as the response has been
        // dispatched.
        finish();
    }
}
