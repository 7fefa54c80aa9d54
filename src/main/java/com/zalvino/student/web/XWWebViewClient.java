/*
 * Routes each URL the WebView is about to open by its scheme. http and https go to
 * onLoadNormalUrl, which loads them in the same view. "tel" goes to onCallPhone, which only logs
 * unless a subclass overrides it. Other schemes are logged and returned as false, so the WebView
 * handles them itself.
 */
package com.zalvino.student.web;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class XWWebViewClient extends WebViewClient {

    public static final String CALL_SCHEME = "tel";

    public static final List<String> ALLOWED_SCHEMES = Arrays.asList("http", "https");

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String surl) {
        Uri uri = Uri.parse(surl);
        String scheme;
        String authority;
        // If reading the URL's parts throws, the decision falls back to the default WebViewClient
        // behaviour.
        try {
            scheme = uri.getScheme();
            String path = uri.getPath();
            authority = uri.getAuthority();

            Timber.v("XWWebViewClient::scheme: %s", scheme);
            Timber.v("XWWebViewClient::path: %s", path);
            Timber.v("XWWebViewClient::authority: %s", authority);
        } catch (Exception e) {
            Timber.v(e, "Invalid url");
            return super.shouldOverrideUrlLoading(view, surl);
        }

        if (ALLOWED_SCHEMES.contains(scheme)) {
            return onLoadNormalUrl(view, uri);
        }
        if (CALL_SCHEME.contains(scheme)) {
            onCallPhone(authority != null ? authority : uri.getSchemeSpecificPart());
            return true;
        }

        Timber.v("Unknown scheme: %s", scheme);
        return false;
    }

    /**
     * Returns true because the load has already been issued here, so the WebView must not also
     * handle the URL.
     */
    protected boolean onLoadNormalUrl(WebView view, Uri uri) {
        Timber.v("onLoadNormalUrl: %s", uri);
        view.loadUrl(uri.toString());
        return true;
    }

    protected void onCallPhone(String phone) {
        Timber.v("phone is: %s", phone);
    }

}
