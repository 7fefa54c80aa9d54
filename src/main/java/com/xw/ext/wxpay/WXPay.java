/*
 * Starts a WeChat Pay payment from order parameters and keeps the caller's callback in a
 * process-wide singleton. pay stores the callback and registers the app id. If WeChat is
 * installed, it fills a PayReq and sends it; WXPayCallbackActivity later reads the callback back
 * through getCallBack and reports the result. Each pay call replaces the stored callback, so only
 * the latest payment gets reported.
 */
package com.xw.ext.wxpay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xw.ext.weixin.sdk.R;

import timber.log.Timber;

public class WXPay {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static WXPay instance = new WXPay();

    public static WXPay getInstance() {
        return instance;
    }

    private IWXAPI msgApi;
    private PayReq req;

    private OnPayCallBack callBack;

    public OnPayCallBack getCallBack() {
        return callBack;
    }

    /*
     * 调起微信支付
     * callBack 回调接口
     */
    public void pay(Activity activity, String partnerId, String prepayId,
                    String packageValue, String nonceStr, String timeStamp,
                    String sign, OnPayCallBack callBack) {

        final String appId = activity.getString(R.string.wx_app_id);
        // Stored before any check, so the early cancel path and the later result both use this
        // callback.
        this.callBack = callBack;

        req = new PayReq();
        msgApi = WXAPIFactory.createWXAPI(activity, null);

        msgApi.registerApp(appId);

        // If the WeChat client is missing, no request is sent: a toast is shown and the caller
        // gets onCancel, not onFailure.
        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            if (callBack != null) {
                callBack.onCancel();
            }
            return;
        }

        sendPayReq(appId, partnerId, prepayId,
                packageValue, nonceStr, timeStamp, sign);
    }

    /*
     * 发送请求
     */
    private void sendPayReq(final String appId, String partnerId, String prepayId,
                            String packageValue, String nonceStr,
                            String timeStamp, String sign) {

        Timber.v("WX_PAY::appId:: %s", appId);
        Timber.v("WX_PAY::mchId:: %s", partnerId);
        Timber.v("WX_PAY::prepayId:: %s", prepayId);
        Timber.v("WX_PAY::packageValue:: %s", packageValue);
        Timber.v("WX_PAY::noncestr:: %s", nonceStr);
        Timber.v("WX_PAY::timestamp:: %s", timeStamp);
        Timber.v("WX_PAY::sign:: %s", sign);
        // All values are copied unchanged, so sign must have been computed over exactly these
        // values.
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // The result is not returned here; WXPayCallbackActivity.onResp handles pay responses.
        msgApi.sendReq(req);
    }


    /**
     * At most one of these methods runs for each handled pay response.
     */
    public interface OnPayCallBack {

        void onSuccess();

        void onFailure();

        void onCancel();

    }

}
