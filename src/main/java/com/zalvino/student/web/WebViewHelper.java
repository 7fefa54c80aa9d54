/*
 * Static WebView helpers. canGoBack throttles back checks through one shared timestamp, and
 * destroy stops, detaches and releases a view.
 */
package com.zalvino.student.web;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewHelper {

    private static long prevGoBackTime = 0;

    public static boolean canGoBack(WebView webView) {
        long now = System.currentTimeMillis();
        // A call within 300 ms of the last accepted one returns false and leaves the time
        // unchanged. For example, calls at 1000 and 1200 ms give false for the second call.
        if (now < prevGoBackTime + 300) {
            return false;
        }
        prevGoBackTime = now;
        return webView.canGoBack();
    }

    public static void destroy(WebView webView) {
        webView.stopLoading();
        webView.removeAllViews();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    private WebViewHelper() {
        // Empty constructor
    }

}
