/*
 * Shows a web page in a WebView after making sure the signed-in user's ID card number is stored
 * locally, and answers the page's script requests with that number. onCreate reads the URL and
 * title and sets up the WebView. It then loads the page at once, or first fetches the number from
 * the server and saves it. The MultiStateView switches between loading, content and error states,
 * driven by WebView progress and load errors. The inner DuolunWebJsInterface, registered as
 * "oAction", either closes the screen or calls callBack in the page with JSON holding the number.
 */
package com.zalvino.student.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.view.BannerView;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.IdCardRequest;
import com.zalvino.student.misc.view.XWQRCodeScanActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class DuolunWebViewActivity extends BaseActivity {
    private static final String EXTRA_WEB_URL = "extra_web_url";
    private static final String EXTRA_TITLE = "extra_title";

    /**
     * Defaults to empty, but getIntentExtra overwrites it with getStringExtra, which returns null
     * when the extra is missing.
     */
    private String mUrl = "";
    private String mTitle = "";

    private BannerView mBannerView;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private MultiStateView lay_multi_state_view;

    public static void intentTo(Context context, String url, String title) {
        // A null context is ignored rather than failing on startActivity.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, DuolunWebViewActivity.class)
                .putExtra(EXTRA_WEB_URL, url)
                .putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        getIntentExtra();
        initView();
        // Without a stored user, initData never runs and the page is never loaded.
        UserInfo pojo = UserInfoPrefs.getInstance().getUserInfo();
        if (pojo != null){
            //身份证号获取
            if (TextUtils.isEmpty(pojo.idcard)){
                // The number is fetched before the page loads, so the page's later "get" message
                // finds it in UserInfoPrefs.
                ServerApi.getUserIdCardV2(new SimpleErrorSubscriber<IdCardRequest>(){
                    @Override
                    public void onNext(IdCardRequest idCardRequest) {
                        if (idCardRequest != null){
                            UserInfo pojo = UserInfoPrefs.getInstance().getUserInfo();
                            // The stored user is read again here, because the callback runs later;
                            // an empty number from the server counts as failure.
                            if (pojo != null && !TextUtils.isEmpty(idCardRequest.idcard)){
                                pojo.idcard = idCardRequest.idcard;
                                UserInfoPrefs.getInstance().saveUserInfo(pojo);
                                //获取身份证号成功，开始请求网址
                                initData();
                                return;
                            }
                        }
                        // Reached for a null response, a missing user or an empty number.
                        showErrorPage();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // The base error handling runs first, then the error page replaces the
                        // loading state.
                        super.onError(e);
                        showErrorPage();
                    }
                });
            }else {
                initData();
            }
        }
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        mUrl = intent.getStringExtra(EXTRA_WEB_URL);
        mTitle = intent.getStringExtra(EXTRA_TITLE);
    }

    protected void initView() {
        mBannerView = findViewById(R.id.banner);
        mWebView = findViewById(R.id.web_view);
        mProgressBar = findViewById(R.id.progress_bar);
        lay_multi_state_view = findViewById(R.id.lay_multi_state_view);

        // Applies the shared WebView settings before any page is loaded.
        WebViewSettings.config(mWebView.getSettings());

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Below 100 only the bar shows; at 100 the bar hides, the WebView hidden by
                // initData appears, and the view switches to content.
                mProgressBar.setProgress(progress);
                if (progress < 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    // content state
                    lay_multi_state_view.setViewState(0);
                }
            }
        });
        // Inside this class the name resolves to the inner DuolunWebJsInterface, which shadows the
        // top-level class of the same name; "oAction" is the object name the page's script calls.
        mWebView.addJavascriptInterface(new DuolunWebJsInterface(this), "oAction");

        mWebView.setWebViewClient(new XWWebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Both buttons call cancel, so a page with a certificate error is not loaded
                // whichever button is chosen.
                AlertDialog.Builder builder = new AlertDialog.Builder(DuolunWebViewActivity.this);
                builder.setMessage("是否授权该链接");
                builder.setPositiveButton("接受", (dialog,which) -> {
                    handler.cancel();
                });
                builder.setNegativeButton("取消", (dialog,which) -> {
                    handler.cancel();
                });
                builder.create().show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older callback reports errors for the main page load.
                super.onReceivedError(view, errorCode, description, failingUrl);
                //这个页面在加载过程中失败了.
                showErrorPage();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The request-based overload also fires for subresources, so a failed image or
                // script also switches to the error page.
                super.onReceivedError(view, request, error);
                showErrorPage();
            }
        });
    }

    private void showErrorPage() {
        // error state
        lay_multi_state_view.setViewState(1);
    }

    private void initData() {
        mBannerView.setTitle(mTitle);
        // The WebView stays invisible until progress reaches 100, and the loading state covers it
        // meanwhile.
        mWebView.setVisibility(View.INVISIBLE);
        // loading state
        lay_multi_state_view.setViewState(3);
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy.
        WebViewHelper.destroy(mWebView);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history, and the screen closes only when there is none
        // left.
        if (WebViewHelper.canGoBack(mWebView)) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    public class DuolunWebJsInterface {
        private Activity activity;

        public DuolunWebJsInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void postMessage(String msg) {
            // An empty message, or one without "get", closes the screen; for example "close"
            // finishes, while "getUserCard" goes to the else branch.
            if (TextUtils.isEmpty(msg) || !msg.contains("get")){
                finish();
            }else {
                // JavascriptInterface methods run off the UI thread, so all WebView access is
                // posted to the UI thread.
                runOnUiThread(() ->{
                    // Only a page on a host that the scanner opens gets the number.
                    if (!XWQRCodeScanActivity.isDuolunHost(mWebView.getUrl())) {
                        return;
                    }
                    UserInfo pojo = UserInfoPrefs.getInstance().getUserInfo();
                    // Without a stored user, an empty string is sent as userCard.
                    String idNo = "";
                    if (pojo != null){
                        idNo = pojo.idcard;
                    }
                    Gson gson = new Gson();
                    Map<String, Object> params = new HashMap<>();
                    params.put("scanFromOthers", 1);
                    params.put("userCard", idNo);
                    // A JSON object with scanFromOthers 1 and userCard; the key order follows the
                    // HashMap.
                    String json = gson.toJson(params);
                    // JELLY_BEAN_MR2 is API 18, so evaluateJavascript (API 19 and later) is used
                    // where available, and older versions run the call as a javascript: URL that
                    // gives no result back.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
                        // The value returned by the page is only logged.
                        mWebView.evaluateJavascript("javascript:callBack("+json+")", (value) -> {
                            Log.e("messon","JS回调："+value);
                        });
                    }else {
                        mWebView.loadUrl("javascript:callBack("+json+")");
                    }
                });
            }

        }
    }

}
